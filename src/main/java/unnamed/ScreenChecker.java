package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenChecker {

    /**
     * a screen wider than it is high (landscape) takes the wide auth page
     */
    public static boolean isWideScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels;
    }
}
