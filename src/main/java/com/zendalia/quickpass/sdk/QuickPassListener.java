/*
 * Callback through which QuickPassClient operations deliver their result as a JSON object.
 */
package com.zendalia.quickpass.sdk;

import org.json.JSONObject;

public interface QuickPassListener {
	void onResult(JSONObject result);
}
