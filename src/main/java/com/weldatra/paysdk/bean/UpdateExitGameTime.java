/*
 * Sends an exit-time update for one server and role of the logged-in account and passes the reply
 * to a callback: message 102 becomes "1", message 103 becomes "0".
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.UpdateExitGameTimeCallback;
import com.weldatra.paysdk.http.process.UpdateExitGameTimeProcess;
import com.weldatra.paysdk.utils.MCLog;

public class UpdateExitGameTime {
    public final static String TAG = "updateExitGameTime";

    private String server_id;
    private String role_id;
    UpdateExitGameTimeCallback callback;

    public UpdateExitGameTime(String server_id, String role_id, UpdateExitGameTimeCallback callback) {
        this.server_id = server_id;
        this.role_id = role_id;
        this.callback = callback;
    }

    //更新游戏退出时间
    public void change() {
        // Skipped with only a log entry when no account is loaded, so the callback is not called
        // in that case.
        if (PersonalCenterModel.getInstance().channelAndGame != null && !TextUtils.isEmpty(PersonalCenterModel.getInstance()
                .channelAndGame.getAccount())) {
            UpdateExitGameTimeProcess process = new UpdateExitGameTimeProcess();
            process.setServer_id(server_id);
            process.setRole_id(role_id);
            // The ids are read at this point, so values changed through the setters before
            // change() are the ones sent.
            process.post(mHandler);
        }else {
            MCLog.w(TAG,"请登录");

        }
    }

    /**
     * Bound to the Looper of the constructing thread, which must have one; codes other than 102
     * and 103 are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    if(getCallback()!=null){
                        getCallback().callback("1");
                    }
                    break;
                case 103:
                    if(getCallback()!=null){
                        getCallback().callback("0");
                    }
                    break;
            }
        }
    };

    //获取更新退出时间回调
    public UpdateExitGameTimeCallback getCallback() {
        return callback;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
