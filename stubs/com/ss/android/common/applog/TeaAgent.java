/*
 * Stand-in for the applog analytics SDK (not served by any registry), an analytics service that is
 * not rebuilt here: init logs that analytics started with its config; nothing is sent.
 */
package com.ss.android.common.applog;

import android.util.Log;

public class TeaAgent {
    public static void init(TeaConfig teaConfig) {
        Log.i("TeaAgent", "analytics started: aid=" + teaConfig.aid + " app=" + teaConfig.appName + " channel=" + teaConfig.channel);
    }
}
