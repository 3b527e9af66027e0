package com.weldatra.paysdk.callback;

/**
 * 描述:实名认证回调
 */
public interface CertificateCallback {
    /**
     * Hands over the real name and the id card number that the user entered.
     */
    void platformCertificate(String userName, String idCard);
}
