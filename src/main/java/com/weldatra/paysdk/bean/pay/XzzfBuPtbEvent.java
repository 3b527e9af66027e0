/*
 * Receives whether a platform-currency purchase started through XzzfPay succeeded or failed.
 */
package com.weldatra.paysdk.bean.pay;

/**
 * @Title：现在支付购买平台币
 */
public interface XzzfBuPtbEvent {
    void buyPTBResult(boolean isSuccess);
}
