package com.happyhour.mobilesdk.net.model;

/** Stand-in for the HappyHour (Tanwan V3) SDK pay request (not served here): the fields API.twPay is handed. */
public class HhPayParams {
    private String serverId, serverName, roleId, roleName, roleLevel, productId, cpOrderId, ext1, ext2, ext3;

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public void setProductId(String productId) { this.productId = productId; }

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public void setExt1(String ext1) { this.ext1 = ext1; }

    public void setExt2(String ext2) { this.ext2 = ext2; }

    public void setExt3(String ext3) { this.ext3 = ext3; }

    @Override
    public String toString() {
        return "HhPayParams{cpOrderId=" + cpOrderId + ", productId=" + productId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3 + "}";
    }
}
