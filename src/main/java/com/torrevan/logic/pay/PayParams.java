package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of the pay init: the common block and the game's order under preOrderParam.
 */
public class PayParams extends MRequestBase {
    private PreOrderParamBean preOrderParam;

    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    /**
     * The game's order: role, server, goods and money (in fen).
     */
    public static class PreOrderParamBean {
        private String cpOrderId;
        private String cpExtendParam;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String rolePower;
        private String roleVip;
        private String serverId;
        private String serverName;
        private int money;
        private String goodId;
        private String goodName;
        private String goodDesc;
        private String amountType;
        private boolean currencyLimit;
        private String clientStatus;
        private String clientType;
        private String network;
        private String phoneModel;
        private String userId;

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public void setCpExtendParam(String cpExtendParam) {
            this.cpExtendParam = cpExtendParam;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setGoodDesc(String goodDesc) {
            this.goodDesc = goodDesc;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public String getCpExtendParam() {
            return cpExtendParam;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public String getRolePower() {
            return rolePower;
        }

        public String getRoleVip() {
            return roleVip;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public int getMoney() {
            return money;
        }

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getGoodDesc() {
            return goodDesc;
        }

        public String getAmountType() {
            return amountType;
        }

        public boolean isCurrencyLimit() {
            return currencyLimit;
        }

        public String getClientStatus() {
            return clientStatus;
        }

        public String getClientType() {
            return clientType;
        }

        public String getNetwork() {
            return network;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public String getUserId() {
            return userId;
        }
    }
}
