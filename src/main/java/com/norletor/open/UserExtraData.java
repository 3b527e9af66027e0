/*
 * Carries one role report from the game to NORLETOR.submitExtraData. MainActivity's
 * submitExtraData bridge sets every field from the game's JSON message. The class has only plain
 * getters and setters, with no checks.
 */
package com.norletor.open;

/**
 * Role data the game submits: dataType says what happened (2 role created, 4 tutorial done, 5
 * level up).
 */
public class UserExtraData {
    /**
     * Read with optInt, so a report without dataType carries 0, which none of the listed kinds
     * uses.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Levels are kept as strings, so whatever text the game sends, such as "12", is stored as it
     * is.
     */
    private String roleLevel;
    private String vipLevel;
    /**
     * The field and its JSON key both keep the spelling totalConSume. A message must use exactly
     * that key for the value to arrive; otherwise it is 0.
     */
    private long totalConSume;
    /**
     * Like totalConSume, this is read as a long and is 0 when missing.
     */
    private long totalRecharge;
    private String guild;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getTotalConSume() {
        return totalConSume;
    }

    public void setTotalConSume(long totalConSume) {
        this.totalConSume = totalConSume;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }
}
