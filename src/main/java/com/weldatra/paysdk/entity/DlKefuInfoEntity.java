/*
 * Holds four customer-service contact strings (WeChat, hotline, QQ and email) as a mutable bean
 * that is filled only through its setters and read back through its getters; nothing here checks
 * or defaults the values.
 */
package com.weldatra.paysdk.entity;

/** 客服信息实体类 */
public class DlKefuInfoEntity {

	private String kefuWechat; 		// 客服微信
	private String kefuHotLine;		// 客服热线
	private String kefuQQ;			// 客服QQ
	private String kefuEmail; 		// 客服邮箱
	
	public String getKefuWechat() {
		return kefuWechat;
	}
	
	public void setKefuWechat(String kefuWechat) {
		this.kefuWechat = kefuWechat;
	}
	
	public String getKefuHotLine() {
		return kefuHotLine;
	}
	
	public void setKefuHotLine(String kefuHotLine) {
		this.kefuHotLine = kefuHotLine;
	}
	
	public String getKefuQQ() {
		return kefuQQ;
	}
	
	public void setKefuQQ(String kefuQQ) {
		this.kefuQQ = kefuQQ;
	}
	
	public String getKefuEmail() {
		return kefuEmail;
	}
	
	public void setKefuEmail(String kefuEmail) {
		this.kefuEmail = kefuEmail;
	}
	
	@Override
	public String toString() {
		// Unset fields print as the text null, because string concatenation turns a null reference
		// into that word.
		return "DlKefuInfoEntity [kefuWechat=" + kefuWechat + ", kefuHotLine=" + kefuHotLine + ", kefuQQ=" + kefuQQ
				+ ", kefuEmail=" + kefuEmail + "]";
	}
}
