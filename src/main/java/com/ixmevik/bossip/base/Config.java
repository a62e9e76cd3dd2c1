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
    public static String getBaseUrl() {
        return "https://shop.example/";
    }
}
