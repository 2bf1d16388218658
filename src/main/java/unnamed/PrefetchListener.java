/*
 * Receives the operator SDK's prefetch result, normalizes its code and desc message through
 * handleResponse, and posts it to the caller. The null dataKey means the posted JSON carries only
 * code and msg.
 */
package unnamed;

import com.cmic.sso.sdk.auth.TokenListener;
import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

/**
 * SDK prefetch listener.
 */
public class PrefetchListener implements TokenListener {
    public final CmccAuthProvider cmccHelper;
    public final QuickPassListener listener;

    public PrefetchListener(CmccAuthProvider cmccHelper, QuickPassListener listener) {
        this.cmccHelper = cmccHelper;
        this.listener = listener;
    }

    @Override
    public void onGetTokenComplete(int code, JSONObject result) {
        try {
            Logs.getLogger().info("prefetchNumber: " + result);

            JSONObject data = cmccHelper.handleResponse("prefetchNumber", result, "resultCode", "desc", null,
                    new String[0]);
            OperatorBase.postResult(listener, data);
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            // Exceptions from handleResponse, such as a JSONException, become an internal-error
            // result.
            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
