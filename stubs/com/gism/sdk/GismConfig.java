package com.gism.sdk;

import android.app.Application;

/** Stand-in for the UC Gism SDK (not served by any registry): the settings GismSDK.init takes. */
public class GismConfig {
    String appID;
    String appName;
    String appChannel;

    /**
     * This stub drops the application, while the real Gism builder keeps it for GismSDK.init.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
