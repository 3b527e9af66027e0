/*
 * Forwards a plugin host's analytics calls to the AppLog SDK through AppLog and GameReportHelper,
 * reading its inputs from an untyped HashMap. init builds an InitConfig from the appid and
 * channel_name of a JSONObject stored under "analytics_data" and starts AppLog. login sets the
 * AppLog user unique id before reporting its event, and logout, exitGame and onDestroy reset that
 * id to null. register, paySuccess and submitGameInfo turn map values into GameReportHelper
 * events, while onCreate, onPause, onResume, analytics and payRequest only log.
 */
package com.norletor.plugin.toutiao;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.norletor.plugin.PluginAnalytics;
import com.norletor.plugin.PluginExecutor;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoAdvert extends PluginAnalytics {
    private static final String TAG = "TouTiaoAdvert";
    @Override
    public void onCreate(Context directContext) {
        MCLog.d(TAG, "onCreate");
    }

    @Override
    public String getName(Context directContext) {
        // The name, version 0 and category returned by these three getters are fixed and never
        // depend on directContext.
        return "toutiao";
    }

    @Override
    public int getVersion(Context directContext) {
        return 0;
    }

    @Override
    public String getCategory(Context directContext) {
        return "analytics";
    }

    @Override
    public void onPause(Context directContext) {
        MCLog.d(TAG, "onPause");
    }

    @Override
    public void onResume(Context directContext) {
        MCLog.d(TAG, "onResume");
    }

    @Override
    public void onDestroy(Context directContext) {
        MCLog.d(TAG, "onDestroy");
        // Clears the user id that login sets, as logout and exitGame also do.
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void analytics(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        // Only logs the value under the "evenId" key; no AppLog call is made.
        MCLog.d(TAG, "analytics: " + "evenId: " + params.get("evenId"));
    }

    @Override
    public void init(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        // A null map logs an error, but an analytics_data that is missing or not a JSONObject is
        // skipped without any log.
        if(params != null){
            Object analytics_data = params.get("analytics_data");
            if(analytics_data instanceof JSONObject){
                JSONObject jsonData = (JSONObject)analytics_data;
                if(jsonData != null){
                    MCLog.d(TAG, "jsonData: " + jsonData.optString("appid"));
                    // optString gives an empty string rather than null for a missing appid or
                    // channel_name, so the InitConfig is still built.
                    InitConfig config = new InitConfig(jsonData.optString("appid"), jsonData.optString("channel_name"));
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    // All settings go onto config and AppLog before AppLog.init receives them.
                    AppLog.setEnableLog(false);
                    AppLog.init(directContext, config);
                }
            }
        }else{
            MCLog.e(TAG, "params null");
        }

    }

    @Override
    public void register(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "register: " + "method: " + params.get("method") + " status: " + params.get("status") + " ");
        if(params != null){
            // status must be stored as an Integer, since the cast unboxes it and null or another
            // type throws; success is true only for 1.
            GameReportHelper.onEventRegister((String) params.get("method"), ((int)params.get("status"))==1);
        }
    }

    @Override
    public void login(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "login");
        // Concatenating with "" accepts any stored type, and a missing uid becomes the text
        // "null".
        String uid = "" + params.get("uid");
        // The login event is always reported as successful under the method name "login". It is
        // sent after the user id is set, so it is tied to this user.
        AppLog.setUserUniqueID(uid);
        GameReportHelper.onEventLogin("login", true);
    }

    @Override
    public void logout(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "logout");
        // Clears the id that login sets.
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void exitGame(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "exitGame");
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void payRequest(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        // Only logs the order fields; nothing is reported to AppLog for a request.
        MCLog.d(TAG, "payRequest: " +
                "Amount: " + params.get("Amount") +
                "ProductName: " + params.get("ProductName") +
                "ProductDesc: " + params.get("ProductDesc") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "RoleId: " + params.get("RoleId") +
                "RoleName: " + params.get("RoleName"));

    }

    @Override
    public void paySuccess(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "paySuccess: " +
                "Amount: " + params.get("Amount") +
                "ProductID: " + params.get("ProductID") +
                "ProductName: " + params.get("ProductName") +
                "ProductDesc: " + params.get("ProductDesc") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "RoleId: " + params.get("RoleId") +
                "RoleName: " + params.get("RoleName")
                );
        String currency = "\u00a5";        // 货币符号
        // A missing ProductName or ProductID becomes the text "null" through concatenation.
        String content_name = ""+params.get("ProductName");
        String content_id = ""+params.get("ProductID");
        int content_num = 1;
        String amount = ""+params.get("Amount");
        // Amount must be integer text or parseInt throws NumberFormatException; integer division
        // by 100 drops the remainder, so "1999" gives 19 and "50" gives 0.
        int currency_amount = Integer.parseInt(amount)/100;
        // status must be an Integer; only 1 counts as success, and any other value reports a
        // failed purchase.
        boolean success = 1 == (int)params.get("status");

        // Reports one item with the success flag from status. The amount sent is the truncated
        // value from Amount.
        GameReportHelper.onEventPurchase("normal",content_name,content_id,content_num,"normal",currency,success,currency_amount);
    }

    @Override
    public void submitGameInfo(Context directContext, HashMap params, PluginExecutor.executeCallback callback) {
        MCLog.d(TAG, "submitGameInfo: " +
                "dataType: " + params.get("dataType") +
                "GameServerId: " + params.get("GameServerId") +
                "GameServerName: " + params.get("GameServerName") +
                "guild: " + params.get("guild") +
                "RoleId: " + params.get("RoleId") +
                "RoleLevel: " + params.get("RoleLevel") +
                "RoleName: " + params.get("RoleName") +
                "totalConSume: " + params.get("totalConSume") +
                "totalRecharge: " + params.get("totalRecharge") +
                "vipLevel: " + params.get("vipLevel")
                );
        // dataType must be an Integer because the cast unboxes it; only 2, 4 and 5 report an
        // event, while 1 and any other value report nothing.
        int dataType = ((int)params.get("dataType"));
        switch (dataType){
            case 1:
                break;
            case 2:// 创建角色
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("gamerole_id",params.get("RoleId"));
                    jsonObject.put("gamerole_name",params.get("RoleName"));

                    jsonObject.put("gamerole_id",params.get("RoleId"));

                    // The role id goes through concatenation, so a missing RoleId is sent as
                    // "null".
                    GameReportHelper.onEventCreateGameRole(""+params.get("RoleId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                int count = 0;                      // 任务完成次数
                boolean success = true;             // 任务是否成功
                String description = "course finish";

                //新手教程完成统计
                GameReportHelper.onEventQuest("normal","course","normal",count,success,description);
                break;
            case 5:// 升级时调用
                // "RoleLevel" arrives as the String UserExtraData gives; it must be numeric text.
                int role_level = Integer.parseInt("" + params.get("RoleLevel"));
                GameReportHelper.onEventUpdateLevel(role_level);
                break;
            default:
                break;

        }
    }
}
