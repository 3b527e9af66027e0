/*
 * Sends a role-level change request for the logged-in account and reports the reply to a callback.
 * change() builds a ChangePlayerLevelProcess and posts it with mHandler, which turns message 85
 * into callback "0" and message 86 into callback "1".
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangePlayerLevel {
    public final static String TAG = "ChangePlayerLevel";

    String type;
    String role_level;
    ChangePlayerLevelCallback callback;

    public ChangePlayerLevel(String type, String role_level, ChangePlayerLevelCallback callback) {
        // A null type is only logged, and the field then stays null.
        if(type!=null){
            this.type=type;
        }else {
            MCLog.w(TAG,"#type is null");
        }
        this.role_level=role_level;
        this.callback=callback;
    }

    //提交修改请求
    public void change() {
        // Without a loaded channel-and-game record holding a non-empty account, nothing is sent
        // and the callback never fires.
        if(PersonalCenterModel.getInstance().channelAndGame!=null&&!TextUtils.isEmpty(PersonalCenterModel.getInstance()
                    .channelAndGame.getAccount())) {
            MCLog.w(TAG,"#type"+type);
                ChangePlayerLevelProcess process = new ChangePlayerLevelProcess();
                process.setRole_level(role_level);
                // The request type is fixed at 2; the type field appears only in the log line
                // above.
                process.setType(2);
                process.post(mHandler);
        }else {
            MCLog.w(TAG,"请登录");
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * build it on a thread that has one, such as the main thread; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 85:
                    if(getCallback()!=null){
                        getCallback().callback("0");
                    }
                    break;
                case 86:
                    if(getCallback()!=null){
                        getCallback().callback("1");
                    }
                    break;
            }
        }
    };

    //获取修改等级回调
    public ChangePlayerLevelCallback getCallback() {
        return callback;
    }
}
