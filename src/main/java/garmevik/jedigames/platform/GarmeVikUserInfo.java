/*
 * Wraps the server's JSON answer and reads each field by key when asked. optString gives "" for a
 * missing key and optInt gives 0, so no getter throws or returns null for an absent field.
 */
package garmevik.jedigames.platform;

import org.json.JSONObject;

/**
 * The logged-in user as the server answers it.
 */
public class GarmeVikUserInfo {
    /**
     * The JSONObject is kept as passed in, with no copy made, so later changes to it show through
     * the getters.
     */
    private final JSONObject info;

    public GarmeVikUserInfo(JSONObject info) {
        this.info = info;
    }

    public String getUserId() {
        return info.optString("user_id");
    }

    public String getUserAccount() {
        return info.optString("account");
    }

    public String getUserToken() {
        return info.optString("token");
    }

    public String getUserNickName() {
        return info.optString("nickname");
    }

    public String getHeadurl() {
        return info.optString("headurl");
    }

    public String getTime() {
        return info.optString("time");
    }

    public String getSign() {
        return info.optString("sign");
    }

    public String getIsIdcard() {
        return info.optString("is_idcard");
    }

    public String getShowIdcard() {
        return info.optString("show_idcard");
    }

    public String getIsReg() {
        return info.optString("is_reg");
    }

    public String getUserPhone() {
        return info.optString("phone");
    }

    public String getIDCardNumber() {
        return info.optString("idcard_num");
    }

    public String getIDCardName() {
        return info.optString("idcard_name");
    }

    public String getFloatUrl() {
        return info.optString("float_url");
    }

    /**
     * A missing value, or one that is not numeric, reads as 0.
     */
    public int getFloatShowNow() {
        return info.optInt("float_show_now");
    }

    public String getNoticeUrl() {
        return info.optString("notice_url");
    }
}
