/*
 * Describes a selectable voice with id, name, description, type, platform, preview audio and
 * image, volume, speech rate, and advanced and selected flags. All fields carry @Expose for Gson.
 * Most getters return a field directly; getPreviewImage chooses between two image fields.
 */
package com.ixmevik.bossip.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class VoiceBean {

    @Expose
    private String description;
    @Expose
    private int id;
    /**
     * img has no getter; getPreviewImage is its only reader.
     */
    @Expose
    private String img;
    @Expose
    private String name;
    @Expose
    private int type;
    /**
     * volume and speechRate are public as well as having accessors, so code can change them
     * without going through the setters.
     */
    @Expose
    public int volume;
    @Expose
    public double speechRate;
    @Expose
    private String previewVoice;
    @Expose
    private String previewImage;
    @Expose
    private int voicePlatform;
    @Expose
    private boolean isAdvancedVoice;
    @Expose
    private boolean selected;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewImage() {
        // TextUtils.isEmpty is true for null and for "", so img wins only when it has text. With
        // img "" and previewImage "p.png" the result is "p.png"; with img "a.png" it is "a.png"
        // whatever previewImage holds.
        if (!TextUtils.isEmpty(img)) {
            return img;
        }
        return previewImage;
    }

    public String getPreviewVoice() {
        return previewVoice;
    }

    public double getSpeechRate() {
        return this.speechRate;
    }

    public int getType() {
        return type;
    }

    public int getVoicePlatform() {
        return voicePlatform;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean isAdvancedVoice() {
        return isAdvancedVoice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAdvancedVoice(boolean advancedVoice) {
        isAdvancedVoice = advancedVoice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpeechRate(double speechRate) {
        this.speechRate = speechRate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoicePlatform(int voicePlatform) {
        this.voicePlatform = voicePlatform;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
