package com.belvino.cabbagesdk.base;

import android.content.Context;

/**
 * Finds a resource id of the exit and permission dialogs by its type and name.
 */
public class ExitDialogRESFinder {
    public static int getDialogId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
