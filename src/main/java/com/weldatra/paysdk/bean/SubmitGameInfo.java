/*
 * Reports server, role, VIP, pay, in-game money and guild data of a game session for the logged-in
 * account. Values captured in the constructor are copied onto a SubmitGameInfoProcess by change(),
 * and the reply reaches mHandler, which maps message 100 to callback "1" and 101 to callback "0".
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.SubmitGameInfoCallback;
import com.weldatra.paysdk.http.process.SubmitGameInfoProcess;
import com.weldatra.paysdk.utils.MCLog;

public class SubmitGameInfo {
    public final static String TAG = "submitGameInfo";

    int type;
    String server_id;
    String server_name;
    String role_id;
    String role_name;
    String role_level;
    String vip_level;
    String role_total_pay;
    String role_game_money;
    String guild_name;
    SubmitGameInfoCallback callback;

    public SubmitGameInfo(int type, String server_id, String server_name, String role_id, String role_name
            , String role_level, String vip_level, String role_total_pay, String role_game_money, String guild_name,
                          SubmitGameInfoCallback callback) {
        // A type of zero or below only logs a warning; the next assignment stores the value in
        // every case.
        if(type>0){
            this.type=type;
        }else {
            MCLog.w(TAG,"#type is "+type);
        }
        this.type = type;
        this.server_id = server_id;
        this.server_name = server_name;
        this.role_id = role_id;
        this.role_name = role_name;
        this.role_level = role_level;
        this.vip_level = vip_level;
        this.role_total_pay = role_total_pay;
        this.role_game_money = role_game_money;
        this.guild_name = guild_name;
        this.callback = callback;
    }

    //提交游戏数据
    public void change() {
        // The request goes out only when a channel-and-game record with a non-empty account is
        // loaded; otherwise it is logged and the callback is never called.
        if(PersonalCenterModel.getInstance().channelAndGame!=null&&!TextUtils.isEmpty(PersonalCenterModel.getInstance()
                .channelAndGame.getAccount())) {
            SubmitGameInfoProcess process = new SubmitGameInfoProcess();
            process.setType(type);
            process.setServer_id(server_id);
            process.setServer_name(server_name);
            process.setRole_id(role_id);
            process.setRole_name(role_name);
            process.setRole_level(role_level);
            process.setVip_level(vip_level);
            process.setRole_total_pay(role_total_pay);
            process.setRole_game_money(role_game_money);
            process.setGuild_name(guild_name);

            // change() can run again on the same object; each call posts a new request with the
            // same stored values.
            process.post(mHandler);

        }else{
            MCLog.w(TAG,"请登录");
        }
    }

    /**
     * Built with the no-argument constructor, so this object must be created on a thread with a
     * Looper, and replies are handled on that thread; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if(getCallback()!=null) {
                        getCallback().callback("1");
                    }
                    break;
                case 101:
                    if(getCallback()!=null) {
                        getCallback().callback("0");
                    }
                    break;
            }
        }
    };

    //获取提交游戏数据回调
    public SubmitGameInfoCallback getCallback() {
        return callback;
    }
}
