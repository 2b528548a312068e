package com.torrevan.logic.login.bean;

import com.torrevan.plugin.antiaddiction.bean.InitBean;

/**
 * Real-name state of the logged-in user, nested as realNameInfo in the login reply. It is
 * re-serialized for the anti-addiction plug-in, so it is that plug-in's InitBean plus the age.
 */
public class RealNameInfo extends InitBean {
    private int age;

    public int getAge() {
        return age;
    }
}
