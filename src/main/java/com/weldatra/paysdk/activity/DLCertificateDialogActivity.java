/*
 * Shows a real-name certification dialog over an Activity and reports the outcome to a
 * caller-supplied Handler. showCertificateDialog registers a package-change receiver and builds
 * the dialog, prefilled with the saved account name. Submitting goes through mCertificateCallback
 * to startCertificate, which posts a CertificateProcess whose reply reaches mHandler. Success
 * closes the dialog, records the id card, sets FlagControl.IsCertification and sends 0 to the
 * caller; cancelling closes it and sends -1. dismisDialog unregisters the receiver and dismisses
 * the dialog, and tolerates being called when nothing is registered.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.CertificateCallback;
import com.weldatra.paysdk.callback.CertificateCancelCallback;
import com.weldatra.paysdk.dialog.CertificateDialog;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.receive.MCHControlReceiver;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

public class DLCertificateDialogActivity {
    private static final String TAG = "DLCertificateDialogActivity";
    ProgressDialog dialog;
    /**
     * Passed to the dialog builder and read by the back-key listener: true reopens the dialog,
     * false only sets FlagControl.flag.
     */
    private boolean backflag=true;
    private CertificateDialog certificateDialog;
    /**
     * Cancel path: the receiver and dialog are torn down before the caller hears -1, so the caller
     * may show another dialog right away.
     */
    CertificateCancelCallback mCertificateCancelCallback = new CertificateCancelCallback() {
        @Override
        public void platformCertificateCancel() {
            //这里返回取消登陆状态
            dismisDialog();
            handler.sendEmptyMessage(-1);
        }
    };
    //register a callback
    CertificateCallback mCertificateCallback = new CertificateCallback() {
        @Override
        public void platformCertificate(String userName, String idCard) {
            startCertificate(userName,idCard);
        }
    };

    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts once a press, on key up. With backflag true the dialog is shown afresh in place
            // of the old one. Returning false leaves the back key unconsumed.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        break;
                    }
                    if(backflag){
                        dismisDialog();
                        showCertificateDialog(backflag);
                    }else{
                        FlagControl.flag=true;
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Caller's handler: it receives what 0 after a successful certification and what -1 on cancel.
     */
    Handler handler;

    private MCHControlReceiver controlReceiver ;

    private Context context;

    /**
     * The receiver is only created here; registration happens on each showCertificateDialog.
     */
    public DLCertificateDialogActivity(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        controlReceiver = new MCHControlReceiver();
    }

    /**
     * 弹出实名认证框
     */
    public void showCertificateDialog(boolean backflag) {
        this.backflag=backflag;
        // Without game info only a toast is shown and no receiver is registered; a later
        // dismisDialog then hits the caught unregister exception.
        if (ChannelAndGameInfo.getInstance().haveReadGameInfo()) {

            IntentFilter controlFilter = new IntentFilter();
            controlFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            controlFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            controlFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            controlFilter.addDataScheme("package");
            // The back-key path calls dismisDialog first, so the receiver is unregistered before
            // this registers it again and is never registered twice.
            context.registerReceiver(controlReceiver, controlFilter);

            String account = PreSharedManager.getString("account", context);
            certificateDialog = new CertificateDialog.Builder().setUserName(account).
                    setIdCard("").
                    setCertificateCallback(mCertificateCallback).
                    setDialogKeyListener(backKeyListener).
                    setCertificateCancelCallback(mCertificateCancelCallback).
                    show(context, ((Activity) context).getFragmentManager(),backflag);

        } else {
            Toast.makeText(context, "获取渠道信息异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实名认证
     *
     * @param string_name
     * @param string_idCard
     */
    private void startCertificate(String string_name,String string_idCard){
        MCLog.w(TAG, "string_name = " + string_name);
        CertificateProcess process = new CertificateProcess();
        process.setIdcard(string_idCard);
        process.setReal_name(string_name);

        process.post(mHandler);
    }

    /**
     * Reply handler for CertificateProcess. On 88, msg.obj is the id card string; on 89 it is the
     * message shown, and the dialog stays open so the user can retry.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    dismisDialog();
                    Log.e(TAG, (String) msg.obj);
                    Toast.makeText(context, "实名验证成功！", Toast.LENGTH_LONG).show();
                    String idcard = (String) msg.obj;
                    PersonalCenterModel.getInstance().channelAndGame.setIdcard(idcard);
                    FlagControl.IsCertification = true;
                    handler.sendEmptyMessage(0);
                    break;
                case 89:
                    // Failure leaves the caller's handler unnotified; only cancel or success send
                    // it a message.
                    FlagControl.IsCertification = false;
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 关闭实名认证框
     */
    public void dismisDialog() {
        // unregisterReceiver throws if the receiver was never registered or is already gone;
        // catching it lets this run more than once.
        if(controlReceiver != null) {
            try {
                context.unregisterReceiver(controlReceiver);
            } catch (Exception e) {
                MCLog.i(TAG, e.toString());
            }
        }
        try {
            if (certificateDialog != null) {
                certificateDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            MCLog.e(TAG, "dismisDialog error:" + e.toString());
        }
    }
}
