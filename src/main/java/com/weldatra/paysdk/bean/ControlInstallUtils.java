/*
 * Makes sure a companion payment control app is installed at an accepted version, installing it
 * from a bundled asset when absent. checkMCHControlIsCurrent() is the entry point: a missing
 * package starts a background copy into private storage followed by a system install prompt, and
 * an out-of-range version shows a dialog leading to the system uninstall screen. Each failing path
 * also finishes the shared transparent activity and sets FlagControl.flag to true. deletePay()
 * removes the copied APK.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.weldatra.defInterface.MCApiConstants;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlInstallUtils {
    private static final String TAG = "ControlInstallUtils";

    public static final String payPckName = "com.dlgame.test";
    private static final String payName = "jzwxcontrol";
    private static final String apkName = payName + ".apk";
    // The installer copy lies in the app's own files, where no other app can replace it.
    private static String controlInstallPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + apkName;
    }
    /**
     * Lowest accepted versionCode of the installed control; isReinstallMCHControl also rejects
     * anything above 1000.
     */
    private static final int controlVersionCode = 4;

    //检查版本并安装
    public static boolean checkMCHControlIsCurrent(final Context context) {
        if (context == null) {
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }
        // Returns false at once; the copy and install prompt run later on another thread, so only
        // a later call can return true.
        if (!isInstallMCHControl(context)) {
            installMCHControl(context);
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        } else if (isReinstallMCHControl(context)) {
            // The confirm listener opens the system uninstall screen for the control package; this
            // call still returns false straight away.
            DialogUtil.mch_alert_msg(context, "提示", "请重新安装支付控件", context.getApplicationContext(), "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstall(context);
                }
            }).show();
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }
        return true;
    }

    private static void closeTransparentActivity() {
        if (TransparencyActivity.transparencyActivity != null && !TransparencyActivity.transparencyActivity.isFinishing()) {
            TransparencyActivity.transparencyActivity.finish();
        }
    }

    public static boolean copyApkFromAssets(Context context) {
        if (checkAppFilePermission(context)) {

            try {

                MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + payName + ", apk:"
                        + controlInstallPath(context));

                // The asset is named without the .apk suffix while the target file has it;
                // try-with-resources closes both streams before the install intent is built, so
                // the installer sees the complete file.
                try (InputStream fis = context.getAssets().open(payName);
                     FileOutputStream fos = new FileOutputStream(new File(
                        controlInstallPath(context)))) {
                    byte[] temp = new byte[1024];
                    int i = 0;
                    // read() returns -1 at end of stream; each pass writes only the i bytes
                    // actually read, e.g. a final 300-byte chunk writes 300, not 1024.
                    while ((i = fis.read(temp)) > 0) {
                        fos.write(temp, 0, i);
                    }
                }
                //开始安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7 file URIs may not leave the app, so the file is shared
                    // through a FileProvider whose authority is the package name plus
                    // ".fileprovider", which the manifest must declare; the flag lets the
                    // installer read it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri contentUri = FileProvider.getUriForFile(context, context
                                    .getPackageName() + ".fileprovider",
                            new File(controlInstallPath(context)));

                    intent.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");
                } else {
                    // Before Android 7 the installer reads the path directly, so the private file
                    // is made readable by all.
                    new File(controlInstallPath(context)).setReadable(true, false);
                    intent.setDataAndType(Uri.parse("file://"
                                    + controlInstallPath(context)),
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // True means the install screen was launched, not that installation finished; an
                // IO error is printed and yields false.
                return true;
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return false;
    }

    //检查版本是否更新
    private static boolean isReinstallMCHControl(Context context) {
        try {
            int controlVersonCode = ApkInfo.versionCode(context, payPckName);
            // Example: versionCode 3 or 1001 means reinstall, 4 through 1000 means current; a
            // lookup that throws also counts as needing reinstall.
            if (controlVersonCode > 1000 || controlVersonCode < controlVersionCode) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    //判断是否已经安装
    private static boolean isInstallMCHControl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(payPckName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void installMCHControl(final Context context) {
        // Runs off the calling thread so the asset copy does not block it; the copy's boolean
        // result is dropped.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copyApkFromAssets(context);
            }
        });
        thread.start();
    }

    //是否前往卸载
    private static void uninstall(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + payPckName));
            context.startActivity(intent);
        }
    }

    private static boolean checkAppFilePermission(Context context) {
        boolean status = false;
        try {
            // When the permission is missing it is requested from the context, which must then be
            // an Activity, and false is returned; the grant arrives later under
            // MCH_WRITE_EXTERNAL_STORAGE_REQUEST_CODE and nothing here retries the copy.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请相应的权限
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MCApiConstants.MCH_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                status = true;
            }
        } catch (IllegalArgumentException e) {
            status = false;
        }

        return status;
    }

    public static void deletePay(Context context) {
        File file = new File(controlInstallPath(context));
        deleteFile(file);
    }

    /**
     * Deletes files recursively; directories are walked but kept.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }

        }
    }


}
