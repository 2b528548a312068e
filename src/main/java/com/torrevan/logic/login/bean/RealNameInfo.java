package com.torrevan.logic.login.bean;

/**
 * Real-name state of the logged-in user, nested as realNameInfo in the login reply. It is
 * re-serialized for the anti-addiction plug-in, so its JSON names match that plug-in's InitBean.
 */
public class RealNameInfo {
    private String realNameStatus;
    private String realNameId;
    private String birthday;
    private String antiAddictState;
    private int age;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public int getAge() {
        return age;
    }
}
