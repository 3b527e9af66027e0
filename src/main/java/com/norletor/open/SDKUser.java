package com.norletor.open;

/**
 * The logged-in user handed to onLoginSuccess: the platform's user id and the login token.
 */
public class SDKUser {
    private String uid;
    private String token;

    public SDKUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
