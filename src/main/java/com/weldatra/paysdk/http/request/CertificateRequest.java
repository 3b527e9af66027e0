/*
 * Sends a real-name certification form to the server and returns the outcome to the caller's
 * Handler as a String in Message.obj: 88 on success, 89 on any failure. Input checks come first.
 * Then HttpClient's listener either parses the reply or reports a network failure, and every
 * branch ends in noticeResult. Because delivery goes through sendMessage, the result is read on
 * the Handler's looper thread. With no Handler, the request still runs but its result is dropped.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norletor.common.net.HttpClient;
import com.norletor.common.net.HttpClientError;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 实名认证. 88 with the certified id card, 89 with the text to show.
 */
public class CertificateRequest {

    Handler mHandler;
    private static final String TAG = "CertificateRequest";

    public CertificateRequest(Handler handler) {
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
        // An empty url or a null param gives 89 before any network call. An empty param string is
        // still posted.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(89, "参数异常");
            return;
        }
        MCLog.w(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                MCLog.w(TAG, "certificate#post return = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // A numeric status 1 also matches here, because optString converts it to "1".
                    // A missing status gives "" and is treated as a failure.
                    if ("1".equals(status)) {
                        // If idcard is absent, optString gives "", so a success can carry an empty
                        // card string.
                        noticeResult(88, jsonObject.optString("idcard"));
                    } else {
                        // The server's reason is shown to the user.
                        noticeResult(89, jsonObject.optString("return_msg", "实名认证失败"));
                    }
                } catch (JSONException e) {
                    MCLog.e(TAG, "fun#post  JSONException:" + e);
                    // Only JSONException is caught, so a reply that is not a JSON object ends in
                    // 89 with the parse-failure text.
                    noticeResult(89, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure msg: " + error.messages);
                noticeResult(89, "网络异常");
            }
        });
    }

    private void noticeResult(int what, String msgContent) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgContent;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
