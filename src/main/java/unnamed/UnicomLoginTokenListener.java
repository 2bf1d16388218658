/*
 * Handles the UniAccountHelper login response. It logs and parses the JSON, then passes it to
 * provider.handleResponse with the resultCode, resultMsg and resultData keys and the access_token
 * to login_token name pair. It closes the authorization activity and posts the outcome. If parsing
 * or handling throws, it posts an internal error instead.
 */
package unnamed;

import com.zendalia.quickpass.sdk.QuickPassListener;
import com.unicom.xiaowo.account.shield.ResultListener;

import org.json.JSONObject;

public class UnicomLoginTokenListener implements ResultListener {
    public final UnicomAuthProvider provider;
    public final QuickPassListener listener;

    public UnicomLoginTokenListener(UnicomAuthProvider provider, QuickPassListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        try {
            Logs.getLogger().info("getLoginToken: " + result);

            JSONObject loginJo = new JSONObject(result);

            JSONObject resultJo = provider.handleResponse("getLoginToken", loginJo, "resultCode", "resultMsg", "resultData", new String[]{"access_token", "login_token"});


            // Runs only when handling succeeded, and before the result is posted; on the exception
            // path the activity is not closed here.
            provider.helper.quitAuthActivity();

            OperatorBase.postResult(listener, resultJo);

        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            OperatorBase.postResult(listener, JsonResult.internalError());
        }
    }
}
