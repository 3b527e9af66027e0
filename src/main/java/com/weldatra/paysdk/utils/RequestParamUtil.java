/*
 * Builds an application/x-www-form-urlencoded body from a map, in the map's iteration order.
 */
package com.weldatra.paysdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestParamUtil {
    private static final String TAG = "RequestParamUtil";

    /**
     * The form-encoded body key=value&... in UTF-8; a null value is sent as empty.
     */
    public static String getRequestParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, so there is no leading or trailing '&',
                // and an empty map gives "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // For example, {"a":"x y", "b":null} gives "a=x+y&b=". Keys must be non-null.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, e.toString());
            // UTF-8 is always supported, so in practice this empty-string fallback is not reached.
            return "";
        }
        return sb.toString();
    }
}
