/*
 * Gathers app and device identifiers into shared static fields and turns them into the common
 * request body sent with each server call. initDeviceInfo fills the fields from the getters below,
 * and buildRequestParams later reads whatever those fields hold at that moment. Telephony and MAC
 * values are AES-encrypted with a key derived from uid and then URL-encoded, so uid must exist
 * before them. teleOp is not set here; QuickPassManager.getHelper writes it, and it picks the CDMA
 * or GSM branch in the cell getters.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * device info
 */
public class DeviceInfo {
    /**
     * Set from the secret passed to QuickPassManager.init and sent as product_key.
     */
    public static String productKey;
    /**
     * Set from the key passed to QuickPassManager.init and sent as product_id.
     */
    public static String productId;
    /**
     * Taken from SdkInfo.sdkVersion when the class loads and sent as svr.
     */
    public static String server = SdkInfo.sdkVersion;
    /**
     * Operator tag written by QuickPassManager.getHelper: "cmcc", "cucc", "ctcc" or "unkown".
     * getCellId and getLac use the CDMA branch only for "ctcc".
     */
    public static String teleOp;
    public static String pkgName;
    public static String appName;
    public static String sign;
    /**
     * Raw IMEI, or "" when unavailable. It is sent unencrypted as client_id and also encrypted
     * into encodedImei.
     */
    public static String clientId;
    public static String androidId;
    /**
     * Stable id from getUid. It is also the input to secretKey, so it must be set before any
     * encryption.
     */
    public static String uid;
    /**
     * Sixteen upper-case hex characters from Md5Util.md5Mid16. It is the AES key for imsi, lac,
     * cellId, wifiMac and encodedImei.
     */
    public static String secretKey;
    /**
     * imsi, lac, cellId and wifiMac hold encrypted, URL-encoded text, not the raw readings.
     */
    public static String imsi;
    public static String lac;
    public static String cellId;
    public static String wifiMac;
    public static String netType;
    public static String resolution;
    public static String clientIp;
    /**
     * Encrypted, URL-encoded form of clientId.
     */
    public static String encodedImei;

