package com.weldatra.paysdk.callback;

/**
 * 微信支付回调: the type that ApiCallback.setWXPayCallback keeps. No pay way calls it, so it has no
 * members.
 */
public interface WXCallback {
}
