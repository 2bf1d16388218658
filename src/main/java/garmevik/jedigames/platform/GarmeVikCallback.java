package garmevik.jedigames.platform;

/**
 * The game's login callback; code 0 is a login.
 */
public interface GarmeVikCallback {
    void callback(int code, String userId, String token, String nickName, String headurl, String time, String sign,
                  String isIdcard, String isReg);
}
