/*
 * Writes messages to logcat under one tag, but only after setDebug(true); by default nothing is
 * logged.
 */
package garmevik.jedigames.platform;

import android.util.Log;

public class GarmeVikPlatformLogger {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void doLogger(String msg) {
        if (debug) {
            Log.d("garmevik", String.valueOf(msg));
        }
    }
}
