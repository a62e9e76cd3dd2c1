package com.pelvovik.activity.lite.model;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite editor's state: its clips, the text or sticker under edit, whether the main screen (no
 * panel) shows, the delete box a dragged item is dropped on, and the music picked. Builds the
 * preview (and the export) from the clips and the edit data: texts, stickers, doodles, effects,
 * music and dubs (text to speech).
 */
public class EditLiteActivityViewModel extends ViewModel {
    private final List<Scene> mSceneList = new ArrayList<>();
    private final VirtualVideo mVirtualVideo = new VirtualVideo();
    private final MutableLiveData<Object> mLiveEditItem = new MutableLiveData<>();
    private final MutableLiveData<WordInfoExt> mLiveAction = new MutableLiveData<>();
    private final MutableLiveData<Music> mMusicMutableLiveData = new MutableLiveData<>();
    private boolean mMainUI = true;
    private RectF mBox;
    private EditDataHandler mDataHandler;
    private VideoHandlerListener mListener;

    /** One clip of the file at editPath; answers its proportion (width / height as shown). */
    public float init(String editPath) throws InvalidArgumentException {
        ArrayList<String> list = new ArrayList<>();
        list.add(editPath);
        return init(list);
    }

    /** A clip each file; answers the first one's proportion. */
    public float init(ArrayList<String> paths) throws InvalidArgumentException {
        mSceneList.clear();
        for (String path : paths) {
            Scene scene = VirtualVideo.createScene();
            MediaObject media = new MediaObject(path);
            scene.addMedia(media);
            mSceneList.add(scene);
        }
        MediaObject first = mSceneList.get(0).getAllMedia().get(0);
        boolean side = first.getAngle() % 180 != 0;
        float width = side ? first.getHeight() : first.getWidth();
        float height = side ? first.getWidth() : first.getHeight();
        return height > 0 ? width / height : 1f;
    }

    /** The clips of a draft. */
    public void init(List<Scene> sceneList) {
        mSceneList.clear();
        if (sceneList != null) {
            mSceneList.addAll(sceneList);
        }
    }

    public void setEditDataHandler(EditDataHandler handler, VideoHandlerListener listener) {
        mDataHandler = handler;
        mListener = listener;
    }

    public List<Scene> getSceneList() {
        return mSceneList;
    }

    /** Pictures only (no clip screen for them). */
    public boolean isImageMode() {
        for (Scene scene : mSceneList) {
            for (MediaObject media : scene.getAllMedia()) {
                if (media.getMediaType() != MediaType.MEDIA_IMAGE_TYPE) {
                    return false;
                }
            }
        }
        return !mSceneList.isEmpty();
    }

    public VirtualVideo getEditorVideo() {
        return mVirtualVideo;
    }

    /** The clip at the playhead. */
    public Scene getCurrentScene() {
        if (mSceneList.isEmpty()) {
            return null;
        }
        int time = mListener != null ? mListener.getCurrentPosition() : 0;
        int start = 0;
        for (Scene scene : mSceneList) {
            start += Utils.s2ms(scene.getDuration());
            if (time < start) {
                return scene;
            }
        }
        return mSceneList.get(mSceneList.size() - 1);
    }

    public List<CollageInfo> getCollageList() {
        return mDataHandler != null ? mDataHandler.getCollageList() : new ArrayList<>();
    }

    /** The text or sticker under edit (an IPip), or null. */
    public MutableLiveData<Object> getLiveEditItem() {
        return mLiveEditItem;
    }

    /** A text a panel asks to be spoken (text to speech opens on it once). */
    public MutableLiveData<WordInfoExt> getLiveAction() {
        return mLiveAction;
    }

    public MutableLiveData<Music> getMusicMutableLiveData() {
        return mMusicMutableLiveData;
    }

    public boolean isMainUI() {
        return mMainUI;
    }

    public void setMainUI(boolean mainUI) {
        mMainUI = mainUI;
    }

    /** The delete box (0..1 of the preview) while an item is dragged, null after. */
    public void setBox(RectF box) {
        mBox = box;
    }

