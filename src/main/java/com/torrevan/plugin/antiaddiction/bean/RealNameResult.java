/*
 * Carries the outcome of a real-name check: an int status, an int age and a string id, each with
 * plain accessors. An unfilled result reads as status 0, age 0 and a null id.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class RealNameResult {
    /**
     *          realNameStatus 认证状态
     *          age	年龄
     *          realNameId 实名认证ID
     */
    private int realNameStatus;
    private int age;
    private String realNameId;


    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }
}
