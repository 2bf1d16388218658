/*
 * Each request builder passes its own name/value pairs to params. params starts from the device
 * and game facts in GarmeVikSDKBean, the device type and a timestamp in seconds. The pairs
 * overwrite any common entry that has the same key, and null values are then dropped. Only after
 * that is the sign computed over what remains, with the app key, and added to the map. The
 * returned map is ready to hand to GarmeVikHttpRequest.doPost.
 */
package garmevik.jedigames.platform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of each request to the platform's server: the device and game facts, the
 * request's own fields, the time and a sign over all of them with the app key.
 */
public class GarmeVikHttpParams {

    /**
     * pairs alternate key, value, key, value. An odd count throws ArrayIndexOutOfBoundsException
     * when the last key is reached.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> p = new HashMap<>();
        p.put(GarmeVikConst.META_DATA_GAMEID, GarmeVikSDKBean.gameID);
        p.put(GarmeVikConst.META_PACKAGE_ID, GarmeVikSDKBean.packageId);
        p.put(GarmeVikConst.PACKAGE_NAME, GarmeVikSDKBean.packageName);
        p.put(GarmeVikConst.UUID, GarmeVikSDKBean.uuid);
        p.put(GarmeVikConst.IMEI, GarmeVikSDKBean.imei);
        p.put(GarmeVikConst.DEVICE_NUM, GarmeVikSDKBean.device_num);
        p.put(GarmeVikConst.DEVICE_OS, GarmeVikSDKBean.device_os);
        p.put(GarmeVikConst.DEVICE_SYSTEM, GarmeVikSDKBean.device_system);
        p.put(GarmeVikConst.DEVICE_FACTORY, GarmeVikSDKBean.device_factory);
        p.put(GarmeVikConst.DEVICE_SCREEN, GarmeVikSDKBean.device_screen);
        p.put(GarmeVikConst.DEVICE_TYPE, "android");
        p.put(GarmeVikConst.NET_WORK, GarmeVikSDKBean.net_work);
        p.put(GarmeVikConst.ANDROID_ID, GarmeVikSDKBean.androidID);
        p.put(GarmeVikConst.MAC, GarmeVikSDKBean.mac);
        p.put(GarmeVikConst.SIGN_MD5, GarmeVikSDKBean.signMd5);
        // Seconds, not milliseconds: a clock reading of 12345 ms is sent as "12".
        p.put(GarmeVikConst.TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        // Removes every entry whose value is null, such as an unknown imei or a null account
        // passed by a caller. Without this step the sign and the form encoding would see those
        // nulls, and URLEncoder.encode throws on a null value.
        p.values().removeAll(Collections.singleton(null));
        // The sign is added last, so it covers every other entry but not itself. Any entry put
        // after this line would not be covered by the sign.
        p.put(GarmeVikConst.SIGN, GarmeVikUtil.sign(p, GarmeVikSDKBean.appKey));
        return p;
    }

    /**
     * Sends the same fields as register; the two calls differ only in the url the caller posts
     * them to.
     */
    public static Map<String, String> userLogin(String account, String pwd) {
        return params(GarmeVikConst.ACCOUNT, account, GarmeVikConst.PASSWORD, pwd);
    }

    public static Map<String, String> register(String account, String pwd) {
        return params(GarmeVikConst.ACCOUNT, account, GarmeVikConst.PASSWORD, pwd);
    }

    /**
     * Sends only the common fields.
     */
    public static Map<String, String> guestRegister() {
        return params();
    }

    public static Map<String, String> getPhoneNumber(String loginToken, String authCode, String operatorType) {
        return params(GarmeVikConst.TOKEN, loginToken, GarmeVikConst.CODE, authCode, GarmeVikConst.AUTH_TYPE, operatorType);
    }

    public static Map<String, String> firstUp() {
        return params();
    }

    public static Map<String, String> deviceActivate() {
        // showBeforeLogin is an int and is sent as its decimal text, for example 1 becomes "1".
        return params(GarmeVikConst.IS_NOTICE, String.valueOf(GarmeVikSDKBean.showBeforeLogin));
    }

    public static Map<String, String> getAnnouncement() {
        return params();
    }

    public static Map<String, String> phoneCode(int type, String phone, String account, String token) {
        return params(GarmeVikConst.TYPE, String.valueOf(type), GarmeVikConst.PHONE_NUM, phone,
                GarmeVikConst.ACCOUNT, account, GarmeVikConst.TOKEN, token);
    }

    public static Map<String, String> phoneCodeWithoutToken(String token, String phone) {
        return params(GarmeVikConst.TOKEN, token, GarmeVikConst.PHONE_NUM, phone);
    }

    public static Map<String, String> bindPhone(String code, String phone, String account, String token) {
        return params(GarmeVikConst.CODE, code, GarmeVikConst.PHONE_NUM, phone, GarmeVikConst.ACCOUNT, account,
                GarmeVikConst.TOKEN, token);
    }

    public static Map<String, String> unbindPhone(String code, String phone, String token) {
        return params(GarmeVikConst.CODE, code, GarmeVikConst.PHONE_NUM, phone, GarmeVikConst.TOKEN, token);
    }

    public static Map<String, String> foundPassword(String account, String pwd, String code) {
        return params(GarmeVikConst.ACCOUNT, account, GarmeVikConst.PASSWORD, pwd, GarmeVikConst.CODE, code);
    }

    public static Map<String, String> realIdCard(String account, String name, String card, String token) {
        return params(GarmeVikConst.ACCOUNT, account, GarmeVikConst.NAME, name, GarmeVikConst.CARD, card,
                GarmeVikConst.TOKEN, token);
    }

    public static Map<String, String> loginLog(String userId) {
        return params(GarmeVikConst.LOGIN_USER_ID, userId);
    }

    /**
     * The level is sent as decimal text. The vip key is a literal string rather than a
     * GarmeVikConst constant.
     */
    public static Map<String, String> roleInfo(String userId, String serverId, String roleId, int level, String vip, String name) {
        return params(GarmeVikConst.LOGIN_USER_ID, userId, GarmeVikConst.PAY_SERVER_ID, serverId, GarmeVikConst.PAY_ROLE_ID,
                roleId, GarmeVikConst.PAY_ROLE_LEVEL, String.valueOf(level), "vip", vip, GarmeVikConst.PAY_ROLE_NAME, name);
    }

    /**
     * Reads the logged-in user from GarmeVikPlatform. If mUserInfo is still null at this point,
     * user.getUserId throws NullPointerException, so call this only after a login.
     */
    public static Map<String, String> createOrder(HuChipayInfo info) {
        GarmeVikUserInfo user = GarmeVikPlatform.getInstance().mUserInfo;
        return params(GarmeVikConst.PAY_USER_ID, user.getUserId(), GarmeVikConst.TOKEN, user.getUserToken(),
                GarmeVikConst.PAY_SERVER_ID, info.serverId, GarmeVikConst.PAY_SERVER_NAME, info.serverName,
                GarmeVikConst.PAY_ROLE_ID, info.roleId, GarmeVikConst.PAY_ROLE_NAME, info.roleName,
                GarmeVikConst.PAY_ROLE_LEVEL, info.roleLevel, GarmeVikConst.PAY_AMOUNT, info.amount,
                GarmeVikConst.PAY_GOODS_ID, info.goodsId, GarmeVikConst.PAY_GOODS_NAME, info.goodsName,
                GarmeVikConst.PAY_GAME_TRADE_NO, info.gameTradeNo);
    }
}
