/*
 * Runs a web payment for either the current ApiCallback order or a platform-currency purchase.
 * Each process method posts an XzzfWebOrderInfoProcess request with XzzfWebPayHandler. Message 116
 * or 9 delivers a JSONObject, and its pay_info URL is opened in JZYXWebView through
 * startActivityForResult. The hosting activity must pass the returned Intent to
 * onWebActivityResult, which turns the payResult extra into a status. As in XzzfPay, isBuyPtb from
 * the last process call decides whether the XzzfWebBuPtbEvent or the MCPayModel callback receives
 * that status.
 */
package com.weldatra.paysdk.bean.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.defInterface.ApiCallback;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.http.process.XzzfWebOrderInfoProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.webview.JZYXWebView;

import org.json.JSONObject;

/**
 * @Title：现在支付网页支付类
 */
public class XzzfWebPay {

    private static final String TAG = "XzzfWebPay";
    private Activity mActivity;
    /**
     * Request code the pay page is started with, so the hosting activity can recognise which
     * results belong to onWebActivityResult.
     */
    public static final int WEB_PAY_REQUEST_CODE = 2;

    public XzzfWebPay(Activity activity) {
        if (activity != null) {
            mActivity = activity;
        }
    }

    /**
     * 打开网页支付界面
     */
    private void WebPay(Object data){
        // Null or non-JSONObject data returns silently, so no page opens and no result is reported
        // for this attempt.
        if (data == null || !(data instanceof JSONObject)){
            return;
        }
        JSONObject jsonObject = (JSONObject) data;

        Intent intent = new Intent(mActivity, JZYXWebView.class);
        // optString yields an empty string when pay_info is absent, so the page is then started
        // with an empty url.
        intent.putExtra("url",jsonObject.optString("pay_info"));
        intent.putExtra("is_auto",true);
        mActivity.startActivityForResult(intent,WEB_PAY_REQUEST_CODE);
    }

    /**
     * 现在支付网页支付处理
     */
    public void XzzfWebPayProcess() {
        // 获取订单信息
        XzzfWebOrderInfoProcess webProcess = new XzzfWebOrderInfoProcess();
        webProcess.setGoodsName(ApiCallback.order().getProductName());
        webProcess.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        webProcess.setExtend(ApiCallback.order().getExtendInfo());
        webProcess.setRemark(ApiCallback.order().getProductDesc());
        isBuyPtb = false;
        webProcess.setPayType("1");
        webProcess.setGameServerName(ApiCallback.order().getGameServerName());
        webProcess.setGameServerId(ApiCallback.order().getGameServerId());
        webProcess.setRoleName(ApiCallback.order().getRoleName());
        webProcess.setRoleId(ApiCallback.order().getRoleId());
        webProcess.post(XzzfWebPayHandler);
    }

    /**
     * 购买平台币
     */
    private boolean isBuyPtb = false;

    /**
     * Sends the description through setGoodsDesc, while XzzfWebPayProcess uses setRemark; server
     * and role data are left out. A null event keeps the one registered earlier.
     */
    public void rxPayPTBProcess(String goodsName, String goodsPrice, String goodsDesc, XzzfWebBuPtbEvent rxEvent) {
        isBuyPtb = true;
        if (rxEvent != null) {
            mXzzfWebBuPtbEvent = rxEvent;
        }

        XzzfWebOrderInfoProcess webPay = new XzzfWebOrderInfoProcess();
        webPay.setGoodsName(goodsName);
        webPay.setGoodsPrice(goodsPrice);
        webPay.setGoodsDesc(goodsDesc);
        webPay.setPayType("0");
        webPay.setExtend("平台币充值");
        webPay.post(XzzfWebPayHandler);
    }

    /**
     * Holds the last non-null event given to rxPayPTBProcess; nothing here clears it.
     */
    private XzzfWebBuPtbEvent mXzzfWebBuPtbEvent;

    /**
     * 116 and 9 both carry order data that opens the pay page; 117 means the order request failed,
     * which is logged and reported as a failed payment.
     */
    private Handler XzzfWebPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 116:
                    handlerXzzfWebResult(msg.obj);
                    break;
                case 117:
                    MCLog.e(TAG, "现在支付Web支付失败" + msg.obj);
                    if (isBuyPtb) {
                        if (mXzzfWebBuPtbEvent != null) {
                            mXzzfWebBuPtbEvent.buyPTBResult(false);
                        }
                    } else {
                        MCPayModel.Instance().getPck().callback("-1");
                    }
                    break;
                case 9:
                    handlerXzzfWebResult(msg.obj);
                    break;
            }
        }
    };

    /**
     * 现在支付处理支付结果
     */
    private void handlerXzzfWebResult(Object obj) {
        // Guards startActivityForResult and the Intent built in WebPay, both of which need the
        // activity.
        if (mActivity == null) {
            MCLog.e(TAG, "七分钱界面已销毁");
            return;
        }
        // 获取支付信息，打开现在支付支付地址
        WebPay(obj);
    }

    /**
     * 现在支付返回
     */
    public void onWebActivityResult(Intent data){
        String payResult = data.getStringExtra("payResult");
        String resultStatus;
        // payResult "success" becomes "0" and "auto" becomes "1"; any other text, an empty value
        // or a missing extra becomes "-1".
        if (!TextUtils.isEmpty(payResult)){
            if ("success".equals(payResult)){
                resultStatus = "0";
            }else if ("auto".equals(payResult)){
                resultStatus = "1";
            }else {
                resultStatus = "-1";
            }
        }else {
            resultStatus = "-1";
        }
        if (isBuyPtb) {
            if (mXzzfWebBuPtbEvent != null) {
                // Both "0" and "1" count as success, so an "auto" result is reported to the event
                // as true.
                boolean isSuccess = "0".equals(resultStatus) || "1".equals(resultStatus);
                mXzzfWebBuPtbEvent.buyPTBResult(isSuccess);
            }
        } else {
            MCPayModel.Instance().getPck().callback(resultStatus);
            // The hosting activity is finished for "0" or "1"; after "-1" it stays open.
            if (resultStatus.equals("0") || resultStatus.equals("1")) {
                FlagControl.flag = true;
                mActivity.finish();
            }
        }
        // Set after every result, including failures, just as XzzfPay does.
        FlagControl.flag = true;
    }

}
