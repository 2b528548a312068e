package com.torrevan.logic.login.bean.response;

/**
 * Which float menu items show; "1" shows the item.
 */
public class FloatViewConfig {
    private String customerServiceSwitch;
    private String personalCenterSwitch;

    public String getCustomerServiceSwitch() {
        return customerServiceSwitch;
    }

    public String getPersonalCenterSwitch() {
        return personalCenterSwitch;
    }
}
