// Stand-in for ByteDance AppLog's configuration (not served): holds the values it is given.
package com.bytedance.applog;

public class InitConfig {

    private final String appId;
    private final String channel;
    private boolean enablePlay;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " enablePlay=" + enablePlay + " uriConfig=" + uriConfig
                + " imeiEnable=" + imeiEnable + " autoTrack=" + autoTrackEnabled + " log=" + logEnable;
    }
}
