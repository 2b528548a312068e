// Stand-in for the ThinkingData SDK's configuration (cn.thinkingdata.android): holds the values it is given.
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {

    final String appId;
    final String serverUrl;
    final String name;

    private TDConfig(String appId, String serverUrl, String name) {
        this.appId = appId;
        this.serverUrl = serverUrl;
        this.name = name;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        return new TDConfig(appId, serverUrl, name);
    }

    @Override
    public String toString() {
        return "appId=" + appId + " serverUrl=" + serverUrl + " name=" + name;
    }
}
