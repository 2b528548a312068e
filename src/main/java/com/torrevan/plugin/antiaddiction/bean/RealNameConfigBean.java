/*
 * Holds the real-name and play-time configuration as sixteen plain fields: switches, int limits
 * and intervals, and a few strings. Each accessor only reads or writes its own field, and toString
 * dumps all of them for logging. Nothing here validates values, converts units or links one
 * setting to another.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class RealNameConfigBean {

    /**
     * Switches are primitive booleans, so any switch never set reads as false, and an omitted
     * switch cannot be told apart from one turned off.
     */
    private boolean openLoginRealName;
    private boolean openChargeRealName;
    private boolean openGameTimeLimit;
    private boolean openShowFloat;
    private boolean openManMachine;


    /**
     * Int settings read 0 when unset, so a caller reading preTipsGameTime or reportingInterval
     * cannot tell a missing value from an explicit zero.
     */
    private int preTipsGameTime;
    private int reportingInterval;
    /**
     * realNamePageUrl and tipsTextVersion stay null until set, so callers must check them before
     * use.
     */
    private String realNamePageUrl;
    private String tipsTextVersion;
    private int showFloatInterval;
    private boolean openPreTipsGame;

    /**
     * minorAntiAddictionTime is held as a raw String, unlike the int limits beside it, and is not
     * parsed or format-checked here.
     */
    private String minorAntiAddictionTime;
    private int minorLimitGameTime;
    /**
     * noAuthLimitGameTime and the resetNoAuthLimit switch are related only by name; the class
     * enforces no link between them.
     */
    private int noAuthLimitGameTime;
    private boolean resetNoAuthLimit;

    /**
     * gameTimeLimitType is an int code that this class never interprets; any meaning lies with the
     * code that reads it.
     */
    private int gameTimeLimitType;


    /**
     * Boolean fields use is-prefixed getters and the rest use get, the usual JavaBeans pairing.
     */
    public boolean isOpenLoginRealName() {
        return openLoginRealName;
    }

    public void setOpenLoginRealName(boolean openLoginRealName) {
        this.openLoginRealName = openLoginRealName;
    }

    public boolean isOpenChargeRealName() {
        return openChargeRealName;
    }

    public void setOpenChargeRealName(boolean openChargeRealName) {
        this.openChargeRealName = openChargeRealName;
    }

    public boolean isOpenGameTimeLimit() {
        return openGameTimeLimit;
    }

    public void setOpenGameTimeLimit(boolean openGameTimeLimit) {
        this.openGameTimeLimit = openGameTimeLimit;
    }

    public int getMinorLimitGameTime() {
        return minorLimitGameTime;
    }

    public void setMinorLimitGameTime(int minorLimitGameTime) {
        this.minorLimitGameTime = minorLimitGameTime;
    }

    public int getReportingInterval() {
        return reportingInterval;
    }

    public void setReportingInterval(int reportingInterval) {
        this.reportingInterval = reportingInterval;
    }

    public String getRealNamePageUrl() {
        return realNamePageUrl;
    }

    public void setRealNamePageUrl(String realNamePageUrl) {
        this.realNamePageUrl = realNamePageUrl;
    }

    public boolean isOpenShowFloat() {
        return openShowFloat;
    }

    public void setOpenShowFloat(boolean openShowFloat) {
        this.openShowFloat = openShowFloat;
    }

    public boolean isResetNoAuthLimit() {
        return resetNoAuthLimit;
    }

    public void setResetNoAuthLimit(boolean resetNoAuthLimit) {
        this.resetNoAuthLimit = resetNoAuthLimit;
    }

    public int getNoAuthLimitGameTime() {
        return noAuthLimitGameTime;
    }

    public void setNoAuthLimitGameTime(int noAuthLimitGameTime) {
        this.noAuthLimitGameTime = noAuthLimitGameTime;
    }

    public String getMinorAntiAddictionTime() {
        return minorAntiAddictionTime;
    }

    public void setMinorAntiAddictionTime(String minorAntiAddictionTime) {
        this.minorAntiAddictionTime = minorAntiAddictionTime;
    }

    public int getShowFloatInterval() {
        return showFloatInterval;
    }

    public void setShowFloatInterval(int showFloatInterval) {
        this.showFloatInterval = showFloatInterval;
    }

    public int getPreTipsGameTime() {
        return preTipsGameTime;
    }

    public void setPreTipsGameTime(int preTipsGameTime) {
        this.preTipsGameTime = preTipsGameTime;
    }

    public String getTipsTextVersion() {
        return tipsTextVersion;
    }

    public void setTipsTextVersion(String tipsTextVersion) {
        this.tipsTextVersion = tipsTextVersion;
    }

    public boolean isOpenManMachine() {
        return openManMachine;
    }

    public void setOpenManMachine(boolean openManMachine) {
        this.openManMachine = openManMachine;
    }

    public boolean isOpenPreTipsGame() {
        return openPreTipsGame;
    }

    public void setOpenPreTipsGame(boolean openPreTipsGame) {
        this.openPreTipsGame = openPreTipsGame;
    }

    public int getGameTimeLimitType() {
        return gameTimeLimitType;
    }

    public void setGameTimeLimitType(int gameTimeLimitType) {
        this.gameTimeLimitType = gameTimeLimitType;
    }

    /**
     * Lists all sixteen fields in an order that differs from their declaration. Strings are
     * quoted, so a null URL prints as realNamePageUrl='null'.
     */
    @Override
    public String toString() {
        return "RealNameConfigBean{" +
                "openLoginRealName=" + openLoginRealName +
                ", openChargeRealName=" + openChargeRealName +
                ", openGameTimeLimit=" + openGameTimeLimit +
                ", openShowFloat=" + openShowFloat +
                ", resetNoAuthLimit=" + resetNoAuthLimit +
                ", noAuthLimitGameTime=" + noAuthLimitGameTime +
                ", minorLimitGameTime=" + minorLimitGameTime +
                ", minorAntiAddictionTime='" + minorAntiAddictionTime + '\'' +
                ", reportingInterval=" + reportingInterval +
                ", preTipsGameTime=" + preTipsGameTime +
                ", showFloatInterval=" + showFloatInterval +
                ", realNamePageUrl='" + realNamePageUrl + '\'' +
                ", tipsTextVersion='" + tipsTextVersion + '\'' +
                ", openManMachine=" + openManMachine +
                ", openPreTipsGame=" + openPreTipsGame +
                ", gameTimeLimitType=" + gameTimeLimitType +
                '}';
    }
}
