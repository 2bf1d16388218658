/*
 * Stand-in for the applog analytics SDK (not served by any registry): the settings TeaAgent is
 * started with.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    public final Context context;
    public final int aid;
    public final String appName;
    public final String channel;

    TeaConfig(Context context, int aid, String appName, String channel) {
        this.context = context;
        this.aid = aid;
        this.appName = appName;
        this.channel = channel;
    }
}
