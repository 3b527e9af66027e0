/*
 * Runs an IpaynowPlugin payment for either the current ApiCallback order or a platform-currency
 * purchase. Each process method builds an XZZFPayProcess request and posts it with xzzfpayHandler.
 * Message 112 hands the returned request string to the plugin, which later calls
 * onIpaynowTransResult with the outcome. The isBuyPtb flag, set by whichever process method ran
 * last, decides whether outcomes go to the XzzfBuPtbEvent or to the MCPayModel pay callback. The
 * constructor has to run first because it initializes the plugin with the activity.
 */
package com.weldatra.paysdk.bean.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.weldatra.defInterface.ApiCallback;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.http.process.XZZFPayProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 描述:现在支付
 */

public class XzzfPay implements ReceivePayResult {

    private static final String TAG = "XzzfPay";
    private Activity mActivity;
    private IpaynowPlugin mIpaynowplugin;
    /**
     * Values for the payTag constructor argument; only xzzfPayProcess forwards them to the order
     * request.
     */
    public static final int TAG_WX = 0;
    public static final int TAG_UM = 1;
    public static final int TAG_ZFB = 2;
    private int mPayTag;

    /**
     * A null activity leaves mActivity null, and the plugin is still initialized with it;
     * handlerXzzfPayResult then drops every order response after logging it.
     */
    public XzzfPay(Activity activity, int payTag) {
        if (activity != null) {
            mActivity = activity;
        }
        mPayTag = payTag;
        // 初始化Ipaynowplugin
        mIpaynowplugin = IpaynowPlugin.getInstance().init(mActivity);
        // 关闭预检测环境
        mIpaynowplugin.unCkeckEnvironment();
    }

    /**
     * 现在支付处理
     */
    public void xzzfPayProcess() {
        // 获取订单信息
        XZZFPayProcess pay = new XZZFPayProcess();
        pay.setGoodsName(ApiCallback.order().getProductName());
        pay.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        pay.setRemark(ApiCallback.order().getProductDesc());
        // Pay type "1" sends the current ApiCallback order; the platform-currency purchase sends
        // "0" instead. The result goes to the pay callback, even after a platform-currency
        // purchase.
        isBuyPtb = false;
        pay.setPayType("1");
        pay.setExtend(ApiCallback.order().getExtendInfo());
        pay.setGameServerName(ApiCallback.order().getGameServerName());
        pay.setGameServerId(ApiCallback.order().getGameServerId());
        pay.setRoleName(ApiCallback.order().getRoleName());
        pay.setRoleId(ApiCallback.order().getRoleId());
        pay.setPayTag(mPayTag);
        pay.post(xzzfpayHandler);
    }

    /**
     * 购买平台币
     */
    private boolean isBuyPtb = false;

    /**
     * Unlike xzzfPayProcess, this request carries no server, role or pay-tag data. A null event
     * keeps whatever event an earlier call registered.
     */
    public void xzzfPayPTBProcess(String goodsName, String goodsPrice, String goodsDesc, XzzfBuPtbEvent event) {
        // Set before posting so the result goes to the event rather than the pay callback, until
        // the next xzzfPayProcess.
        isBuyPtb = true;
        if (event != null) {
            mXzzfBuPtbEvent = event;
        }

        XZZFPayProcess pay = new XZZFPayProcess();
        pay.setGoodsName(goodsName);
        pay.setGoodsPrice(goodsPrice);
        pay.setRemark(goodsDesc);
        pay.setPayType("0");

        pay.setExtend("平台币充值");
        pay.post(xzzfpayHandler);
    }

    /**
     * Holds the last non-null event passed to xzzfPayPTBProcess; nothing here clears it, so it
     * outlives the purchase that set it.
     */
    private XzzfBuPtbEvent mXzzfBuPtbEvent;

    /**
     * 112 carries the request string for the plugin; 113 means the order request failed, which
     * is logged and reported as a failed payment.
     */
    private Handler xzzfpayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 112:
                    handlerXzzfPayResult(msg.obj);
                    break;
                case 113:
                    MCLog.e(TAG, "现在支付支付失败" + msg.obj);
                    if (isBuyPtb) {
                        if (mXzzfBuPtbEvent != null) {
                            mXzzfBuPtbEvent.buyPTBResult(false);
                        }
                    } else {
                        MCPayModel.Instance().getPck().callback("-1");
                    }
                    break;
            }
        }
    };

    /**
     * 现在支付处理支付结果
     */
    private void handlerXzzfPayResult(Object obj) {
        // Checked before the plugin is used, since the plugin's payment needs the activity it was
        // initialized with.
        if (mActivity == null) {
            MCLog.e(TAG, "支付页面已销毁");
            return;
        }
        if (obj != null) {
            // The 112 message object has to be a String; any other type throws ClassCastException
            // here.
            String request = (String) obj;
            MCLog.e(TAG, "request: " + request);

            // 请求sdk
            mIpaynowplugin.setCallResultReceiver(this);
            // The receiver is registered before pay so that the plugin's result reaches
            // onIpaynowTransResult on this instance.
            mIpaynowplugin.pay(request);
        } else {
            // A null request is only logged, so neither the event nor the pay callback hears about
            // this attempt.
            MCLog.e(TAG, "支付响应结果为空");
        }

    }

    @Override
    public void onIpaynowTransResult(ResponseParams response) {

        String respCode = response.respCode;
        String errorCode = response.errorCode;
        String errorMsg = response.respMsg;
        StringBuilder tempRes = new StringBuilder();
        // Maps the plugin's respCode to the status string that callers receive: for example "00"
        // gives "0", "02" (cancel) and "01" (failure) both give "-1", "03" gives "2", and any
        // other code gives "-1".
        String resultStatus;
        // 01：失败02：取消00：成功
        if (respCode.equals("00")) {
            // 支付成功
            resultStatus = "0";
            tempRes.append("交易状态:").append("成功");
        } else if (respCode.equals("02")) {
            // 交易取消
            resultStatus = "-1";
            tempRes.append("交易状态:").append("取消");
        } else if (respCode.equals("01")) {
            // 交易失败
            resultStatus = "-1";
            tempRes.append("交易状态:").append("失败")
                    .append("\n")
                    .append("错误码:").append(errorCode)
                    .append("原因:" + errorMsg);
        } else if (respCode.equals("03")) {
            // 交易未知
            resultStatus = "2";
            tempRes.append("交易状态:").append("未知")
                    .append("\n")
                    .append("原因:" + errorMsg);
        } else {
            // 其他返回码
            resultStatus = "-1";
            tempRes.append("respCode=").append(respCode)
                    .append("\n")
                    .append("respMsg=").append(errorMsg);
        }
        Log.d(TAG, "onIpaynowTransResult:" + tempRes.toString());
        if (isBuyPtb) {
            if (mXzzfBuPtbEvent != null) {
                // In this class only respCode "00" produces "0" and none produces "1", so only
                // "00" counts as success; an unknown result ("2") is reported as false.
                boolean isSuccess = "0".equals(resultStatus) || "1".equals(resultStatus);
                mXzzfBuPtbEvent.buyPTBResult(isSuccess);
            }
        } else {
            MCPayModel.Instance().getPck().callback(resultStatus);
            // Only on success is the hosting activity finished; a cancel, a failure or an unknown
            // result leaves it open.
            if (resultStatus.equals("0") || resultStatus.equals("1")) {
                FlagControl.flag = true;
                mActivity.finish();
            }
        }
        // Set on every result, whichever branch ran, so the flag ends up true even after a failed
        // or cancelled payment.
        FlagControl.flag = true;
    }
}
