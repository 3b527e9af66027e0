/*
 * Lazily created singleton that is the SDK's entry point. It keeps the Context, the login, exit
 * and announce observers and a map of channel and game settings, and hands each call to a model
 * class such as InitModel, MCPayModel, PersonalCenterModel or SubmitGameInfo. init records the
 * Context and debug flag before InitModel runs, and startlogin keeps the login observer and opens
 * TransparencyActivity. startFloating and stopFloating start or stop MCHFloatService only when the
 * shown state changes. Flags in FlagControl decide whether the anti-addiction request and the
 * offline announce run.
 */
package com.weldatra.defInterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.AntiAddictionModel;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.InitModel;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.bean.OffLineAnnounceModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SubmitGameInfo;
import com.weldatra.paysdk.bean.UpdateExitGameTime;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.miui.XiaomiUtil;
import com.weldatra.paysdk.miui.XmDgModel;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

public class MCApiFactory {
    private static final String TAG = "MCApiFactory";

    /**
     * Sets mUserObsv even when null, unlike startlogin, which only replaces it with a non-null
     * observer.
     */
    public void initIGPUserObsv(IGPUserObsv mUserObsv) {
        this.mUserObsv = mUserObsv;
    }
    public IGPUserObsv getmUserObsv(){
        return mUserObsv;
    }

    public boolean floatingIsClose = false; //点击返回桌面 是否销毁了浮标 默认不销毁

    private static MCApiFactory instance;

    private Activity activity;

    /**
     * Set by exitDialog and read through getExitObsv, which ApiCallback.getExitObsv exposes.
     */
    private IGPExitObsv exitObsv;

    /**个人信息界面退出传递参数**/
    private IGPExitObsv exitObsvPerson;

    private Context mContext;

    /**公告页退出选择是否玩游戏修改登出时间回调**/
    private AnnounceTimeCallBack announceTimeCallBack;

    /**
     * Allocates the map that setParams, setAdvertParam and setParamsUnity write into; being
     * private, only getMCApi creates an instance.
     */
    private MCApiFactory() {
        map = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares its fields.
     */
    public static MCApiFactory getMCApi() {
        if (instance == null) {
            instance = new MCApiFactory();
        }
        return instance;
    }

    public Context getContext(){
        return mContext;
    }


    /**
     * 获取sdk版本信息
     *
     * @return
     */
    public String getWeldaTraVersion() {
        return "1.2.2";
    }

    /**
     * sdk初始化
     *
     * @param context
     */
    public void init(Context context, InitListener listener) {
        // Same as the three-argument init with isDebug false.
        init(context, false, listener);
    }

    /**
     * sdk初始化
     *
     * @param context
     * @param isDebug true 为debug模式  false 为正式版  （debug模式会输出调试log，正式发布时改为false）
     */
    public void init(Context context, boolean isDebug, InitListener listener) {
        // A null context logs and returns before anything else runs, so the listener is never
        // called.
        if (context == null) {
            MCLog.e(TAG, "初始化上下文为空");
            return;
        }
        // MCLog.isDebug is a global flag, set before InitModel runs so logging during
        // initialisation already follows it.
        MCLog.isDebug = isDebug;
        this.mContext = context;

        //进行初始化 执行初始化相关操作
        InitModel.init().doInit(context, listener);
    }


    /**
     * 初始化个人中心退出登录选择是否玩游戏参数
     * @param exitObsv
     */
    public void initExitFromPersonInfoParams( IGPExitObsv exitObsv){
        // A null observer is ignored and the earlier one stays.
        if(exitObsv != null){
            this.exitObsvPerson  = exitObsv;
        }
    }


    /**
     * 初始化公告时长修改回调
     * @param callBack
     */
    public void initAnnounceTimeCallBack(AnnounceTimeCallBack callBack){
        // Unlike initExitFromPersonInfoParams, null is stored here and clears the earlier
        // callback.
        this.announceTimeCallBack = callBack;
    }
    public AnnounceTimeCallBack getAnnounceTimeCallBack(){
        return announceTimeCallBack;
    }

    /**
     * 登录接口
     *
     * @param context
     */
    public void startlogin(Context context, IGPUserObsv userObsv) {
        // A null context returns before the observer or context is stored.
        if (context == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }
        // A null observer keeps the earlier one; login relies on this because it passes null.
        if (userObsv != null) {
            this.mUserObsv = userObsv;
        }
        this.mContext = context;
        Intent loginIntent = new Intent(mContext, TransparencyActivity.class);
        mContext.startActivity(loginIntent);
    }

    private Class<?> loginClass = null;
    public void dismisDialog(){
        if(loginActivity != null){
            loginActivity.dismisDialog();
        }
    }
    private LoginActivity loginActivity;

    /**
     * 修改玩家等级接口
     */
    public void changePlayerLevel(String role_level, ChangePlayerLevelCallback cb) {
        // A null level logs and returns, and cb is never called.
        if (role_level == null) {
            MCLog.e(TAG, "fun#changePlayerLevel role_level is null");
            return;
        }

        // Passes a fixed "2" and the level to ChangePlayerLevel; its change() does the work.
        ChangePlayerLevel changePlayerLevel = new ChangePlayerLevel("2", role_level, cb);
        changePlayerLevel.change();
    }

    /**
     * 游戏数据同步
     */
    public void submitGameInfo(int dataType, String gameServerId, String gameServerName,
                               String roleId, String roleName, String roleLevel, String vipLevel,
                               String totalRecharge, String totalConSume, String guild, SubmitGameInfoCallback bcCb) {
        // All arguments are passed unchanged into SubmitGameInfo, and nothing is checked here
        // before change() runs.
        SubmitGameInfo submitGameInfo = new SubmitGameInfo(dataType, gameServerId, gameServerName, roleId,
                roleName, roleLevel, vipLevel, totalRecharge,
                totalConSume, guild, bcCb);
        submitGameInfo.change();
    }


    /**
     * 退出游戏记录时间接口
     *
     * @param serverId
     * @param roleId
     */
    public void updateExitGameTime(String serverId, String roleId, UpdateExitGameTimeCallback egc) {
        // Arguments are passed unchanged into UpdateExitGameTime before change() runs.
        UpdateExitGameTime updateExitGameTime = new UpdateExitGameTime(serverId, roleId, egc);
        updateExitGameTime.change();
    }


    /**
     * 是否已登录
     *
     * @return boolean
     */
    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one means not logged in.
        String account = PersonalCenterModel.getInstance().getAccount();
        return !TextUtils.isEmpty(account);
    }

