/*
 * Connects the UniAccountHelper SDK to the OperatorBase operations. The helper instance is taken
 * at construction, but it must be initialized through init with the app id and key. Verify-token
 * and login-token requests go to the helper with listeners that post the outcome to the caller.
 * Prefetch never contacts the SDK.
 */
package unnamed;

import android.content.Context;

import com.zendalia.quickpass.sdk.QuickPassListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnicomAuthProvider extends OperatorBase {
    public UniAccountHelper helper = UniAccountHelper.getInstance();
    public HashMap<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

    public UnicomAuthProvider() {
        // The single entry maps 0 to 0; getCodeMap returns this same map.
        codeMap.put(0, 0);
    }

    public String appId;
    public String appKey;

    public void init(Context ctx, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        helper.init(ctx, this.appId, this.appKey);
    }

    @Override
    public void prefetchNumber(Context ctx, QuickPassListener listener) {
        // Prefetch is answered at once with a success result, before any SDK call; the report and
        // the result share the same object.
        JSONObject js = JsonResult.success();

        submitReport("prefetchNumber", 0, "Success", js);

        postResult(listener, js);
    }

    @Override
    public void getVerifyToken(Context ctx, QuickPassListener listener) {
        helper.getAccessCode(ctx, new UnicomVerifyTokenListener(this, listener));
    }

    @Override
    public void getLoginToken(Context ctx, QuickPassListener listener) {
        helper.login(ctx, new UnicomLoginTokenListener(this, listener));
    }

    @Override
    public Map<Integer, Integer> getCodeMap() {
        return codeMap;
    }

}
