/*
 * Holds the settings for a live SDK: an app name string, an int app id and a key string, stored
 * and returned as given with no checks.
 */
package com.ixmevik.bossip.ui.model;

public class LiveSdkKeyBean {

    private String appName;
    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    private int sdkAppID;
    private String sdkSecretKey;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getSdkAppID() {
        return sdkAppID;
    }

    public void setSdkAppID(int sdkAppID) {
        this.sdkAppID = sdkAppID;
    }

    public String getSdkSecretKey() {
        return sdkSecretKey;
    }

    public void setSdkSecretKey(String sdkSecretKey) {
        this.sdkSecretKey = sdkSecretKey;
    }
}
