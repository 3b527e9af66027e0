package com.weldatra.paysdk.miui;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.weldatra.paysdk.utils.MCLog;

import java.lang.reflect.Method;

/**
 * MIUI checks: whether the system is MIUI, and whether this app may show a floating window there.
 */
public class XiaomiUtil {
    private static final String TAG = "XiaomiUtil";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, a hidden constant. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * True when the system property ro.miui.ui.version.name is set.
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * Whether the float-window op is allowed for this app: Settings.canDrawOverlays from API 23,
     * AppOpsManager.checkOp(OP_SYSTEM_ALERT_WINDOW) on API 19 to 22.
     */
    @SuppressLint("NewApi")
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                        context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                MCLog.e(TAG, "checkOp error:" + e);
            }
        }
        return true;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            MCLog.e(TAG, "read " + key + " error:" + e);
            return null;
        }
    }
}
