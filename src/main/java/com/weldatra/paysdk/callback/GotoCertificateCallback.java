/*
 * Callback with no arguments; the caller gets only the signal to move to that page.
 */
package com.weldatra.paysdk.callback;

/**
 * 描述:跳转到实名认证页面回调
 */
public interface GotoCertificateCallback {
    public void platformGotoCertificate();
}
