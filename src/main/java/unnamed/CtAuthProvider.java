/*
 * Connects the CtAuth SDK to the OperatorBase operations. init stores the app id and key and
 * initializes the shared CtAuth instance, which every request method uses afterwards. Prefetch and
 * verify-token both issue the same requestPreLogin call; only the listener differs, and the
 * listener decides which response fields are reported. Login opens the SDK's authorization
 * activity with layouts and view ids from this library's resources. CtLoginTokenListener closes
 * that activity once the result has been posted.
 */
package unnamed;

import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;

import com.zendalia.quickpass.sdk.QuickPassListener;
import com.zendalia.quickpass.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class CtAuthProvider extends OperatorBase {
    public String appId;
    public String appKey;
    public CtAuth authHelper;
    public HashMap<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

    public CtAuthProvider() {
        // The single entry maps 0 to 0; getCodeMap returns this same map.
        codeMap.put(0, 0);
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        authHelper = CtAuth.getInstance();
        // authHelper stays null until this runs, so every request method depends on init having
        // been called.
        authHelper.init(context, this.appId, this.appKey, false);
    }

    @Override
    public void prefetchNumber(Context ctx, final QuickPassListener listener) {
        // The null first argument is passed through unchanged; the result arrives only via
        // CtPrefetchResultListener.
        authHelper.requestPreLogin(null, new CtPrefetchResultListener(this, listener));
    }

    @Override
    public void getVerifyToken(Context ctx, final QuickPassListener listener) {
        // Same SDK call as prefetchNumber. CtVerifyTokenListener differs in reading the token
        // fields from the response's data object.
        authHelper.requestPreLogin(null, new CtVerifyTokenListener(this, listener));
    }

    @Override
    public void getLoginToken(Context ctx, final QuickPassListener listener) {

        // Each id list is positional: the ids must follow the order the setter's parameters
        // expect, and each must exist in the given layout.
        AuthPageConfig authPageConfig = new AuthPageConfig.Builder()
                .setAuthActivityLayoutId(R.layout.ct_account_auth_activity)
                .setAuthActivityViewIds(
                        R.id.ct_account_nav_goback,
                        R.id.ct_account_desensphone,
                        R.id.ct_account_brand_view,
                        R.id.ct_account_login_btn,
                        R.id.ct_account_login_loading,
                        R.id.ct_account_login_text,
                        R.id.ct_account_other_login_way,
                        R.id.ct_auth_privacy_checkbox,
                        R.id.ct_auth_privacy_text)
                .setPrivacyDialogLayoutId(R.layout.ct_account_privacy_dialog)
                .setPrivacyDialogViewIds(
                        R.id.ct_account_dialog_privacy,
                        R.id.ct_account_dialog_cancel,
                        R.id.ct_account_dialog_confirm)
                .setWebviewActivityLayoutId(R.layout.ct_account_privacy_webview_activity)
                .setWebviewActivityViewIds(
                        R.id.ct_account_webview_goback,
                        R.id.ct_account_progressbar_gradient,
                        R.id.ct_account_webview
                )
                .build();

        // Opens the page on ctx, the caller's context, rather than the context passed to init.
        authHelper.openAuthActivity(ctx, authPageConfig, new CtLoginTokenListener(this, listener));
    }

    @Override
    public Map<Integer, Integer> getCodeMap() {
        return codeMap;
    }


}
