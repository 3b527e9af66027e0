/*
 * Upload result code; mResultCode is static, so all instances share one value.
 */
package com.weldatra.defInterface;

public class GPUploadPlayerInfoResult {
	public static final int GPSDKUploadSuccess = 1;    //成功，其余均为失败。
    public static int mResultCode;
}
