/*
 * Carries the values of one order: a token id, a goods type, fields named after WeChat app-payment
 * parameters (package, nonce string, partner id, prepay id, timestamp, sign, app id) and an int
 * that marks which payment path applies. Every String starts as null and the int as 0 until its
 * setter runs, since nothing here parses or validates.
 */
package com.weldatra.paysdk.entity;

public class XZZFOrderInfoEntity {

	private String tokenId;
	private String goodsType;
	private String wxPackage;
	private String noncestr;
	private String partnerid;
	private String prepayid;
	private String timestamp;
	private int isWXOrXZZF;
	private String sign;
	private String wxappid;
	
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getWxPackage() {
		return wxPackage;
	}
	public void setWxPackage(String wxPackage) {
		this.wxPackage = wxPackage;
	}
	/**
	 * Returns the raw int stored by setIsWXOrXZZF, not a boolean, despite the is prefix.
	 */
	public int isWXOrXZZF() {
		return isWXOrXZZF;
	}
	public void setIsWXOrXZZF(int isWXOrXZZF) {
		this.isWXOrXZZF = isWXOrXZZF;
	}
	
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String _partnerid) {
		this.partnerid = _partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String _prepayid) {
		this.prepayid = _prepayid;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String _noncestr) {
		this.noncestr = _noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String _timestamp) {
		this.timestamp = _timestamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String _sign) {
		this.sign = _sign;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	/**
	 * wxappid is read and written only through wxAppid and setwxAppid, names that do not follow
	 * the getX/setX pattern used by the other fields.
	 */
	public String wxAppid() {
		return wxappid;
	}
	public void setwxAppid(String wXAppid) {
		this.wxappid = wXAppid;
	}
}
