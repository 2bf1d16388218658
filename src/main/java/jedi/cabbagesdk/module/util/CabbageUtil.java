package jedi.cabbagesdk.module.util;

import android.content.Context;

import garmevik.jedigames.platform.GarmeVikPlatformHelper;
import garmevik.jedigames.platform.GarmeVikUtil;

/**
 * The device facts are the platform's own (GarmeVikUtil); this adds the toast.
 */
public class CabbageUtil extends GarmeVikUtil {

    public static void showToast(Context context, String msg) {
        GarmeVikPlatformHelper.showToast(context, msg);
    }
}
