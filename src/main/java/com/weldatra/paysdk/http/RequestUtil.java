package com.weldatra.paysdk.http;

public class RequestUtil {
    /**
     * The response body handed to HttpResponseListener.onSucceed, as a String.
     */
    public static String getResponse(Object msg) {
        return msg == null ? null : msg.toString();
    }
}
