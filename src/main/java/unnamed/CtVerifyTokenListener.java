/*
 * Handles the CtAuth verify-token response. It parses the JSON and passes it to
 * provider.handleResponse with the accessCode and verify_token name pair. The outcome is posted to
 * the caller's listener. Unlike the other listeners, it does not log the raw response, and it
 * reports any failure as a network error with code 101.
 */
package unnamed;

import cn.com.chinatelecom.account.sdk.ResultListener;

import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

public class CtVerifyTokenListener implements ResultListener {
    public final CtAuthProvider provider;
    public final QuickPassListener listener;

    public CtVerifyTokenListener(CtAuthProvider provider, QuickPassListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {

        try {
            JSONObject responseJo = new JSONObject(result);

            JSONObject resultJo = provider.handleResponse("getVerifyToken", responseJo, "result", "msg", "data", new String[]{"accessCode", "verify_token"});

            OperatorBase.postResult(listener, resultJo);

        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            // Parse and handling failures both map to networkError here, not internalError.
            OperatorBase.postResult(listener, JsonResult.networkError());
        }

    }
}
