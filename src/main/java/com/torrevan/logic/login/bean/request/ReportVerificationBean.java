/*
 * Flat report body filled only through setters; because it does not extend MRequestBase, every
 * field the report needs must be set here.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Plain body of the media recharge report (not the SDK server, so no common block).
 */
public class ReportVerificationBean {
    private String actionType;
    /**
     * An int, so it holds at most 2147483647; any millisecond epoch time exceeds that, so only
     * coarser units such as seconds fit.
     */
    private int actionTime;
    private String packageName;
    private String packageChannel;
    private String channelSortId;
    private int os;
    private String uuid;
    /**
     * Device identifiers held as strings; the class neither checks nor fills them, so any that are
     * unset stay null.
     */
    private String imei;
    private String androidid;
    private String ua;
    private String oaid;
    private String extendedData;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionTime(int actionTime) {
        this.actionTime = actionTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setChannelSortId(String channelSortId) {
        this.channelSortId = channelSortId;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setExtendedData(String extendedData) {
        this.extendedData = extendedData;
    }
}
