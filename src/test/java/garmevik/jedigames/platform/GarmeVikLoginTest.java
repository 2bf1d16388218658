/*
 * Covers the login side of the platform under Robolectric against the test server. This includes
 * init data, account login and its errors, automatic login of a saved account, and the
 * saved-accounts dropdown. It also covers guest and one-click phone login, phone binding and
 * real-name checks after login, announcements, the float button and logout. Every test starts from
 * a platform already initialized by PlatformTestSupport. Game callbacks are collected in logins:
 * index 0 is the result code, index 3 isIdcard and index 4 isReg. Tests set hasShowAnnouncement to
 * skip the announcement, and clear isFirstLogin to get the dialog instead of an automatic login.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GarmeVikLoginTest extends PlatformTestSupport {

    @Test
    public void initFetchesAnnouncementsAndSetsUpTheFloatButton() {
        // These values come from the init answer awaited in startPlatform. It holds two
        // announcements (the first titled "server opening notice"), showBeforeLogin 1, and the
        // game and product ids.
        assertEquals(2, GarmeVikSDKBean.announcements.length);
        assertEquals("开服公告", GarmeVikSDKBean.titles[0]);
        assertEquals(1, GarmeVikSDKBean.showBeforeLogin);
        assertEquals("1001", GarmeVikSDKBean.gameID);
        assertEquals("100100", GarmeVikSDKBean.productId);
    }

    @Test
    public void accountLoginSavesTheUserAndCallsTheGameBack() {
        GarmeVikActivityLogin dialog = openLoginDialog();
        logIn(dialog, "gvdemo", "gvdemo123");
        pumpUntil(() -> !logins.isEmpty());
        assertEquals(0, logins.get(0)[0]);
        // Index 3 is isIdcard, "1" for the demo account, so no real-name step is expected before
        // the callback.
        assertEquals("1", logins.get(0)[3]);
        assertEquals("gvdemo", GarmeVikLocalUser.sLastLoginAccount);
        assertFalse(dialog.isShowing());
        assertTrue(GarmeVikPlatform.isLogined);
    }

    @Test
    public void loginInputAndServerErrorsAreToldAndTheDialogStays() {
        GarmeVikActivityLogin dialog = openLoginDialog();
        // With both fields empty, the dialog must refuse with the "account or password cannot be
        // empty" toast.
        click(dialog, "garmevik_btnLogin");
        awaitToast("账号或者密码不能为空!");
        logIn(dialog, "gvdemo", "wrong-password");
        // The server's refusal must show as the "wrong password" toast. The dialog stays open and
        // the game gets no callback.
        awaitToast("密码错误");
        assertTrue(dialog.isShowing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void savedAccountIsLoggedInAutomaticallyOnTheFirstLogin() {
        // A saved account, with isFirstLogin still true from setup, is expected to log in and call
        // back without any dialog being used.
        GarmeVikLocalUser.writeLocalUser(activity, "gvdemo", "gvdemo123", "2026-01-01 10:00:00", "13800000001", "0", "0", "t");
        GarmeVikSDKBean.hasShowAnnouncement = true;
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        pumpUntil(() -> !logins.isEmpty());
        assertEquals(0, logins.get(0)[0]);
    }

    @Test
    public void dropdownChoosesAndDeletesSavedAccounts() {
        // Cleared so doLogin opens the dialog instead of logging a saved account in automatically.
        GarmeVikSDKBean.isFirstLogin = false;
        GarmeVikLocalUser.writeLocalUser(activity, "first01", "pwd111111", "2026-01-01 10:00:00", "", "0", "0", "t1");
        GarmeVikLocalUser.writeLocalUser(activity, "second02", "pwd222222", "2026-01-02 10:00:00", "", "0", "0", "t2");
        GarmeVikActivityLogin dialog = openLoginDialog();
        // The dropdown is a PopupWindow, so it is fetched from the application shadow rather than
        // from the dialog.
        click(dialog, "garmevik_btnListAccount");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_show_acc"));
        // The account written later is listed first: row 1 holds "first01" and row 0 holds
        // "second02". Clicking the account name fills both dialog fields.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_item_account")).performClick();
        assertEquals("first01", ((EditText) view(dialog, "jd_editTextAccount")).getText().toString());
        assertEquals("pwd111111", ((EditText) view(dialog, "jd_editTextPwd")).getText().toString());

        row = list.getAdapter().getView(0, null, list);
        // Deleting row 0 removes "second02" from the adapter, leaving one row, and from local
        // storage.
        row.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_item_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Reloads the saved accounts so the searches below check what was actually stored.
        GarmeVikLocalUser.readLocalUser(activity);
        assertFalse(GarmeVikLocalUser.searchLocalUserInfo(activity, "second02"));
        assertTrue(GarmeVikLocalUser.searchLocalUserInfo(activity, "first01"));
    }

    @Test
    public void guestButtonShowsTheGuestAccountToCopyThenAsksToBindAPhone() {
        GarmeVikActivityLogin dialog = openLoginDialog();
        click(dialog, "garmevik_login_tourist");
        GarmeVikDialogAcc acc = awaitDialog(GarmeVikDialogAcc.class);
        String shown = ((TextView) view(acc, "jd_account")).getText().toString();
        // The guest account shown starts with "gv" after the "账号 : " label.
        assertTrue(shown, shown.startsWith("账号 : gv"));
        click(acc, "garmevik_guest_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts "账号 : <account>   密码 : <password>" on the clipboard.
        assertTrue(clipboard.getText().toString().startsWith(shown + "   密码 : "));
        // substring(5) drops the five-character label "账号 : " (two characters, a space, a colon
        // and a space), leaving the account that was saved as the last login.
        assertEquals(shown.substring(5), GarmeVikLocalUser.sLastLoginAccount);
        click(acc, "garmevik_confirm");
        // Confirming the guest account leads on to the bind-phone dialog.
        awaitDialog(GarmeVikActivityBindPhone.class);
    }

    @Test
    public void guestLoginFromTheGameShowsTheWelcomeNoticeThenCallsBack() {
        GarmeVikSDKBean.hasShowAnnouncement = true;
        // A fresh uuid for each run.
        GarmeVikSDKBean.uuid = "guest-" + newAccountName();
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarmeVikNotice.class.getName(), notice.getComponent().getClassName());
        // No callback may come while the notice page is open.
        assertTrue(logins.isEmpty());
        GarmeVikNotice page = Robolectric.buildActivity(GarmeVikNotice.class, notice).setup().get();
        page.findViewById(GarmeVikRESFinder.getId(page, "id", "garmevik_notice_close")).performClick();
        // A second notice activity is built from the same intent and destroyed; the login callback
        // is awaited only after this destroy.
        Robolectric.buildActivity(GarmeVikNotice.class, notice).setup().destroy();
        pumpUntil(() -> !logins.isEmpty());
        // Index 4, isReg, is "1" for this guest login.
        assertEquals("1", logins.get(0)[4]);
    }

    /** logs out and inits again on a CMCC SIM, so the number is prefetched */
    private void prefetchOnCmcc() {
        GarmeVikPlatform.getInstance().doLogout();
        // The SIM operator is read by init, so it is set first and init is run again; with this
        // code the number is prefetched.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        GarmeVikPlatform.getInstance().init(activity);
        pumpUntil(() -> GarmeVikSDKBean.isInitSuccess);
        // Keeps the announcement out of the way of the next doLogin.
        GarmeVikSDKBean.hasShowAnnouncement = true;
    }

    @Test
    public void oneClickPhoneLoginRunsWhenTheNumberWasPrefetched() {
        prefetchOnCmcc();
        GarmeVikSDKBean.uuid = "phone-" + newAccountName();
        // With a number prefetched, doLogin goes straight to one-click login. It shows an account
        // dialog for a "p138…" account and keeps the 11-digit number in mUserInfo.
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikDialogAcc acc = awaitDialog(GarmeVikDialogAcc.class);
        assertTrue(((TextView) view(acc, "jd_account")).getText().toString().startsWith("账号 : p138"));
        assertTrue(GarmeVikLocalUser.sLastLoginAccount.startsWith("p138"));
        assertEquals(11, GarmeVikPlatform.getInstance().mUserInfo.getUserPhone().length());
        click(acc, "garmevik_confirm");
        // Confirming leads to real-name verification, and the game is not called back yet.
        awaitDialog(GarmeVikActivityRealVerify.class);
        assertTrue(logins.isEmpty());
    }

    @Test
    public void oneClickPhoneLoginThatCantReachTheServerSaysSoAndOpensTheLoginDialog() {
        prefetchOnCmcc();
        ProxySelector saved = ProxySelector.getDefault();
        // Only requests to the server host go to a local proxy address, so the platform's calls
        // there fail while every other connection goes direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of("sdk-server.example".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            GarmeVikPlatform.getInstance().doLogin(loginCallback);
            // The network-error toast is matched by its prefix only.
            pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误"));
        } finally {
            // Restored in finally so a timed-out wait does not leave later tests without a
            // network.
            ProxySelector.setDefault(saved);
        }
        // After the failed one-click login, the ordinary login dialog must open.
        awaitDialog(GarmeVikActivityLogin.class);
    }

    @Test
    public void bindPhoneAfterLoginThenRealNameLeadsToTheGame() throws Exception {
        String account = newAccountName();
        // Registered on the server only; the dialog login below then finds no phone and opens the
        // bind dialog.
        registerAndLogin(account, "secret123");
        GarmeVikActivityLogin dialog = openLoginDialog();
        logIn(dialog, account, "secret123");
        GarmeVikActivityBindPhone bind = awaitDialog(GarmeVikActivityBindPhone.class);
        String phone = newPhone();
        type(bind, "jd_editTextPhoneNumber", phone);
        click(bind, "jd_btnGetVerifyCode");
        awaitToast("验证码已发送");
        // A made-up code must be refused with the "wrong code" toast, and the phone must not be
        // saved.
        type(bind, "jd_editTextVerifyCode", "0000");
        click(bind, "jd_btnBindPhone");
        awaitToast("验证码错误");
        GarmeVikLocalUser.searchLocalUserInfo(activity, account);
        assertFalse(phone.equals(GarmeVikSDKBean.currentPhoneNumber));
        // The code is requested with the token of the dialog's login, taken from mUserInfo.
        JSONObject user = new JSONObject().put("account", account).put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
        type(bind, "jd_editTextVerifyCode", smsCode(GarmeVikHttpParams.phoneCode(1, phone, account, user.getString("token"))));
        click(bind, "jd_btnBindPhone");
        GarmeVikActivityRealVerify verify = awaitDialog(GarmeVikActivityRealVerify.class);
        assertTrue(GarmeVikLocalUser.searchLocalUserInfo(activity, account));
        assertEquals(phone, GarmeVikSDKBean.currentPhoneNumber);

        type(verify, "jd_editTextPwd1", "李四");
        type(verify, "jd_editTextPwd2", "11010519491231002X");
        click(verify, "jd_btnRegist");
        // A valid name and ID number lead to a tips dialog. Its button is what sends the login
        // callback with code 0.
        GarmeVikDialogTips tips = awaitDialog(GarmeVikDialogTips.class);
        click(tips, "garmevik_dialog_tips_btn");
        pumpUntil(() -> !logins.isEmpty());
        assertEquals(0, logins.get(0)[0]);
    }

    @Test
    public void loginWithAPhoneButNoRealNameAsksForTheRealName() throws Exception {
        String account = newAccountName();
        // A bound phone skips the bind dialog, but a missing real name still stops the flow at
        // verification with no callback.
        bindPhone(registerAndLogin(account, "secret123"), newPhone());
        GarmeVikActivityLogin dialog = openLoginDialog();
        logIn(dialog, account, "secret123");
        awaitDialog(GarmeVikActivityRealVerify.class);
        assertTrue(logins.isEmpty());
    }

    /**
     * Waits for the next started activity, consumes it, and returns its class name.
     */
    private String nextStartedActivity() {
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void realNameChecksItsInputAndOpensTheAgreement() {
        // The saved record has an empty token; with every input valid, the flow below ends on the
        // "please log in again" toast.
        GarmeVikLocalUser.writeLocalUser(activity, "gvdemo", "gvdemo123", "2026-01-01 10:00:00", "", "0", "0", "");
        GarmeVikShowUi.showRealVerifyUI(activity);
        GarmeVikActivityRealVerify verify = awaitDialog(GarmeVikActivityRealVerify.class);
        // The agreement box starts checked, so this first click unchecks it and registration must
        // ask for agreement; the next click checks it again.
        click(verify, "garmevik_radio_button");
        click(verify, "jd_btnRegist");
        awaitToast("请先同意用户协议。");
        click(verify, "garmevik_radio_button");
        // A Latin-letter name is refused as an invalid name. After that, an empty ID and a short
        // ID are refused one by one.
        type(verify, "jd_editTextPwd1", "Li Si");
        click(verify, "jd_btnRegist");
        awaitToast("请输入正确姓名");
        type(verify, "jd_editTextPwd1", "李四");
        click(verify, "jd_btnRegist");
        awaitToast("身份证身份证号码不能为空");
        type(verify, "jd_editTextPwd2", "1101051949");
        click(verify, "jd_btnRegist");
        awaitToast("非法身份证号");
        type(verify, "jd_editTextPwd2", "11010519491231002X");
        click(verify, "jd_btnRegist");
        awaitToast("请重新登录");

        TextView agreement = view(verify, "jd_agreement");
        android.text.Spanned text = (android.text.Spanned) agreement.getText();
        // The agreement link is the first ClickableSpan in the text; clicking it must start the
        // agreement activity.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        assertEquals(GarmeVikActivityAgreement.class.getName(), nextStartedActivity());
    }

    @Test
    public void announcementsShowBeforeLoginUntilNotWantedToday() {
        // With showBeforeLogin 1 and hasShowAnnouncement false, doLogin shows the announcements
        // first, then the login dialog after closing.
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikDialogAnnouncement notes = awaitDialog(GarmeVikDialogAnnouncement.class);
        assertTrue(((TextView) view(notes, "garmevik_announcement_content")).getText().toString().contains("维护公告"));
        // "Not today" is chosen before closing, so the next doLogin must not show the announcement
        // again.
        click(notes, "garmevik_announcement_today");
        click(notes, "garmevik_announcement_close");
        GarmeVikActivityLogin login = awaitDialog(GarmeVikActivityLogin.class);
        login.dismiss();

        GarmeVikSDKBean.hasShowAnnouncement = false;
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        awaitDialog(GarmeVikActivityLogin.class);
        // The announcement dialog must have been shown at most once, even though the flag was
        // reset.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GarmeVikDialogAnnouncement).count() > 1);

        // The login dialog's announcement link still opens it on demand.
        click(ShadowDialog.getLatestDialog(), "garmevik_login_announcement");
        awaitDialog(GarmeVikDialogAnnouncement.class);
    }

    @Test
    public void floatButtonOpensTheUserCentreOnlyAfterLogin() {
        // Before login, a click on the float button only toasts "please log in first".
        GarmeVikFloatView.getInstance(activity).show(activity);
        View button = activity.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_float_button"));
        button.performClick();
        awaitToast("请先登录!");
        // Reuses that test's body to log in and check the callback.
        accountLoginSavesTheUserAndCallsTheGameBack();
        button = activity.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_float_button"));
        // Visibility is read from the button's parent, the float container.
        assertEquals(View.VISIBLE, ((View) button.getParent()).getVisibility());
        button.performClick();
        // The user centre dialog's web view loads the server's user centre page with the user id
        // as a query parameter, and the float button is hidden while it is open.
        android.app.Dialog centre = ShadowDialog.getLatestDialog();
        android.webkit.WebView web = view(centre, "garmevik_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sdk-server.example/user/center?user_id="));
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
    }

    @Test
    public void logoutForgetsTheUser() {
        accountLoginSavesTheUserAndCallsTheGameBack();
        // Logout must clear isLogined and mUserInfo, and must not turn isFirstLogin back on.
        GarmeVikPlatform.getInstance().doLogout();
        assertFalse(GarmeVikPlatform.isLogined);
        assertNull(GarmeVikPlatform.getInstance().mUserInfo);
        assertFalse(GarmeVikSDKBean.isFirstLogin);
    }
}
