/*
 * Holds one digital human entry: id, name, category, pixel size, preview image and source video,
 * the linked voice details, a green-screen flag, a voice platform number, a view type and a
 * status. Every field carries plain @Expose. Under a Gson instance that requires the annotation,
 * all of them are both read and written, viewType included.
 */
package com.ixmevik.bossip.ui.model;

import com.google.gson.annotations.Expose;

public class DigitalHumanBean {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private int categoryId;
    /**
     * Width and height are separate ints with no check of their ratio, and either one reads 0 if
     * it was never set.
     */
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private String previewImage;
    @Expose
    private String originalVideo;
    /**
     * voiceId, voiceName and voicePreviewImage are stored independently, and the class does not
     * keep them consistent with each other.
     */
    @Expose
    private int voiceId;
    @Expose
    private String voiceName;
    @Expose
    private String voicePreviewImage;
    /**
     * Gson maps by field name, so the JSON key is isGreenScreen even though the setter is named
     * setGreenScreen. Renaming this field changes the key.
     */
    @Expose
    private boolean isGreenScreen;
    @Expose
    private int voicePlatform;
    @Expose
    private int viewType;
    @Expose
    private int status;


    public int getVoicePlatform() {
        return voicePlatform;
    }

    public void setVoicePlatform(int voicePlatform) {
        this.voicePlatform = voicePlatform;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoicePreviewImage() {
        return voicePreviewImage;
    }

    public void setVoicePreviewImage(String voicePreviewImage) {
        this.voicePreviewImage = voicePreviewImage;
    }

    public boolean isGreenScreen() {
        return isGreenScreen;
    }

    public void setGreenScreen(boolean greenScreen) {
        isGreenScreen = greenScreen;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getOriginalVideo() {
        return originalVideo;
    }

    public void setOriginalVideo(String originalVideo) {
        this.originalVideo = originalVideo;
    }
}
