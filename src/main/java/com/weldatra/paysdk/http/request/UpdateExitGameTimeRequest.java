/*
 * Posts a game-time update and reports to a Handler with what 102 and the server's return_msg on
 * success, or what 103 and an error text on failure. post checks url and param and starts the
 * asynchronous HttpClient call. The listener parses the reply and passes the outcome to
 * noticeResult, following the same pattern as SubmitGameInfoRequest with different codes.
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
 * Description : 更新玩家游戏时间
 */

public class UpdateExitGameTimeRequest {

    Handler mHandler;
    private static final String TAG = "updateExitGameTimeRequest";

    public UpdateExitGameTimeRequest(Handler handler) {
        if (null != handler) {
            mHandler = handler;

        }
    }

    /**
     * @param context 上下文
     * @param url     地址
     * @param param   参数
     *                游戏时间管理接口
     */

    public void post(Context context, String url, String param) {
        // An empty url or a null param yields 103 without a request; "" as param is still posted.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(103, "参数为空");
            return;
        }
        MCLog.w(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);

                MCLog.w(TAG, "submitGameInfo#post return = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // A reply like {"status":1} counts as success, since optString renders the
                    // number as "1"; a missing status becomes "" and fails.
                    if ("1".equals(status)) {
                        noticeResult(102, jsonObject.optString("return_msg"));

                    } else {
                        // return_msg is only logged here; the Handler always receives "修改失败" for a
                        // rejected update.
                        String returnMsg = jsonObject.optString("return_msg");
                        MCLog.e(TAG, "msg:" + returnMsg);
                        noticeResult(103, "修改失败");

                    }
                } catch (JSONException e) {
                    noticeResult(103, "解析数据异常");

                } catch (Exception e) {
                    // Exceptions other than JSONException are folded into the same parse-error
                    // text.
                    noticeResult(103, "解析数据异常");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure msg: " + error.messages);
                MCLog.e(TAG, "onFailure code: " + error.code);

                // Network failures carry no server text; only "网络异常" is sent.
                noticeResult(103, "网络异常");
            }
        });
    }


    /**
     * Results vanish when no Handler was given.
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
