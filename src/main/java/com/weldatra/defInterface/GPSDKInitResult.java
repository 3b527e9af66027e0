/*
 * Init result codes, 1 for no error and negative values for failures, with mInitErrCode holding
 * one result.
 */
package com.weldatra.defInterface;

public class GPSDKInitResult {
    public static final int GPInitErrorCodeNone = 1;        //没有错误
    public static final int GPInitErrorCodeConfig = -1;     //配置错误
    public static final int GPInitErrorCodeNeedUpdate = -2; //需要更新
    public static final int GPInitErrorCodeNet = -3;        //网络不可用
    public int mInitErrCode;
};
