/*
 * Stand-in for the CMCC one-click login SDK (not served by any registry), a sign-in service that is
 * not rebuilt here: it checks the app id and key it is given and answers through the listener with
 * a token made from them, as the carrier would after its auth page.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.AuthThemeConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthThemeConfig themeConfig;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener) {
        answer(appId, appKey, null, listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, "mobile", listener);
    }

    /** the auth page is themed by setAuthThemeConfig; here the person signs in at once */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, "login", listener);
    }

    public void quitAuthActivity() {
    }

    private void answer(String appId, String appKey, String tokenType, TokenListener listener) {
        JSONObject result = new JSONObject();
        int code;
        try {
            if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                code = 102203;
                result.put("desc", "app id or app key is empty");
                result.put("authTypeDes", "app id or app key is empty");
            } else {
                code = 103000;
                result.put("desc", "success");
                result.put("authTypeDes", "network auth");
                if (tokenType != null) {
                    result.put("token", tokenType + "-" + appId + "-" + UUID.randomUUID());
                }
            }
            result.put("resultCode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(code, result);
    }
}
