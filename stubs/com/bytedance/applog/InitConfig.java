package com.bytedance.applog;

/** Stand-in for the ByteDance AppLog SDK (not served by any registry): the settings AppLog.init takes. */
public class InitConfig {
    final String aid;
    final String channel;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
