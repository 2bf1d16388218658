/*
 * Runs QuickPassClient's prefetchNumber, getVerifyToken and getLoginToken under Robolectric across
 * SIM operator codes, product permissions, a wrong key, an unreachable server, a loaded SDK that
 * lacks its helper class, and an old device. It also checks CmccAuthProvider.handleResponse
 * directly. Most tests set the shadowed SIM operator with sim, then drive one call through call,
 * which inits the shared client and waits for its listener's JSON. Results are checked by code, by
 * data keys and by the operator name the client reports afterwards.
 */
package com.zendalia.quickpass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.net.ProxySelector;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.unicom.xiaowo.account.shield.DexSdkLoader;
import dalvik.system.DexClassLoader;

import unnamed.CmccAuthProvider;
import unnamed.QuickPassManager;

@RunWith(RobolectricTestRunner.class)
public class QuickPassClientTest {
    /**
     * One instance serves every test, so state from one init can carry into the next. setUp resets
     * only QuickPassManager's permission.
     */
    private final QuickPassClient client = QuickPassClient.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // -1 is the value the old-device test waits to see replaced after init.
        QuickPassManager.getInstance().permission = -1;
    }

    private void sim(String operator) {
        // Sets the operator code that the shadowed TelephonyManager hands the client.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private JSONObject call(String productId, String key, BiConsumer<android.content.Context, QuickPassListener> job) throws Exception {
        client.init(app, productId, key);
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        // The listener is result::complete, so the first JSON the client delivers completes the
        // future.
        job.accept(app, result::complete);
        // Under Robolectric the main looper is paused: idle runs whatever was posted to it, and
        // the sleep lets background threads post. 2000 rounds of 10 ms allow about 20 seconds.
        // After that, getNow returns null and the caller's getInt throws NullPointerException.
        for (int i = 0; i < 2000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.getNow(null);
    }

    @Test
    public void prefetchOnCmccSucceedsNamesTheOperatorAndIsReported() throws Exception {
        sim("46000");
        List<URI> requested = new CopyOnWriteArrayList<>();
        ProxySelector saved = ProxySelector.getDefault();
        // Records every URI a connection asks to route and answers NO_PROXY, so requests go direct
        // while the test sees where they went. finally restores the saved selector for the other
        // tests.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requested.add(uri);
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            JSONObject result = call("100100", "k100100secret", client::prefetchNumber);
            assertEquals(result.toString(), 0, result.getInt("code"));
            assertEquals("cmcc", client.getOperatorType());
            URI report = URI.create("https://verification.sdk.example/service/report");
            // The report can arrive after the result, so this polls up to 500 times at 10 ms each.
            for (int i = 0; i < 500 && !requested.contains(report); i++) {
                Thread.sleep(10);
            }
            assertTrue(requested.contains(report));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void verifyTokenOnCmccCarriesTheToken() throws Exception {
        // 46002 must behave like 46000: the verify token's prefix carries cmcc and the product id.
        sim("46002");
        JSONObject result = call("100100", "k100100secret", client::getVerifyToken);
        assertEquals(0, result.getInt("code"));
        assertTrue(result.getJSONObject("data").getString("verify_token").startsWith("mobile-cmcc100100"));
    }

    @Test
    public void loginTokenOnCtccOpensItsAuthPageAndCarriesTokenAndAuthCode() throws Exception {
        // With 46003, the login data must hold auth_code beside the token, and the client then
        // reports ctcc.
        sim("46003");
        JSONObject result = call("100100", "k100100secret", client::getLoginToken);
        assertEquals(result.toString(), 0, result.getInt("code"));
        assertTrue(result.getJSONObject("data").getString("login_token").startsWith("login-ctcc100100"));
        assertTrue(result.getJSONObject("data").has("auth_code"));
        assertEquals("ctcc", client.getOperatorType());
    }

    @Test
    public void unicomPrefetchSucceedsButItsLoginEndsInternalWithoutTheCarrierSdk() throws Exception {
        // With 46001, prefetch succeeds, but login gives INTERNAL_ERROR when no carrier SDK is
        // loaded.
        sim("46001");
        assertEquals(0, call("100100", "k100100secret", client::prefetchNumber).getInt("code"));
        assertEquals(QuickPassConstant.INTERNAL_ERROR, call("100100", "k100100secret", client::getLoginToken).getInt("code"));
        assertEquals("cucc", client.getOperatorType());
    }

    @Test
    public void unicomLoginAndVerifyAnswerWhenTheLoadedSdkLacksItsHelper() throws Exception {
        sim("46001");
        // Points DexSdkLoader at a dex file that does not exist, so looking up its helper class
        // fails. Resetting it to null in finally keeps the other tests off this loader.
        DexSdkLoader.loader = new DexClassLoader(app.getCacheDir() + "/absent.dex", null, null, getClass().getClassLoader());
        try {
            assertEquals(QuickPassConstant.INTERNAL_ERROR, call("100100", "k100100secret", client::getLoginToken).getInt("code"));
            assertEquals(QuickPassConstant.INTERNAL_ERROR, call("100100", "k100100secret", client::getVerifyToken).getInt("code"));
        } finally {
            DexSdkLoader.loader = null;
        }
    }

    @Test
    public void initFetchesTheKeysOnAnOldDeviceWithNoSimNumberOrWifiInfo() throws Exception {
        sim("46000");
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 22 by reflection, clears the Wi-Fi connection info and gives the
        // package a single signature. finally restores SDK_INT even if init throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(null);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        try {
            client.init(app, "100100", "k100100secret");
            // init has no listener, so the test polls up to 10 seconds for the permission to leave
            // -1.
            for (int i = 0; i < 1000 && QuickPassManager.getInstance().permission == -1; i++) {
                Thread.sleep(10);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(QuickPassManager.getInstance().permission != -1);
    }

    @Test
    public void verifyWithoutThatPermissionBitGives103() throws Exception {
        sim("46000");
        // Product 100200 lacks the verify permission bit, so verify gives NO_PERMISSION while
        // login with the same keys still succeeds.
        assertEquals(QuickPassConstant.NO_PERMISSION, call("100200", "k100200secret", client::getVerifyToken).getInt("code"));
        assertEquals(QuickPassConstant.SUCCESS, call("100200", "k100200secret", client::getLoginToken).getInt("code"));
    }

    @Test
    public void unknownCarrierGives102() throws Exception {
        // 31026 falls in none of the operator groups, so the login ends in UNKOWN_TELE_OPERATOR.
        sim("31026");
        JSONObject result = call("100100", "k100100secret", client::getLoginToken);
        assertEquals(QuickPassConstant.UNKOWN_TELE_OPERATOR, result.getInt("code"));
    }

    @Test
    public void badKeysGiveTheServersCode() throws Exception {
        sim("46000");
        // A wrong key makes the server answer 1001, and its code and msg reach the listener
        // unchanged.
        JSONObject result = call("100100", "wrong", client::prefetchNumber);
        assertEquals(1001, result.getInt("code"));
        assertEquals("invalid product id or key", result.getString("msg"));
    }

    @Test
    public void serverDownGives101() throws Exception {
        sim("46000");
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            assertEquals(QuickPassConstant.NETWORK_ERROR, call("100100", "k100100secret", client::prefetchNumber).getInt("code"));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void handleResponseMapsCarrierCodesAndRenamesDataKeys() throws Exception {
        client.init(app, "100100", "k100100secret");
        CmccAuthProvider provider = new CmccAuthProvider();
        // handleResponse takes the method name, the carrier JSON, the keys of its code and
        // message, and further string arguments. Here carrier code 103000 becomes 0 with msg
        // Success, and token is copied into data as login_token.
        JSONObject mapped = provider.handleResponse("getLoginToken",
                new JSONObject("{\"resultCode\":103000,\"desc\":\"ok\",\"token\":\"t1\"}"), "resultCode", "desc", "", "token", "login_token");
        assertEquals(0, mapped.getInt("code"));
        assertEquals("Success", mapped.getString("msg"));
        assertEquals("t1", mapped.getJSONObject("data").getString("login_token"));

        // 200020 is not mapped: its code and desc pass through as code and msg, and with null as
        // the last argument no data object is added.
        JSONObject passed = provider.handleResponse("getLoginToken",
                new JSONObject("{\"resultCode\":200020,\"desc\":\"user cancelled\"}"), "resultCode", "desc", null);
        assertEquals(200020, passed.getInt("code"));
        assertEquals("user cancelled", passed.getString("msg"));
        assertTrue(!passed.has("data"));
    }
}
