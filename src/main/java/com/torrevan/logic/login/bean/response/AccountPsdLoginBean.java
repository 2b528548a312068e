/*
 * Read-only, with no setters or constructor, so its fields come only from deserializing the reply;
 * a field the reply lacks stays null, 0 or false.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.logic.login.bean.RealNameInfo;

/**
 * Data of every login reply: the session token, the user and their real-name and activation state.
 */
public class AccountPsdLoginBean {
    private String userToken;
    private long userId;
    private long loginTime;
    private String sign;
    private String mobile;
    private boolean newProductUser;
    /**
     * Null when the reply carries no realNameInfo block.
     */
    private RealNameInfo realNameInfo;
    private boolean agreeAgreement;
    /**
     * An int with no named values here; it is 0 both when the field is absent and for whatever 0
     * means to the server.
     */
    private int activeStatus;
    private String buoy;

    public String getUserToken() {
        return userToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public String getBuoy() {
        return buoy;
    }
}
