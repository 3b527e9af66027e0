/*
 * Posts a form body to the anti-addiction endpoint and reports the outcome to the caller's Handler
 * as a Message whose obj is always a String. A bad url or null param fails before any network
 * call. Otherwise the HttpClient listener parses the JSON reply and passes it to noticeResult,
 * which is the class's only way out. Because results go through sendMessage, the caller reads them
 * on that Handler's looper thread, whatever thread the listener runs on.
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
 * Description : 防沉迷信息. 86 with the server's is_certification ("1" certified, "0" not), 87 with
 * the reason it failed.
 */
public class AntiAddictionRequest {

    Handler mHandler;
    private static final String TAG = "AntiAddictionRequest";

    public AntiAddictionRequest(Handler handler) {
        // With no handler, mHandler stays null and noticeResult drops every result of post.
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
        // An empty url or a null param fails at once with 87 and no request. An empty param string
        // is still sent.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(87, "参数异常");
            return;
        }
        MCLog.w(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                MCLog.w(TAG, "antiAddiction#post return = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // optString turns a numeric status into text, so {"status":1} and
                    // {"status":"1"} both count as success. A missing status gives "" and falls
                    // through to 87.
                    if ("1".equals(status)) {
                        noticeResult(86, jsonObject.optString("is_certification", "0"));
                    } else {
                        // Without a return_msg key, the 87 message carries an empty string.
                        noticeResult(87, jsonObject.optString("return_msg"));
                    }
                } catch (JSONException e) {
                    MCLog.e(TAG, "fun#post  JSONException:" + e);
                    noticeResult(87, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure msg: " + error.messages);
                noticeResult(87, "网络异常");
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
