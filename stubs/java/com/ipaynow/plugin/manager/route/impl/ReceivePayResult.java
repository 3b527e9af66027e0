/*
 * Stand-in for the payment plug-in's SDK (not the real plug-in): the receiver of a payment's
 * answer.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