    /**
     * 登出方法
     * @param mContext
     */
    public void loginout(Context mContext) {
        PersonalCenterModel.getInstance().clearUserLoginInfo(mContext);
    }

    public void logout(Context mContext,OffLineAnnounceModel.OffLineListener listener) {
        // Same clearing as loginout, but passes the listener along to PersonalCenterModel.
        PersonalCenterModel.getInstance().clearUserLoginInfo(mContext,listener);
    }


    /**
     * 调用退出方法
     * @param mContext
     * @param exitObsv
     */
    public void exitDialog(Context mContext, IGPExitObsv exitObsv) {

        // A null context returns without touching the stored exit observer.
        if (mContext == null) {
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }

        // A null observer replaces the earlier one with null and logs a warning, so an observer
        // from an earlier exitDialog call is not used again.
        if (exitObsv != null) {
            this.exitObsv = exitObsv;
        } else {
            this.exitObsv = null;
            MCLog.w(TAG, "fun#startlogin IGPExitObsv is null");
        }
        DialogUtil.mch_alert_exit(mContext, mContext);

    }

    /**
     * 支付接口
     *
     * @param context      上下文 Activity
     * @param orderInfo    订单信息
     */
    public void pay(Context context, OrderInfo orderInfo, PayCallback pck) {
        // reg_type above zero counts as registered; for example 0 gives false and 2 gives true.
        boolean is_registe = PersonalCenterModel.getInstance().getReg_type()>0;
        MCPayModel.Instance().pay(context, orderInfo,is_registe, pck);

    }

    /**
     * Guards startFloating and stopFloating, which MCHBaseActivity calls from several lifecycle
     * steps, so the service starts once per shown state and stops once per hidden state.
     */
    private boolean floatingIsShow = false;

