/*
 * Shows a prompt that offers to go to real-name certification and reports the user's choice to the
 * caller's Handler. showGotoCertificateDialog registers a package-change receiver and builds the
 * dialog with a choice callback and a back-key listener. dismisDialog undoes both. The back key
 * runs dismiss and then show, so each reshow pairs one unregister with one register. The choice
 * callback only sends 0 and does not close the dialog, so dismisDialog must still be called to
 * close it and release the receiver.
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
import com.weldatra.paysdk.callback.GotoCertificateCallback;
import com.weldatra.paysdk.dialog.GotoCertificateDialog;
import com.weldatra.paysdk.receive.MCHControlReceiver;
import com.weldatra.paysdk.utils.MCLog;

/**
 * Dialog that prompts the user to go to real-name certification. The caller's handler gets 0 when
 * the user chooses to go.
 */
public class DLGotoCertificateDialogActivity {
    private static final String TAG = "DLGotoCertificateDialogActivity";
    ProgressDialog dialog;
    private GotoCertificateDialog gotoCertificateDialog;
    /**
     * Sends 0 to the caller's handler and leaves both the dialog and the registered receiver in
     * place.
     */
    GotoCertificateCallback mGotoCertificateCallback = new GotoCertificateCallback() {
        @Override
        public void platformGotoCertificate() {
            //这里返回前往实名认证状态
            handler.sendEmptyMessage(0);
        }
    };

    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Once a press, on key up, back shows the dialog afresh in place of the old
                    // one. Returning false leaves the key event unconsumed.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        break;
                    }
                    // Dismissing first unregisters the receiver, so the register call in the
                    // following show keeps registrations paired rather than stacking them.
                    dismisDialog();
                    showGotoCertificateDialog();
                    break;
            }
            return false;
        }
    };
    Handler handler;

    private MCHControlReceiver controlReceiver ;

    private Context context;

    /**
     * The context must be an Activity, because the show method casts it to reach its fragment
     * manager. The single receiver created here is reused by every show and dismiss.
     */
    public DLGotoCertificateDialogActivity(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        controlReceiver = new MCHControlReceiver();
    }

    /**
     * 弹出前往实名认证框
     */
    public void showGotoCertificateDialog() {
        // Without channel and game info only a toast is shown, and no receiver is registered.
        if (ChannelAndGameInfo.getInstance().haveReadGameInfo()) {

            IntentFilter controlFilter = new IntentFilter();
            controlFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            controlFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            controlFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            controlFilter.addDataScheme("package");
            // Registered on every show; dismisDialog undoes it.
            context.registerReceiver(controlReceiver, controlFilter);

            // The reference is overwritten on each show, so dismisDialog closes only the most
            // recently shown dialog.
            gotoCertificateDialog = new GotoCertificateDialog.Builder().
                    setGotoCertificateCallback(mGotoCertificateCallback).
                    setDialogKeyListener(backKeyListener).
                    show(context, ((Activity) context).getFragmentManager());

        } else {
            Toast.makeText(context, "获取渠道信息异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCertificate(){
    }

    /**
     * Built with no arguments, so it binds to the looper of the thread that constructs this
     * object. On 88, msg.obj is the id card string: it is stored in the personal center model, the
     * certified flag is set, and the caller gets 0. On 89, msg.obj is the text to toast and the
     * flag is cleared, leaving the dialog open.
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
                    FlagControl.IsCertification = false;
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 关闭前往实名认证框
     */
    public void dismisDialog() {
        // Unregistering a receiver that is not registered throws. That exception is caught so the
        // dialog dismissal below still runs.
        if(controlReceiver != null) {
            try {
                context.unregisterReceiver(controlReceiver);
            } catch (Exception e) {
                MCLog.i(TAG, e.toString());
            }
        }
        // Kept in a separate try so that a failure while dismissing is logged and not thrown to
        // the caller.
        try {
            if (gotoCertificateDialog != null) {
                gotoCertificateDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            MCLog.e(TAG, "dismisDialog error:" + e.toString());
        }
    }
}
