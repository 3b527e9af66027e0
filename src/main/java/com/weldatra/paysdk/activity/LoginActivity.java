/*
 * Drives the login dialog for a caller that passes in its own Handler. showLoginDialog fills the
 * dialog from the saved account, password and savepwd preferences. The dialog's callbacks either
 * pass the credentials to LoginModel.login or take a cancel path that closes the dialog and posts
 * LOGIN_CANCEL to that handler. This class sends the handler only a cancel or a failure for
 * missing game info; LoginModel reports login success and failure itself, to the handler set on
 * it. The context must be an Activity, because the dialog is shown on its fragment manager.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.callback.LoginCallback;
import com.weldatra.paysdk.callback.LoginCancelCallback;
import com.weldatra.paysdk.dialog.LoginDialog;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * Login dialog controller (not an Activity). The login itself goes through LoginModel, which
 * reports to the handler; closing the dialog or the back key sends LoginModel.LOGIN_CANCEL.
 */
public class LoginActivity {
    private static final String TAG = "LoginActivity";
    private LoginDialog loginDialog;
    private Handler handler;
    private Context context;

    /**
     * Receives the credentials the dialog collected; savePwd is passed on so LoginModel can store
     * it as the savepwd flag after a success.
     */
    LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void platformLogin(String account, String password, boolean savePwd) {
            MCLog.w(TAG, "account = " + account);
            LoginModel.instance().login(context, account, password, savePwd);
        }
    };

    /**
     * The dialog's close action and the back key share this callback, so both end the same way:
     * the dialog is dismissed first, then LOGIN_CANCEL is sent with no payload.
     */
    LoginCancelCallback mLoginCancelCallback = new LoginCancelCallback() {
        @Override
        public void platformLoginCancel() {
            //这里返回取消登陆状态
            dismisDialog();
            noticeResult(LoginModel.LOGIN_CANCEL, null);
        }
    };

    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only ACTION_UP counts, so one back press cancels once; returning true consumes the
            // key so the dialog's own back handling does not also run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mLoginCancelCallback.platformLoginCancel();
                return true;
            }
            return false;
        }
    };

    /**
     * The handler may be null, in which case noticeResult logs and drops each result instead of
     * sending it.
     */
    public LoginActivity(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 弹出登录框
     */
    public void showLoginDialog() {
        // Without channel and game info there is nothing to log in to: a toast, and the caller
        // hears a failure.
        if (ChannelAndGameInfo.getInstance().haveReadGameInfo()) {
            // These preferences are written by LoginModel after a successful login; savepwd holds
            // "1" or "0".
            String account = PreSharedManager.getString("account", context);
            String pwd = PreSharedManager.getString("password", context);
            String isSavePwd = PreSharedManager.getString("savepwd", context);
            // The saved password is filled in only when the player chose to keep it.
            if (!"1".equals(isSavePwd)) {
                pwd = "";
            }
            // The dialog is kept so dismisDialog can close it later; the cast means a context that
            // is not an Activity throws ClassCastException here.
            loginDialog = new LoginDialog.Builder().setAccount(account).
                    setPassword(pwd).
                    setLoginCallback(mLoginCallback).
                    setLoginCancelCallback(mLoginCancelCallback).
                    setDialogKeyListener(backKeyListener).
                    show(((Activity) context).getFragmentManager());
        } else {
            Toast.makeText(context, "获取渠道信息异常", Toast.LENGTH_SHORT).show();
            noticeResult(LoginModel.LOGIN_FAIL, "获取渠道信息异常");
        }
    }

    /**
     * Builds a fresh Message for each result: what is a LoginModel code and obj an optional error
     * text.
     */
    private void noticeResult(int what, Object obj) {
        if (handler == null) {
            MCLog.e(TAG, "handler is null, result " + what + " dropped");
            return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 关闭登录框
     */
    public void dismisDialog() {
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
        // and any exception is logged and swallowed, so the cancel path still goes on to send its
        // result.
        try {
            if (loginDialog != null) {
                loginDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MCLog.e(TAG, "dismisDialog error:" + e.toString());
        }
    }
}
