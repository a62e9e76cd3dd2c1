package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.AnimationGroup;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture-in-picture item: a media laid over the main track, where it plays (its media's
 * timeline range), whether it shows, its binding to a scene and, for an illustration, the
 * alternative pictures and the caption key word it belongs to. Times of the getters are ms.
 */
public class CollageInfo extends BasePictureText implements IPip, Parcelable {
    private int id;
    private int level;
    private MediaObject mediaObject;
    /** Picture the media was made from (an image with text added keeps its original). */
    private String path;
    private boolean visible = true;
    private String keyWord;
    private String bindScene;
    private String addTextOriginalImageUrl;
    private RectF addTextCrop;
    private ArrayList<Parcelable> addTextList = new ArrayList<>();
    private ArrayList<Illustration.Image> images;
    private List<AnimationGroup> animationList;
    /**
     * Never replaced; syncPip only updates its timeline, so callers holding it see later changes.
     */
    private final Pip pip = new Pip();
    private boolean importMorph;

    public CollageInfo(MediaObject mediaObject, String path) {
        // A fresh random id for each new item; copy and the Parcel constructor overwrite it to
        // keep the original's id.
        this.id = Utils.getRandomId();
        this.mediaObject = mediaObject;
        this.path = path;
        syncPip();
    }

