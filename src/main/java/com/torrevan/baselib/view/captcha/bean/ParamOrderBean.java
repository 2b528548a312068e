/*
 * Mutable order bean of twenty fields, each with one plain setter and one getter that store and
 * return the value unchanged, with no checks or conversion. Until set, string fields stay null,
 * money stays 0 and currencyLimit stays false; callers fill it field by field and read it back the
 * same way.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * The game's order: kept for the cashier page, and as PayParams.PreOrderParamBean the pre-order parameters.
 */
public class ParamOrderBean {
    private String cpOrderId;
    private String cpExtendParam;
    private String roleId;
    private String roleName;
    /**
     * Role level, power and VIP are strings, not numbers, so callers format numeric values before
     * setting them.
     */
    private String roleLevel;
    private String rolePower;
    private String roleVip;
    private String serverId;
    private String serverName;
    /**
     * The only numeric field; no range or unit is enforced, so zero or negative amounts are kept
     * as given.
     */
    private int money;
    /**
     * Goods id, name and description are stored independently; nothing ties them together or to
     * money.
     */
    private String goodId;
    private String goodName;
    private String goodDesc;
    private String amountType;
    /**
     * A primitive, so an unset limit reads as false, never as absent.
     */
    private boolean currencyLimit;
    private String clientStatus;
    /**
     * Client status, type, network and phone model are free-form strings; no set of allowed values
     * is enforced.
     */
    private String clientType;
    private String network;
    private String phoneModel;
    /**
     * A String here, while saved accounts hold the user id as a long, so callers convert between
     * the two.
     */
    private String userId;

    /**
     * Setters overwrite any earlier value; setting null clears a string field back to its unset
     * state.
     */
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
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

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Getters return the stored reference itself, so a null set earlier comes back as null.
     */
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
