package com.happyhour.mobilesdk.net.model;

/** Stand-in for the HappyHour (Tanwan V3) SDK role event (not served here): what API.twSubmitExtendData is handed. */
public class HhUserData {
    private String event_name, serverId, serverName, roleId, roleName, roleLevel;
    private int moneyNum;

    public void setEvent_name(String event_name) { this.event_name = event_name; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }

    @Override
    public String toString() {
        return "HhUserData{event_name=" + event_name + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", moneyNum=" + moneyNum + "}";
    }
}
