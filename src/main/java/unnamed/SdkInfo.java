/*
 * Holds process-wide static settings: the SDK version string and a debug flag that starts false.
 */
package unnamed;

public class SdkInfo {
    public static String sdkVersion = "1.1.1.0";
    public static boolean debugMode;
}
