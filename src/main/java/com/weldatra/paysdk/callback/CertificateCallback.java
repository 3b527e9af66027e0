package com.weldatra.paysdk.callback;

/**
 * 描述:实名认证回调
 */
public interface CertificateCallback {
    /**
     * Reports the real-name verification outcome as an error code and a message.
     */
    void platformCertificate(String errCode, String errMessage);
}
