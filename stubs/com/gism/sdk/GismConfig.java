// Stand-in for the Gism SDK's configuration (not served): holds the app id, name and channel it is given.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    private final String text;

    private GismConfig(String text) {
        this.text = text;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final Application application;
        private String appId;
        private String appName;
        private String appChannel;

        Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig("appID=" + appId + " appName=" + appName + " appChannel=" + appChannel
                    + " package=" + application.getPackageName());
        }
    }
}
