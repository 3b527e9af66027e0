/*
 * Fetches payment choice information and delivers it to a Handler: what 116 carries the whole
 * parsed JSONObject, and what 117 carries an error text. post checks url and param and sends the
 * POST via HttpClient. The listener's status check then decides which of the two codes
 * noticeResult posts.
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
 * Description : 选择支付方式信息
 */

public class XzzfWebOrderInfoRequest {

    Handler mHandler;

    private static final String TAG = "XzzfWebOrderInfoRequest";

    public XzzfWebOrderInfoRequest(Handler handler) {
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
        // An empty url or a null param returns 117 "参数异常" without a request.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(117, "参数异常");
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {

                String response = RequestUtil.getResponse(msg);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("1".equals(status)) {

                        // The entire reply object is handed over rather than one field, so the
                        // receiver reads status, data and the rest itself from this same instance.
                        noticeResult(116, jsonObject);

                    } else {
                        // The server text is prefixed, e.g. return_msg "x" becomes "服务器x", and a
                        // missing one leaves just "服务器".
                        String returnMsg = jsonObject.optString("return_msg");
                        MCLog.e(TAG, "msg:" + returnMsg);
                        noticeResult(117, "服务器" + returnMsg);

                    }
                } catch (JSONException e) {
                    noticeResult(117, "数据解析异常");
                    MCLog.e(TAG, "fun#post JSONException:" + e);
                } catch (Exception e) {
                    // Failures other than JSON parsing get their own text, so a receiver can tell
                    // them from "数据解析异常".
                    noticeResult(117, "其它程序异常");
                    MCLog.e(TAG, "fun#post JSONException: " + e);
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                // error.messages goes only to the log; the Handler gets "网络异常".
                MCLog.e(TAG, "onFailure" + error.messages);

                noticeResult(117, "网络异常");

            }
        });
    }


    /**
     * When the constructor was given a null Handler, nothing is sent.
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
