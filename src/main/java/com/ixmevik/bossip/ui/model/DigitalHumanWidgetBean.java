/*
 * Holds the editing state for one digital human widget: the chosen background, digital human,
 * voice, music, video start and end, plus the child HighlightControlView overlays and two FileVO
 * material lists. The constructor seeds the ids and the size, callers fill the rest through
 * setters, and destroy empties the three lists. The lists are returned live, so code holding them
 * shares and edits this bean's state directly.
 */
package com.ixmevik.bossip.ui.model;

import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.ui.vo.VideoStartVO;

import java.util.ArrayList;
import java.util.List;

public class DigitalHumanWidgetBean {
    private int videoEndId;
    private int backgroundId;
    private VideoStartVO videoStart;
    private String backgroundImageUrl;
    private String digitalHumanUrl;
    private String digitalHumanName;
    private boolean isGreenScreen;
    private int digitalHumanWidth;
    private int digitalHumanHeight;
    private int digitalHumanId;
    private int digitalHumanCategoryId;
    private int digitalHumanVoiceId;

    private int type;//元件本地标识
    private int subType;//元件本地标识

    private VoiceBean voiceBean;
    private Integer musicId;

    //当前已设置的子组件
    private ArrayList<HighlightControlView> childViews = new ArrayList<>();
    //当前素材列表
    private List<FileVO> materialList = new ArrayList<>();
    //合成素材列表
    private List<FileVO> mixedMaterialsList = new ArrayList<>();

    /**
     * Starts backgroundId at -3, digitalHumanId and videoEndId at -1, and the size at 720 by 1280,
     * a 9:16 portrait frame. Code comparing these ids must use these start values, not 0.
     * digitalHumanVoiceId gets no seed and starts at 0, and type and subType have no setters, so
     * they can only be set here.
     */
    public DigitalHumanWidgetBean(int type, int subType) {
        this.backgroundId = -3;
        this.digitalHumanId = -1;
        this.digitalHumanWidth = 720;
        this.digitalHumanHeight = 1280;
        this.videoEndId = -1;
        this.type = type;
        this.subType = subType;
    }


    /**
     * Clears the lists in place rather than replacing them, so references already handed out by
     * the getters also become empty. Scalar fields, voiceBean, musicId and videoStart keep their
     * values.
     */
    public void destroy() {
        materialList.clear();
        mixedMaterialsList.clear();
        childViews.clear();
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setDigitalHumanId(int digitalHumanId) {
        this.digitalHumanId = digitalHumanId;
    }

    public void setDigitalHumanName(String digitalHumanName) {
        this.digitalHumanName = digitalHumanName;
    }

    public void setDigitalHumanCategoryId(int digitalHumanCategoryId) {
        this.digitalHumanCategoryId = digitalHumanCategoryId;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setDigitalHumanUrl(String digitalHumanUrl) {
        this.digitalHumanUrl = digitalHumanUrl;
    }

    public void setVideoStart(VideoStartVO videoStart) {
        this.videoStart = videoStart;
    }

    public void setVideoEndId(int videoEndId) {
        this.videoEndId = videoEndId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public int getDigitalHumanId() {
        return digitalHumanId;
    }

    public String getDigitalHumanUrl() {
        return digitalHumanUrl;
    }

    public int getDigitalHumanCategoryId() {
        return digitalHumanCategoryId;
    }

    public String getDigitalHumanName() {
        return digitalHumanName;
    }

    public int getDigitalHumanWidth() {
        return digitalHumanWidth;
    }

    public int getDigitalHumanHeight() {
        return digitalHumanHeight;
    }

    public boolean isGreenScreen() {
        return isGreenScreen;
    }

    public void setDigitalHumanWidth(int digitalHumanWidth) {
        this.digitalHumanWidth = digitalHumanWidth;
    }

    public void setGreenScreen(boolean isGreenScreen) {
        this.isGreenScreen = isGreenScreen;
    }

    public void setDigitalHumanHeight(int digitalHumanHeight) {
        this.digitalHumanHeight = digitalHumanHeight;
    }

    public int getVideoEndId() {
        return videoEndId;
    }

    public ArrayList<HighlightControlView> getChildViews() {
        return childViews;
    }

    /**
     * Scans childViews in insertion order and returns the first view whose viewMode is identical
     * to the argument, or null when none matches. If there are duplicates, the earliest added
     * wins.
     */
    public HighlightControlView getChildView(HighlightControlView.ViewMode viewMode) {
        for (HighlightControlView view : childViews) {
            if (view.viewMode == viewMode) {
                return view;
            }
        }
        return null;
    }

    /**
     * A null argument is dropped silently. The same view can still be added twice, since no
     * duplicate check is made.
     */
    public void addChildView(HighlightControlView childView) {
        if (childView == null)
            return;
        childViews.add(childView);
    }

    /**
     * Inserts at index and shifts later views right. index must be from 0 to the current size, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void addChildView(int index, HighlightControlView childView) {
        childViews.add(index, childView);
    }

    /**
     * Removes only the first element equal to view, and does nothing when it is absent.
     */
    public void removeChildView(HighlightControlView view) {
        childViews.remove(view);
    }

    public void setDigitalHumanVoiceId(int digitalHumanVoiceId) {
        this.digitalHumanVoiceId = digitalHumanVoiceId;
    }

    public List<FileVO> getMaterialList() {
        return materialList;
    }

    public List<FileVO> getMixedMaterialsList() {
        return mixedMaterialsList;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getDigitalHumanVoiceId() {
        return digitalHumanVoiceId;
    }


    public VideoStartVO getVideoStart() {
        return videoStart;
    }

    public VoiceBean getVoiceBean() {
        return voiceBean;
    }

    public void setVoiceBean(VoiceBean voiceBean) {
        this.voiceBean = voiceBean;
    }

    public Integer getMusicId() {
        return musicId;
    }

    public void setMusicId(Integer musicId) {
        this.musicId = musicId;
    }

}
