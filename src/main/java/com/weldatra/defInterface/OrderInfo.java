package com.weldatra.defInterface;

import java.math.BigDecimal;

/**
 * 订单信息: what the game buys, as NORLETOR.pay fills it. The amount is in fen; the pay ways send
 * it in yuan (getGoodsPriceYuan).
 */
public class OrderInfo {
    private String productID; // 商品id
    private String productName; // 商品名称
    private String productDesc; // 商品描述
    private int amount; // 金额(分)
    private String extendInfo; // 透传参数
    private String gameServerId; // 区服id
    private String gameServerName; // 区服名称
    private String roleId; // 角色id
    private String roleName; // 角色名称

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The amount in yuan with two decimals: 650 fen gives "6.50".
     */
    public String getGoodsPriceYuan() {
        return BigDecimal.valueOf(amount, 2).toPlainString();
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
