/*
 * Sends an initialization POST and, when the server accepts it, stores data.advert_id in the
 * ChannelAndGameInfo singleton before reporting to a Handler. The Message has what 118 with the
 * server's return_msg on success, or what 119 with a failure text. The singleton is the only
 * shared state this class writes, and it receives the advert id only from a successful reply.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norletor.common.net.HttpClient;
import com.norletor.common.net.HttpClientError;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * Description :  初始化请求，成功时保存服务端返回的广告 id
 */


public class InitRequest {

    Handler mHandler;
    private static final String TAG = "InitRequest";

    public InitRequest(Handler handler) {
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
        // An empty url or a null param returns 119 before any network call.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(119, "参数为空");
            return;
        }
        MCLog.d(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                MCLog.w(TAG, "InitRequest#post return = " + response);
                // A null response is checked explicitly and reported as a parse error rather than
                // passed to JSONObject.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("status");
                        // status counts as "1" whether the server sends a string or the number 1,
                        // since optString renders 1 as "1".
                        if ("1".equals(status)) {

                            JSONObject advertObj = jsonObject.optJSONObject("data");
                            // A missing or non-object data field does not fail initialization; it
                            // is only logged.
                            if (advertObj != null) {
                                String advert_id = advertObj.optString("advert_id");
                                // An empty advert_id leaves whatever id the singleton already held
                                // untouched.
                                if (!TextUtils.isEmpty(advert_id)) {
                                    //赋值
                                    ChannelAndGameInfo.getInstance().setAdvertId(advert_id);
                                }
                            } else {
                                MCLog.e(TAG, "InitRequest#advert data null!");
                            }

                            // 118 is sent even when no advert id was stored, with return_msg (or
                            // "") as obj.
                            noticeResult(118, jsonObject.optString("return_msg"));

                        } else {
                            String returnMsg = jsonObject.optString("return_msg");
                            MCLog.e(TAG, "msg:" + returnMsg);
                            // The server text is appended, e.g. return_msg "x" gives "初始化失败：x"; a
                            // missing one leaves only the prefix.
                            noticeResult(119, "初始化失败：" + returnMsg);
                        }
                    } catch (Exception e) {
                        noticeResult(119, "解析数据异常");
                    }
                } else {
                    noticeResult(119, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure" + error.messages);
                noticeResult(119, "网络异常");
            }
        });
    }


    /**
     * With no Handler the result is dropped.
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
