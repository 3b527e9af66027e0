/*
 * Callback with no arguments, so no data comes back when the user cancels.
 */
package com.weldatra.paysdk.callback;

/**
 * 描述:实名认证取消回调
 */
public interface CertificateCancelCallback {
    public void  platformCertificateCancel();
}
