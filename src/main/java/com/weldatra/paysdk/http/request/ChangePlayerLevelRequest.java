/*
 * Posts a parameter string to a URL through the shared HttpClient and reports the outcome to a
 * Handler as a Message whose what is 86 on success or 85 on failure. post checks its inputs and
 * starts the asynchronous request, then the listener parses the JSON reply and hands the result to
 * noticeResult. The role level given to the constructor is kept in mRole_level, normalized so it
 * is never null.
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
 * @Description : 修改玩家等级接口
 */
public class ChangePlayerLevelRequest {

    private static final String TAG = "ChangePlayerLevelRequest";
    Handler mHandler;
    String mRole_level;

    public ChangePlayerLevelRequest(Handler handler,String role_level) {
        if (handler!=null){
            mHandler = handler;
        }
        // Null and "" both become "", so mRole_level is never null after construction.
        if (!TextUtils.isEmpty(role_level)){
            mRole_level = role_level;
        }else{
            mRole_level="";
        }
    }

    public void post(Context context, String url ,String param) {
        // An empty url or a null param fails at once with 85 and sends no request; an empty but
        // non-null param is still posted.
        if (TextUtils.isEmpty(url) || param == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(85,"参数为空");
            return;
        }
        MCLog.w(TAG,"fun#post url = " + url);

        HttpClient.getInstance().httpPost(context,url,param,new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object msg) {
                String response = RequestUtil.getResponse(msg);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String returnMsg = jsonObject.optString("return_msg");
                    // optString yields "" for a missing status, and a numeric 1 in the JSON
                    // becomes "1", so {"status":1} also counts as success.
                    if ("1".equals(status)){
                        noticeResult(86,returnMsg);
                    }else{
                        // Any other status drops the server's return_msg and reports a fixed text
                        // instead.
                        noticeResult(85,"修改失败");
                    }

                } catch (JSONException e) {
                    noticeResult(85,"解析数据异常");

                } catch (Exception e) {
                    noticeResult(85,"解析数据异常");
                }

            }

            @Override
            public void onFailed(HttpClientError error) {
                MCLog.e(TAG, "onFailure" + error.code + "msg: " + error.messages);
                noticeResult(85, "网络异常");
            }
        });
    }


    /**
     * With a null Handler the result is silently dropped; otherwise sendMessage queues it for the
     * Handler's Looper thread.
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
