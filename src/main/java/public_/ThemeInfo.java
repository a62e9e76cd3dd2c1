/*
 * Holds one loaded theme: its folder, display metadata, frame rate and the lists of image, title,
 * animation, effect and audio descriptions. It flattens them into a playback media list. The list
 * getters create an empty list on first access so callers can add to them directly, while
 * toMediaObjects reads the fields and skips any that are still null. The output order is images,
 * titles, animation effects, non-"buildin" effects, then audio.
 */
package public_;

import android.util.Log;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeInfo {

    public int layer;

    public String folder;

    public String iconPath;

    public String name;

    public ArrayList mediaObjects;

    public ArrayList titleElements;

    public String description;

    public int order;

    /**
     * Defaults to 30.
     */
    public int frameRate = 30;

    public ArrayList imageElements;

    public ArrayList audios;

    public ArrayList animations;

    public ArrayList effects;

    public long createTime;

    public List getAudios() {
        if (null == audios) {
            audios = new ArrayList();
        }
        return this.audios;
    }

    public List getAnimations() {
        if (null == animations) {
            animations = new ArrayList();
        }
        return this.animations;
    }

    public List getEffects() {
        if (null == effects) {
            effects = new ArrayList();
        }
        return effects;
    }

    public List getTitleElements() {
        if (titleElements == null) {
            titleElements = new ArrayList();
        }
        return titleElements;
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Built lazily as icon.png inside the folder and cached until setFolder clears it.
     */
    public String getIconPath() {
        if (iconPath == null) {
            iconPath = new File(getFolder(), "icon.png").getAbsolutePath();
        }
        return iconPath;
    }

    public ArrayList getImageElements() {
        if (null == imageElements) {
            imageElements = new ArrayList();
        }
        return imageElements;
    }

    public int getOrder() {
        return order;
    }

    public String getFolder() {
        return folder;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int rate) {
        this.frameRate = rate;
    }

    public void setMediaObjects(ArrayList objects) {
        this.mediaObjects = objects;
    }

    public ArrayList getMediaObjects() {
        return mediaObjects;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * Clearing iconPath makes the next getIconPath rebuild it from the new folder.
     */
    public void setFolder(String folder) {
        this.folder = folder;
        this.iconPath = null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 转成播放时的媒体列表
     */
    public ArrayList toMediaObjects(boolean useScreenEff,
                                    boolean isAudioBeginZero, int audioDisplayHeight) {
        // useScreenEff picks toAltMediaObject over toMediaObject for effects. Each AudioObject's
        // volume becomes 0 when isAudioBeginZero is true and audioDisplayHeight otherwise,
        // replacing the 50 that ThemeMusicInfo sets.
        ArrayList mArrayList = new ArrayList();

        /*****
         * 图片
         ****/
        int offsetCount = 0;
        // The first pass counts images that need an offset; the second assigns them levels -count,
        // -count+1, and so on in list order, so three such images get -3, -2, -1. A failed
        // conversion skips the decrement, so the next image takes its level. A hidden image still
        // uses up a level but is not added.
        if (imageElements != null) {
            for (ThemeImageInfo info : (ArrayList<ThemeImageInfo>) imageElements) {
                if (!info.needsOffset()) {
                    continue;
                }
                offsetCount++;
            }
            for (ThemeImageInfo info : (ArrayList<ThemeImageInfo>) imageElements) {
                M media = info.toMediaObject();
                if (media == null) {
                    Log.e("ThemeInfo", "Theme image video:" + info.toString()
                            + ",toMediaObjects failed");
                    continue;
                }
                if (info.needsOffset()) {
                    media.setLevel(-offsetCount);
                    offsetCount--;
                }
                if (!info.isHidden()) {
                    mArrayList.add(media);
                }
            }
        }

        /****
         * 字幕
         ****/
        offsetCount = 0;
        if (titleElements != null) {
            for (ThemeTitlesInfo info : (ArrayList<ThemeTitlesInfo>) titleElements) {
                if (info.getRepeatCount() == 0) {
                    offsetCount++;
                }
            }
            for (ThemeTitlesInfo info : (ArrayList<ThemeTitlesInfo>) titleElements) {
                M media = info.toMediaGroup();
                if (media == null) {
                    Log.e("ThemeInfo", "Theme title:" + info.toString()
                            + ",toMediaObjects failed");
                    continue;
                }
                if (info.getRepeatCount() == 0) {
                    media.setLevel(-offsetCount);
                    offsetCount--;
                }
                mArrayList.add(media);
            }
        }

        /*****
         * 动画
         ****/
        if (animations != null && animations.size() > 0) {
            for (ThemeAnimationInfo info : (ArrayList<ThemeAnimationInfo>) animations) {
                List effects = info.buildEffects(this);
                if (effects != null) {
                    mArrayList.addAll(effects);
                }
            }
        }

        /*****
         * 视频
         *****/
        if (effects != null) {
            for (ThemeEffectInfo info : (ArrayList<ThemeEffectInfo>) effects) {
                if ("buildin".equalsIgnoreCase(info.getType())) {
                    continue;
                }
                M media;
                if (useScreenEff) {
                    media = info.toAltMediaObject(this);
                } else {
                    media = info.toMediaObject(this);
                }
                if (media != null) {
                    mArrayList.add(media);
                } else {
                    Log.e("ThemeInfo", "Theme effect:" + info
                            + ",toMediaObjects failed");
                }
            }
        }

        /*******
         * 配乐列表
         */
        if (audios != null && audios.size() > 0) {
            for (ThemeMusicInfo info : (ArrayList<ThemeMusicInfo>) audios) {
                M mms = info.toMediaObject(this);
                if (null == mms) {
                    continue;
                }
                if (mms instanceof AudioObject) {
                    ((AudioObject) mms).setVolume(isAudioBeginZero ? 0 : audioDisplayHeight);
                }
                mArrayList.add(mms);
            }
        }
        return mArrayList;
    }
}
