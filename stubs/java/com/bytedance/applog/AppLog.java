/*
 * Stand-in for the outside analytics/ads SDK (com.bytedance.applog) that TouTiaoAdvert calls:
 * each call is only logged with android.util.Log (tag "AppLog") with its arguments.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {
    static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init appid=" + config.appid + " channel=" + config.channel
                + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
