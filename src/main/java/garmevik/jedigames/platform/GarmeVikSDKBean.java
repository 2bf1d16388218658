package garmevik.jedigames.platform;

/**
 * Process-wide state of the platform: device facts, manifest settings, announcements and the
 * account being worked on.
 */
public class GarmeVikSDKBean {
    // device facts
    public static String mac;
    public static String ip;
    public static String serial;
    public static String androidID;
    public static String imei;
    public static String uuid;
    public static String device_num;
    public static String device_os;
    public static String device_system;
    public static String device_factory;
    public static String device_screen;
    public static String net_work;
    public static String packageName;
    public static String signMd5;

    // settings from meta-data, mp.properties and channel.properties
    public static String appKey;
    public static String gameID;
    public static String productId;
    public static String productKey;
    public static String packageId;

    // announcements
    public static String[] announcements;
    public static String[] titles;
    public static int showBeforeLogin;
    public static boolean hasShowAnnouncement;
    public static String kefuQQ;

    // state
    public static String isActivation;
    public static boolean isInitSuccess;
    public static boolean isLogined;
    public static boolean isFirstLogin = true;
    public static boolean isHideFloatThisTime;
    public static int isForceIdcard;

    // account filled into the login dialog after a change of password or a register
    public static String changeAccount = "";
    public static String changePassword = "";

    // saved account found by GarmeVikLocalUser.searchLocalUserInfo
    public static String currentAccount;
    public static String currentPassword;
    public static String currentPhoneNumber;
    public static String currentIDCardNumber;
    public static String currentIDCardName;
    public static String currentToken;
}
