package com.weldatra.paysdk.callback;

/**
 * 描述:登录框点击登录回调
 */
public interface LoginCallback {
    /**
     * Called with a non-empty account and password; savePwd is the "记住密码" choice.
     */
    void platformLogin(String account, String password, boolean savePwd);
}
