/*
 * Delivers one result JSON to its listener on whichever pool thread runs it. A null listener is
 * skipped, which is why InitTask's retries report nothing.
 */
package unnamed;

import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

/**
 * callback task
 */
public final class ResultCallback implements Runnable {
    public final QuickPassListener listener;
    public final JSONObject data;

    public ResultCallback(QuickPassListener listener, JSONObject data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResult(data);
        }
    }
}
