/*
 * Handles the login-token response from the CtAuth SDK. It logs the raw string and parses it as
 * JSON. The parsed object goes to provider.handleResponse with the response's code, message and
 * data keys and paired field names, and the outcome is posted to the caller's listener. A parse or
 * handling failure posts an internal error instead. Either way, the authorization activity is
 * closed last.
 */
package unnamed;

import cn.com.chinatelecom.account.sdk.ResultListener;

import com.zendalia.quickpass.sdk.QuickPassListener;

import org.json.JSONObject;

public class CtLoginTokenListener implements ResultListener {

    public final CtAuthProvider provider;
    public final QuickPassListener listener;

    public CtLoginTokenListener(CtAuthProvider provider, QuickPassListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        Logs.getLogger().info("getLoginToken: " + result);

        try {
            JSONObject loginJo = new JSONObject(result);

            // The array holds name pairs, here accessCode with login_token and authCode with
            // auth_code.
            JSONObject resultJo = provider.handleResponse("getLoginToken", loginJo, "result", "msg", "data", new String[]{"accessCode", "login_token",
                    "authCode", "auth_code"});

            OperatorBase.postResult(listener, resultJo);


        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            OperatorBase.postResult(listener, JsonResult.internalError());
        }

        // Runs after either branch, so the page is closed on success and on failure alike.
        provider.authHelper.finishAuthActivity();

    }
}
