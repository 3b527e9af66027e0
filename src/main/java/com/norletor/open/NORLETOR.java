/*
 * Static facade that a game calls to initialise an SDK reached through MCApiFactory, check the
 * phone-state permission, log in and out, pay, exit and report role data. Each outcome is
 * forwarded to the SDKListener set by setSDKCallback, and key events are mirrored to
 * AnalyticsManager. setSDKCallback must run before init, login, pay, logout or gameExit; otherwise
 * those methods log an error and return without doing anything. Static state ties the calls
 * together: sContext is the context later analytics calls use, and sRoldInfo holds the last server
 * and role ids from submitExtraData for the exit-time update in gameExit.
 */
package com.norletor.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.norletor.common.permissions.OnPermission;
import com.norletor.common.permissions.XXPermissions;
import com.norletor.manager.AnalyticsManager;
import com.weldatra.defInterface.GPExitResult;
import com.weldatra.defInterface.GPUserResult;
import com.weldatra.defInterface.IGPExitObsv;
import com.weldatra.defInterface.IGPUserObsv;
import com.weldatra.defInterface.InitListener;
import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.defInterface.OrderInfo;
import com.weldatra.defInterface.PayCallback;
import com.weldatra.defInterface.SubmitGameInfoCallback;
import com.weldatra.defInterface.UpdateExitGameTimeCallback;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.OffLineAnnounceModel;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NORLETOR {
    /**
     * Lazily created singleton filled in by getInstance with double-checked locking; volatile
     * makes the constructed object visible to other threads before the unlocked null check passes.
     * All working methods are static, so the instance carries no state.
     */
    private static volatile NORLETOR instance; 
    //接入方设置的回调监听
    private static SDKListener mlistener;
    public static final String TAG = "NORLETOR";
    public static final String KEY_ROLDINFO_SERVERID = "server_id";
    public static final String KEY_ROLDINFO_ROLDID = "rold_id";
    /**
     * Last known server and role ids, keyed by the two constants above. It stays null until doInit
     * creates it, and gameExit reads it.
     */
    private static HashMap<String, String> sRoldInfo;

    private NORLETOR(){}

    /**
     * Context kept for analytics calls made from SDK callbacks and from lifecycle hooks that
     * ignore their own parameter.
     */
    private static Context sContext;

    public static NORLETOR getInstance(){
        if(instance == null){
            synchronized(NORLETOR.class){
                if(instance == null){
                    instance = new NORLETOR();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param context
     * @param gameId 游戏id
     * @param gameName 游戏名字
     * @param appId 应用id
     * @param appKey 应用key
     */
    public static void init(final Context context, final String gameId, final String gameName, final String appId, final String appKey) {
        // Delegates with debug mode off.
        init(context, gameId, gameName, appId, appKey, false);
    }

    public static void init(final Context context, final String gameId, final String gameName, final String appId, final String appKey, final boolean isDebug) {

        // Without a listener no result could be reported, so init stops here.
        if(mlistener == null){
            MCLog.e(TAG, "setSDKCallback pls");
            return;
        }

        // READ_PHONE_STATE must be granted before the SDK is initialised. If it is already
        // granted, or the OS is below Android M, doInit runs at once.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};

        //先检查读取手机状态权限
        final boolean hasPermisstion = hasPermission(context, permissions);

        if(!hasPermisstion){
            // The context must be an Activity, because showPermisstionDialog casts it. Init
            // proceeds only when every requested permission was granted; a partial grant or a
            // denial reports onInitFail.
            showPermisstionDialog(context, permissions, new IPermissionListener() {
                @Override
                public void hasPermission(List<String> permissions, boolean isAll) {
                    if(isAll){

                        doInit(context, gameId, gameName, appId, appKey, isDebug);
                    }else{
                        String msg = "未获取到授权，初始化失败";
                        mlistener.onInitFail(msg);
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean never) {
                    String msg = "未获取到授权，初始化失败";
                    mlistener.onInitFail(msg);
                }
            });
        }else{

            doInit(context, gameId, gameName, appId, appKey, isDebug);
        }

    }

    private static void doInit(final Context context, final String gameId, final String gameName, final String appId, final String appKey, final boolean isDebug){

        // Overwrites any context stored earlier by the permission helpers.
        sContext = context;

        // A fresh map is created on each init, so role info from an earlier session is dropped.
        // submitExtraData records role info only after this has run.
        sRoldInfo = new HashMap<>();

        // Fixed first two values and a fixed endpoint are passed along with the caller's game and
        // app identifiers.
        MCApiFactory.getMCApi().setParams("0", "自然注册", gameId, gameName, appId, appKey, "https://sdk.example/sdk.php/");
        // The init result arrives asynchronously through the listener; the analytics setup below
        // runs without waiting for it.
        MCApiFactory.getMCApi().init(context, isDebug, new InitListener() {

            @Override
            public void onsuccess(String msg) {

                mlistener.onInitSuccess(msg);
            }

            @Override
            public void onfail(String msg) {

                mlistener.onInitFail(msg);
            }
        });



        //init analytics sdk
        try{
            // Analytics is initialised only when advertising data exists. Any exception here is
            // logged and swallowed, so it never reaches the caller and does not affect the SDK
            // init already started.
            HashMap<String , Object> map = new HashMap ();
            final JSONObject jsondata = ChannelAndGameInfo.getInstance().getAdvertData();

            if(jsondata != null){

                map.put("analytics_data", jsondata);
                AnalyticsManager.getInstance(sContext);
                AnalyticsManager.init(context, map);
            }

        }catch(Exception e){

            e.printStackTrace();
            MCLog.e(TAG, e.getMessage());
        }

    }

    /**
     * 设置对于接入sdk的callback
     * @param listener
     */
    public static void setSDKCallback(SDKListener listener){

        // Must be called before init and the other entry points. A later call replaces the
        // listener that still-pending callbacks will use, since they read the static field when
        // they fire.
        mlistener = listener;
    }

    /**
     * The lifecycle hooks below pass the stored sContext, not their own parameter, to
     * AnalyticsManager. Only onStop also hands its own context to the SDK, and onResume notifies
     * the SDK without one.
     */
    public static void onPause(Context context){

        AnalyticsManager.pauseAll(sContext);
    }

    public static void onResume(Context context){
        AnalyticsManager.resumeAll(sContext);
        MCApiFactory.getMCApi().onResume();
    }

    public static void onDestroy(Context context){

        AnalyticsManager.getInstance(sContext).destroy();

    }

    public static void onRestart(Context context){

        AnalyticsManager.restartAll(sContext);

    }

    public static void onStop(Context context){

        AnalyticsManager.stopAll(sContext);
        MCApiFactory.getMCApi().onStop(context);
    }

    public static void onStart(Context context){

        AnalyticsManager.startAll(sContext);
    }

    public static void onNewIntent(Intent intent){

        AnalyticsManager.onNewIntentAll(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){

        AnalyticsManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig){

        AnalyticsManager.onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        AnalyticsManager.onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState){
        AnalyticsManager.onSaveInstanceState(outState);
    }


    public static void login(final Context context){

        if(mlistener == null){
            MCLog.e(TAG, "setSDKCallback pls");
            return;
        }

        MCApiFactory.getMCApi().startlogin(context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                // Three outcomes are handled. Success builds an SDKUser from the account number
                // and token and logs uid and account to analytics before notifying. Cancel maps to
                // onLoginCancel, and every other code maps to onLoginFail with an empty message.
                if(GPUserResult.USER_RESULT_LOGIN_SUCC == gpUserResult.getmErrCode()){
                    //登录成功
                    String uid = gpUserResult.getAccountNo();
                    String account = gpUserResult.getAccount();
                    String token = gpUserResult.getToken();

                    SDKUser user = new SDKUser(uid, token);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", uid);
                    map.put("account", account);
                    AnalyticsManager.login(sContext, map);
                    mlistener.onLoginSuccess(user);
                }else if(GPUserResult.USER_RESULT_LOGIN_CANCEL == gpUserResult.getmErrCode()){

                    mlistener.onLoginCancel();
                }else{

                    mlistener.onLoginFail("");

                }
            }
        });
    }

    /**
     * Asks the SDK directly and needs no listener.
     */
    public static boolean isLogin(){
        return MCApiFactory.getMCApi().isLogin();
    }

    public static void pay(final Context context, final PayParams payParams){

        if(mlistener == null){
            MCLog.e(TAG, "setSDKCallback pls");
            return;
        }



        // Copies the caller's PayParams field by field into the SDK order. Price becomes the order
        // amount and extension becomes the extend info.
        OrderInfo order = new OrderInfo();
        order.setProductID(payParams.getProductId());
        order.setProductName(payParams.getProductName());
        order.setProductDesc(payParams.getProductDesc());
        order.setAmount(payParams.getPrice());
        order.setExtendInfo(payParams.getExtension());
        order.setGameServerId(payParams.getServerId());
        order.setGameServerName(payParams.getServerName());
        order.setRoleId(payParams.getRoleId());
        order.setRoleName(payParams.getRoleName());

        MCApiFactory.getMCApi().pay(context, order, new PayCallback() {
            @Override
            public void callback(String msg) {

                PayResult result = new PayResult();
                // Result codes "0" and "1" count as success and "-2" as cancel. Anything else,
                // including null, is treated as failure. For example, msg "1" sends status 1 to
                // analytics and then calls onPaySuccess.
                if("0".equals(msg) || "1".equals(msg)){


                    //更新支付成功
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Amount", payParams.getPrice());
                    map.put("ProductID", payParams.getProductId());
                    map.put("ProductName", payParams.getProductName());
                    map.put("ProductDesc",   payParams.getProductDesc());
                    map.put("GameServerId", payParams.getServerId());
                    map.put("GameServerName", payParams.getServerName());
                    map.put("RoleId",  payParams.getRoleId());
                    map.put("RoleName",  payParams.getRoleName());

                    // status marks the outcome for analytics: 1 here and 0 in the branch below,
                    // which reports through the same analytics method.
                    map.put("status", 1);
                    MCLog.d(TAG, "pay success now sumit analytics");
                    AnalyticsManager.paySuccess(sContext, map);

                    //充值成功
                    mlistener.onPaySuccess();
                }else if("-2".equals(msg)){

                    //取消支付
                    mlistener.onPayCancel();
                }else{

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Amount", payParams.getPrice());
                    map.put("ProductID", payParams.getProductId());
                    map.put("ProductName", payParams.getProductName());
                    map.put("ProductDesc",   payParams.getProductDesc());
                    map.put("GameServerId", payParams.getServerId());
                    map.put("GameServerName", payParams.getServerName());
                    map.put("RoleId",  payParams.getRoleId());
                    map.put("RoleName",  payParams.getRoleName());
                    //更新支付失败
                    map.put("status", 0);
                    MCLog.d(TAG, "pay fail now sumit analytics");
                    AnalyticsManager.paySuccess(sContext, map);

                    //充值失败
                    mlistener.onPayFail("");
                }

            }
        });
    }

    public static void logout(final Context context){

        if(mlistener == null){
            MCLog.e(TAG, "setSDKCallback pls");
            return;
        }

        // Analytics logout happens only on success; on failure the SDK's message is passed through
        // to the listener.
        MCApiFactory.getMCApi().logout(context, new OffLineAnnounceModel.OffLineListener() {
            @Override
            public void onSuccess(String s) {

                AnalyticsManager.logout(sContext, null);
                //登出成功
                mlistener.onLogoutSuccess();
            }

            @Override
            public void onFail(String s) {

                //登出失败
                mlistener.onLogoutFail(s);
            }
        });

    }

    public static void gameExit(final Context context){

        if(mlistener == null){
            MCLog.e(TAG, "setSDKCallback pls");
            return;
        }

        MCApiFactory.getMCApi().exitDialog(context, new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Error calls onExitFail. Exit game records the exit time, logs out, reports to
                // analytics and calls onExitSuccess. Close window calls onExitCancel. Any other
                // code also calls onExitSuccess, but without logout or analytics. Placing the
                // default label before the last case does not change which case matches.
                switch (gpExitResult.mResultCode){

                    case GPExitResult.GPSDKExitResultCodeError:
                        //退出失败
                        mlistener.onExitFail();
                        break;

                    case GPExitResult.GPSDKExitResultCodeExitGame:
                        //退出成功
						if (sRoldInfo != null) {
                            // Sends the ids last stored by submitExtraData; if none were stored
                            // since init, both values are null. The result is only logged.
                            MCApiFactory.getMCApi().updateExitGameTime(sRoldInfo.get(KEY_ROLDINFO_SERVERID), sRoldInfo.get(KEY_ROLDINFO_ROLDID), new UpdateExitGameTimeCallback() {
                            @Override
                            public void callback(String data) {
                                MCLog.d(TAG, data);
                            }
                            });
                        } else {
                            MCLog.d(TAG, "rold info null");
                        }

                        // The logout result is ignored, and onExitSuccess follows without waiting
                        // for it.
                        MCApiFactory.getMCApi().logout(sContext, new OffLineAnnounceModel.OffLineListener() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onFail(String s) {

                            }
                        });

                        AnalyticsManager.exitGame(sContext, null);
                        mlistener.onExitSuccess();
                        break;
                    default:

                        //退出成功
                        mlistener.onExitSuccess();
                        break;

                    case GPExitResult.GPSDKExitResultCodeCloseWindow:
                        //取消退出
                        mlistener.onExitCancel();
                        break;
                }

               
            }
        });
    }


    public static void submitExtraData(UserExtraData extraData){

        // Totals are turned into strings by concatenation before submission, and the result is
        // only logged. Unlike the other entry points, this method does not check for a listener.
        MCApiFactory.getMCApi().submitGameInfo(extraData.getDataType(), extraData.getServerID(), extraData.getServerName(), extraData.getRoleID(),
                extraData.getRoleName(), extraData.getRoleLevel(), extraData.getVipLevel(), "" + extraData.getTotalRecharge(), "" + extraData.getTotalConSume(),
                extraData.getGuild(), new SubmitGameInfoCallback() {
                    @Override
                    public void callback(String data) {


                        MCLog.e(TAG, "submit result: " + data);
                    }
                });


        // Role info is stored only after init and only when both ids are non-empty, so gameExit
        // reports the most recent complete pair.
        if (sRoldInfo != null && !TextUtils.isEmpty(extraData.getServerID()) && !TextUtils.isEmpty(extraData.getRoleID())) {
            UpdataRoldInfo(extraData.getServerID(), extraData.getRoleID());
        }

        // The same fields go to analytics, keeping their original types.
        HashMap<String, Object> map = new HashMap<>();
        map.put("GameServerId", extraData.getServerID());
        map.put("GameServerName", extraData.getServerName());
        map.put("RoleId", extraData.getRoleID());
        map.put("RoleName", extraData.getRoleName());
        map.put("RoleLevel",  extraData.getRoleLevel());
        map.put("guild", extraData.getGuild());
        map.put("dataType", extraData.getDataType());
        map.put("totalConSume", extraData.getTotalConSume());
        map.put("totalRecharge",extraData.getTotalRecharge());
        map.put("vipLevel",  extraData.getVipLevel());
        AnalyticsManager.submitGameInfo(sContext, map);

    }


    /**
     * Does nothing until doInit has created the map.
     */
    private static void UpdataRoldInfo(String server_id, String rold_id) {
        if (sRoldInfo != null) {
            sRoldInfo.put(KEY_ROLDINFO_ROLDID, rold_id);
            sRoldInfo.put(KEY_ROLDINFO_SERVERID, server_id);
        }
    }

    /**
     * Stores the context as sContext if none is set yet, so analytics has a context even before
     * doInit runs. Below Android M there are no runtime permissions, so this reports them as
     * granted.
     */
    private static boolean hasPermission(Context context, String[] permissions) {

        if (sContext == null){
            sContext = context;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
            // 6.0及以上检查权限是否已授予
            return XXPermissions.isHasPermission(context, permissions);
    }

    private static void showPermisstionDialog(final Context context, String[] permissions, final IPermissionListener listener){
        if (sContext == null){
            sContext = context;
        }
        // The cast means a non-Activity context throws ClassCastException. Both results are
        // forwarded unchanged to the given listener.
        XXPermissions.with((Activity) context)
                .permission(permissions)
                .constantRequest()
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean isAll) {

                        listener.hasPermission(permissions, isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {

                        listener.noPermission(denied, never);
                    }

                });
    }


    /**
     * 数据分析事件
     */
    public static void analytics(String evenId){
        // Wraps the event id under the key evenId. It uses sContext, which stays null if neither
        // init nor the permission helpers have run.
        HashMap<String, Object> map = new HashMap<>();
        map.put("evenId", evenId);
        AnalyticsManager.analytics(sContext, map);

    }
}
