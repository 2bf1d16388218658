/*
 * Stand-in for the applog analytics SDK (not served by any registry), an analytics service that is
 * not rebuilt here: init keeps the config and logs that analytics started; nothing is sent.
 */
package com.ss.android.common.applog;

import android.util.Log;

public class TeaAgent {
    private static TeaConfig config;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i("TeaAgent", "analytics started: aid=" + teaConfig.aid + " app=" + teaConfig.appName + " channel=" + teaConfig.channel);
    }
}
