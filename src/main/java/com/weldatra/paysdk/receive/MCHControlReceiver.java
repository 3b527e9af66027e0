package com.weldatra.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.utils.MCLog;

/**
 * Package broadcasts (added, replaced, removed) for the pay control app
 * (ControlInstallUtils.payPckName): once it is installed the SDK may go on
 * (FlagControl.flag); once it is removed the copied installer is deleted.
 */
public class MCHControlReceiver extends BroadcastReceiver {
    private static final String TAG = "MCHControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (!ControlInstallUtils.payPckName.equals(packageName)) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            MCLog.i(TAG, "支付控件已安装: " + action);
            FlagControl.flag = true;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            MCLog.i(TAG, "支付控件已卸载");
            ControlInstallUtils.deletePay(context);
        }
    }
}
