package garmevik.jedigames.platform;

import android.content.Context;

/**
 * Finds a resource id by its type and name in the application's package.
 */
public class GarmeVikRESFinder {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