    /**
     * 开启悬浮按钮
     * @param context
     */
    @SuppressLint("NewApi")
    public void startFloating(Context context) {
        if (!floatingIsShow) {
            floatingIsShow = true;
            MCLog.e(TAG, "fun#startFloating");
            Intent serviceStart = new Intent(context, MCHFloatService.class);
            context.startService(serviceStart);
            // The MIUI permission dialog is considered only on the first start of this instance,
            // only on API 19 and above, and only when the float window operation is not allowed.
            if (XiaomiUtil.isMIUI()) {
                if (isFirst) {
                    isFirst = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                            XmDgModel dg = new XmDgModel(context);
                            dg.showxiaomidg();
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭悬浮按钮
     * @param context
     */
    public void stopFloating(Context context) {
        if (floatingIsShow) {
            floatingIsShow = false;
            MCLog.e(TAG, "fun#stopFloating");
            Intent serviceStart = new Intent(context, MCHFloatService.class);
            context.stopService(serviceStart);
        }
    }

    /**
     * Turns false after the first MIUI start, so the permission dialog shows at most once per
     * instance.
     */
    private boolean isFirst = true;

    protected IGPUserObsv mUserObsv;

    public IGPUserObsv getLoginCallback() {
        return mUserObsv;
    }

    protected IGPExitObsv getExitObsv() {
        return exitObsv;
    }

    public Class<?> getLoginClass() {
        return loginClass;
    }
    public IGPExitObsv getExitFromPersonInfo(){
        return exitObsvPerson;
    }


    /**
     * Passes null so the observer registered earlier stays in place.
     */
    public void login(Context mContext) {
        startlogin(mContext, null);
    }


    private Map<String, String> map = null;
    /**
     * Writes all keys and resets paysdk_advertid to "0", so setAdvertParam must run after
     * setParams for its value to survive.
     */
    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName, String gameAppid, String signkey, String address) {
        map.put("paysdk_promoteid", promoteId);                        //渠道id
        map.put("paysdk_promotename", promoteAccount);                 //渠道名称
        map.put("paysdk_gameid", gameId);                              //游戏id
        map.put("paysdk_gamename", gameName);                          //游戏名称
        map.put("paysdk_gameappid", gameAppid);                        //游戏appid
        map.put("paysdk_signkey", signkey);                            //签名秘钥
        map.put("paysdk_address", address);                            //地址
        map.put("paysdk_advertid", "0");                                //广告id
    }
    public void setAdvertParam(String advertid){
        map.put("paysdk_advertid", advertid);                           //广告id
    }

    /**
     * 提供给unity的接口,接收签名密钥
     * @param signkey
     */
    public void setParamsUnity(String signkey){
        // Uses its own key, which setParams does not overwrite.
        map.put("paysdk_signkey_unity",signkey);
    }

    public Map<String, String> getMap() {
        // Returns the live map rather than a copy, so changes made by callers are seen by the
        // factory.
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * 防沉迷信息请求接口
     * 登录成功后调用
     */
    public void requestAntiAddiction() {
        // The anti-addiction request runs only when the user is logged in and has not started yet.
        if (!FlagControl.isLogin || FlagControl.isStart) {
            //用户没有登录或者用户已开始游戏
        } else {
            AntiAddictionModel antiAddictionModel = AntiAddictionModel.getInstance();
            antiAddictionModel.requestAntiAddictionInfo();
        }
    }

    public void offLineAnnounce(Context mContext) {
        // Runs only when logged in, started and isJump is false; otherwise nothing happens.
        if (FlagControl.isLogin && FlagControl.isStart && !FlagControl.isJump) {
            OffLineAnnounceModel offLineAnnounceModel = new OffLineAnnounceModel(mContext);
            offLineAnnounceModel.offLineAnnouce();
        }
    }

    public void offLineAnnounce(Context mContext,OffLineAnnounceModel.OffLineListener listener) {
        // Unlike the overload above, only isLogin is checked, and the listener receives onFail
        // when the user is not logged in.
        if (FlagControl.isLogin) {
            OffLineAnnounceModel offLineAnnounceModel = new OffLineAnnounceModel(mContext);
            offLineAnnounceModel.offLineAnnouce(listener);
        }else{
            listener.onFail("用户未登录或已下线");
        }
    }

    public void onResume(){
        // Only resets isJump2; the other FlagControl flags are left unchanged.
        FlagControl.isJump2=false;

    }
    public void onStop(Context mContext){
        // Goes through the single-argument offLineAnnounce, so its isLogin, isStart and isJump
        // checks decide whether anything is sent.
        MCApiFactory.getMCApi().offLineAnnounce(mContext);
    }
}
