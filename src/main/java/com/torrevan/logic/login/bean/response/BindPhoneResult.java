package com.torrevan.logic.login.bean.response;

/**
 * Result of a phone binding handed to the game.
 */
public class BindPhoneResult {
    private boolean bindPhone;
    private String bindPhoneNumber;

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }
}
