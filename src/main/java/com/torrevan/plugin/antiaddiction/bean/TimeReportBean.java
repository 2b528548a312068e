/*
 * Request payload for a time report: account id, real-name id, an int limit type, an int interval
 * and an extendParam object, all on top of MRequestBase. Fields are stored as given, with no
 * checks.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

public class TimeReportBean extends MRequestBase {
    /**
     *账户ID
     */
    private String accountId;
    /**
     * 实名认证id
     */
    private String realNameId;
    /**
     *限制类型
     */
    private int limitType;
    /**
     *间隔时长
     */
    private int intervalTs;

    /**
     * extendParam stays null unless set.
     */
    private ExtendParamBean extendParam;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getIntervalTs() {
        return intervalTs;
    }

    public void setIntervalTs(int intervalTs) {
        this.intervalTs = intervalTs;
    }

    public ExtendParamBean getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(ExtendParamBean extendParam) {
        this.extendParam = extendParam;
    }

    /**
     * Declares no fields or methods, so an instance holds no data of its own.
     */
    public static class ExtendParamBean {

    }
}
