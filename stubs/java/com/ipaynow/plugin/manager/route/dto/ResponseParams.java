/*
 * Stand-in for the payment plug-in's SDK (not the real plug-in): the answer that the plug-in hands
 * to its ReceivePayResult. respCode "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
