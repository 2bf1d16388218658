/*
 * Gathers device identifiers, device details and app settings into static GarmeVikSDKBean fields.
 * It then registers activity lifecycle callbacks that show or hide the floating view each time an
 * activity starts. The app key and game id come from manifest meta-data. The product id and key
 * come from a mp.properties resource when one is found, and otherwise from meta-data. Only the
 * onActivityStarted callback has a body, so that hook is the part of this class that keeps acting
 * after start-up.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Fills the static GarmeVikSDKBean fields once per process, before any activity starts. This runs
 * only when this class is the manifest's application class.
 */
public class GarmeVikApplication extends Application {
    public void onCreate() {
        super.onCreate();
        //获取基本数据
        GarmeVikSDKBean.mac = GarmeVikUtil.getLocalMacAddress(this);
        GarmeVikSDKBean.ip=GarmeVikUtil.getPhoneIp();
        GarmeVikSDKBean.serial=GarmeVikUtil.getSerialNumber();
        GarmeVikSDKBean.androidID = GarmeVikUtil.getAndroidID(this);
        GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(this);
        // Falls back to the second IMEI and then the MEID, each tried only when the previous
        // result is null or empty. device_num copies whatever comes out.
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(this);
        }
        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(this);
        }
        GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;
        GarmeVikSDKBean.device_os = GarmeVikUtil.getSystemModel();
        GarmeVikSDKBean.device_system = GarmeVikUtil.getSystemVersion();
        GarmeVikSDKBean.device_factory = GarmeVikUtil.getDeviceBrand();
        GarmeVikSDKBean.device_screen = GarmeVikUtil.getScreenSize(this);
        GarmeVikSDKBean.net_work = GarmeVikUtil.isWifiOrMobile(this);
        GarmeVikSDKBean.packageName = getPackageName();
        GarmeVikSDKBean.signMd5 = GarmeVikUtil.getSignMd5Str(getApplicationContext());
        //获取meta-data
        ApplicationInfo mAppInfo = null;
        try {
            mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing meta-data key into the text "null", not a null reference.
        // A numeric meta-data value becomes its decimal text.
        GarmeVikSDKBean.appKey=String.valueOf(mAppInfo.metaData.get("GARMEVIK_APPKEY"));
        GarmeVikSDKBean.gameID=String.valueOf(mAppInfo.metaData.get("GARMEVIK_GAME_ID"));
        //读取产品 id 和 key，优先从 mp.properties，否则从 meta-data
        try {
            String file = "/META-INF/mp.properties";
            // The leading slash makes the path absolute on the class path. getResource only checks
            // that the file exists, and the same path is then opened as a stream and loaded.
            URL fileURL = getApplicationContext().getClass().getResource(file);
            if (fileURL != null) {
                Properties props=new Properties();
                // try-with-resources closes the stream even when load throws.
                try (InputStream in = getApplicationContext().getClass().getResourceAsStream(file)) {
                    props.load(in);
                }
                // getProperty returns null for a missing key. A file that exists but lacks these
                // keys therefore leaves productId or productKey null, with no fallback to
                // meta-data.
                GarmeVikSDKBean.productId = props.getProperty("GARMEVIK_PRODUCT_ID");
                GarmeVikSDKBean.productKey = props.getProperty("GARMEVIK_PRODUCT_KEY");
            }else {
                GarmeVikSDKBean.productId=String.valueOf(mAppInfo.metaData.get("GARMEVIK_PRODUCT_ID"));
                GarmeVikSDKBean.productKey=String.valueOf(mAppInfo.metaData.get("GARMEVIK_PRODUCT_KEY"));
            }
        } catch (IOException e) {
            // A read error is only printed, and productId and productKey keep their earlier
            // values.
            e.printStackTrace();
        }

        //判断activity的生命周期
        try {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.d("GQ", "onActivityStarted ====================================");
                    Log.d("GQ", "activity_name =" + activity.getClass().getSimpleName());
                    Log.d("GQ", "onActivityStarted ====================================");
                    // The floating view is shown for every started activity except the two whose
                    // simple class names are listed here; renaming either class changes this
                    // match.
                    if (!activity.getClass().getSimpleName().equals("IntentToAvtivity") && !activity.getClass().getSimpleName().equals("GarmeVikActivityAgreement")) {
                        GarmeVikFloatView.getInstance(GarmeVikApplication.this).show(activity);
                    }

                    // This check runs for every started activity, the two excluded ones included,
                    // and hides the floating view whenever isLogined is false.
                    if (!GarmeVikSDKBean.isLogined) {
                        GarmeVikFloatView.getInstance(activity).hide();
                    }

                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        } catch (Exception e) {
            // An exception while registering is only logged, so start-up goes on without the
            // floating-view hook.
            Log.d("garmevik", "bug =" + e.toString());
        }

    }
}
