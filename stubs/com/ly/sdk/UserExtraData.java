// Stand-in for the host framework's UserExtraData (com.ly.sdk is served by no registry): role data the game reports (dataType 3 and 4 among them).
package com.ly.sdk;

public class UserExtraData {
    private final int dataType;
    private final String serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;

    public UserExtraData(int dataType, String serverID, String serverName, String roleID, String roleName) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }
}
