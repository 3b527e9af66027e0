package com.norletor.open;

//接入sdk所需的回调
public interface SDKListener {

    void onInitSuccess(String msg); //初始化成功
    /**
     * When the permission is refused, msg is a fixed authorization-failure text.
     */
    void onInitFail(String msg); //初始化失败 约定第一个参数：原因

    void onLoginSuccess(SDKUser sdkUser);  //登录成功 注意：回传用户信息对象
    void onLoginCancel();  //登录取消
    /**
     * NORLETOR always passes an empty string.
     */
    void onLoginFail(String msg);  //登录失败  约定第一个参数：原因

    void onPaySuccess(); //充值成功
    void onPayCancel();  //充值取消
    /**
     * NORLETOR always passes an empty string.
     */
    void onPayFail(String msg);  //充值失败
    
    void onLogoutSuccess(); //登出成功
    void onLogoutFail(String msg); //登出失败

    void onExitSuccess(); //退出成功
    void onExitCancel(); //退出取消
    void onExitFail(); //退出失败

}
