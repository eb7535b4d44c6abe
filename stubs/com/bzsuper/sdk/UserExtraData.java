package com.bzsuper.sdk;

/**
 * Stand-in (channel SDK): the role data a game reports.
 */
public class UserExtraData {
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) { this.dataType = dataType; }

    public int getDataType() { return dataType; }

    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }

    public int getMoneyNum() { return moneyNum; }

    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    public void setRoleID(String roleID) { this.roleID = roleID; }

    public String getRoleID() { return roleID; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleName() { return roleName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public String getRoleLevel() { return roleLevel; }

    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }

    public void setServerID(int serverID) { this.serverID = serverID; }

    public int getServerID() { return serverID; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getServerName() { return serverName; }
}
