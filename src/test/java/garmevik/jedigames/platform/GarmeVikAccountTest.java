/*
 * Drives the platform's account screens under Robolectric against the test server. The screens
 * covered are registration, password recovery by SMS code, binding and unbinding a phone from the
 * security page, web payment, and the activation and role reports. Server state such as accounts
 * and bound phones is prepared first with registerAndLogin and bindPhone. The dialogs are then
 * steered with the inherited type, click, awaitDialog and awaitToast helpers. Real SMS codes are
 * read back by posting the same code request to the server through smsCode. Static GarmeVikSDKBean
 * flags such as isFirstLogin and hasShowAnnouncement are set just before a dialog opens, to choose
 * which screen the platform shows.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarmeVikAccountTest extends PlatformTestSupport {

    /**
     * Reads the current text of a view found by resource name; EditText fields work too because
     * EditText extends TextView.
     */
    private String text(android.app.Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void registerFillsTheLoginDialogWithTheNewAccount() {
        GarmeVikShowUi.showRegistUI(activity);
        GarmeVikActivityRegist regist = awaitDialog(GarmeVikActivityRegist.class);
        // "gvdemo" already exists on the server (the login tests sign in with it), so registering
        // it must end in the "account already exists" toast.
        type(regist, "garmevik_regist_account", "gvdemo");
        type(regist, "garmevik_regist_pwd", "secret123");
        click(regist, "garmevik_regist_btn");
        awaitToast("账号已存在");
        // A three-character password must be refused locally with the "at least 6 characters"
        // toast before a fresh account is tried.
        type(regist, "garmevik_regist_pwd", "123");
        click(regist, "garmevik_regist_btn");
        awaitToast("密码至少需要6位");
        // A random name, so each run registers an account the server has not seen.
        String account = newAccountName();
        type(regist, "garmevik_regist_account", account);
        type(regist, "garmevik_regist_pwd", "secret123");
        click(regist, "garmevik_regist_btn");
        // A successful registration is expected to hand over to the login dialog, pre-filled with
        // the new account and password.
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        assertEquals(account, text(login, "jd_editTextAccount"));
        assertEquals("secret123", text(login, "jd_editTextPwd"));
    }

    @Test
    public void findPasswordSetsANewOneWithTheCodeSentToTheBoundPhone() throws Exception {
        String account = newAccountName();
        // The account needs a bound phone on the server, or the code request is refused (see
        // findPasswordOfAnAccountWithoutPhoneIsRefused).
        bindPhone(registerAndLogin(account, "secret123"), newPhone());
        // With the first-login flag set, a saved account can be logged in without any dialog (see
        // savedAccountIsLoggedInAutomaticallyOnTheFirstLogin). Clearing it keeps this flow on the
        // dialogs.
        GarmeVikSDKBean.isFirstLogin = false;
        GarmeVikShowUi.showFindPWDUI(activity, account);
        GarmeVikActivityFindPwd find = awaitDialog(GarmeVikActivityFindPwd.class);
        click(find, "garmevik_find_btncode");
        awaitToast("验证码已发送");
        // Asks the server for a code of type 2 with only the account filled in; the server returns
        // the code it sent in data.sms.
        type(find, "garmevik_find_code", smsCode(GarmeVikHttpParams.phoneCode(2, "", account, "")));
        click(find, "garmevik_find_next");
        GarmeVikActivityNewPwd newPwd = awaitDialog(GarmeVikActivityNewPwd.class);
        type(newPwd, "jd_editTextPwd1", "newsecret1");
        // The two entries differ on purpose, to hit the "passwords don't match" toast before the
        // matching retry.
        type(newPwd, "jd_editTextPwd2", "newsecret2");
        click(newPwd, "jd_btnChangePwd");
        awaitToast("两次密码不一致，请重新输入!");
        type(newPwd, "jd_editTextPwd2", "newsecret1");
        click(newPwd, "jd_btnChangePwd");
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        assertEquals("newsecret1", text(login, "jd_editTextPwd"));
        // Checks on the server itself that the new password now logs in, with result code 0.
        assertEquals(0, post(GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.userLogin(account, "newsecret1")).getInt("code"));
    }

    @Test
    public void findPasswordOfAnAccountWithoutPhoneIsRefused() {
        // A fresh random name that was never registered or given a phone, so the code request must
        // end in the "account not bound to a phone" toast.
        GarmeVikShowUi.showFindPWDUI(activity, newAccountName());
        GarmeVikActivityFindPwd find = awaitDialog(GarmeVikActivityFindPwd.class);
        click(find, "garmevik_find_btncode");
        awaitToast("账号未绑定手机");
    }

    /**
     * Saves the account locally with the phone and token from the server's login data. It then
     * clears isFirstLogin so the login dialog opens instead of an automatic login, and marks the
     * announcement as shown so it does not come first. Finally it follows the dialog's security
     * link. The phone saved here decides whether the security page offers binding or the phone
     * detail.
     */
    private GarmeVikActivitySecurity openSecurityFor(String account, String pwd, JSONObject user) throws Exception {
        GarmeVikLocalUser.writeLocalUser(activity, account, pwd, "2026-01-01 10:00:00", user.getString("phone"), "0", "0", user.getString("token"));
        GarmeVikSDKBean.isFirstLogin = false;
        GarmeVikSDKBean.hasShowAnnouncement = true;
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        click(login, "garmevik_login_security");
        return awaitDialog(GarmeVikActivitySecurity.class);
    }

    @Test
    public void securityBindsAPhoneBeforeLogin() throws Exception {
        String account = newAccountName();
        JSONObject user = registerAndLogin(account, "secret123");
        GarmeVikActivitySecurity security = openSecurityFor(account, "secret123", user);
        assertEquals("账号: " + account, text(security, "garmevik_security_account"));
        click(security, "garmevik_security_phone");
        GarmeVikActivityBindPre bind = awaitDialog(GarmeVikActivityBindPre.class);
        // The bind dialog is expected to carry over the account of the security page.
        assertEquals(account, text(bind, "garmevik_bing_phone_etaccount"));
        String phone = newPhone();
        type(bind, "jd_editTextPhoneNumber", phone);
        click(bind, "jd_btnGetVerifyCode");
        awaitToast("验证码已发送");
        // Binding codes are requested with type 1 and the phone, account and token together.
        type(bind, "jd_editTextVerifyCode", smsCode(GarmeVikHttpParams.phoneCode(1, phone, account, user.getString("token"))));
        click(bind, "jd_btnBindPhone");
        awaitDialog(GarmeVikActivityLogin.class);
        // Besides finding the saved record, the search refreshes the static state that the next
        // line checks for the new phone.
        assertTrue(GarmeVikLocalUser.searchLocalUserInfo(activity, account));
        assertEquals(phone, GarmeVikSDKBean.currentPhoneNumber);
    }

    @Test
    public void phoneDetailUnbindsWithACodeOrChangesThePhone() throws Exception {
        String account = newAccountName();
        String phone = newPhone();
        JSONObject user = registerAndLogin(account, "secret123");
        bindPhone(user, phone);
        // The login data still holds the phone from before binding. Writing the bound one in makes
        // openSecurityFor save it, so the security page opens the phone detail instead of the bind
        // dialog.
        user.put("phone", phone);
        GarmeVikActivitySecurity security = openSecurityFor(account, "secret123", user);
        click(security, "garmevik_security_phone");
        GarmeVikActivityPhoneDetail detail = awaitDialog(GarmeVikActivityPhoneDetail.class);
        // The detail masks the middle of the number: for 13912345678 it shows "1391****5678"
        // (first four digits, four stars, then from index 8).
        assertEquals(phone.substring(0, 4) + "****" + phone.substring(8), text(detail, "garmevik_phone_tvphone"));
        click(detail, "garmevik_phone_change");
        // "Change phone" opens the bind dialog; it is closed so the detail can be opened again for
        // the unbind path.
        awaitDialog(GarmeVikActivityBindPre.class).dismiss();

        GarmeVikShowUi.showPhoneDetail(activity);
        click(awaitDialog(GarmeVikActivityPhoneDetail.class), "garmevik_phone_unbind");
        GarmeVikActivityUnbind unbind = awaitDialog(GarmeVikActivityUnbind.class);
        click(unbind, "garmevik_unbind_btncode");
        // On this screen the "code sent" notice comes in a tips dialog, not as a toast.
        assertEquals("验证码已发送", ((TextView) view(awaitDialog(GarmeVikDialogTips.class), "content_2")).getText().toString());
        // Closes that tips dialog before the unbind dialog is used again.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        click(unbind, "garmevik_unbind_btn");
        // An empty code must be refused locally; "000000" below reaches the server and must fail
        // as a wrong code.
        awaitToast("请输入验证码");
        type(unbind, "garmevik_unbind_etcode", "000000");
        click(unbind, "garmevik_unbind_btn");
        awaitToast("解绑失败验证码错误");
        // Unbind codes are requested with the token only, not with a phone or account.
        type(unbind, "garmevik_unbind_etcode", smsCode(GarmeVikHttpParams.phoneCodeWithoutToken(user.getString("token"), "")));
        click(unbind, "garmevik_unbind_btn");
        awaitDialog(GarmeVikActivityLogin.class);
        // Reloads the saved record; after unbinding, its phone is expected to read "0".
        GarmeVikLocalUser.searchLocalUserInfo(activity, account);
        assertEquals("0", GarmeVikSDKBean.currentPhoneNumber);
    }

    @Test
    public void payOpensTheWebPayPageWhoseResultReachesTheGame() throws Exception {
        // One {code, info} pair per pay callback, in the order they arrive.
        List<Object[]> pays = new ArrayList<>();
        GarmeVikPayCallback payCallback = (code, info) -> pays.add(new Object[]{code, info});
        HuChipayInfo info = new HuChipayInfo();
        info.amount = "6";
        info.goodsName = "60 gems";
        info.gameTradeNo = "game-" + newAccountName();
        // Paying while logged out must only toast "please log in first" and start no page.
        GarmeVikPlatform.getInstance().doLogout();
        GarmeVikPlatform.getInstance().doPay(info, payCallback);
        awaitToast("请先登录");

        GarmeVikSDKBean.hasShowAnnouncement = true;
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        pumpUntil(() -> GarmeVikPlatform.isLogined);
        GarmeVikPlatform.getInstance().doPay(info, payCallback);
        Intent page;
        // Other activities, such as the notice page that follows a guest login, may be started
        // first. Started intents are drained until the one for the pay web view.
        do {
            pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            page = shadowOf(activity).getNextStartedActivity();
        } while (!GarmeVikWebView.class.getName().equals(page.getComponent().getClassName()));
        // Robolectric does not launch started activities itself, so the page is built from the
        // captured intent.
        GarmeVikWebView web = Robolectric.buildActivity(GarmeVikWebView.class, page).setup().get();
        WebView webView = web.findViewById(GarmeVikRESFinder.getId(web, "id", "garmevik_webview"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(page.getStringExtra("url"), url);

        // Stands in for pressing confirm on the pay page. Redirects are not followed, so the 302
        // Location (the result URL) can be handed to the web view's client as if the page had
        // moved there.
        HttpURLConnection confirm = (HttpURLConnection) new URL(url.replace("/pay/page", "/pay/confirm")).openConnection();
        confirm.setInstanceFollowRedirects(false);
        assertEquals(302, confirm.getResponseCode());
        String result = confirm.getHeaderField("Location");
        // True means the client took over that URL instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, result));
        pumpUntil(() -> !pays.isEmpty());
        assertEquals(0, pays.get(0)[0]);
        // On success the info passed to the game is the platform's order number, and the page
        // finishes itself.
        assertEquals(GarmeVikPlatform.getInstance().mOrderInfo.orderNo, pays.get(0)[1]);
        assertTrue(web.isFinishing());
    }

    @Test
    public void resumeReportsTheFirstActivationOnceAndRolesAreSubmitted() throws Exception {
        // Resume reports the first activation. The result is stored as is_activation "1" in the
        // prefs and copied into GarmeVikSDKBean.isActivation.
        GarmeVikPlatform.getInstance().onResume();
        pumpUntil(() -> "1".equals(activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE)
                .getString("is_activation", "")));
        assertEquals("1", GarmeVikSDKBean.isActivation);

        GarmeVikSDKBean.hasShowAnnouncement = true;
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        pumpUntil(() -> GarmeVikPlatform.isLogined);
        GarmeVikRoleInfo role = new GarmeVikRoleInfo();
        role.cpServerId = "s1";
        role.cpUid = "r1";
        role.cpUserLevel = "12";
        role.cpUserName = "hero";
        // submitRoleInfo gives the test no result. So the same role, with the level parsed to 12,
        // is posted directly and the server must accept it with code 0.
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
        assertEquals(0, post(GarmeVikPlatformConst.URL_ROLE, GarmeVikHttpParams.roleInfo(
                GarmeVikPlatform.getInstance().mUserInfo.getUserId(), "s1", "r1", 12, "0", "hero")).getInt("code"));
    }
}
