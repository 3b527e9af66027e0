/*
 * Requests a set of contact fields from a server and passes them to a Handler: what 104 carries a
 * filled DlKefuInfoEntity, and what 105 carries an error text. post validates url and param and
 * sends the POST through HttpClient. The listener maps the JSON reply onto the entity and calls
 * noticeResult, which picks the Message object by the what code.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.common.net.HttpClient;
import com.norletor.common.net.HttpClientError;
import com.weldatra.paysdk.entity.DlKefuInfoEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  获取客服信息
 */

public class DlKefuInfoRequest {

    Handler mHandler;
    private static final String TAG = "DlKefuInfoRequest";

    /**
     * A null handler leaves mHandler null, so later results are dropped without error.
     */
    public DlKefuInfoRequest(Handler handler) {
        if (null != handler) {
            mHandler = handler;
        }
    }


    /*

    * @param context 上下文
    * @param url 地址
    * @param param 参数
    * */
    public void post(Context context, String url, String param) {
        // Only a null param is rejected; "" passes this check and is posted.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(105, null, "参数异常");
            return;
        }

        MCLog.e(TAG, "fun#post url = " + url);

        HttpClient.getInstance().httpPost(context, url, param, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                Log.v("aaa", "response#post response: = " + response);
                // The entity is created before parsing but is only delivered on success; on
                // failure noticeResult ignores it.
                DlKefuInfoEntity dlKefuInfoEntity = new DlKefuInfoEntity();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status", "");
                    // status is read with a "" fallback, so a reply without it goes to the failure
                    // branch.
                    if ("1".equals(status)) {
                        //客服微信
                        String kefu_wechat = jsonObject.optString("kefu_wechat", "*");
                        dlKefuInfoEntity.setKefuWechat(kefu_wechat);

                        //客服热线
                        String kefu_hotline = jsonObject.optString("kefu_hotline", "*");
                        dlKefuInfoEntity.setKefuHotLine(kefu_hotline);

                        //客服QQ
                        String kefu_qq = jsonObject.optString("kefu_qq", "*");
                        dlKefuInfoEntity.setKefuQQ(kefu_qq);

                        //客服email
                        String kefu_email = jsonObject.optString("kefu_email", "*");
                        dlKefuInfoEntity.setKefuEmail(kefu_email);

                        noticeResult(104, dlKefuInfoEntity, "");

                    } else {
                        // On failure the server's return_msg is passed through as is, or "" if the
                        // reply omits it.
                        String msgContent = jsonObject.optString("return_msg", "");
                        noticeResult(105, null, msgContent);

                    }
                } catch (JSONException e) {
                    noticeResult(105, null, "解析数据异常");
                    MCLog.e(TAG, "fun#post  JSONException:" + e);
                } catch (Exception e) {
                    noticeResult(105, null, "解析数据异常");
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "fun#onFailure error = " + error.messages);
                noticeResult(105, null, "网络异常");
            }
        });
    }


    /**
     * Takes both the entity and the text so that one helper serves the success and the failure
     * paths.
     */
    private void noticeResult(int what, DlKefuInfoEntity dlKefuInfoEntity, String msgContent) {

        Message msg = new Message();
        msg.what = what;
        // 成功时传实体，其余情况传提示文字
        if (104 == what) {
            msg.obj = dlKefuInfoEntity;
        } else {
            msg.obj = msgContent;
        }
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }


}
