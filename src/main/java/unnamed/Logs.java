package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Debug-gated logging: init stores the flag and creates the single LogWriter, and messages go to
 * the Android log under the tag QuickPass only while the flag is true.
 */
public class Logs {
    public static boolean debugEnabled;

    /**
     * Null until init runs, so every getLogger caller depends on init having run first.
     */
    public static LogWriter logger;

    public static void init(Context context, boolean debugEnabled) {
        Logs.debugEnabled = debugEnabled;
        Logs.logger = new LogWriter();
    }

    public static LogWriter getLogger() {
        return logger;
    }

    public static class LogWriter {
        public void info(String message) {
            if (debugEnabled) {
                Log.i("QuickPass", message);
            }
        }


        public void error(String message, Throwable e) {
            if (debugEnabled) {
                Log.e("QuickPass", message, e);
            }
        }
    }
}
