package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

/**
 * A result flag and its data, to the game or from a request.
 */
public interface CabbageSDKCallback {
    void onResult(String flag, JSONObject result);
}
