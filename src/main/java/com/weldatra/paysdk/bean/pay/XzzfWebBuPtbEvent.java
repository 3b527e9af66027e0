/*
 * Receives whether a platform-currency purchase started through XzzfWebPay succeeded or failed.
 */
package com.weldatra.paysdk.bean.pay;

public interface XzzfWebBuPtbEvent {
    void buyPTBResult(boolean isSuccess);
}
