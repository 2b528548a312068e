// Stand-in for the host framework's PayParams (com.ly.sdk is served by no registry): one order the game asks the plug-in to pay.
package com.ly.sdk;

public class PayParams {
    private String orderID;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int price;
    private String productName;
    private String productDesc;

    public PayParams(String orderID, String roleId, String roleName, String serverId, String serverName,
                     int price, String productName, String productDesc) {
        this.orderID = orderID;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.price = price;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
