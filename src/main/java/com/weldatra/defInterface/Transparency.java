/*
 * Lazily created singleton through which the host app opens the login dialog. startlogin keeps the
 * last non-null handler and passes it to LoginModel. It then closes any dialog left by an earlier
 * call and shows a new LoginActivity built from the given context and that handler.
 */
package com.weldatra.defInterface;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.utils.MCLog;

/**
 * className：Transparency
 * <p>
 * 开发者接口
 */

public class Transparency {
    private static final String TAG = "Transparency";
    private static Transparency instance;
    private LoginActivity loginActivity;
    private Handler mHandler;
    Context mContext;

    public static Transparency getTrans() {
        if (instance == null) {
            instance = new Transparency();
        }
        return instance;
    }

    /**
     * 开发者弹出登录框
     *
     * @param context 申明了登录框的context
     */
    public void startlogin(Context context, Handler handler) {
        if(context == null){
            MCLog.e(TAG,"fun#startlogin context is null");
            return;
        }
        // A null handler keeps the one from an earlier call, so later calls may pass null and
        // still report to the first handler.
        if (handler != null) {
            mHandler = handler;
        }
        LoginModel.instance().setHandler(mHandler);

        mContext = context;
        // Only one LoginActivity is kept, so a repeated call closes the old dialog before
        // replacing it.
        if (loginActivity == null) {
            MCLog.i(TAG, "first start");
        } else {
            loginActivity.dismisDialog();
        }
        loginActivity = new LoginActivity(context, mHandler);
        loginActivity.showLoginDialog();
    }
}
