/*
 * Handles the UniAccountHelper verify-token response. It logs and parses the JSON and hands it to
 * provider.handleResponse with the resultCode, resultMsg and resultData keys. The outcome is
 * posted to the caller's listener, or an internal error (code 100) if anything throws.
 */
package unnamed;

import com.zendalia.quickpass.sdk.QuickPassListener;
import com.unicom.xiaowo.account.shield.ResultListener;

import org.json.JSONObject;

public class UnicomVerifyTokenListener implements ResultListener {
    public final UnicomAuthProvider provider;
    public final QuickPassListener listener;

    public UnicomVerifyTokenListener(UnicomAuthProvider provider, QuickPassListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        try {
            Logs.getLogger().info("getVerifyToken: " + result);

            JSONObject responseJo = new JSONObject(result);

            // The name pair maps the SDK's accessCode field to verify_token, the same pair the
            // CtAuth verify-token listener uses.
            JSONObject resultJo = provider.handleResponse("getVerifyToken", responseJo, "resultCode", "resultMsg", "resultData", new String[]{"accessCode", "verify_token"});

            OperatorBase.postResult(listener, resultJo);

        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);

            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
