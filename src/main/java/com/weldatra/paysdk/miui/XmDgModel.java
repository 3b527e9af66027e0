package com.weldatra.paysdk.miui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.weldatra.paysdk.utils.MCLog;

/**
 * The MIUI prompt asking the user to allow this app's floating window, with a button that opens the
 * app's permission settings.
 */
public class XmDgModel {
    private static final String TAG = "XmDgModel";
    private final Context context;

    public XmDgModel(Context context) {
        this.context = context;
    }

    public void showxiaomidg() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("请在权限管理中允许本应用显示悬浮窗，以便使用悬浮按钮")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * MIUI's own permission editor for this package; the system's app details page where that is
     * missing.
     */
    private void openPermissionSettings() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MCLog.e(TAG, "open permission settings error:" + e);
        }
    }
}