    /**
     * With no media the Pip keeps whatever range it last had.
     */
    private void syncPip() {
        if (mediaObject != null) {
            pip.setTimeline(mediaObject.getTimelineFrom(), mediaObject.getTimelineTo());
        }
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    /** Replaces the media (keeping the item); path null keeps the old one. */
    public void setMedia(MediaObject media, String path) {
        this.mediaObject = media;
        if (path != null) {
            this.path = path;
        }
        syncPip();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getStart() {
        // 0 when there is no media; otherwise the timeline start in seconds is converted with
        // Utils.s2ms.
        return mediaObject == null ? 0 : Utils.s2ms(mediaObject.getTimelineFrom());
    }

    @Override
    public int getEnd() {
        return mediaObject == null ? 0 : Utils.s2ms(mediaObject.getTimelineTo());
    }

    /** Moves the item on the timeline (seconds). */
    public void updateLineTime(float start, float end) {
        if (mediaObject != null) {
            mediaObject.setTimelineRange(start, end);
        }
        syncPip();
    }

    /** Fits the media to the timeline stretch start..end (seconds), e.g. a watermark over all. */
    public void fixMediaLine(float start, float end) {
        if (mediaObject != null) {
            float length = end - start;
            // For start 2 and end 12 the length is 10: a media only 4 seconds long has its
            // intrinsic duration raised to 10, while one 30 seconds long keeps its own. Either way
            // its source range becomes 0..10, placed from 2 to 12 on the timeline.
            if (mediaObject.getIntrinsicDuration() < length) {
                mediaObject.setIntrinsicDuration(length);
            }
            mediaObject.setTimeRange(0, length);
            mediaObject.setTimelineRange(start, end);
        }
        syncPip();
    }

    @Override
    public Pip getPip() {
        // Syncs first so the Pip matches the media even if the media's range was set directly on
        // it.
        syncPip();
        return pip;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getAlpha() {
        // Alpha lives on the media; with no media it reads as fully opaque 1 and setAlpha does
        // nothing.
        return mediaObject == null ? 1f : mediaObject.getAlpha();
    }

    public void setAlpha(float alpha) {
        if (mediaObject != null) {
            mediaObject.setAlpha(alpha);
        }
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /** Binds the item to scene (it then moves with it); null unbinds. */
    public void setBindScene(Scene scene) {
        // A scene whose identifier is null unbinds just as a null scene does; only the
        // identifier's string is kept, not the scene.
        bindScene = scene == null || scene.identifier == null ? null : scene.identifier.toString();
    }

    public boolean isBindScene() {
        return bindScene != null;
    }

    public String getBindScene() {
        return bindScene;
    }

    public String getAddTextOriginalImageUrl() {
        return addTextOriginalImageUrl;
    }

    public void setAddTextOriginalImageUrl(String url) {
        this.addTextOriginalImageUrl = url;
    }

    public RectF getAddTextCrop() {
        return addTextCrop;
    }

    public void setAddTextCrop(RectF crop) {
        // Stores its own copy, so later edits to the caller's rectangle do not move the crop.
        this.addTextCrop = crop == null ? null : new RectF(crop);
    }

    /** The texts put on the picture (a text card). */
    public ArrayList<Parcelable> getAddTextList() {
        return addTextList;
    }

    @SuppressWarnings("unchecked")
    public void setAddTextList(ArrayList list) {
        // Always a new list, so a null argument leaves an empty list rather than null, and the
        // caller's list is not shared.
        addTextList = new ArrayList<>();
        if (list != null) {
            addTextList.addAll(list);
        }
    }

    public List<Illustration.Image> getImages() {
        return images;
    }

    public void setImages(List<Illustration.Image> images) {
        this.images = images == null ? null : new ArrayList<>(images);
    }

    /** Whether the PIP came in as a morph (imported onto it by the morph tool). */
    public boolean isImportMorph() {
        return importMorph;
    }

    public void setImportMorph(boolean importMorph) {
        this.importMorph = importMorph;
    }

    public List<AnimationGroup> getAnimationList() {
        return animationList;
    }

    public void setAnimationList(List<AnimationGroup> list) {
        this.animationList = list;
    }

    @Override
    public CollageInfo copy() {
        // The media is copied, but the id is taken over, so the copy names the same item.
        CollageInfo info = new CollageInfo(mediaObject == null ? null : mediaObject.copy(), path);
        info.id = id;
        info.level = level;
        info.visible = visible;
        info.keyWord = keyWord;
        info.bindScene = bindScene;
        info.addTextOriginalImageUrl = addTextOriginalImageUrl;
        info.addTextCrop = addTextCrop == null ? null : new RectF(addTextCrop);
        // The lists are new, but the Parcelable texts and images in them are shared; animationList
        // is the same list object.
        info.addTextList = new ArrayList<>(addTextList);
        info.images = images == null ? null : new ArrayList<>(images);
        info.animationList = animationList;
        info.importMorph = importMorph;
        return info;
    }

    protected CollageInfo(Parcel in) {
        // Fields are read in writeToParcel's order; this class's loader is used to rebuild the
        // nested Parcelables.
        ClassLoader loader = getClass().getClassLoader();
        id = in.readInt();
        level = in.readInt();
        mediaObject = in.readParcelable(loader);
        path = in.readString();
        visible = in.readByte() != 0;
        keyWord = in.readString();
        bindScene = in.readString();
        addTextOriginalImageUrl = in.readString();
        addTextCrop = in.readParcelable(loader);
        addTextList = new ArrayList<>();
        in.readList(addTextList, loader);
        // A byte flag tells whether an images list follows, so a null list comes back as null and
        // an empty one as empty.
        if (in.readByte() != 0) {
            images = in.createTypedArrayList(Illustration.Image.CREATOR);
        }
        importMorph = in.readByte() != 0;
        // The Pip is rebuilt from the read media's range, since the Pip itself is not written to
        // the parcel.
        syncPip();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeParcelable(mediaObject, flags);
        dest.writeString(path);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(keyWord);
        dest.writeString(bindScene);
        dest.writeString(addTextOriginalImageUrl);
        dest.writeParcelable(addTextCrop, flags);
        dest.writeList(addTextList);
        dest.writeByte((byte) (images != null ? 1 : 0));
        if (images != null) {
            dest.writeTypedList(images);
        }
        dest.writeByte((byte) (importMorph ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollageInfo> CREATOR = new Creator<CollageInfo>() {
        @Override
        public CollageInfo createFromParcel(Parcel in) {
            return new CollageInfo(in);
        }

        @Override
        public CollageInfo[] newArray(int size) {
            return new CollageInfo[size];
        }
    };
}
