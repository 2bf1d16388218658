package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GarmeVikPlatformHelper {

    /**
     * Shows a toast on the main thread; without a context there is nothing to show it on.
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            GarmeVikPlatformLogger.doLogger(msg);
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(toast);
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
