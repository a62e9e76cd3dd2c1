package com.ixmevik.bossip.base;

public class Config {

    /**
     * The base URL already ends with a slash, so pass paths without a leading one.
     */
    public static String getMallUrl(String url){
        return getBaseUrl() + url;
    }

    public static String getFafsUrl(String url){
        return "http://files.example/" + url;
    }
    /**
     * The server's address, from the setting bossip.server (a system property), by default a
     * server on this machine.
     */
    public static String getBaseUrl() {
        return System.getProperty("bossip.server", "http://127.0.0.1:8080/");
    }

    /** OSS endpoint (setting bossip.oss.endpoint); an IP endpoint is addressed path-style. */
    public static String getOssEndpoint() {
        return System.getProperty("bossip.oss.endpoint", "http://127.0.0.1:8080");
    }

    /** OSS bucket (setting bossip.oss.bucket). */
    public static String getOssBucket() {
        return System.getProperty("bossip.oss.bucket", "bossip");
    }

    /** Public URL of an uploaded object (setting bossip.oss.url is the prefix of its key). */
    public static String getOssUrl(String key) {
        return System.getProperty("bossip.oss.url", getOssEndpoint() + "/" + getOssBucket() + "/") + key;
    }
}
