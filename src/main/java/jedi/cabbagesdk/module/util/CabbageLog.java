/*
 * Logging that is gated on CabbageConf.showLog at each call. String.valueOf passes a null message
 * on as the text null.
 */
package jedi.cabbagesdk.module.util;

import android.util.Log;

import jedi.cabbagesdk.module.conf.CabbageConf;

public class CabbageLog {

    public static void debug(String tag, String msg) {
        if (CabbageConf.showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (CabbageConf.showLog) {
            Log.e("CabbageSDK", String.valueOf(msg));
        }
    }
}
