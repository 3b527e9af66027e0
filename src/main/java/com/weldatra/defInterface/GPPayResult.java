/*
 * Pay result codes numbered 1 to 13, each with its own name, plus the mErrCode field that holds
 * one result's code. The constants are plain ints with no checking, so any int can be stored in
 * mErrCode; code reading it compares against these names.
 */
package com.weldatra.defInterface;

public class GPPayResult {
	public static final int GPSDKPayResultCodeSucceed=1;    //支付成功
	public static final int GPSDKPayResultCodePayBackground=2;   //限额
    public static final int GPSDKPayResultCodeBackgroundSucceed=3;   //运营商余额不足走后台支付且支付成功
    public static final int GPSDKPayResultCodeBackgroundTimeOut=4;   //运营商余额不足走后台支付且支付超时,请重新支付
    public static final int GPSDKPayResultCodeCancel=5;  //支付界面取消
    public static final int GPSDKPayResultCodeNotEnough=6;  //用户余额不足
    public static final int GPSDKPayResultCodeOtherError=7;  //其他错误
    public static final int GPSDKPayResultCodePayForbidden=8; //禁止支付
    public static final int GPSDKPayResultCodePayHadFinished=9; //该订单已支付成功
    public static final int GPSDKPayResultCodeServerError=10;   //支付服务器异常
    public static final int GPSDKPayResultNotLogined=11;    //未登录
    public static final int GPSDKPayResultParamWrong=12;    //参数错误
    public static final int GPSDKPayResultCodeLoginOutofDate=13;     //认证失败
    /** @brief 支付错误码，参考 GPPayResult */
    public int mErrCode;
}
