/*
 * Holds text style settings: colour strings, a border style int, a font size, an optional gradient
 * object, an image string and a view type int. Colours are kept as raw strings and are not parsed
 * or checked here, so a bad colour value only shows up in whatever code reads it.
 */
package com.ixmevik.bossip.ui.model;

public class FontStyleBean {

    private String backColour;
    private int borderStyle;
    private int fontSize;
    private FontLinearGradientBean gradient;
    private String image;
    private String outlineColour;
    private String primaryColour;
    private int viewType;

    /**
     * Leaves every field at its default (null strings and gradient, 0 for the ints), so callers
     * fill it through the setters.
     */
    public FontStyleBean() {
    }

    /**
     * Sets only the two colours and the border style; backColour, image and gradient stay null,
     * and fontSize and viewType stay 0.
     */
    public FontStyleBean(String primaryColour, String outlineColour, int borderStyle) {
        this.primaryColour = primaryColour;
        this.outlineColour = outlineColour;
        this.borderStyle = borderStyle;
    }

    public String getBackColour() {
        return backColour;
    }

    public void setBackColour(String backColour) {
        this.backColour = backColour;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public FontLinearGradientBean getGradient() {
        return gradient;
    }

    /**
     * Stores the reference as passed, so later changes to that gradient object also show through
     * this style.
     */
    public void setGradient(FontLinearGradientBean gradient) {
        this.gradient = gradient;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOutlineColour() {
        return outlineColour;
    }

    public void setOutlineColour(String outlineColour) {
        this.outlineColour = outlineColour;
    }

    public String getPrimaryColour() {
        return primaryColour;
    }

    public void setPrimaryColour(String primaryColour) {
        this.primaryColour = primaryColour;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
