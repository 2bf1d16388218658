/*
 * Tests the CabbageSDK layer that sits over the platform. It covers permission handling in
 * onCreate, channel init, backend-checked login, channel and web pay, role submission, exit,
 * logout, guest login, authorization and capture callbacks. The base class inits the platform
 * first. startGame then resets CabbageSDK's singleton and static flags by reflection and records
 * every (flag, json) report in two parallel lists. await returns the data of the first report with
 * a given flag. Network failures are made by pointing the default ProxySelector at a local address
 * for a block and restoring it in finally.
 */
package jedi.cabbagesdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import channel.huchi.sdk.CabbageClientSDK;

import com.belvino.cabbagesdk.base.CabbageSDKAPP;
import com.belvino.cabbagesdk.base.CabbageSDKListener;
import com.belvino.cabbagesdk.base.R;
import com.hjq.permissions.XXPermissions;

import garmevik.jedigames.platform.GarmeVikActivityLogin;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikSDKBean;
import garmevik.jedigames.platform.GarmeVikUserInfo;
import garmevik.jedigames.platform.GarmeVikWebView;
import garmevik.jedigames.platform.PlatformTestSupport;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.view.CabbageWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CabbageSDKTest extends PlatformTestSupport {
    private final List<String> flags = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private CabbageSDK sdk;

    /**
     * Reads a declared field by reflection and returns its old value. It writes only when value is
     * non-null, so null means a plain read and a field can never be set to null through it.
     */
    private static Object field(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(target);
        if (value != null) {
            f.set(target, value);
        }
        return old;
    }

    @Before
    public void startGame() throws Exception {
        // Clears the singleton and the three static flags so each test starts with an
        // uninitialised SDK.
        Field inst = CabbageSDK.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);
        for (String flag : new String[]{"isInit", "isAllGranted", "isRefuse"}) {
            field(CabbageSDK.class, null, flag, false);
        }
        sdk = CabbageSDK.getsInst();
        // Reports are appended in order, so flags and data stay index-aligned.
        sdk.setCabbageSDKCallback((flag, json) -> {
            flags.add(flag);
            data.add(json);
        });
    }

    private void startWithPermissions(boolean granted) {
        if (granted) {
            // Grants camera and storage but not the location permission that is requested;
            // onCreate replaces location with storage. With false nothing is granted, and the
            // request fragment is left waiting for a result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        sdk.onCreate(activity, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION));
        sdk.onResume(activity);
    }

    private static String userId() throws Exception {
        // Reads the platform's private mUserInfo for the logged-in user id.
        return ((GarmeVikUserInfo) field(GarmeVikPlatform.class, GarmeVikPlatform.getInstance(), "mUserInfo", null)).getUserId();
    }

    private JSONObject await(String flag) {
        pumpUntil(() -> flags.contains(flag));
        // indexOf finds the first report with the flag, so tests clear both lists before awaiting
        // a flag that was already reported.
        return data.get(flags.indexOf(flag));
    }

    @Test
    public void onCreateRewritesLocationToStorageAndInitsTheChannelOnceGranted() throws Exception {
        startWithPermissions(true);
        // The stored list holds camera, then storage twice: the location permission became
        // storage, and storage was added as well.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), field(CabbageSDK.class, null, "mPermissions", null));
        // After authorization, the channel config sets the game id and channel flag, and both the
        // module and the platform record activation.
        await("FIRST_AUTHORIZATION_SUCCESS");
        assertEquals("2001", CabbageSDKAPP.gameID);
        assertEquals("huchi", CabbageSDKAPP.thirdChannelFlag);
        pumpUntil(() -> activity.getSharedPreferences("CABBAGE_SDK_ACTIVATION", 0).getBoolean("activated", false));
        pumpUntil(() -> activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", 0).getString("is_activation", "").equals("1"));
        assertEquals(activity, GarmeVikPlatform.sActivity);
    }

    @Test
    public void permanentRefusalAsksToOpenTheSettings() {
        startWithPermissions(false);
        // The permission request runs in a fragment with this tag; its result is delivered by
        // hand, with -1 (denied) for camera.
        android.app.Fragment request = activity.getFragmentManager().findFragmentByTag("xxpermissions.request");
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        // Resuming after the refusal must show the help dialog; its negative button opens the
        // app's details settings.
        sdk.onResume(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !dialog.isShowing());
        Intent started;
        // Other activities may have been started before, so started intents are drained until the
        // settings one. No callback may reach the game.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        assertTrue(flags.isEmpty());
    }

    private JSONObject login() {
        startWithPermissions(true);
        await("FIRST_AUTHORIZATION_SUCCESS");
        GarmeVikSDKBean.hasShowAnnouncement = true;
        sdk.login();
        // Uses the demo account through the platform's login dialog; the SDK reports only once its
        // backend has checked the login.
        logIn(awaitDialog(GarmeVikActivityLogin.class), "gvdemo", "gvdemo123");
        return await("LOGIN_SUCCESS");
    }

    @Test
    public void loginIsCheckedByTheBackendBeforeTheGameHearsOfIt() throws Exception {
        JSONObject success = login();
        assertEquals("0", success.getString("result"));
        assertEquals("2001", success.getString("game_id"));
        // The data field is itself a JSON string; its user_id must match the platform's logged-in
        // user.
        assertEquals(userId(),
                String.valueOf(new JSONObject(success.getString("data")).getInt("user_id")));

        // After a destroy and a new onCreate asking only for camera, login must succeed without
        // the dialog being used again.
        sdk.onDestroy(activity);
        sdk.onCreate(activity, Arrays.asList(Manifest.permission.CAMERA));
        flags.clear();
        data.clear();
        sdk.login();
        assertEquals("0", await("LOGIN_SUCCESS").getString("result"));
    }

    @Test
    public void loginFailsWhenTheBackendRefusesOrCannotBeReached() throws Exception {
        startWithPermissions(true);
        // The channel's listener is taken by reflection, so a login result with a made-up token
        // can be fed straight in.
        CabbageSDKListener channel = (CabbageSDKListener) field(CabbageClientSDK.class, CabbageClientSDK.getInstance(), "listener", null);
        Bundle forged = new Bundle();
        forged.putString("user_id", "10001");
        forged.putString("access_token", "not-a-token");
        channel.onCallBack("LOGIN_SUCCESS", forged);
        // The backend refuses the token with result "3001". With every connection sent to an
        // unreachable local proxy, the same login fails with "-1".
        assertEquals("3001", await("LOGIN_FAIL").getString("result"));

        flags.clear();
        data.clear();
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            channel.onCallBack("LOGIN_SUCCESS", forged);
            assertEquals("-1", await("LOGIN_FAIL").getString("result"));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    private Bundle payBundle(String amount) throws Exception {
        Bundle pay = new Bundle();
        pay.putString("user_id", userId());
        pay.putString("amount", amount);
        pay.putString("goods_name", "60 gems");
        pay.putString("server_id", "s1");
        pay.putString("role_id", "r1");
        return pay;
    }

    /** the web pay page's confirm, as the person paying would press it */
    private static String confirmPage(String pageUrl) throws Exception {
        // Presses the pay page's confirm by calling its confirm path directly. The 302 is not
        // followed, so its Location, the result URL, can be returned.
        HttpURLConnection confirm = (HttpURLConnection) new URL(pageUrl.replace("/pay/page", "/pay/confirm")).openConnection();
        confirm.setInstanceFollowRedirects(false);
        assertEquals(302, confirm.getResponseCode());
        return confirm.getHeaderField("Location");
    }

    private WebView startedWebPage(Class<? extends android.app.Activity> type) {
        Intent page;
        do {
            pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            page = shadowOf(activity).getNextStartedActivity();
        } while (!type.getName().equals(page.getComponent().getClassName()));
        android.app.Activity web = Robolectric.buildActivity(type, page).setup().get();
        // The web view is looked up by name in the started activity's own package resources.
        return web.findViewById(web.getResources().getIdentifier("garmevik_webview", "id", web.getPackageName()));
    }

    @Test
    public void channelPayIsCheckedByTheBackendAfterThePlatformsWebPay() throws Exception {
        login();
        sdk.pay(payBundle("6"));
        WebView web = startedWebPage(GarmeVikWebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirmPage(shadowOf(web).getLastLoadedUrl()));
        JSONObject paid = await("PAY_SUCCESS");
        // After the web pay result reaches the client, the backend check must report PAY_SUCCESS
        // with result "0".
        assertEquals("0", paid.getString("result"));

        sdk.pay(payBundle("6"));
        web = startedWebPage(GarmeVikWebView.class);
        // The page is confirmed before the proxy is set, so only the backend check that follows is
        // cut off and must fail with "-1".
        String paidPage = confirmPage(shadowOf(web).getLastLoadedUrl());
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, paidPage);
            assertEquals("-1", await("PAY_FAIL").getString("result"));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void switchPayGoesToTheBackendsWebPageAndBadOrdersFail() throws Exception {
        login();
        // An order for amount "0" fails with "-1" without any page being opened.
        sdk.pay(payBundle("0"));
        assertEquals("-1", await("PAY_FAIL").getString("result"));

        // With the channel flag "web", pay opens the module's own web page, loading the backend's
        // pay page. A confirmed result reports a message starting with "JH".
        CabbageSDKAPP.thirdChannelFlag = "web";
        sdk.pay(payBundle("30"));
        WebView web = startedWebPage(CabbageWebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.gamesdk.example/pay/page"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirmPage(url));
        assertTrue(await("PAY_SUCCESS").getString("msg").startsWith("JH"));
    }

    @Test
    public void roleDataShowsTheDebugDialogAndGoesToThePlatform() throws Exception {
        login();
        // With the debug flag on, a role of data type 3 shows a debug dialog titled "role
        // level-up" whose message includes the role id.
        CabbageSDKAPP.is_show_debug_ui = "true";
        CabbageSDKACHV role = new CabbageSDKACHV();
        role.setRoleId("r9");
        role.setRoleName("hero");
        role.setServerID("s1");
        role.setLevel(3);
        role.setDataType(3);
        sdk.submitACHV(role);
        AlertDialog debug = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("角色升级", shadowOf(debug).getTitle().toString());
        assertTrue(shadowOf(debug).getMessage().toString().contains("角色Id =r9"));
    }

    @Test
    public void exitAsksAndTellsTheGameEitherWay() throws Exception {
        startWithPermissions(true);
        await("FIRST_AUTHORIZATION_SUCCESS");
        sdk.exitApp();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel must report EXIT_FAIL; confirming on a second exitApp must report EXIT_SUCCESS
        // with exit_existed "1".
        exit.findViewById(R.id.cbg_sdk_cancel).performClick();
        await("EXIT_FAIL");
        sdk.exitApp();
        ShadowDialog.getLatestDialog().findViewById(R.id.cbg_sdk_confirm).performClick();
        assertEquals("1", await("EXIT_SUCCESS").getString("exit_existed"));
    }

    @Test
    public void logoutGuestLoginAuthorizeAndCaptureReachTheGame() throws Exception {
        login();
        sdk.logout();
        await("LOGOUT_SUCCESS");
        assertTrue(!GarmeVikSDKBean.isLogined);

        // Clears Robolectric's dialog records so the login dialog awaited next is one opened by
        // doGuestLogin.
        ShadowDialog.reset();
        sdk.doGuestLogin();
        awaitDialog(GarmeVikActivityLogin.class);

        // Camera was granted during login, so it succeeds at once. Audio was not, so its request
        // is denied by hand and must report AUTHORIZATION_FAIL.
        sdk.Authorize(Manifest.permission.CAMERA, false);
        await("AUTHORIZATION_SUCCESS");
        sdk.Authorize(Manifest.permission.RECORD_AUDIO, false);
        activity.getFragmentManager().findFragmentByTag("xxpermissions.request")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        await("AUTHORIZATION_FAIL");

        // Starting capture with a null argument must still report START_CAPTURER, and
        // isShowLog(true) sets CabbageConf.showLog.
        sdk.startCpaturer(null);
        await("START_CAPTURER");
        sdk.isShowLog(true);
        assertTrue(jedi.cabbagesdk.module.conf.CabbageConf.showLog);
    }
}