    /**
     * Fills the statics in dependency order. clientId and androidId come before getUid, which
     * reads those fields directly when it creates a new uid. uid comes before secretKey, which
     * keys every encryption after it. Only UnsupportedEncodingException is caught, so any other
     * exception from a getter or from encryption reaches the caller and leaves the later fields
     * unset.
     */
    public static void initDeviceInfo(Context context) {
        try {
            DeviceInfo.pkgName = context.getPackageName();
            DeviceInfo.appName = getAppLabel(context);

            DeviceInfo.sign = getSignature(context, DeviceInfo.pkgName);

            // getUid reads DeviceInfo.clientId rather than taking a parameter, so this assignment
            // must come first.
            DeviceInfo.clientId = getImei(context);

            DeviceInfo.androidId = getAndroidId(context);

            DeviceInfo.uid = getUid(context);

            DeviceInfo.secretKey = Md5Util.md5Mid16("sdkvendor@game" + uid);

            // Each sensitive value is encrypted, and the cipher bytes are turned into a String
            // with the platform charset. The result is then URL-encoded as UTF-8 so it can travel
            // inside the request text.
            DeviceInfo.imsi = URLEncoder.encode(new String(AesUtils.encrypt(getImsi(context).getBytes(), DeviceInfo.secretKey)), "utf-8");

            DeviceInfo.lac = URLEncoder.encode(new String(AesUtils.encrypt(getLac(context).getBytes(), DeviceInfo.secretKey)), "utf-8");

            DeviceInfo.cellId = URLEncoder.encode(new String(AesUtils.encrypt(getCellId(context).getBytes(), DeviceInfo.secretKey)), "utf-8");

            DeviceInfo.wifiMac = URLEncoder.encode(new String(AesUtils.encrypt(getMacAddress(context).getBytes(), DeviceInfo.secretKey)), "utf-8");

            DeviceInfo.netType = String.valueOf(SimUtil.getNetType(context));

            DeviceInfo.resolution = getResolution(context);

            // Relies on clientId set above. getImei never returns null, so getBytes does not fail
            // when there is no IMEI.
            DeviceInfo.encodedImei = URLEncoder.encode(new String(AesUtils.encrypt(clientId.getBytes(), DeviceInfo.secretKey)), "utf-8");

            DeviceInfo.clientIp = SimUtil.getClientIp();
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * app label
     */
    public synchronized static String getAppLabel(Context context) {
        // Stays "" if the package lookup or the label resource fails, for example when labelRes is
        // 0 because no label resource is set.
        String result = "";
        try {
            // get app label
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            result = context.getResources().getString(labelRes);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * cell id (base station id on ctcc)
     */
    public static String getCellId(Context context) {
        // Returns "-1" when the cell location is null, the cast fails for the other network type,
        // or permission is lacking. Every exception is swallowed.
        int id = -1;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // teleOp is null until getHelper first runs, so the GSM branch is used before then.
            if ("ctcc".equals(DeviceInfo.teleOp)) {
                id = ((CdmaCellLocation) tm.getCellLocation()).getBaseStationId();
            } else {
                id = ((GsmCellLocation) tm.getCellLocation()).getCid();
            }
        } catch (Exception e) {
        }
        return String.valueOf(id);
    }


    /**
     * md5(imei+os_id+uuid), created once and stored
     *
     * @return uid
     */
    public static String getUid(Context context) {
        // Reads a stored uid from external storage so the value stays the same across runs. A new
        // one is created and written back only when none is found.
        String uid = FileUtils.readExternalFile("quickpass", "uid");
        if (TextUtils.isEmpty(uid)) { //empty
            // The dashless random UUID makes the hash differ between installs even when clientId
            // and androidId are empty or identical.
            String random = UUID.randomUUID().toString().replaceAll("-", "");
            // Reads the static clientId and androidId, which must already be set. A null androidId
            // becomes the text "null" in the concatenation.
            uid = Md5Util.md5(DeviceInfo.clientId + DeviceInfo.androidId + random);
            FileUtils.writeExternalFile("quickpass", "uid", uid);
        }
        return uid;
    }

    /**
     * get imei
     */
    public static final String getImei(Context context) {
        // A null device id, or any exception such as a SecurityException when permission is
        // lacking, becomes "", so callers can call getBytes without checking.
        String imei = "";
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {

        }
        return imei;
    }

    /**
     * get imsi
     */
    public static String getImsi(Context context) {
        // Same fallback as getImei: a null subscriber id or any failure yields "".
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * get lac
     */
    public static String getLac(Context context) {
        // For "ctcc" the CDMA network id is used in place of the area code; otherwise the GSM LAC
        // is read. Any failure gives "-1".
        int lac = -1;
        try {
            TelephonyManager tm =
                    (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
            if ("ctcc".equals(DeviceInfo.teleOp)) {
                lac = ((CdmaCellLocation) tm.getCellLocation()).getNetworkId();
            } else {
                lac = ((GsmCellLocation) tm.getCellLocation()).getLac();
            }
        } catch (Exception e) {
        }
        return String.valueOf(lac);
    }

    /**
     * get mac
     */
    public static String getMacAddress(Context context) {
        // Chooses a source by API level. Below M it uses the WifiManager value; from M up to, but
        // not including, N it reads the sysfs file; from N on it scans the network interfaces. For
        // example, level 23 reads the file. The three branches cover every level.
        String mac = "02:00:00:00:00:00";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMac(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromInterface();
        }
        return mac;
    }

    /**
     * Every failure step returns the default string: a null context, no WifiManager, an exception
     * from getConnectionInfo, no connection info, or an empty address. A real address is
     * upper-cased with an English locale, so the hex letters do not change under locale rules.
     */
    public static String getWifiMac(Context context) {
        if (context == null)
            return "02:00:00:00:00:00";
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return "02:00:00:00:00:00";
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        if (wifiInfo == null) {
            return "02:00:00:00:00:00";
        }
        String rawMac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(rawMac)) {
            rawMac = rawMac.toUpperCase(Locale.ENGLISH);
        } else {
            rawMac = "02:00:00:00:00:00";
        }
        return rawMac;
    }

    /**
     * get androidId
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * get resolution
     */
    public static String getResolution(Context context) {
        // Returns width*height in current pixels, for example 1080*1920. The order follows the
        // current orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + "*" + height;
    }

    /**
     * Returns the first line of the wlan0 sysfs address file. On an I/O error the default string
     * is kept, and try-with-resources closes the reader either way.
     */
    public static String getMacFromFile() {
        String ret = "02:00:00:00:00:00";
        try {
            File f = new File("/sys/class/net/wlan0/address");
            try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                ret = br.readLine();
            }
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Finds the interface named wlan0, ignoring case, and formats its hardware address as
     * upper-case, colon-separated hex. It returns "" if wlan0 has no hardware address, and the
     * default string if wlan0 is absent or enumeration throws.
     */
    public static String getMacFromInterface() {
        NetworkInterface networkInterface;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = all.iterator();
            while (iterator.hasNext()) {
                networkInterface = iterator.next();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X treats a byte as unsigned, so -86 becomes "AA". Each byte adds two
                        // digits and a colon.
                        mac.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon. The length check covers an empty address array.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Flattens the statics, build details and the current time in milliseconds into alternating
     * key/value strings for JsonResult.createFromPairs. The statics are read at call time, so the
     * output reflects any later run of initDeviceInfo or getHelper. The info_* keys carry the
     * encrypted values.
     */
    public static JSONObject buildRequestParams() {
        long time = System.currentTimeMillis();
        String[] pairs =
                {"product_id", DeviceInfo.productId, "product_key", DeviceInfo.productKey,
                        "tele_op", DeviceInfo.teleOp, "platform", "android",
                        "pkg_name", DeviceInfo.pkgName, "app_name", DeviceInfo.appName, "sign", DeviceInfo.sign,
                        "os_id", DeviceInfo.androidId, "cuid", DeviceInfo.uid, "svr", DeviceInfo.server,
                        "make", Build.BRAND, "model", Build.MODEL, "ovr", Build.VERSION.RELEASE,
                        "info_ms", DeviceInfo.imsi, "info_la", DeviceInfo.lac, "info_ci", DeviceInfo.cellId,
                        "info_ma", DeviceInfo.wifiMac,
                        "net_type", DeviceInfo.netType, "resolution", DeviceInfo.resolution, "os_level", String.valueOf(Build.VERSION.SDK_INT),
                        "client_id", DeviceInfo.clientId, "client_ip", DeviceInfo.clientIp, "time", String.valueOf(time)
                };
        return JsonResult.createFromPairs(pairs);
    }


    /**
     * Scans every installed package, with signatures, for pkgName. It returns the upper-case MD5
     * hex of that package's first signature, or "" when no package matches.
     */
    public static String getSignature(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            // 获取包名
            String packageStr = packageInfo.packageName;
            if (packageStr.equals(pkgName)) {
                // 获取签名数组
                Signature[] signatures = packageInfo.signatures;
                Signature signature = signatures[0];
                // 获取Signature对应的字符串数据
                return Md5Util.md5Bytes(signature.toByteArray());
            }
        }
        return "";
    }
}
