/*
 * Handles the CtAuth prefetch response. It logs the raw string, parses it as JSON and passes it to
 * provider.handleResponse under the name prefetchNumber, using the result and msg keys. The
 * outcome is posted to the caller's listener, or an internal error (code 100) if parsing or
 * handling throws.
 */
package unnamed;

import cn.com.chinatelecom.account.sdk.ResultListener;

import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

public class CtPrefetchResultListener implements ResultListener {
    public final CtAuthProvider provider;
    public final QuickPassListener listener;

    public CtPrefetchResultListener(CtAuthProvider provider, QuickPassListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {

        Logs.getLogger().info("prefetchNumber: " + result);

        try {
            JSONObject responseJo = new JSONObject(result);

            // A null data key and an empty name array ask handleResponse for no data fields.
            JSONObject resultJo = provider.handleResponse("prefetchNumber", responseJo, "result", "msg", null, new String[0]);

            OperatorBase.postResult(listener, resultJo);

        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);

            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
