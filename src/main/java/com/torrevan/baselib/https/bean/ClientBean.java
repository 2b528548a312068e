/*
 * Eight client strings fixed at construction; with no accessors, Gson reads them by reflection,
 * each field name becoming its JSON key by default.
 */
package com.torrevan.baselib.https.bean;

/**
 * Client description sent inside the "common" object of each request body.
 */
public class ClientBean {
    private String sdkVersion;
    private String buildTime;
    private String os;
    private String region;
    private String locale;
    private String product;
    private String edition;
    private String area;

    /**
     * Arguments are kept as given; a null one is, by Gson's default, left out of the JSON.
     */
    public ClientBean(String sdkVersion, String buildTime, String os, String region, String locale,
                      String product, String edition, String area) {
        this.sdkVersion = sdkVersion;
        this.buildTime = buildTime;
        this.os = os;
        this.region = region;
        this.locale = locale;
        this.product = product;
        this.edition = edition;
        this.area = area;
    }
}
