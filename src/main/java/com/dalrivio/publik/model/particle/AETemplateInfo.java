/*
 * Holds one AE template from listing through download, unzip and parse, and carries it between
 * screens as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together. Backgrounds cross the parcel
 * as plain file paths and are rebuilt as BackgroundMedia. Because the blend list and the engine
 * fragment are not written, a received copy has an empty blend list and a null fragment.
 * setAEFragmentInfo, setMediaObjects and clear together manage the media list that belongs to the
 * loaded fragment.
 */
package com.dalrivio.publik.model.particle;

import android.os.Parcel;
import android.os.Parcelable;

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
 * engine fragment. It travels in an Intent with its list fields, folder, music, backgrounds and
 * media; the blend effects and the engine fragment are loaded again from the folder.
 */
public class AETemplateInfo implements Parcelable {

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
    /**
     * Defaults to 30 until setFrameRate runs; a parceled copy carries whatever value was set.
     */
    private int frameRate = 30;
    private float aeAsp;
    private float opening;
    private float ending;
    private Music music;
    /**
     * Both final lists are filled by callers through their getters, which hand out the lists
     * themselves.
     */
    private final List<BackgroundMedia> background = new ArrayList<>();
    private final List<BlendEffectObject> blendEffectObject = new ArrayList<>();
    private AEFragmentInfo aeFragmentInfo;
    /**
     * Never null: setMediaObjects turns null into an empty list, and setAEFragmentInfo and clear
     * assign a new list rather than emptying the old one, so a list a caller passed in keeps its
     * items.
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();

    public AETemplateInfo() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel; one mismatch shifts
     * every later value and corrupts the rest of the template.
     */
    protected AETemplateInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconPath = in.readString();
        url = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        coverAsp = in.readFloat();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        groupId = in.readString();
        updatetime = in.readLong();
        zipFile = in.readString();
        dataPath = in.readString();
        picNum = in.readInt();
        textNum = in.readInt();
        videoNum = in.readInt();
        editLayerNum = in.readInt();
        // Booleans travel as one byte each, written as 1 or 0; any non-zero byte reads back as
        // true.
        enableRepeat = in.readByte() != 0;
        startItem = in.readByte() != 0;
        endItem = in.readByte() != 0;
        swDecode = in.readByte() != 0;
        frameRate = in.readInt();
        aeAsp = in.readFloat();
        opening = in.readFloat();
        ending = in.readFloat();
        // Music comes back null when null was written, so getMusic can return null on a received
        // copy.
        music = in.readParcelable(Music.class.getClassLoader());
        // The paths are read into a new list and each becomes a BackgroundMedia; an empty list
        // gives a template with no backgrounds.
        List<String> paths = new ArrayList<>();
        in.readStringList(paths);
        for (String path : paths) {
            background.add(new BackgroundMedia(path));
        }
        // Appends into mediaObjects, which its field initializer has already made empty.
        in.readTypedList(mediaObjects, MediaObject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconPath);
        dest.writeString(url);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeFloat(coverAsp);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeString(groupId);
        dest.writeLong(updatetime);
        dest.writeString(zipFile);
        dest.writeString(dataPath);
        dest.writeInt(picNum);
        dest.writeInt(textNum);
        dest.writeInt(videoNum);
        dest.writeInt(editLayerNum);
        dest.writeByte((byte) (enableRepeat ? 1 : 0));
        dest.writeByte((byte) (startItem ? 1 : 0));
        dest.writeByte((byte) (endItem ? 1 : 0));
        dest.writeByte((byte) (swDecode ? 1 : 0));
        dest.writeInt(frameRate);
        dest.writeFloat(aeAsp);
        dest.writeFloat(opening);
        dest.writeFloat(ending);
        dest.writeParcelable(music, flags);
        // Only each background's path is written, read directly because BackgroundMedia.path is
        // package-visible and this class shares its package.
        List<String> paths = new ArrayList<>();
        for (BackgroundMedia media : background) {
            paths.add(media.path);
        }
        dest.writeStringList(paths);
        // The media list is the last value, so the constructor's readTypedList must stay last too.
        dest.writeTypedList(mediaObjects);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Intents rebuild the template through this creator, which calls the parcel constructor.
     */
    public static final Creator<AETemplateInfo> CREATOR = new Creator<AETemplateInfo>() {
        @Override
        public AETemplateInfo createFromParcel(Parcel in) {
            return new AETemplateInfo(in);
        }

        @Override
        public AETemplateInfo[] newArray(int size) {
            return new AETemplateInfo[size];
        }
    };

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

    /**
     * The three counts are always set together, from one parse of the template.
     */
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

    /**
     * The live list, not a copy: adding to it changes what writeToParcel sends.
     */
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
        // With keepMedia false the media list is replaced by a new empty one; with true, whatever
        // setMediaObjects or the parcel supplied is kept alongside the new fragment.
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
        // List fields, folder, music, backgrounds and blend effects are left as they are, so the
        // template can be loaded again from dataPath.
        aeFragmentInfo = null;
        mediaObjects = new ArrayList<>();
    }
}
