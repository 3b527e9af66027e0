/*
 * Runs an account login through LoginProcess and turns the answer into LOGIN_SUCCESS or LOGIN_FAIL
 * messages. The short overload uses the handler stored by setHandler; the long one takes a handler
 * for each call, as UserReLogin does. Both post to LoginProcess with a main-looper handler. On
 * code 1, that handler records the user in PersonalCenterModel and the credentials in preferences
 * before it notifies.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.entity.UserLoginEntity;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * Account login. A success records the user (PersonalCenterModel) and saves account, password
 * and savepwd for later; the handler then gets LOGIN_SUCCESS with the UserLoginEntity, or
 * LOGIN_FAIL with the text to show. LOGIN_CANCEL is what the login dialog sends when closed.
 */
public class LoginModel {
    private static final String TAG = "LoginModel";
    /**
     * Codes that TransparencyActivity and UserReLogin switch on; LoginActivity sends LOGIN_CANCEL
     * itself.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_CANCEL = -1;

    private static LoginModel instance;
    /**
     * Stays null until setHandler is called; a login through the short overload before then has
     * its result dropped, with a log entry.
     */
    private Handler mHandler;

    public static LoginModel instance() {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 账号登录，结果发给 setHandler 设置的 handler
     */
    public void login(Context context, String account, String password, boolean savePwd) {
        // The handler is read when login is called, so a later setHandler does not redirect a
        // login already under way.
        login(context, account, password, savePwd, mHandler);
    }

    /**
     * 账号登录，结果发给指定的 handler
     */
    public void login(final Context context, final String account, final String password,
                      final boolean savePwd, final Handler handler) {
        LoginProcess process = new LoginProcess();
        process.setAccount(account);
        process.setPassword(password);
        // A new handler for each login, capturing account, password and savePwd for the save
        // below.
        process.post(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any code other than 1 counts as a failure, and msg.obj is passed through as the
                // text to show.
                if (msg.what == 1) {
                    UserLoginEntity user = (UserLoginEntity) msg.obj;
                    PersonalCenterModel.getInstance().setUserInfo(user.getUserId(), user.getAccount(),
                            user.getToken(), user.getIsUc(), user.getRegType(), user.getIdcard());
                    // Preferences are written only after a success, so a rejected password never
                    // replaces the stored one. The password is stored even when savePwd is false;
                    // only savepwd "0" keeps LoginActivity from filling it in.
                    PreSharedManager.setString("account", account, context);
                    PreSharedManager.setString("password", password, context);
                    PreSharedManager.setString("savepwd", savePwd ? "1" : "0", context);
                    noticeResult(handler, LOGIN_SUCCESS, user);
                } else {
                    noticeResult(handler, LOGIN_FAIL, msg.obj);
                }
            }
        });
    }

    private void noticeResult(Handler handler, int what, Object obj) {
        if (handler == null) {
            MCLog.e(TAG, "fun#login handler is null, result " + what + " dropped");
            return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
