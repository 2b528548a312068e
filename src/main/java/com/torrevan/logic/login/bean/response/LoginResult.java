/*
 * Built field by field through setters and then handed to the game; only mobile and loginType can
 * be read back through getters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * The login handed to the game.
 */
public class LoginResult {
    /**
     * These four fields are public, so code can set them directly as well as through their
     * setters.
     */
    public long userId;
    public long timestamp;
    public String sign;
    public String mobile;
    /**
     * Private with setters only; this class offers no way to read them.
     */
    private boolean newProductUser;
    private String token;
    private String loginType;

    public String getMobile() {
        return mobile;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
