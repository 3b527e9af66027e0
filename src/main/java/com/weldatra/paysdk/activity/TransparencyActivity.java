/*
 * A transparent host activity with two modes, chosen by the EXTRA_PAY intent flag. In pay mode its
 * content is MCPayModel's choice panel, and activity results and back presses are forwarded to
 * MCPayModel. In login mode it hands itself and loginHandler to Transparency.startlogin.
 * loginHandler turns LoginModel codes into a GPUserResult for the observer from ApiCallback,
 * starts the anti-addiction check after a success, and finishes the activity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.weldatra.defInterface.ApiCallback;
import com.weldatra.defInterface.GPUserResult;
import com.weldatra.defInterface.IGPUserObsv;
import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.defInterface.Transparency;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCLog;

/**
 * The transparent activity that hosts the login dialog (started by MCApiFactory.startlogin) or,
 * with EXTRA_PAY, the pay choice. The login outcome goes to the login observer as a GPUserResult
 * and the activity finishes.
 */
public class TransparencyActivity extends Activity {
    private static final String TAG = "TransparencyActivity";
    /**
     * Intent extra: true selects pay mode, while absent or false selects login.
     */
    public static final String EXTRA_PAY = "mch_pay";
    /**
     * Points to the live instance from onCreate to onDestroy; it is cleared only if the instance
     * being destroyed is still the stored one, so a newer instance is not wiped.
     */
    public static TransparencyActivity transparencyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparencyActivity = this;
        if (getIntent().getBooleanExtra(EXTRA_PAY, false)) {
            MCPayModel.Instance().showPayChoice(this);
        } else {
            Transparency.getTrans().startlogin(this, loginHandler);
        }
    }

    /**
     * Created during field initialisation on the main thread, so it runs on the UI thread's
     * looper.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message gets a fresh result; on success the user fields come from
            // PersonalCenterModel, which LoginModel fills before it sends LOGIN_SUCCESS.
            GPUserResult result = new GPUserResult();
            switch (msg.what) {
                case LoginModel.LOGIN_SUCCESS:
                    PersonalCenterModel user = PersonalCenterModel.getInstance();
                    result.setmErrCode(GPUserResult.USER_RESULT_LOGIN_SUCC);
                    result.setAccountNo(user.getUserId());
                    result.setAccount(user.getAccount());
                    result.setToken(user.getToken());
                    break;
                case LoginModel.LOGIN_CANCEL:
                    result.setmErrCode(GPUserResult.USER_RESULT_LOGIN_CANCEL);
                    break;
                case LoginModel.LOGIN_FAIL:
                    result.setmErrCode(GPUserResult.USER_RESULT_LOGIN_FAIL);
                    // The failure text, such as LoginActivity's channel-info message, is toasted
                    // only when it is non-empty.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        Toast.makeText(TransparencyActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Unknown codes return early, so the activity stays open and the observer is not
                // told.
                default:
                    return;
            }
            IGPUserObsv obsv = ApiCallback.getLoginCallback();
            if (obsv != null) {
                obsv.onFinish(result);
            } else {
                MCLog.e(TAG, "login callback is null");
            }
            // The anti-addiction request starts only after the observer has heard of the success.
            if (result.getmErrCode() == GPUserResult.USER_RESULT_LOGIN_SUCC) {
                MCApiFactory.getMCApi().requestAntiAddiction();
            }
            // Every handled outcome ends the activity, so each instance serves a single login.
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the web pay page's answer reaches the XzzfWebPay that launched it.
        MCPayModel.Instance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving the pay choice with back closes it as its close button does: the payment is
        // cancelled.
        if (getIntent().getBooleanExtra(EXTRA_PAY, false) && MCPayModel.Instance().getPck() != null) {
            MCPayModel.Instance().getPck().callback("-2");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (transparencyActivity == this) {
            transparencyActivity = null;
        }
        super.onDestroy();
    }
}
