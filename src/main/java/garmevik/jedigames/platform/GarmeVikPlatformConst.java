/*
 * Each endpoint is one host constant followed by a fixed path, so changing the host moves every
 * request at once.
 */
package garmevik.jedigames.platform;

/**
 * Addresses of the platform's server.
 */
public class GarmeVikPlatformConst {
    public static final String HOST = "https://sdk-server.example";
    public static final String URL_LOGIN = HOST + "/api/user/login";
    public static final String URL_PHONE_LOGIN = HOST + "/api/user/phone_login";
    public static final String URL_REGISTER = HOST + "/api/user/register";
    public static final String URL_PHONE_CODE = HOST + "/api/user/phone_code";
    public static final String URL_UNBIND_PHONE = HOST + "/api/user/unbind_phone";
    public static final String URL_LOGIN_LOG = HOST + "/api/user/login_log";
    public static final String URL_ANNOUNCEMENT = HOST + "/api/notice/list";
    public static final String URL_CREATE_ORDER = HOST + "/api/pay/create_order";
    public static final String URL_ROLE = HOST + "/api/role/submit";
    /**
     * Posted by GarmeVikPlatformAnalyse with the parameters from
     * GarmeVikHttpParams.deviceActivate.
     */
    public static final String URL_DEVICE_ACTIVATE = HOST + "/api/device/activate";
}
