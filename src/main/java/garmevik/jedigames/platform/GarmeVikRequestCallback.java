package garmevik.jedigames.platform;

import org.json.JSONException;

/**
 * Answer of a GarmeVikHttpRequest, delivered on the main thread.
 */
public interface GarmeVikRequestCallback {
    void onSuccess(String info) throws JSONException;

    void onError(String errorMsg);
}
