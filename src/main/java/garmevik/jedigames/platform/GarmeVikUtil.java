/*
 * Static helpers that read device facts from Android's Build, Settings, Wi-Fi, connectivity and
 * package services, hash and sign request parameters with MD5, keep typed settings in one private
 * preferences file, and check phone and name input. The device readers catch their own exceptions
 * and return a fixed fallback instead of throwing. md5 serves both getSignMd5Str and sign.
 * getParam and setParam share one preferences file, so each key must be read with the same type it
 * was saved with.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import unnamed.DeviceInfo;
import unnamed.SimUtil;

/**
 * Device facts, small settings and input rules.
 */
public class GarmeVikUtil {
    private static final String PARAMS = "garmevik_param";

    public static String getLocalMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context. Any exception, including a
            // missing service, falls through to the fixed return below.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    public static String getPhoneIp() {
        // Delegates to SimUtil.getClientIp, so this gives the first non-loopback IPv4 address or
        // an empty string.
        return SimUtil.getClientIp();
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getScreenSize(Context context) {
        return DeviceInfo.getResolution(context);
    }

    /**
     * "wifi", "mobile" or "none"
     */
    public static String isWifiOrMobile(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Any connected type other than wifi, such as ethernet, is reported as mobile,
                // whereas SimUtil.getNetType returns 0 for those.
                return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
        } catch (Exception e) {
        }
        return "none";
    }

    /**
     * MD5 of the app's signing certificate, or "" when it has none
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is hashed. A missing package or an empty signature list
                // gives the empty string.
                return md5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x writes each digest byte as two lowercase hex digits, so a successful result
                // is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * md5 of the parameters sorted by name, as name=value&..., followed by the key
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder signed = new StringBuilder();
        // The TreeMap orders the entries by key. Example: params {b=2, a=1} with key k hash the
        // text a=1&b=2&k, with the trailing & sitting right before the key.
        // CabbageClientParams.params drops null values before it calls this.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5((signed + String.valueOf(key)).getBytes());
    }

    /**
     * tonight's midnight (the start of tomorrow), in milliseconds
     */
    public static long getTimesnight() {
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day. Example:
        // any time on day D gives D+1 at 00:00:00.000 in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * a saved setting, of the type of its default
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE);
        // The class of the default picks the getter. Float, String, null and every other type are
        // read as a string, matching setParam's else branch. A key saved with a different type
        // makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, String.valueOf(defaultObject));
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE).edit();
        if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but the new value is visible to getParam at
        // once.
        editor.apply();
    }

    public static String getStringDate() {
        // The fixed locale keeps the digits and the format independent of the device language. The
        // time zone is still the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * a mainland mobile number: 11 digits starting with 13 to 19
     */
    public static boolean isPhone(Context context, String phone) {
        // matches requires the whole string to fit. Example: 13912345678 passes, while 12912345678
        // fails on its second digit, and a leading +86 or a twelfth digit also fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * true when every character is a Chinese character
     */
    public static boolean checkNameChinese(String name) {
        // name must not be null. An empty string fails, because + needs at least one character.
        return name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * an id made from the build's facts, the same on every call on this device
     */
    @SuppressWarnings("deprecation")
    public static String getUniquePseudoID() {
        // Each length modulo 10 is a single digit, and string concatenation appends them after 35,
        // giving 8 characters. Example: lengths 5, 6, 7, 8, 9 and 10 give 35567890.
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Build.SERIAL == null ? "serial" : Build.SERIAL;
        // The two String hash codes become the UUID's high and low halves, so the same build facts
        // give the same id. A null serial is hashed as the text serial.
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }
}
