package com.gartavia.utils;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): the role data a game submits. */
public class JuHeGameData {
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String roleName;
    private String serverName;
    private String roleVip;
    private String roleBalance;

    public JuHeGameData(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleVip, String roleBalance) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.roleBalance = roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getRoleBalance() {
        return roleBalance;
    }
}
