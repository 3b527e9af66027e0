/*
 * Stand-in for the outside analytics/ads SDK's init settings (com.bytedance.applog.InitConfig):
 * it only keeps what it is given, for AppLog.init to log.
 */
package com.bytedance.applog;

import android.util.Log;

public class InitConfig {
    final String appid;
    final String channel;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String appid, String channel) {
        this.appid = appid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        Log.i(AppLog.TAG, "setUriConfig " + uriConfig);
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        Log.i(AppLog.TAG, "setEnablePlay " + enablePlay);
        this.enablePlay = enablePlay;
    }
}
