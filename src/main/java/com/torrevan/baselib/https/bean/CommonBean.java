/*
 * Eight session and device values fixed at construction, read only by Gson reflection since there
 * are no accessors; client serialises as a nested object holding ClientBean's fields.
 */
package com.torrevan.baselib.https.bean;

/**
 * The "common" object of every request body (serialised by Gson), also handed to H5 pages.
 */
public class CommonBean {
    private String deviceId;
    private String packageName;
    private String platform;
    private String projectId;
    private ClientBean client;
    /**
     * Gson's default naming keeps the key "isGrayVersion"; being a primitive, it is always
     * written, false included.
     */
    private boolean isGrayVersion;
    private String channelSortId;
    private String sessionId;

    public CommonBean(String deviceId, String packageName, String platform, String projectId,
                      ClientBean client, boolean isGrayVersion, String channelSortId, String sessionId) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.platform = platform;
        this.projectId = projectId;
        this.client = client;
        this.isGrayVersion = isGrayVersion;
        this.channelSortId = channelSortId;
        this.sessionId = sessionId;
    }
}
