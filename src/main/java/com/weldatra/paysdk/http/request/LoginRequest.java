/*
 * Posts the account login form and turns the server's JSON reply into a UserLoginEntity for the
 * caller's Handler. Invalid input, a failed reply, a parse error and a network error all end in
 * what 2 with a String to show. Only a reply with status "1" builds the entity and sends what 1.
 * Results reach the Handler through sendMessage, so they are handled on its looper thread, and the
 * caller must switch on what before casting obj.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norletor.common.net.HttpClient;
import com.norletor.common.net.HttpClientError;
import com.weldatra.paysdk.entity.UserLoginEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * Description :  账号登录请求，成功时 1 带用户信息，失败时 2 带提示文字
 */

public class LoginRequest {

    Handler mHandler;
    private static final String TAG = "LoginRequest";

    public LoginRequest(Handler handler) {
        if (null != handler) {
            mHandler = handler;
        }
    }

    /**
     * @param context 上下文
     * @param url     地址
     * @param param   参数
     */
    public void post(Context context, String url, String param) {
        // An empty url or a null param sends 2 without touching the network. An empty param string
        // is still posted.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(2, "参数为空");
            return;
        }
        MCLog.d(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                MCLog.w(TAG, "LoginRequest#post return = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // A numeric status 1 also passes, since optString turns it into "1". A missing
                    // status gives "" and goes to the failure branch.
                    if ("1".equals(status)) {
                        UserLoginEntity user = new UserLoginEntity();
                        user.setUserId(jsonObject.optString("user_id"));
                        user.setAccount(jsonObject.optString("account"));
                        user.setToken(jsonObject.optString("token"));
                        user.setIsUc(jsonObject.optString("is_uc"));
                        // optInt gives 0 when reg_type is missing or not numeric, and parses a
                        // numeric string, so "2" becomes 2.
                        user.setRegType(jsonObject.optInt("reg_type"));
                        user.setIdcard(jsonObject.optString("idcard"));
                        // obj is a UserLoginEntity only here. Every what 2 carries a String.
                        noticeResult(1, user);
                    } else {
                        // The server's text (such as a wrong password) is what the player sees.
                        String returnMsg = jsonObject.optString("return_msg");
                        MCLog.e(TAG, "msg:" + returnMsg);
                        // For example, {"status":"0","return_msg":""} yields 2 with "登录失败", while
                        // {"status":"0","return_msg":"密码错误"} passes that text through unchanged.
                        noticeResult(2, TextUtils.isEmpty(returnMsg) ? "登录失败" : returnMsg);
                    }
                } catch (Exception e) {
                    // This catches any Exception, not only JSONException, so a non-JSON reply or a
                    // failure while filling the user ends in 2 with the parse-failure text.
                    noticeResult(2, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure" + error.messages);
                noticeResult(2, "网络异常");
            }
        });
    }

    /**
     * Sends what/obj only when a handler was given; otherwise the result is dropped.
     */
    private void noticeResult(int what, Object msgObject) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgObject;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
