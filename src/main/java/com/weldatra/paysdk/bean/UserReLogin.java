/*
 * Reads the stored account, password and savepwd flag and passes them to LoginModel.login with
 * this object's handler. The handler turns LOGIN_SUCCESS into true and anything else into false
 * for the callback. A successful relogin writes the same values back into the same preferences.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * Logs in again, without a dialog, with the account and password saved by the last login.
 * reLoginResult gets false when nothing is saved or the server refuses.
 */
public class UserReLogin {
    private static final String TAG = "UserReLogin";
    private Activity activity;
    private ReLoginCallback reLoginCallback;

    public interface ReLoginCallback {
        void reLoginResult(boolean res);
    }

    public UserReLogin(Activity activity) {
        this.activity = activity;
    }

    public void userToLogin(ReLoginCallback callback) {
        this.reLoginCallback = callback;
        String account = PreSharedManager.getString("account", activity);
        String password = PreSharedManager.getString("password", activity);
        // An empty account or password answers false at once, before any request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            MCLog.w(TAG, "no saved account");
            reLoginCallback.reLoginResult(false);
            return;
        }
        boolean savePwd = "1".equals(PreSharedManager.getString("savepwd", activity));
        LoginModel.instance().login(activity, account, password, savePwd, mHandler);
    }

    /**
     * Runs on the looper of the constructing thread; every message reaches the callback, so
     * userToLogin must have set it first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != LoginModel.LOGIN_SUCCESS) {
                MCLog.w(TAG, "relogin fail: " + msg.obj);
            }
            reLoginCallback.reLoginResult(msg.what == LoginModel.LOGIN_SUCCESS);
        }
    };
}