    /** The item under edit has been dragged onto the delete box. */
    public boolean nearDeleteBox() {
        RectF rect = showRect(mLiveEditItem.getValue());
        return mBox != null && rect != null && RectF.intersects(rect, mBox);
    }

    /** Removes the text or sticker under edit. */
    public void deleteEdit() {
        Object item = mLiveEditItem.getValue();
        if (mDataHandler == null || item == null) {
            return;
        }
        if (item instanceof WordInfoExt) {
            mDataHandler.onSaveStep("", 3);
            mDataHandler.deleteWordNewInfo((WordInfoExt) item);
        } else if (item instanceof StickerInfo) {
            mDataHandler.onSaveStep("", 31);
            mDataHandler.getStickerList().remove(item);
            mDataHandler.getPipSortList().remove(item);
            mDataHandler.onChange(true);
        }
        mLiveEditItem.setValue(null);
    }

    /**
     * The text or sticker at x, y (pixels of the preview) showing at the playhead, the top one
     * first; skip is passed over. Null when none.
     */
    public IPip onCheckItem(Context context, float x, float y, IPip skip) {
        if (mDataHandler == null || mListener == null) {
            return null;
        }
        FrameLayout container = mListener.getContainer();
        if (container == null || container.getWidth() <= 0 || container.getHeight() <= 0) {
            return null;
        }
        float fx = x / container.getWidth(), fy = y / container.getHeight();
        int time = mListener.getCurrentPosition();
        List<IPip> items = new ArrayList<>();
        items.addAll(mDataHandler.getWordNewList());
        items.addAll(mDataHandler.getStickerList());
        for (int i = items.size() - 1; i >= 0; i--) {
            IPip pip = items.get(i);
            RectF rect = showRect(pip);
            if (pip != skip && rect != null && rect.contains(fx, fy) && pip.getStart() <= time && time <= pip.getEnd()) {
                return pip;
            }
        }
        return null;
    }

    private static RectF showRect(Object item) {
        if (item instanceof WordInfoExt) {
            return ((WordInfoExt) item).getShowRectF();
        } else if (item instanceof StickerInfo) {
            return ((StickerInfo) item).getShowRectF();
        }
        return null;
    }

    /** Builds the preview on player from the clips and the edit data. */
    public void load(VirtualVideoView player) {
        mVirtualVideo.reset();
        fill(mVirtualVideo);
        try {
            mVirtualVideo.build(player);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /** Puts the clips, texts, stickers, doodles, effects, music and dubs in video. */
    public void fill(VirtualVideo video) {
        video.enablePIPMode(true);
        for (Scene scene : mSceneList) {
            video.addScene(scene);
        }
        if (mDataHandler == null) {
            return;
        }
        for (WordInfoExt word : mDataHandler.getWordNewList()) {
            video.addSubTemplate(word.getCaption());
        }
        for (StickerInfo sticker : mDataHandler.getStickerList()) {
            for (CaptionLiteObject object : sticker.getList()) {
                object.setTimelineRange(Utils.ms2s(sticker.getStart()), Utils.ms2s(sticker.getEnd()));
                video.updateSubtitleObject(object);
            }
        }
        for (DoodleInfo doodle : mDataHandler.getDoodleList()) {
            CaptionLiteObject object = new CaptionLiteObject(doodle.getPath(), new RectF(doodle.getShowRectF()));
            object.setTimelineRange(Utils.ms2s(doodle.getStart()), Utils.ms2s(doodle.getEnd()));
            video.updateSubtitleObject(object);
        }
        for (ExtEffectInfo effect : mDataHandler.getEffectList()) {
            video.addPip(effect);
        }
        List<SoundInfo> sounds = new ArrayList<>(mDataHandler.getMusicList());
        sounds.addAll(mDataHandler.getFictitiousCvList());
        for (SoundInfo sound : sounds) {
            if (sound.getMusic() != null) {
                try {
                    video.addMusic(sound.getMusic());
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void recycle() {
        mVirtualVideo.release();
    }
}
