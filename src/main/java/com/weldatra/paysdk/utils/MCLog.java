package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * SDK log: every call goes to android.util.Log under the caller's tag. isDebug is set by
 * MCApiFactory.init.
 */
public class MCLog {
    public static boolean isDebug = false;

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
