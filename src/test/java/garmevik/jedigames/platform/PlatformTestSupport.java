/*
 * Prepares each test with a fresh platform singleton on a bare Robolectric activity. It also
 * provides helpers that work dialogs by resource name and wait on the main looper. startPlatform
 * resets static state by reflection and direct assignment, runs the beforeInit hook, then inits
 * and waits for the announcements, so every test begins after a finished init. pumpUntil is the
 * shared wait. It alternates looper time and real sleep, so both posted UI work and the HTTP
 * client's work can finish. The server helpers post through the platform's own client, letting
 * tests set up accounts, phones and SMS codes without the UI.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts a fresh platform on a plain game activity before each test, and drives dialogs against
 * the stand-in server.
 */
public abstract class PlatformTestSupport {
    protected Activity activity;
    /**
     * One entry per login callback, holding code, userId, token, isIdcard and isReg in that order;
     * the other callback arguments are dropped.
     */
    protected final List<Object[]> logins = new ArrayList<>();
    protected final GarmeVikCallback loginCallback = (code, userId, token, nickName, headurl, time, sign, isIdcard, isReg) ->
            logins.add(new Object[]{code, userId, token, isIdcard, isReg});

    @Before
    public void startPlatform() throws Exception {
        // sInstance and isPrefetchNumber are reached by reflection so getInstance builds a new
        // platform with no prefetched number.
        Field instance = GarmeVikPlatform.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field prefetched = GarmeVikPlatform.class.getDeclaredField("isPrefetchNumber");
        prefetched.setAccessible(true);
        prefetched.set(null, false);
        GarmeVikPlatform.isInited = false;
        GarmeVikSDKBean.isInitSuccess = false;
        // Every test starts as a first login, which lets a saved account log in automatically
        // unless a test clears this.
        GarmeVikSDKBean.isFirstLogin = true;
        GarmeVikSDKBean.hasShowAnnouncement = false;
        GarmeVikSDKBean.announcements = null;
        GarmeVikSDKBean.changeAccount = "";
        GarmeVikSDKBean.changePassword = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        beforeInit();
        GarmeVikPlatform.getInstance().init(activity);
        // Init counts as done once the announcements from the init answer are set.
        pumpUntil(() -> GarmeVikSDKBean.announcements != null);
    }

    protected GarmeVikActivityLogin openLoginDialog() {
        // Marked as shown so doLogin goes straight to the login dialog.
        GarmeVikSDKBean.hasShowAnnouncement = true;
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        return awaitDialog(GarmeVikActivityLogin.class);
    }

    /** fills the login dialog and presses login */
    protected void logIn(Dialog dialog, String account, String pwd) {
        type(dialog, "jd_editTextAccount", account);
        type(dialog, "jd_editTextPwd", pwd);
        click(dialog, "garmevik_btnLogin");
    }

    /** what a test sets up before the platform's init */
    protected void beforeInit() {
    }

    protected static void pumpUntil(BooleanSupplier done) {
        // Up to 1000 rounds of 10 ms looper time plus a 10 ms sleep, roughly 10 s of real time.
        // The sleep gives work off the main thread time that idling the looper alone would not.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever the final round posted, and a wait that never came true fails
        // the test with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** waits for a dialog of this type to be the latest one showing */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        // The dialog must be both the latest and showing, so a dismissed dialog of the same type
        // does not satisfy the wait.
        pumpUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    protected static String awaitToast(String text) {
        // Only the latest toast is compared, so a toast shown after the expected one hides it.
        pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        // Ids are resolved by name at run time through GarmeVikRESFinder against the test
        // activity.
        return dialog.findViewById(GarmeVikRESFinder.getId(activity, "id", id));
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected void click(Dialog dialog, String id) {
        // Idling afterwards runs the work the click posted before the test goes on.
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a request to the stand-in server through the platform's own http client */
    protected static JSONObject post(String url, Map<String, String> params) {
        // A one-element array, so the anonymous callback can hand its reply back to this method.
        JSONObject[] reply = new JSONObject[1];
        GarmeVikHttpRequest.doPost(null, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws org.json.JSONException {
                reply[0] = new JSONObject(info);
            }

            @Override
            public void onError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // Waits until onSuccess has parsed the reply.
        pumpUntil(() -> reply[0] != null);
        return reply[0];
    }

    protected static String newAccountName() {
        // "t" plus the first 8 characters of a random UUID, for example "t3f2a9c1b".
        return "t" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** registers an account and logs it in on the server; data of the login */
    protected static JSONObject registerAndLogin(String account, String pwd) throws Exception {
        post(GarmeVikPlatformConst.URL_REGISTER, GarmeVikHttpParams.register(account, pwd));
        // Returns the login's data object; tests read account, token and phone from it.
        return post(GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.userLogin(account, pwd)).getJSONObject("data");
    }

    /** binds a phone to a logged-in account on the server */
    protected static void bindPhone(JSONObject user, String phone) throws Exception {
        // Requests a type-1 code for the phone, account and token, then posts it with the same
        // values to the bind endpoint.
        String code = smsCode(GarmeVikHttpParams.phoneCode(1, phone, user.getString("account"), user.getString("token")));
        post("https://sdk-server.example/api/user/bind_phone",
                GarmeVikHttpParams.bindPhone(code, phone, user.getString("account"), user.getString("token")));
    }

    /** the code the stand-in server "sends" to the phone */
    protected static String smsCode(Map<String, String> params) throws Exception {
        // The server's answer to a code request carries the code in data.sms.
        return post(GarmeVikPlatformConst.URL_PHONE_CODE, params).getJSONObject("data").getString("sms");
    }

    protected static String newPhone() {
        // Always 11 digits: "139" plus a random number below 100000000, zero-padded to 8. For
        // example, 0.0123 × 100000000 = 1230000 gives "13901230000".
        return "139" + String.format("%08d", (int) (Math.random() * 100000000));
    }
}
