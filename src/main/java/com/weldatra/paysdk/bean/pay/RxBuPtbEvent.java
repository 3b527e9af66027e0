/*
 * Receives only whether a platform-currency purchase succeeded, as a single boolean.
 */
package com.weldatra.paysdk.bean.pay;

/**
 * @Title：人信支付购买平台币
 */
public interface RxBuPtbEvent {
    void buyPTBResult(boolean isSuccess);
}
