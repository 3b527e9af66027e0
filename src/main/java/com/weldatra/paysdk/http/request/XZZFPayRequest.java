/*
 * Asks the server to create an order and passes the outcome to a Handler: what 112 carries the
 * reply's data field as a string, and what 113 carries an error text. post validates its inputs
 * and starts the HttpClient POST. The listener parses the reply and calls noticeResult, which
 * wraps the value in a Message.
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
 * Description : 向服务器发送请求，产生订单号
 */

public class XZZFPayRequest {

    Handler mHandler;

    private static final String TAG = "XZZFPayRequest";

    public XZZFPayRequest(Handler handler) {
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
        // Rejects an empty url or a null param with 113 "参数异常" and sends nothing.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(113, "参数异常");
            return;
        }
        MCLog.e(TAG, "fun#post url " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                // getResponse runs inside the try, so anything it throws reaches the general catch
                // and is reported as 113 "网络异常".
                try {
                    String response = RequestUtil.getResponse(msg);
                    JSONObject jsonObject = new JSONObject(response);
                    // The raw reply is logged before its status is examined.
                    MCLog.e(TAG, "onSuccess: result = " + response);
                    MCLog.e(TAG, "onSuccess retrn_msg = " + jsonObject.optString("return_msg"));
                    String status = jsonObject.optString("status");
                    String return_msg = jsonObject.optString("return_msg");
                    // A status sent as the number 1 also matches, since optString converts it to
                    // "1".
                    if ("1".equals(status)) {

                        // optString gives the JSON text of data whatever its type, e.g.
                        // {"data":{"id":5}} yields the string {"id":5}, and "" when data is
                        // missing, so the receiver has to parse it again.
                        String data = jsonObject.optString("data");

                        noticeResult(112, data);

                    } else {

                        // For any other status the server's return_msg is forwarded unchanged.
                        noticeResult(113, return_msg);
                    }

                } catch (JSONException e) {
                    // Parse errors report 113 with "解析参数异常"; other exceptions also use 113 but with
                    // "网络异常".
                    noticeResult(113, "解析参数异常");
                    MCLog.e(TAG, "fun#post JSONException:解析参数异常" + e);

                } catch (Exception e) {
                    MCLog.e(TAG, "fun#post Exception:异常" + e);
                    noticeResult(113, "网络异常");
                }

            }

            @Override
            public void onFailed(HttpClientError error) {

                MCLog.e(TAG, "fun#onFailure error = " + error.code);

                MCLog.e(TAG, "onFailure" + error.messages);

                // A transport failure reports the same "网络异常" text as an unexpected exception in
                // onSucceed, so a receiver cannot tell the two apart.
                noticeResult(113, "网络异常");
            }
        });
    }


    /**
     * No Handler means the order result is discarded.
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
