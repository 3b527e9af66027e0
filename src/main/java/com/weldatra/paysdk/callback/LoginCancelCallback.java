package com.weldatra.paysdk.callback;

/**
 * 描述:登录框关闭回调
 */
public interface LoginCancelCallback {
    /**
     * Called when the player closes the login dialog without logging in.
     */
    void platformLoginCancel();
}
