/*
 * Holds one background entry: an id, several image URLs, a colour string, a view type, an integer
 * aspect ratio and a dynamic URL, each with a plain getter and setter. The class has no
 * serialization annotations, so a reflection-based mapper such as Gson would match JSON keys to
 * these field names exactly.
 */
package com.ixmevik.bossip.ui.model;

public class BgBean {

    private int id;
    private String url;
    private String blurUrl;
    private String color;
    private int viewType;
    private String gradientBlurUrl;
    /**
     * Stored as a whole int, so a fractional ratio cannot be held here, and it reads 0 until it is
     * set.
     */
    private int aspectRatio;
    private String dynamicUrl;


    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public String getGradientBlurUrl() {
        return gradientBlurUrl;
    }

    public void setGradientBlurUrl(String gradientBlurUrl) {
        this.gradientBlurUrl = gradientBlurUrl;
    }

    public String getBlurUrl() {
        return blurUrl;
    }

    public void setBlurUrl(String blurUrl) {
        this.blurUrl = blurUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
