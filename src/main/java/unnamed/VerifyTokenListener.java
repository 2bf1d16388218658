/*
 * Receives the verify-token result from the operator SDK, maps it with token renamed to
 * verify_token, and posts it to the caller. Unlike the login listener, it filters no result code
 * and closes no auth activity.
 */
package unnamed;

import com.cmic.sso.sdk.auth.TokenListener;
import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

/**
 * verify token listener.
 */
public class VerifyTokenListener implements TokenListener {
    public final CmccAuthProvider cmccHelper;
    public final QuickPassListener listener;

    public VerifyTokenListener(CmccAuthProvider cmccHelper, QuickPassListener listener) {
        this.cmccHelper = cmccHelper;
        this.listener = listener;
    }

    @Override
    public void onGetTokenComplete(int code, JSONObject result) {
        try {
            Logs.getLogger().info("getVerifyToken: " + result);

            JSONObject data =
                    cmccHelper.handleResponse("getVerifyToken", result, "resultCode", "authTypeDes", "",
                            new String[]{"token", "verify_token"});

            OperatorBase.postResult(listener, data);
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            // Any exception, such as one from a null result, yields an internal-error result.
            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
