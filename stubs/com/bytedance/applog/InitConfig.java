package com.bytedance.applog;

/**
 * Stand-in for AppLog's configuration: it keeps the app id and channel; the other settings take
 * effect only in the real analytics SDK.
 */
public class InitConfig {

    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }
}
