package com.norletor.common.net;

/**
 * A failed request: the HTTP status (or -1 when no answer came) and the reason.
 */
public class HttpClientError {
    public int code;
    public String messages;

    public HttpClientError(int code, String messages) {
        this.code = code;
        this.messages = messages;
    }
}
