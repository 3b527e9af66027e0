/*
 * Posts the offline-notice form and relays the server's answer to the caller's Handler: 106 when
 * status is "1", 107 otherwise, each with a String in obj. Input is checked first. Then
 * HttpClient's listener parses the reply or reports a network failure, and each branch ends in
 * noticeResult. Delivery by sendMessage puts the result on the Handler's looper thread. A null
 * Handler drops it.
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

import org.json.JSONObject;

/**
 * Description :  下线通知，成功 106，失败 107，都带提示文字
 */

public class OffLineAnnounceRequest {

    Handler mHandler;
    private static final String TAG = "OffLineAnnounceRequest";

    public OffLineAnnounceRequest(Handler handler) {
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
        // An empty url or a null param gives 107 at once. An empty param string is still sent.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(107, "参数为空");
            return;
        }
        MCLog.d(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                MCLog.w(TAG, "OffLineAnnounceRequest#post return = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("1".equals(status)) {
                        // Both outcomes carry return_msg, so only what tells success from failure.
                        // Without the key, either one carries an empty string.
                        noticeResult(106, jsonObject.optString("return_msg"));
                    } else {
                        noticeResult(107, jsonObject.optString("return_msg"));
                    }
                } catch (Exception e) {
                    // Any exception while parsing, not just JSONException, is reported as 107 with
                    // the parse-failure text.
                    noticeResult(107, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure" + error.messages);
                noticeResult(107, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object msgObject) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgObject;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
