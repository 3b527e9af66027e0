/*
 * Static shortcuts for callers: the exit and login observers come from the MCApiFactory singleton,
 * the order from MCPayModel, and two payment callbacks are kept in public static fields.
 */
package com.weldatra.defInterface;

import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.callback.WXCallback;
import com.weldatra.paysdk.callback.XZZFPayCallback;

public class ApiCallback {
    /**
     * 获取退出回调接口 外面需要进行调用时需要使用
     * @return
     */
    public static IGPExitObsv getExitObsv(){
        return MCApiFactory.getMCApi().getExitObsv();
    }

    /**
     * 获取支付接口
     * @return
     */
    public static OrderInfo order(){
        return MCPayModel.Instance().order();
    }

    /**
     * 获取登录回调接口
     * @return
     */
    public static IGPUserObsv getLoginCallback(){
        return MCApiFactory.getMCApi().getLoginCallback();
    }

    public static WXCallback mWXPayCallback;
    /**
     * 设置回调接口 微信支付专用接口
     */
    public static void setWXPayCallback(WXCallback callback){
        // A null argument is ignored, so the callback set earlier stays; setXZZFCallback behaves
        // the same way.
        if(callback != null){
            mWXPayCallback = callback;
        }
    }
    public static XZZFPayCallback mXZZFPayCallback;
    /**
     * 设置支付回调接口
     */
    public static void setXZZFCallback(XZZFPayCallback XZZFCallback){
        if(XZZFCallback != null){
            mXZZFPayCallback = XZZFCallback;
        }
    }
}
