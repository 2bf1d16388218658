/*
 * Stand-in for the applog analytics SDK (not served by any registry): the settings TeaAgent is
 * started with.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    public final int aid;
    public final String appName;
    public final String channel;

    TeaConfig(int aid, String appName, String channel) {
        this.aid = aid;
        this.appName = appName;
        this.channel = channel;
    }
}
