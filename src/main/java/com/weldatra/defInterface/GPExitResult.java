/*
 * Named negative result codes from -1 to -6 for the exit flow, plus the mResultCode field an
 * IGPExitObsv receives through onExitFinish.
 */
package com.weldatra.defInterface;

public class GPExitResult {
	public static final int GPSDKExitResultCodeError=-1;    //错误
	public static final int GPSDKExitResultCodeExitGame=-2; //返回游戏
    public static final int GPSDKExitResultCodeCloseWindow=-3;  //关闭窗口
    public static final int GPSDKResultCodeOfPersonInfo=-4;  //个人信息界面
    public static final int GPSDKResultCodeOfLogOffSucc=-5;  //退出登录
    public static final int GPSDKResultCodeOfLogOffFail=-6;
    /** @brief 退出结果码，参考 GPExitResult */
    public int mResultCode;
}
