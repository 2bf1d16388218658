/*
 * Stand-in for the applog analytics SDK (not served by any registry): builds the TeaConfig.
 */
package com.ss.android.common.applog;

import android.content.Context;

/**
 * Keeps aid, app name and channel for TeaConfig; create ignores its context.
 */
public class TeaConfigBuilder {
    private int aid;
    private String appName;
    private String channel;

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(aid, appName, channel);
    }
}
