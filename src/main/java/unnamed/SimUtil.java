/*
 * Reads the SIM operator, the active network type and a local IPv4 address. Each method swallows
 * its exceptions and returns a fixed fallback of 0, 0 or an empty string. getClientIp backs
 * GarmeVikUtil.getPhoneIp.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * SIM and network facts
 */
public class SimUtil {

    /**
     * operator of the SIM: 1 cmcc, 2 cucc, 3 ctcc, 0 unknown
     */
    public static int getOperatorType(Context context) {
        // Starting empty means a failed lookup reaches the default branch and returns 0.
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getSimOperator();
        } catch (Exception e) {
        }
        // getSimOperator can return null, and switching on a null String would throw
        // NullPointerException.
        if (operator == null) {
            return 0;
        }
        // getSimOperator gives the mobile country code followed by the network code. Each listed
        // code maps to one operator number, and anything else maps to 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * network type: 1 wifi, 2 mobile, 0 none or other
     */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Connected types other than wifi and mobile, such as ethernet, fall through to 0,
            // whereas GarmeVikUtil.isWifiOrMobile calls them mobile.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return 2;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * first IPv4 address of this device that is not loopback
     */
    public static String getClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A four-byte raw address is IPv4, so IPv6 addresses are skipped. The first
                    // match in interface enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
