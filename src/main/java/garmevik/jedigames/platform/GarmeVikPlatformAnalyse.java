package garmevik.jedigames.platform;

/**
 * Device activation, counted by the platform's server on each init.
 */
public class GarmeVikPlatformAnalyse {
    public static void deviceActivate() {
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_DEVICE_ACTIVATE,
                GarmeVikHttpParams.deviceActivate(), GarmeVikDataHelper.logOnly);
    }
}
