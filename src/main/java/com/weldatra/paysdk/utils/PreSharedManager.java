package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * The SDK's saved values (account, password, savepwd) in one SharedPreferences file.
 */
public class PreSharedManager {
    private static final String PREFS = "mch_paysdk";

    public static String getString(String key, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
