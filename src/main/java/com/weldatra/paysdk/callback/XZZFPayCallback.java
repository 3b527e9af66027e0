package com.weldatra.paysdk.callback;

/**
 * 描述:现在支付回调
 */

public interface XZZFPayCallback {
    /**
     * 支付结果
     */
    void onResult(String errCode,String errMessage);
}
