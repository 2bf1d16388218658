/*
 * Holds the string keys used as request parameter names, grouped by the existing comments into
 * common, login and pay keys.
 */
package garmevik.jedigames.platform;

/**
 * Every field is a public static final String with a literal value, so Java inlines each one into
 * the classes that use it. A changed value only reaches callers once they are recompiled.
 */
public class GarmeVikConst {

    //request param
    public static final String UUID="uuid";
    public static final String SDK_VERSION="sdk_version";
    public static final String TYPE="type";
    public static final String SIGN="sign";
    public static final String API_SOURCE="api_source";
    public static final String PACKAGE_NAME="package_name";
    public static final String ACCOUNT="account";
    public static final String PASSWORD="password";
    public static final String TOKEN="token";
    public static final String AUTH_TYPE="auth_type";
    public static final String PHONE_NUM="phone";
    public static final String LOGIN_USER_ID="user_id";
    public static final String CODE="code";
    public static final String IS_NOTICE="is_notice";
    public static final String CLICK_TIME="click_time";
    //request login param
    public static final String DEVICE_NUM="device_num";
    public static final String DEVICE_OS="device_os";
    public static final String DEVICE_SYSTEM="device_system";
    public static final String DEVICE_FACTORY="device_factory";
    public static final String DEVICE_SCREEN="device_screen";
    public static final String NET_WORK="net_work";
    public static final String SIGN_MD5="sign_md5";
    /**
     * This is the request key, not the manifest meta-data key GARMEVIK_GAME_ID read in
     * GarmeVikApplication.
     */
    public static final String META_DATA_GAMEID="game_id";
    /**
     * META_PACKAGE_ID gives the key package_id, which is separate from PACKAGE_NAME's
     * package_name.
     */
    public static final String META_PACKAGE_ID="package_id";
    public static final String NIGHT_TIME="night_time";
    public static final String DEVICE_TYPE="device_type";
    public static final String ANDROID_ID="android_id";
    public static final String IMEI="imei";
    public static final String MAC="mac";
    /**
     * The constant is named TIMESTAMP but the key it sends is "time".
     */
    public static final String TIMESTAMP="time";
    public static final String NAME="name";
    public static final String CARD="card";
    //request pay param
    public static final String PAY_USER_ID="user_id";
    public static final String PAY_SERVER_ID="server_id";
    public static final String PAY_ROLE_ID="role_id";
    public static final String PAY_AMOUNT="amount";
    public static final String PAY_GOODS_NAME="goods_name";
    public static final String PAY_GAME_TRADE_NO="game_trade_no";
    public static final String PAY_ROLE_LEVEL="role_level";
    public static final String PAY_SERVER_NAME="server_name";
    public static final String PAY_ROLE_NAME="role_name";
    public static final String PAY_GOODS_ID="goods_id";
}
