/*
 * Connects the AuthnHelper SDK to the OperatorBase operations. init stores the app id, key and
 * context and obtains the helper that every request method uses, so init must run first. Prefetch,
 * verify-token and login-token requests are forwarded to the helper. Each request gets a listener
 * object built from this provider and the caller's QuickPassListener, and results come back only
 * through those listeners. Before a login request, an authorization-page theme is built and
 * installed on the helper: the wide theme when ScreenChecker reports a wide screen, the default
 * theme otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.zendalia.quickpass.sdk.QuickPassListener;

import java.util.HashMap;
import java.util.Map;

public class CmccAuthProvider extends OperatorBase {
    public AuthnHelper helper;
    /**
     * The constructor adds the single entry, 103000 to 0. getCodeMap returns this same map object.
     */
    public HashMap<Integer, Integer> codeMap = new HashMap<Integer, Integer>();
    public Context context;
    public CmccAuthProvider() {
        codeMap.put(103000, 0);
    }

    public String appId;
    public String appKey;
    public void init(Context ctx, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = ctx;
        // helper, appId and appKey stay null until this runs, and each request method dereferences
        // helper, so calling a request before init throws NullPointerException.
        helper = AuthnHelper.getInstance(ctx.getApplicationContext());
        AuthnHelper.setDebugMode(false);
    }


    @Override
    public void prefetchNumber(Context ctx, QuickPassListener listener) {
        // Nothing is returned here; the outcome reaches listener only through PrefetchListener,
        // which also receives this provider.
        helper.getPhoneInfo(appId, appKey, 8000L, new PrefetchListener(this, listener));
    }

    @Override
    public void getVerifyToken(Context ctx, QuickPassListener listener) {
        helper.mobileAuth(appId, appKey, new VerifyTokenListener(this, listener));
    }

    @Override
    public void getLoginToken(Context ctx, QuickPassListener listener) {

        AuthThemeConfig.Builder themeConfigBuilder = new AuthThemeConfig.Builder();
        // Checks the context saved by init, not ctx, so the layout choice follows that context's
        // screen.
        if (ScreenChecker.isWideScreen(this.context))
            applyWideTheme(themeConfigBuilder);
        else
            applyDefaultTheme(themeConfigBuilder);
        // Both theme methods change the builder in place and return it, so their return value is
        // ignored. The theme is installed before loginAuth is called.
        helper.setAuthThemeConfig(themeConfigBuilder.build());
        helper.loginAuth(appId, appKey, new LoginTokenListener(this, listener));
    }

    @Override
    public Map<Integer, Integer> getCodeMap() {
        return codeMap;
    }

    // 默认布局的授权页样式
    public final AuthThemeConfig.Builder applyDefaultTheme(AuthThemeConfig.Builder builder) {
        //设置授权页默认显示/隐藏切换账号按钮
        builder.setSwitchAccHidden(false);
        //设置协议勾选状态
        builder.setPrivacyState(true);
        //设置状态栏颜色
        builder.setStatusBar(Color.WHITE, false);
        //设置导航栏颜色
        builder.setNavColor(Color.WHITE);
        // Images here and below are given as resource name strings, not R ids.
        builder.setNavReturnImgPath("mobile_back");
        //设置显示的logo
        builder.setLogoImgPath("app_logo");
        builder.setLogoWidthDip(100);
        builder.setLogoHeightDip(28);
        //设置号码样式
        builder.setNumberSize(24);
        builder.setNumberColor(Color.BLACK);
        //设置登录按钮上显示的字体内容、颜色和字体大小
        builder.setLogBtnText("本机一键登录", 0xBBFFFFFF, 19);
        builder.setLogBtnImgPath("login_bg");
        builder.setLogBtn(140, 50);//按钮宽度和高度
        //设置切换账号文字及字体颜色和大小
        builder.setSwitchAccTex("其他登录方式", 0xFF0099FF, 16);
        //设置协议相关字体颜色
        builder.setClauseColor(Color.BLACK, 0xFFFF6600);
        // Vertical offsets stack the elements top to bottom: logo 40, number 60, slogan 105,
        // button 140, switch link 200, privacy 250. For example, the 50-high button at 140 ends at
        // 190, before the switch link at 200.
        builder.setLogoOffsetY(40);
        builder.setNumFieldOffsetY(60);
        builder.setSloganOffsetY(105);
        builder.setLogBtnOffsetY(140);
        builder.setSwitchOffsetY(200);
        builder.setPrivacyOffsetY(250);
        return builder;
    }

    // 宽布局的授权页样式
    public final AuthThemeConfig.Builder applyWideTheme(AuthThemeConfig.Builder
                                                           builder) {
        //设置授权页默认显示/隐藏切换账号按钮
        builder.setSwitchAccHidden(false);

        //设置协议勾选状态
        builder.setPrivacyState(true);
        //设置状态栏颜色
        builder.setStatusBar(Color.WHITE, false);
        //设置导航栏颜色
        builder.setNavColor(Color.WHITE);
        builder.setNavReturnImgPath("mobile_back");
        //设置显示的logo
        builder.setLogoImgPath("app_logo");
        // Compared with the default layout, the logo is larger (144 by 40 against 100 by 28) and
        // the button is twice as wide (280 against 140).
        builder.setLogoWidthDip(144);
        builder.setLogoHeightDip(40);
        //设置号码样式
        builder.setNumberSize(24);
        builder.setNumberColor(Color.BLACK);
        // Offsets are larger than in the default layout (number 170, switch 340, privacy 400). No
        // logo, slogan or button offset is set, so those keep the fresh builder's defaults.
        builder.setNumFieldOffsetY(170);
        //设置登录按钮上显示的字体内容、颜色和字体大小
        builder.setLogBtnText("本机一键登录", 0xBBFFFFFF, 21);
        builder.setLogBtnImgPath("login_bg");
        builder.setLogBtn(280, 50);//按钮宽度和高度
        //设置切换账号文字及字体颜色和大小
        builder.setSwitchAccTex("其他登录方式", 0xFF0099FF, 16);
        builder.setSwitchOffsetY(340);
        //设置协议相关字体颜色
        builder.setClauseColor(Color.BLACK, 0xFFFF6600);
        builder.setPrivacyOffsetY(400);
        return builder;
    }
}
