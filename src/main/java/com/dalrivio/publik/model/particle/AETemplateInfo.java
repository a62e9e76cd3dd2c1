package com.dalrivio.publik.model.particle;

import com.alvaza.Music;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An AE (animated) template: the list fields (id, name, icon, cover and its size, urls, group,
 * update time, counts of pictures/texts/videos it takes) and, once unzipped and parsed, its
 * folder, frame rate, aspect, opening/ending (s), music, backgrounds, blend effects and the
 * engine fragment.
 */
public class AETemplateInfo {

    private int id;
    private String name;
    private String iconPath;
    private String url;
    private String videoUrl;
    private String coverUrl;
    private float coverAsp;
    private int coverWidth;
    private int coverHeight;
    private String groupId;
    private long updatetime;
    private String zipFile;
    private String dataPath;
    private int picNum;
    private int textNum;
    private int videoNum;
    private int editLayerNum;
    private boolean enableRepeat;
    private boolean startItem;
    private boolean endItem;
    private boolean swDecode;
    private int frameRate = 30;
    private float aeAsp;
    private float opening;
    private float ending;
    private Music music;
    private final List<BackgroundMedia> background = new ArrayList<>();
    private final List<BlendEffectObject> blendEffectObject = new ArrayList<>();
    private AEFragmentInfo aeFragmentInfo;
    private List<MediaObject> mediaObjects = new ArrayList<>();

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

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public float getCoverAsp() {
        return coverAsp;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    /**
     * The cover's aspect and size (px; 0 when unknown).
     */
    public void setCoverAsp(float asp, int width, int height) {
        coverAsp = asp;
        coverWidth = width;
        coverHeight = height;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getPicNum() {
        return picNum;
    }

    public int getTextNum() {
        return textNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setMediaNum(int picNum, int textNum, int videoNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.videoNum = videoNum;
    }

    public void setEditLayerNum(int editLayerNum) {
        this.editLayerNum = editLayerNum;
    }

    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    public void setStartItem(boolean startItem) {
        this.startItem = startItem;
    }

    public void setEndItem(boolean endItem) {
        this.endItem = endItem;
    }

    public boolean isSwDecode() {
        return swDecode;
    }

    public void setSwDecode(boolean swDecode) {
        this.swDecode = swDecode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public float getAeAsp() {
        return aeAsp;
    }

    public void setAeAsp(float aeAsp) {
        this.aeAsp = aeAsp;
    }

    public float getOpening() {
        return opening;
    }

    public float getEnding() {
        return ending;
    }

    public void setOpeningEnding(float opening, float ending) {
        this.opening = opening;
        this.ending = ending;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public List<BackgroundMedia> getBackground() {
        return background;
    }

    public List<BlendEffectObject> getBlendEffectObject() {
        return blendEffectObject;
    }

    public AEFragmentInfo getAEFragmentInfo() {
        return aeFragmentInfo;
    }

    /**
     * The engine fragment loaded from dataPath; with keepMedia the media already set are kept.
     */
    public void setAEFragmentInfo(boolean keepMedia, AEFragmentInfo info) {
        aeFragmentInfo = info;
        if (!keepMedia) {
            mediaObjects = new ArrayList<>();
        }
    }

    public void setMediaObjects(List<MediaObject> mediaObjects) {
        this.mediaObjects = mediaObjects == null ? new ArrayList<>() : mediaObjects;
    }

    /**
     * Drops what was loaded for editing (fragment and media).
     */
    public void clear() {
        aeFragmentInfo = null;
        mediaObjects = new ArrayList<>();
    }
}
