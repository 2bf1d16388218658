/*
 * Receives the login-token result from the operator SDK's TokenListener. It maps the result
 * through CmccAuthProvider.handleResponse, renaming token to login_token, closes the auth
 * activity, and posts the mapped JSON to the caller's listener on the shared pool.
 */
package unnamed;

import com.cmic.sso.sdk.auth.TokenListener;
import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

/**
 * login token listener.
 */
public class LoginTokenListener implements TokenListener {
    public final CmccAuthProvider cmccHelper;
    public final QuickPassListener listener;

    public LoginTokenListener(CmccAuthProvider cmccHelper, QuickPassListener listener) {
        this.cmccHelper = cmccHelper;
        this.listener = listener;
    }

    @Override
    public void onGetTokenComplete(int code, JSONObject result) {
        try {
            Object resultCode = result.get("resultCode");
            // Result code 200087 returns without any callback. equals(200087) matches only when
            // the stored value is an Integer.
            if (resultCode.equals(200087)) {
                return;
            }

            Logs.getLogger().info("getLoginToken: " + result);

            // The empty dataKey makes handleResponse read token straight from the top-level
            // result.
            JSONObject json = cmccHelper.handleResponse("getLoginToken", result, "resultCode", "authTypeDes", "",
                    new String[]{"token", "login_token"});
            cmccHelper.helper.quitAuthActivity();
            OperatorBase.postResult(listener, json);
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            // Any failure, including a missing resultCode, reaches the listener as an internal
            // error.
            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
