package jedi.cabbagesdk.module.http;

import android.os.Bundle;

import com.belvino.cabbagesdk.base.CabbageSDKAPP;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jedi.cabbagesdk.module.util.CabbageUtil;

/**
 * Parameters of the backend's requests: the game, channel and device facts, the request's own
 * fields, the time and a sign over them with the app key.
 */
public class CabbageClientParams {

    static Map<String, String> params(Bundle fields) {
        Map<String, String> p = new HashMap<>();
        p.put("game_id", CabbageSDKAPP.gameID);
        p.put("package_id", CabbageSDKAPP.packageId);
        p.put("package_name", CabbageSDKAPP.packageName);
        p.put("channel", CabbageSDKAPP.thirdChannelFlag);
        p.put("channel_app_id", CabbageSDKAPP.thirdChannelID);
        p.put("uuid", CabbageSDKAPP.uuid);
        p.put("imei", CabbageSDKAPP.imei);
        p.put("device_num", CabbageSDKAPP.device_num);
        p.put("device_os", CabbageSDKAPP.device_os);
        p.put("device_system", CabbageSDKAPP.device_system);
        p.put("device_factory", CabbageSDKAPP.device_factory);
        p.put("device_screen", CabbageSDKAPP.device_screen);
        p.put("net_work", CabbageSDKAPP.net_work);
        p.put("androidID", CabbageSDKAPP.androidID);
        p.put("mac", CabbageSDKAPP.mac);
        p.put("sign_md5", CabbageSDKAPP.signMd5);
        p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (fields != null) {
            for (String key : fields.keySet()) {
                Object value = fields.get(key);
                p.put(key, value == null ? null : String.valueOf(value));
            }
        }
        p.values().removeAll(Collections.singleton(null));
        p.put("sign", CabbageUtil.sign(p, CabbageSDKAPP.appKey));
        return p;
    }

    /**
     * the channel's login bundle, for the backend to check
     */
    public static Map<String, String> getLoginData(Bundle login) {
        return params(login);
    }

    /**
     * the game's pay bundle, for the backend to make its order
     */
    public static Map<String, String> getPayData(Bundle pay) {
        return params(pay);
    }

    /**
     * the channel's paid order, for the backend to check
     */
    public static Map<String, String> questPayResult(Bundle paid) {
        return params(paid);
    }
}
