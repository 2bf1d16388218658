package garmevik.jedigames.platform;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device ids of the phone's slots; "" when the phone has none or the app may not read them.
 */
public class GarmeVikGetImeiUtil {

    public static String getImei1(Context context) {
        return read(context, 0, false);
    }

    public static String getImei2(Context context) {
        return read(context, 1, false);
    }

    public static String getMeid(Context context) {
        return read(context, 0, true);
    }

    private static String read(Context context, int slot, boolean meid) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = meid ? tm.getMeid(slot) : tm.getImei(slot);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
