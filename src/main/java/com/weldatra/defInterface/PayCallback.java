package com.weldatra.defInterface;

/**
 * Receives the payment result as a string once MCApiFactory.pay finishes.
 */
public interface PayCallback {
    /**
     * 支付接口回调
     * @param data
     */
    void callback(String data);

}
