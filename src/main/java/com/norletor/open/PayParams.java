/*
 * Holds one purchase the game asks for: the product, its price, an extension string, and the
 * server and role making it. MainActivity's pay bridge fills every field from the game's JSON
 * message and hands the object to NORLETOR.pay.
 */
package com.norletor.open;

/**
 * What the game pays for; the price is in fen.
 */
public class PayParams {
    /**
     * The setters store whatever they are given, null included. A field that is never set stays
     * null.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * No range check is made. A price missing from the game's message arrives as 0, and a negative
     * one is stored as given.
     */
    private int price;
    private String extension;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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
