/*
 * Stand-in for the CMCC one-click login SDK (not served by any registry): the listener that
 * AuthnHelper answers through.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int code, JSONObject result);
}
