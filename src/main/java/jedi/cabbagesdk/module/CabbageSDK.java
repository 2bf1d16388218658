package jedi.cabbagesdk.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import channel.huchi.sdk.CabbageClientSDK;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.belvino.cabbagesdk.base.CabbageSDKAPP;
import com.belvino.cabbagesdk.base.CabbageSDKListener;
import com.belvino.cabbagesdk.base.ExitDialogRESFinder;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageClientParams;
import jedi.cabbagesdk.module.http.CabbageGameReport;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageGetImeiUtil;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageUtil;
import jedi.cabbagesdk.module.view.CabbageWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageSDK implements BaseCabbageSDK, SDKActivityLifecycle {

    /**
     * Static guard for the one-time setup in onCreate; once true, later onCreate calls only
     * re-attach resultCallback.
     */
    static boolean isInit = false;
    private CabbageClientSDK mClientSDK;
    private Properties props;
    private ApplicationInfo appInfo;
    private Handler mHandler;

    private static final int REQUEST_CODE = 0x0438;
    /**
     * Holds the Activity passed to the latest onCreate. It is cast to Activity for permission
     * requests and used to build dialogs, so it must really be an Activity.
     */
    private static Context mContext;
    /**
     * Copied from the quick flag of a denied permission request. While true, onResume shows the
     * go-to-settings dialog instead of requesting again; the dialog button clears it.
     */
    private static boolean isRefuse = false;
    /**
     * Becomes true only when every entry of mPermissions is granted in one request. It gates the
     * channel init inside runnable and stops onResume from asking again.
     */
    private static boolean isAllGranted = false;
    private static boolean isGuestLogin = false;
    /**
     * Assigned only on the first onCreate. It is used to start the web pay screen and to post pay
     * results on the UI thread, so those paths need onCreate to have run.
     */
    public static Activity uiActivity;
    /**
     * Built in onCreate and posted to mHandler from getPermissions; while isAllGranted is false it
     * re-posts itself every 1500 ms.
     */
    private Runnable runnable;

    private static int certificationCode;
    /**
     * Permission list built in onCreate from the caller's list: location entries are swapped out
     * and one READ_EXTERNAL_STORAGE is appended.
     */
    private static List<String> mPermissions = new ArrayList<>();

    /**
     * Set true when the backend accepts a login (code 0) and after a server-verified payment. It
     * is cleared on LOGIN_FAIL, LOGOUT_SUCCESS and SWITCH_ACCOUNT_SUCCESS, and doGuestLogin only
     * starts a login while it is false.
     */
    private boolean isLoginSuccess = false;

    /**
     * Must be set through setCabbageSDKCallback before lifecycle and channel events arrive; only
     * doCpPayCallback checks it for null before use.
     */
    private CabbageSDKCallback sdkCallbackToCP;//游戏方的sdk回调，约定回调给游戏

    /**
     * Volatile so the double-checked locking in getsInst never hands another thread a partly built
     * instance.
     */
    private static volatile CabbageSDK sInst = null;

    public CabbageClientSDK getmClientSDK() {
        return mClientSDK;
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static CabbageSDK getsInst() {
        if(sInst == null){
            synchronized (CabbageSDK.class){
                if(sInst == null)
                    sInst = new CabbageSDK();
            }
        }
        return sInst;
    }

    @Override
    public void login() {
        // Frame 0 is login itself, so frame 1 is the caller; its class name is only logged before
        // the channel login starts.
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        String className = stacks[1].getClassName();
        Log.i("GQ", "current_ =" + className);
        mClientSDK.doLogin();

    }

    @Override
    public void pay(final Bundle bundle) {
        // Creates an order on the backend from the game's bundle, then either opens web pay or
        // hands the enriched bundle to the channel's doPay.
        CabbageHttp http = new CabbageHttp();
        CabbageLog.debug("JEDI_XCC","CABBAGE_SDK_PAY :" + "https://api.gamesdk.example/api/pay/create");
        // The request runs asynchronously; every outcome is handled in onResult below, and pay
        // itself returns at once.
        http.sendGet("https://api.gamesdk.example/api/pay/create", CabbageClientParams.getPayData(bundle), 1, new CabbageSDKCallback() {
            @Override
            public void onResult(String flag, JSONObject result) {
                switch (flag) {
                    case "HTTP_REQUEST_SUCCESS":
                        if (result != null) {
                            try {
                                // The response body arrives as a string under content and is
                                // parsed again to read code, msg and data.
                                JSONObject content = new JSONObject(result.getString("content"));
                                int code = content.getInt("code");
                                String msg = content.getString("msg");
                                CabbageLog.debug("JEDI_XCC", "create_pay_code :" + code);
                                CabbageLog.debug("JEDI_XCC", "create_pay_msg :" + msg);
                                // A code of -1 is reported to the game as PAY_FAIL with result
                                // "-1" and the server msg. Any other non-zero code is only logged,
                                // and the game gets no callback.
                                if (code == -1) {
                                    CabbageLog.debug("JEDI_XCC", "获取服务端数据失败 ：" + msg);
                                    Map<String, String> createPayFailMap = new HashMap<>();
                                    createPayFailMap.put("result", String.valueOf(code));
                                    createPayFailMap.put("msg", msg);
                                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(createPayFailMap));
                                } else if (code == 0) {
                                    CabbageLog.debug("JEDI_XCC", "获取服务端数据成功 ：" + content.toString());
                                    if (new JSONObject(content.getString("data")).getString("sdk_info") != null) {
                                        // sdk_info, jh_trade_no and jh_callback_url are written
                                        // into the caller's own bundle, so the channel's doPay
                                        // receives them alongside the game's order fields.
                                        bundle.putString("sdk_info", new JSONObject(content.getString("data")).getString("sdk_info").toString());
                                    }
                                    bundle.putString("jh_trade_no", new JSONObject(content.getString("data")).getString("jh_trade_no"));
                                    bundle.putString("jh_callback_url", new JSONObject(content.getString("data")).getString("jh_callback_url"));

                                    //判断是否切换到网页支付
                                    int can_switch = new JSONObject(content.getString("data")).getInt("switch_pay");
                                    Log.d("XCC_UC", "can_switch =" + can_switch);
                                    // With switch_pay equal to 1 the channel is bypassed:
                                    // CabbageWebView is started on uiActivity with switch_pay_url
                                    // under the "url" extra. Any other value calls doPay.
                                    if (can_switch == 1) {
                                        String switch_pay_url = new JSONObject(content.getString("data")).getString("switch_pay_url");
                                        Intent intent = new Intent(uiActivity, CabbageWebView.class);
                                        Bundle urlBundle = new Bundle();
                                        urlBundle.putString("url", switch_pay_url);
                                        intent.putExtras(urlBundle);
                                        uiActivity.startActivity(intent);
                                    } else {
                                        Log.d("XCC_UC", "doPay");
                                        mClientSDK.doPay(bundle);
                                    }
                                } else {
                                    // Codes other than 0 and -1 end here with only a log line.
                                    CabbageLog.debug("JEDI_XCC", "请求错误 {" + msg + ":" + code + "}");
                                }

                            } catch (JSONException e) {
                                // A malformed or incomplete response ends in this catch, so
                                // neither doPay nor any game callback runs.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        CabbageLog.debug("JEDI_XCC", "支付数据发送失败 :" + result.toString());
                        sdkCallbackToCP.onResult("PAY_FAIL", result);
                        break;
                }
            }
        });
    }

    /**
     * Reports a pay result to the game on uiActivity's UI thread. Code 0 gives PAY_SUCCESS with
     * result "0"; any other code gives PAY_FAIL carrying that code; info goes in msg. Does
     * nothing when no callback is set.
     */
    public void doCpPayCallback(final int code, final String info) {
        if (sdkCallbackToCP != null) {
            // Requires uiActivity from onCreate. runOnUiThread means the game receives the result
            // on the main thread even when this is called from a worker thread.
            uiActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        Map<String, String> paySucMap = new HashMap<>();
                        paySucMap.put("result", "0");
                        paySucMap.put("msg", info);
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(paySucMap));
                    } else {
                        CabbageLog.debug("CBG_XCC", "PAY_FAIL =" + info);
                        Map<String, String> payFailMap = new HashMap<>();
                        payFailMap.put("result", String.valueOf(code));
                        payFailMap.put("msg", info);
                        sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(payFailMap));
                    }
                }
            });
        }
    }

    /*
    角色数据提交给渠道SDK
     */
    @Override
    public void submitACHV(CabbageSDKACHV achievements) {
        // Copies the role fields into a bundle under the key names the channel's doSubmitACHV
        // reads.
        Bundle achBundle = new Bundle();
        String roleId = achievements.getRoleId();
        String roleName = achievements.getRoleName();
        String serverName = achievements.getServerName();
        String serverId = achievements.getServerID();
        String roleCTime = achievements.getRoleCTime();
        String openuid = achievements.getOpenUID();
        String roleLevelTime = achievements.getRoleLevelMTime();
        int roleLevel = achievements.getLevel();
        int dataType = achievements.getDataType();

        // The manifest value was turned into a string with String.valueOf, so a missing
        // CABBAGE_DEBUG_UI_SHOW entry reads as "null" and only the exact text "true" shows the
        // dialog.
        if (CabbageSDKAPP.is_show_debug_ui.equals("true")) {
            String type = null;
            // Event types 1 to 5 map to dialog titles; any other value leaves type null, and the
            // dialog appears without a title.
            switch (dataType) {
                case 1:
                    type = "创建角色";
                    break;
                case 2:
                    type = "角色登录";
                    break;
                case 3:
                    type = "角色升级";
                    break;
                case 4:
                    type = "元宝变更";
                    break;
                case 5:
                    type = "登出游戏";
                    break;
            }
            String roleContent = "角色Id =" + roleId + "\n"
                    + "角色名 =" + roleName + "\n"
                    + "服务器名 =" + serverName + "\n"
                    + "服务器ID =" + serverId + "\n"
                    + "角色创建时间 =" + roleCTime + "\n"
                    + "角色openuid =" + openuid + "\n"
                    + "角色升级时间 =" + roleLevelTime + "\n"
                    + "角色等级 =" + roleLevel;
            showDebugUI(type, roleContent);
        }
        // Numeric level and event type are sent as strings. For example, level 12 with data type 3
        // becomes role_level "12" and event_type "3".
        achBundle.putString("openUID", openuid);
        achBundle.putString("role_id", roleId);
        achBundle.putString("roleName", roleName);
        achBundle.putString("role_level", String.valueOf(roleLevel));
        achBundle.putString("serverName", serverName);
        achBundle.putString("server_id", serverId);
        achBundle.putString("register_time", roleCTime);
        achBundle.putString("level_time", roleLevelTime);
        achBundle.putString("event_type", String.valueOf(dataType));
        mClientSDK.doSubmitACHV(achBundle);
    }

    @Override
    public void exitApp() {
        mClientSDK.doExitApp();
    }

    @Override
    public void logout() {
        // The outcome reaches the game later, as LOGOUT_SUCCESS or LOGOUT_FAIL through
        // resultCallback.
        mClientSDK.doLogout();
        Log.d("XCC", "logout");
    }

    public void doGuestLogin() {
        // Records guest mode, then starts a channel login after 2000 ms, but only if no
        // backend-confirmed login exists yet.
        isGuestLogin = true;
        if (!isLoginSuccess) {
            // Uses the instance-level handler, so the delayed login runs on the looper of the
            // thread that created this instance.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClientSDK.doLogin();
                }
            }, 2000);
        }
    }

    @Override
    public void startCpaturer(Bitmap bitmap) {
        // Forwards the bitmap to the channel client; a START_CAPTURER event from the channel is
        // relayed to the game in resultCallback.
        mClientSDK.startCpaturer(bitmap);
    }

    @Override
    public void onCreate(final Activity activity, List<String> permissions) {
        Log.d("XCC", "onCreate");
        Log.d("XCC", "isInit = " + isInit);
        // Refreshed on every call, including repeats, so dialogs and permission requests always
        // use the newest Activity.
        mContext = activity;
        // onDestroy unregisters the listener, so a recreated Activity must re-attach
        // resultCallback even though setup is skipped.
        if (isInit) {
            mClientSDK.setCabbageSDKListener(resultCallback);
            return;
        }
        isInit = true;

        mClientSDK = CabbageClientSDK.getInstance();

        // 定位权限替换为读存储权限，末尾再追加一个读存储权限
        mPermissions = new ArrayList<>();
        // Runs size + 1 times, and the extra last pass appends storage. For example,
        // [READ_PHONE_STATE, ACCESS_FINE_LOCATION] becomes [READ_PHONE_STATE,
        // READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE]; an empty list gives just
        // [READ_EXTERNAL_STORAGE]. Duplicates are kept.
        for (int i = 0; i < permissions.size() + 1; i++) {
            if (i == permissions.size()) {
                mPermissions.add(i, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (permissions.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                mPermissions.add(i, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                mPermissions.add(i, permissions.get(i));
            }
        }

        try {
            // appInfo is kept so that initTT can fall back to its meta-data. String.valueOf turns
            // any missing key into the text "null".
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            CabbageSDKAPP.thirdChannelID = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
            CabbageSDKAPP.thirdChannelFlag = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_NAME"));
            CabbageSDKAPP.packageName = activity.getPackageName();
            CabbageSDKAPP.appKey = String.valueOf(appInfo.metaData.get("CABBAGE_APPKEY"));
            CabbageSDKAPP.gameID = String.valueOf(appInfo.metaData.get("CABBAGE_GAME_ID"));
            CabbageSDKAPP.is_show_debug_ui = String.valueOf(appInfo.metaData.get("CABBAGE_DEBUG_UI_SHOW"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //获取数据统计ID
        String package_id = getProperty("package_id");
        // getProperty gives null when channel.properties is not on the classpath or has no
        // package_id key; either case falls back to "9999".
        if (package_id == null) {
            package_id = "9999";
        }
        CabbageSDKAPP.packageId = package_id;

        uiActivity = activity;
        // Device and app fingerprint values are stored once in CabbageSDKAPP statics for later
        // request parameters.
        CabbageSDKAPP.signMd5 = CabbageUtil.getSignMd5Str(mContext);
        CabbageSDKAPP.mac = CabbageUtil.getLocalMacAddress(mContext);
        CabbageSDKAPP.ip = CabbageUtil.getPhoneIp();
        CabbageSDKAPP.serial = CabbageUtil.getSerialNumber();
        CabbageSDKAPP.androidID = CabbageUtil.getAndroidID(mContext);
        CabbageSDKAPP.device_num = CabbageSDKAPP.imei;
        CabbageSDKAPP.device_os = CabbageUtil.getSystemModel();
        CabbageSDKAPP.device_system = CabbageUtil.getSystemVersion();
        CabbageSDKAPP.device_factory = CabbageUtil.getDeviceBrand();
        CabbageSDKAPP.device_screen = CabbageUtil.getScreenSize(mContext);
        CabbageSDKAPP.net_work = CabbageUtil.isWifiOrMobile(mContext);
        CabbageSDKAPP.sPromoter = "";
        CabbageSDKAPP.sChannel = "";
        // Attaches the listener before init, so channel events from init and later calls reach
        // resultCallback.
        mClientSDK.setCabbageSDKListener(resultCallback);
        // Created on the thread running onCreate, so runnable, posted to it, runs on that thread's
        // looper.
        mHandler = new Handler();

        // Runtime permissions apply only on API 23+ with a targetSdk above 22. There, channel init
        // waits for all permissions; otherwise init runs right away and the runnable only covers
        // the ad module.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 权限全部授予后再初始化渠道，否则每1.5秒重试
            runnable = new Runnable() {

                @Override
                public void run() {
                    // The runnable is first posted by getPermissions after isAllGranted is set, so
                    // normally this branch runs at once; the else branch is the 1500 ms retry.
                    if (isAllGranted) {
                        Log.d("XCC", "channel_init");
                        mClientSDK.init(mContext);
                        initTT();
                        try {
                            // The ad module is looked up by name, so it is optional. If it is
                            // missing, the exception is caught and printed and init goes on; each
                            // call makes a fresh instance.
                            Class<?> c = Class.forName("cabbage.ad.module.CabbageADModule");
                            Object obj = c.newInstance();
                            Method method = c.getDeclaredMethod("onHasPermission", Context.class);
                            method.invoke(obj, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Drops any retry still queued for this runnable, so channel init is not
                        // run a second time.
                        mHandler.removeCallbacks(runnable);
                    } else {
                        mHandler.postDelayed(runnable, 1500);
                    }
                }
            };
        } else {
            // Below API 23, or with an old targetSdk, there is no runtime grant to wait for, so
            // the channel and analytics start during onCreate.
            mClientSDK.init(mContext);
            initTT();
            runnable = new Runnable() {

                @Override
                public void run() {
                    if (isAllGranted) {
                        try {
                            Class<?> c = Class.forName("cabbage.ad.module.CabbageADModule");
                            Object obj = c.newInstance();
                            Method method = c.getDeclaredMethod("onHasPermission", Context.class);
                            method.invoke(obj, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandler.removeCallbacks(runnable);
                    } else {
                        mHandler.postDelayed(runnable, 1500);
                    }
                }
            };
        }
    }

    /**
     * Configures the analytics agent from META-INF/tt.properties on the classpath if present,
     * otherwise from the manifest meta-data in appInfo. TT_APP_ID must be an integer string; a
     * missing or non-numeric value throws NumberFormatException, which is not caught here.
     */
    private void initTT() {
        try {
            String file = "/META-INF/tt.properties";
            URL fileURL = getClass().getResource(file);
            if (fileURL != null) {
                Properties props = new Properties();
                // try-with-resources closes the stream even if load throws; an IOException goes to
                // the catch at the end.
                try (InputStream in = getClass().getResourceAsStream(file)) {
                    props.load(in);
                }
                String tt_appname = props.getProperty("TT_APP_NAME");
                String tt_appid = props.getProperty("TT_APP_ID");
                Log.d("XCC", "tt.properties :tt_appname =" + tt_appname + ";tt_appid =" + tt_appid);
                TeaAgent.init(
                        TeaConfigBuilder.create(mContext)
                                .setAid(Integer.parseInt(tt_appid)) //申请到的appid
                                .setAppName(tt_appname)
                                .setChannel("示例渠道")
                                .createTeaConfig());
            } else {
                mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // Reads from appInfo, which onCreate fetched, so this path needs onCreate to have
                // filled it.
                String tt_appname = String.valueOf(appInfo.metaData.get("TT_APP_NAME"));
                String tt_appid = String.valueOf(appInfo.metaData.get("TT_APP_ID"));
                Log.d("XCC", "tt.metadata :tt_appname =" + tt_appname + ";tt_appid =" + tt_appid);

                TeaAgent.init(TeaConfigBuilder.create(mContext)
                        .setAid(Integer.parseInt(tt_appid)) //申请到的appid
                        .setAppName(tt_appname)
                        .setChannel("示例渠道")
                        .createTeaConfig());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a single permission on the game's behalf and reports AUTHORIZATION_SUCCESS or
     * AUTHORIZATION_FAIL. With one permission, isAll is true exactly when it was granted.
     */
    public void Authorize(String permission, boolean isForce) {
        if (isForce) {
            // Forced mode uses constantRequest to keep prompting after a denial, so failure is
            // reported only when quick is set, meaning the denial is permanent.
            XXPermissions.with((Activity) mContext).permission(permission).constantRequest()
                    .request(
                            new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        sdkCallbackToCP.onResult("AUTHORIZATION_SUCCESS", null);
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        sdkCallbackToCP.onResult("AUTHORIZATION_FAIL", null);
                                    }
                                }
                            }
                    );
        } else {
            XXPermissions.with((Activity) mContext).permission(permission).request(
                    new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                sdkCallbackToCP.onResult("AUTHORIZATION_SUCCESS", null);
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // Unforced mode reports failure on any denial, permanent or not.
                            sdkCallbackToCP.onResult("AUTHORIZATION_FAIL", null);
                        }
                    }
            );
        }

    }

    private void getPermissions() {
        // Requests the whole mPermissions list; success work runs only when every entry is
        // granted.
        XXPermissions.with((Activity) mContext).permission(mPermissions).request(
                new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant does nothing here: isAllGranted stays false, so the next
                        // onResume asks again.
                        if (isAll) {
                            isAllGranted = true;
                            Log.d("XCC", "onResume1");
                            // Tries three identifier sources in turn, falling to the next while
                            // the value is null or empty.
                            CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei1(mContext);
                            if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
                                CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei2(mContext);
                            }
                            if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
                                CabbageSDKAPP.imei = CabbageGetImeiUtil.getMeid(mContext);
                            }
                            CabbageSDKAPP.uuid = CabbageUtil.getUniquePseudoID();
                            CabbageGameReport.reportFirstActivation(mContext);
                            // Queues the channel init runnable first. The channel's onResume is
                            // posted 2000 ms later, so init has been attempted before onResume
                            // reaches the channel.
                            mHandler.post(runnable);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("XCC", "mClientSDK.onResume");
                                    mClientSDK.onResume();
                                }
                            }, 2000);
                            // Tells the game that the first full grant has happened; this callback
                            // must already be set.
                            sdkCallbackToCP.onResult("FIRST_AUTHORIZATION_SUCCESS", null);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial; setting isRefuse makes the next onResume
                        // show the settings dialog instead of requesting again.
                        isRefuse = quick;
                    }
                }
        );
    }

    /**
     * 根据 键，返回 键对应的值；
     *
     * @param key 键
     * @return String 返回的值
     */
    protected String getProperty(String key) {
        // Reads the file on every call and keeps the last loaded Properties in props. Returns null
        // when the file is absent or has no such key.
        String file = "/META-INF/channel.properties";
        String value = "";
        URL fileURL = getClass().getResource(file);
        if (fileURL != null) {
            try {
                props = new Properties();
                try (InputStream in = getClass().getResourceAsStream(file)) {
                    props.load(in);
                }
                value = props.getProperty(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            value = null;
        }
        return value;
    }

    @Override
    public void onStart(Activity activity) {
        mClientSDK.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        mClientSDK.onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        // Uses the same API and targetSdk test as onCreate, so the permission flow here matches
        // the init path chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (isRefuse) {
                // Non-cancelable, so the user must take the single button, which opens the app's
                // permission settings and clears isRefuse. The next resume then requests again.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Title and button text are resolved by resource type and name through
                // ExitDialogRESFinder rather than a direct R reference.
                builder.setTitle(ExitDialogRESFinder.getDialogId(mContext, "string", "help"));
                builder.setMessage("权限获取失败，请授权后再试噢！");
                builder.setNegativeButton(ExitDialogRESFinder.getDialogId(mContext, "string", "quit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.gotoPermissionSettings(mContext);
                        isRefuse = false;
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else if (!isAllGranted) {
                // Runs on each resume until a request grants everything.
                getPermissions();
            } else if (isAllGranted) {
                Log.d("XCC", "onResume2");
            }
        } else {
            // Without runtime permissions, this work runs on every resume: identifiers,
            // first-activation report, channel onResume, the ad module hook and
            // FIRST_AUTHORIZATION_SUCCESS to the game.
            CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei1(mContext);
            if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
                CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei2(mContext);
            }
            if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
                CabbageSDKAPP.imei = CabbageGetImeiUtil.getMeid(mContext);
            }
            CabbageSDKAPP.uuid = CabbageUtil.getUniquePseudoID();
            CabbageGameReport.reportFirstActivation(mContext);
            mClientSDK.onResume();
            try {
                Class<?> c = Class.forName("cabbage.ad.module.CabbageADModule");
                Object obj = c.newInstance();
                Method method = c.getDeclaredMethod("onHasPermission", Context.class);
                method.invoke(obj, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkCallbackToCP.onResult("FIRST_AUTHORIZATION_SUCCESS", null);
        }
    }

    @Override
    public void onPause(Activity activity) {
        mClientSDK.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        mClientSDK.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregisters the listener after the channel's own teardown; the next onCreate re-attaches
        // it through the isInit branch.
        mClientSDK.onDestroy();
        mClientSDK.unRegisterCabbageSDKListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mClientSDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any request code go to the channel client.
        mClientSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void setCabbageSDKCallback(CabbageSDKCallback callback) {
        // Call before onCreate and onResume, since onResume and channel events call this callback
        // directly.
        this.sdkCallbackToCP = callback;
    }

    /**
     * sdk日志打印
     */
    public void isShowLog(boolean b) {
        // Sets the shared CabbageConf.showLog flag.
        CabbageConf.showLog = b;
    }

    public void showDebugUI(String title, String content) {
        // Builds the dialog on mContext, so it must be called on the UI thread while that Activity
        // is alive; used by submitACHV and on login success.
        AlertDialog.Builder debugDialog = new AlertDialog.Builder(mContext);
        debugDialog.setTitle(title);
        debugDialog.setMessage(content);
        debugDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        debugDialog.show();
    }

    private void saveHW() {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously and returns only when the value is
        // stored.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("HW", 0);
        sharedPreferences.edit().putString("hw_adv", "1").commit();
    }

    private String getHW() {
        // Returns "nullData" until saveHW has stored "1".
        return mContext.getSharedPreferences("HW", 0).getString("hw_adv", "nullData");
    }

    /**
     * Receives every channel event by flag string and turns it into the game callback, usually as
     * a JSON object with result and msg keys. Login success and pay success first go to the
     * backend.
     */
    private CabbageSDKListener resultCallback = new CabbageSDKListener() {

        @Override
        public void onCallBack(String flag, Bundle bundle) {
            switch (flag) {
                case "LOGIN_SUCCESS":
                    CabbageLog.debug("JEDI_XCC", "CHANNEL_LOGIN_SUCCESS");
                    // The channel's login bundle becomes the login request parameters; the game
                    // hears about login only after the backend replies.
                    CabbageHttp http = new CabbageHttp();
                    Log.d("XCC", "4 =" + bundle.getString("extend_4"));
                    http.sendGet("https://api.gamesdk.example/api/user/login", CabbageClientParams.getLoginData(bundle), 1, new CabbageSDKCallback() {
                        @Override
                        public void onResult(String flag, JSONObject result) {
                            switch (flag) {
                                case "HTTP_REQUEST_SUCCESS":
                                    CabbageLog.debug("JEDI_XCC", "Channel_Login_Success");
                                    if (result != null) {
                                            /*
                                                渠道登录成功向CabbageSDK服务端发送请求成功后的逻辑
                                             */
                                        try {
                                            JSONObject content = new JSONObject(result.getString("content"));
                                            int code = content.getInt("code");
                                            CabbageLog.debug("JEDI_XCC", "Login_Success_code =" + code);
                                            CabbageLog.debug("JEDI_XCC", "Login_Success_data =" + content.getString("data"));
                                            String msg = content.getString("msg");
                                            // Any non-zero backend code becomes LOGIN_FAIL with
                                            // that code and the server msg, and the user is shown
                                            // the message.
                                            if (code != 0) {
                                                CabbageLog.error("登录失败 ：" + msg);
                                                Map<String, String> loginFailMap = new HashMap<>();
                                                loginFailMap.put("result", String.valueOf(code));
                                                loginFailMap.put("msg", msg);
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                CabbageUtil.showToast(mContext, "登录失败：" + msg);
                                                sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(loginFailMap));//服务端返回错误
                                            } else if (code == 0) {
                                                Map<String, String> backToCP = new HashMap<>();
                                                // data is passed on as its raw string under data,
                                                // next to game_id, result "0" and msg.
                                                backToCP.put("data", content.getString("data"));
                                                // user_id must be an integer in data; otherwise
                                                // getInt throws, the catch below runs, and the game
                                                // gets no login callback.
                                                int userId = new JSONObject(content.getString("data")).getInt("user_id");
                                                Class<?> c = null;

                                                try {
                                                    // Passes the user id to the optional ad module by
                                                    // reflection; failure is only printed and does not
                                                    // block the login result.
                                                    c = Class.forName("cabbage.ad.module.CabbageADModule");
                                                    Object obj = c.newInstance();
                                                    Method method = c.getDeclaredMethod("setUserId", int.class);
                                                    method.invoke(obj, userId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                backToCP.put("game_id", CabbageSDKAPP.gameID);
                                                backToCP.put("result", "0");
                                                backToCP.put("msg", "登录成功");

                                                // Marks the backend-confirmed login, which stops
                                                // doGuestLogin from starting another one.
                                                isLoginSuccess = true;
                                                if (CabbageSDKAPP.is_show_debug_ui.equals("true")) {
                                                    showDebugUI("登录成功", content.getString("data"));
                                                }
                                                sdkCallbackToCP.onResult("LOGIN_SUCCESS", new JSONObject(backToCP));

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case " HTTP_REQUEST_FAIL":
                                    try {
                                        String failMsg = result.getString("msg");
                                        int code = result.getInt("code");
                                        Map<String, String> loginFailMap = new HashMap<>();
                                        loginFailMap.put("result", String.valueOf(code));
                                        loginFailMap.put("msg", failMsg);
                                        CabbageUtil.showToast(mContext, "登录失败：" + failMsg);
                                        CabbageLog.debug("JEDI_XCC", "Login_HTTP_REQUEST_FAIL =" + result.toString());
                                        sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(loginFailMap));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    break;

                case "LOGIN_FAIL":
                    // Channel-side failure: the channel's result and error_tips become result and
                    // msg for the game.
                    isLoginSuccess = false;
                    Map<String, String> loginFailMap = new HashMap<>();
                    loginFailMap.put("result", bundle.getString("result"));
                    loginFailMap.put("msg", bundle.getString("error_tips"));
                    Log.d("jedi_xcc", "sdkCallbackToCP = " + sdkCallbackToCP);
                    sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(loginFailMap));
                    break;

                case "PAY_SUCCESS":
                    /*
                    首先判断是否需要到服务端验证，如果需要就根据渠道类型取出订单号、等信息，向服务端验证
                     */
                    Bundle needToQuest = CabbageClientSDK.getInstance().serverPayResult();
                    if (needToQuest != null) {
                        CabbageHttp sHttp = new CabbageHttp();
                        sHttp.sendGet("https://api.gamesdk.example/api/pay/client_callback", CabbageClientParams.questPayResult(needToQuest), 1, new CabbageSDKCallback() {
                            @Override
                            public void onResult(String flag, JSONObject result) {
                                switch (flag) {
                                    case "HTTP_REQUEST_SUCCESS":
                                        if (result != null) {
                                            /*
                                            服务端验证成功后反馈给CabbageSDK服务端是支付信息的逻辑
                                             */
                                            try {
                                                JSONObject content = new JSONObject(result.getString("content"));
                                                // Code 0 from the backend gives PAY_SUCCESS with
                                                // result "0"; any other code gives PAY_FAIL carrying
                                                // that code and msg.
                                                int code = content.getInt("code");
                                                Log.d("XCC_YYB", "code =" + code);
                                                CabbageLog.debug("quest_result", "quest_result =" + code);
                                                CabbageLog.debug("quest_result", "quest_result_data =" + content.getString("data"));
                                                String msg = content.getString("msg");
                                                Log.d("XCC_YYB", "msg =" + msg);
                                                if (code != 0) {
                                                    CabbageLog.error("获取服务端数据失败 ：" + msg);
                                                    Map<String, String> requestPayMap = new HashMap<>();
                                                    requestPayMap.put("result", String.valueOf(code));
                                                    requestPayMap.put("msg", msg);
                                                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(requestPayMap));
                                                } else if (code == 0) {
                                                    Map<String, String> payResultToCP = new HashMap<>();
                                                    payResultToCP.put("result", "0");
                                                    payResultToCP.put("msg", msg);
                                                    // A verified payment also sets isLoginSuccess to
                                                    // true.
                                                    isLoginSuccess = true;
                                                    sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(payResultToCP));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        break;

                                    case " HTTP_REQUEST_FAIL":
                                        Map<String, String> questFailMap = new HashMap<>();
                                        questFailMap.put("result", result.optString("code"));
                                        questFailMap.put("msg", result.optString("msg"));
                                        sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(questFailMap));
                                        break;
                                }
                            }
                        });
                    } else {//如果不需要服务端验证，就直接吧支付结果反馈给游戏
                        // Without verification, the game gets PAY_SUCCESS straight away, with the
                        // channel's transNo as msg.
                        Map<String, String> paySucMap = new HashMap<>();
                        paySucMap.put("result", "0");
                        paySucMap.put("msg", bundle.getString("transNo"));
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(paySucMap));
                    }
                    break;

                case "PAY_FAIL":
                    CabbageLog.debug("JEDI_XCC", "PAY_FAIL =" + bundle.getString("transNo"));
                    Map<String, String> payFailMap = new HashMap<>();
                    // Forwards the channel's result and transNo as the PAY_FAIL payload.
                    payFailMap.put("result", bundle.getString("result"));
                    payFailMap.put("msg", bundle.getString("transNo"));
                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(payFailMap));
                    break;

                case "LOGOUT_SUCCESS":
                    // Clears the login flag, so doGuestLogin may start a new login.
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_SUCCESS ");
                    sdkCallbackToCP.onResult("LOGOUT_SUCCESS", null);
                    break;

                case "LOGOUT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_FAIL ");
                    sdkCallbackToCP.onResult("LOGOUT_FAIL", null);
                    break;

                case "SWITCH_ACCOUNT_SUCCESS":
                    // A switched account counts as not logged in until a new LOGIN_SUCCESS passes
                    // the backend check.
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_SUCCESS");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_SUCCESS", null);
                    break;

                case "SWITCH_ACCOUNT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_FAIL");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_FAIL", null);
                    break;

                case "EXIT_SUCCESS":
                    CabbageLog.debug("JEDI_XCC", "EXIT_SUCCESS");
                    Map<String, String> exitMap = new HashMap<>();
                    // The channel's exit_existed value is passed on unchanged under the same key.
                    exitMap.put("exit_existed", bundle.getString("exit_existed"));
                    Log.d("XCC", "exitMap = " + bundle.getString("exit_existed"));
                    sdkCallbackToCP.onResult("EXIT_SUCCESS", new JSONObject(exitMap));
                    break;

                case "EXIT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "EXIT_FAIL");
                    sdkCallbackToCP.onResult("EXIT_FAIL", null);
                    break;

                // Init results from the channel are received but not passed to the game.
                case "INIT_SUCCESS":
                    break;

                case "INIT_FAIL":
                    break;

                case "START_CAPTURER":
                    // Relays the capture event with no payload.
                    sdkCallbackToCP.onResult("START_CAPTURER", null);
                    break;
            }
        }
    };

    /**
     * Created when the instance is built, bound to that thread's looper, so getsInst must first be
     * called on a thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
}
