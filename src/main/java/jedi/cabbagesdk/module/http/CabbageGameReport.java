/*
 * Sends a first-activation GET with the shared request parameters and records success in its own
 * preferences file, so later calls return at once. The flag is set only when the request succeeds
 * and the JSON body has code 0. Any other answer leaves the flag unset, so the report is sent
 * again on the next call.
 */
package jedi.cabbagesdk.module.http;

import android.content.Context;
import android.content.SharedPreferences;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.util.CabbageLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first activation of this install, reported to the backend until it is taken.
 */
public class CabbageGameReport {
    private static final String PREFS = "CABBAGE_SDK_ACTIVATION";

    public static void reportFirstActivation(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean("activated", false)) {
            return;
        }
        new CabbageHttp().sendGet("https://api.gamesdk.example/api/device/first_activation", CabbageClientParams.params(null), 1,
                new CabbageSDKCallback() {
                    @Override
                    public void onResult(String flag, JSONObject result) {
                        try {
                            // A failed request short-circuits before the body is read. A body that
                            // is not JSON or lacks code throws JSONException, which is only
                            // logged.
                            if ("HTTP_REQUEST_SUCCESS".equals(flag) && new JSONObject(result.getString("content")).getInt("code") == 0) {
                                sp.edit().putBoolean("activated", true).apply();
                            }
                        } catch (JSONException e) {
                            CabbageLog.error(e.toString());
                        }
                    }
                });
    }
}
