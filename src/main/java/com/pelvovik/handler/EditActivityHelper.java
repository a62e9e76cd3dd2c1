package com.pelvovik.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.R;
import com.pelvovik.activity.CoverActivity;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ExtPicInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Work of the editor activity that needs only the data handed in: times of clips, moving items to
 * the play position, splitting a clip, placing the clip's drag frame, mirrors, aspect labels,
 * media-to-audio and the pictures of PIPs after a crop.
 */
public class EditActivityHelper {

    /** The drag frame was placed from a keyframe (its index, -1 none) and the play position can go back. */
    public interface Callback {
        void onResult(int nFrameIndex, float mLastLinePx);

        void onSeek();
    }

    /** The music taken from a chosen video. */
    public interface OnExtractListener {
        void onResult(SoundInfo info);
    }

    /** Standard aspects (width / height) and their labels. */
    private static final float[] ASPECTS = {16f / 9, 9f / 16, 1f, 4f / 3, 3f / 4};
    private static final int[] ASPECT_LABELS = {R.string.proportion_16_9, R.string.proportion_9_16,
            R.string.proportion_1_1, R.string.proportion_4_3, R.string.proportion_3_4};
    /** How near (relative) an aspect must be to a standard one to count as it. */
    private static final float ASPECT_NEAR = 0.02f;
    public static final int REQUEST_ADD_MEDIA = 605;
    public static final int REQUEST_COVER = 615;
    public static final int REQUEST_TEMPLATE = 618;

    private final Activity mActivity;

    public EditActivityHelper(Activity activity) {
        mActivity = activity;
    }

    // ------------------------------------------------------------------ times

    /** Start and end (ms) of the clip at index on the timeline; {0, 0} out of range. */
    public int[] getIndexTime(int index, List<Scene> scenes) {
        int start = 0;
        for (int i = 0; i < scenes.size(); i++) {
            int len = Utils.s2ms(scenes.get(i).getDuration());
            if (i == index) {
                return new int[]{start, start + len};
            }
            start += len;
        }
        return new int[]{0, 0};
    }

    /** Index of the clip playing at time (ms); the last clip past the end. */
    public int getCurrentIndex(int time, List<Scene> scenes, ThumbHorizontalScrollView scrollView) {
        int end = 0;
        for (int i = 0; i < scenes.size(); i++) {
            end += Utils.s2ms(scenes.get(i).getDuration());
            if (time < end) {
                return i;
            }
        }
        return Math.max(0, scenes.size() - 1);
    }

    /**
     * Moves the item so its start (isLeft) or its end is at the play position, keeping its
     * length; null when it already is there or would start before 0.
     */
    public int[] applyMove(boolean isLeft, TimeDataInfo<Object> before, TimeDataInfo<Object> current, int position) {
        int len = before.getTimelineEnd() - before.getTimelineStart();
        int start = isLeft ? position : position - len;
        if (start < 0 || start == before.getTimelineStart()) {
            return null;
        }
        return new int[]{start, start + len};
    }

    /** After clips were removed, items past the new end are cut back to it. */
    public void onTrimTime(List<Scene> scenes, EditDataHandler data) {
        int total = 0;
        for (Scene scene : scenes) {
            total += Utils.s2ms(scene.getDuration());
        }
        final float end = total / 1000f;
        for (CollageInfo info : new ArrayList<>(data.getCollageList())) {
            if (info.getStart() >= total) {
                data.deleteCollage(info, false);
            } else if (info.getEnd() > total) {
                info.updateLineTime(info.getStart() / 1000f, end);
            }
        }
        trimSounds(data.getMusicList(), total);
        trimSounds(data.getAudios(), total);
        trimSounds(data.getSoundList(), total);
        data.fresh(total);
    }

    private static void trimSounds(List<SoundInfo> list, int total) {
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            SoundInfo info = list.get(i);
            if (info.getStart() >= total) {
                list.remove(i);
            } else if (info.getEnd() > total) {
                info.setEnd(total);
            }
        }
    }

    // ------------------------------------------------------------------ clips

    /** Tags a clip with its cut data (and, for a text picture, the text). */
    public void addVideoObToMedia(MediaObject media, int isExtPic, ExtPicInfo extPic) {
        media.setTag(new VideoOb(media.getTrimStart(), media.getTrimEnd(), media.getTrimStart(), media.getTrimEnd(),
                media.getTrimStart(), media.getTrimEnd(), isExtPic, extPic, 1));
    }

    /** A clip added to the project shows whole over the preview and carries its cut data. */
    public void fixScene(MediaObject media) {
        if (media.getTag() == null) {
            addVideoObToMedia(media, 0, null);
        }
        if (media.getShowRectF() == null || media.getShowRectF().isEmpty()) {
            media.setShowRectF(new RectF(0, 0, 1, 1));
        }
    }

    /**
     * Splits the clip at split seconds into its source (already speed-scaled by the caller):
     * scene keeps the first part, the returned scene the rest; keyframes go with their part.
     */
    public Scene split(Scene scene, EditDataHandler data, int position, float split, int duration,
                       EditKeyframeHandler keyframeHandler, int index, List<Scene> scenes) {
        MediaObject media = scene.getAllMedia().get(0);
        Scene newScene = scene.copy();
        MediaObject second = newScene.getAllMedia().get(0);
        float cut = media.getTrimStart() + split;
        second.setTimeRange(cut, media.getTrimEnd());
        media.setTimeRange(media.getTrimStart(), cut);
        keyframeHandler.splitMedia(media, second);
        addVideoObToMedia(second, 0, tagExtPic(media));
        VideoOb ob = media.getTag() instanceof VideoOb ? (VideoOb) media.getTag() : null;
        addVideoObToMedia(media, ob != null && ob.isExtPic ? 1 : 0, tagExtPic(media));
        if (ob != null && ob.isExtPic) {
            ((VideoOb) second.getTag()).isExtPic = true;
        }
        newScene.setTransition(scene.getTransition());
        scene.setTransition(null);
        return newScene;
    }

    private static ExtPicInfo tagExtPic(MediaObject media) {
        return media.getTag() instanceof VideoOb ? ((VideoOb) media.getTag()).getExtpic() : null;
    }

    /** Mirrors the clip once more across the horizontal (true) or vertical axis. */
    public void applyMirror(boolean horizontal, MediaObject media) {
        media.setFlipType(EditPIPHandler.toggle(media.getFlipType(), horizontal));
        media.refresh();
    }

    /** The clip cut to the crop of newMedia: its picture keeps ratio to the preview. */
    public void onCrop(Scene scene, float ratio, MediaObject newMedia) {
        if (scene == null || scene.getAllMedia().isEmpty()) {
            return;
        }
        MediaObject media = scene.getAllMedia().get(0);
        newMedia.setShowRectF(new RectF(media.getShowRectF()));
        newMedia.setShowAngle(media.getShowAngle());
        newMedia.setTag(media.getTag());
    }

    /** The new background media in a copy of the old scene, placed where the old one was. */
    public Scene replaceBG(Scene oldScene, MediaObject oldMedia, MediaObject newMedia, FrameLayout container) {
        Scene scene = oldScene.copy();
        scene.getAllMedia().clear();
        newMedia.setShowRectF(new RectF(oldMedia.getShowRectF()));
        newMedia.setShowAngle(oldMedia.getShowAngle());
        scene.addMedia(newMedia);
        for (MediaObject m : oldScene.getAllMedia()) {
            if (m != oldMedia) {
                scene.addMedia(m);
            }
        }
        // A blurred background is the clip itself blurred: it becomes the new clip's.
        MediaObject background = scene.getBackground();
        if (background != null && background.getBlurConfig() != null) {
            MediaObject blurred = newMedia.copy();
            blurred.setBlurConfig(background.getBlurConfig());
            scene.setBackground(blurred);
        }
        return scene;
    }

    /** The clip with its deformation refreshed; the caller redraws. */
    public MediaObject refreshMorph(Scene scene, int[] indexTime) {
        MediaObject media = scene.getAllMedia().get(0);
        media.refresh();
        return media;
    }

    /** A clip as audio: its sound from start to end (ms of the timeline). */
    public SoundInfo media2Audio(MediaObject media, int start, int end) {
        SoundInfo info = new SoundInfo();
        info.setId(Utils.getId());
        info.setPath(media.getMediaPath());
        info.setName(new java.io.File(media.getMediaPath()).getName());
        info.setIntrinsicDuration(media.getIntrinsicDuration());
        info.setTrimTime(Utils.s2ms(media.getTrimStart()), Utils.s2ms(media.getTrimEnd()));
        info.setLineTime(start, end);
        return info;
    }

    /** The music of the video chosen in data ("album_result") at the play position. */
    public void extractMusic(Activity activity, Intent data, int position, int duration, OnExtractListener listener) {
        ArrayList<MediaObject> list = data.getParcelableArrayListExtra("album_result");
        if (list == null || list.isEmpty()) {
            return;
        }
        MediaObject media = list.get(0);
        int len = Utils.s2ms(media.getDuration());
        int end = duration > 0 ? Math.min(duration, position + len) : position + len;
        if (end <= position) {
            return;
        }
        listener.onResult(media2Audio(media, position, end));
    }

    /** Effects on the old PIP media now act on newMedia. */
    public void fixEffectApply2Pip(List<ExtEffectInfo> effects, MediaObject newMedia, CollageInfo info) {
        if (effects == null || info == null) {
            return;
        }
        MediaObject old = info.getMediaObject();
        for (ExtEffectInfo effect : effects) {
            MediaObject pip = effect.getPIPMediaobject();
            if (pip != null && (pip == old || pip == newMedia || samePath(pip, old))) {
                effect.setPIPMediaobject(newMedia);
            }
        }
    }

    private static boolean samePath(MediaObject a, MediaObject b) {
        return a != null && b != null && a.getMediaPath() != null && a.getMediaPath().equals(b.getMediaPath());
    }

    /** A TTS voice whose text is this text's is bound to it (the text is dubbed by it). */
    public void reBindSound(List<SoundInfo> sounds, WordBaseExt word) {
        for (SoundInfo sound : sounds) {
            if (sound.getStart() == word.getStart() && sound.getEnd() == word.getEnd()) {
                word.setSpeechPath(sound.getPath());
                word.setCV(true);
                return;
            }
        }
    }

    // ------------------------------------------------------------------ drag frame

    /** The clip's drag frame from its keyframe at position (the one at or before it). */
    public void initDragViewByAnim(MediaObject media, FrameLayout container, int position, int[] indexTime,
                                   EditDragMediaView dragView, Callback callback) {
        List<AnimationObject> list = new ArrayList<>();
        for (AnimationGroup group : media.getAnimGroupList()) {
            list.addAll(group.getAnimationObjectList());
        }
        float t = Math.max(0, (position - indexTime[0]) / 1000f);
        int frame = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAtTime() <= t) {
                frame = i;
            }
        }
        RectF rect = EditKeyframeHandler.getRectAt(list, t);
        setFrame(rect != null ? rect : media.getShowRectF(), media.getShowAngle(), container, dragView);
        callback.onResult(frame, 0f);
        callback.onSeek();
    }

    public void initDragViewByRect(MediaObject media, FrameLayout container, EditDragMediaView dragView) {
        setFrame(media.getShowRectF(), media.getShowAngle(), container, dragView);
    }

    private static void setFrame(RectF r, float angle, FrameLayout container, EditDragMediaView dragView) {
        float w = container.getWidth(), h = container.getHeight();
        dragView.setData(new RectF(r.left * w, r.top * h, r.right * w, r.bottom * h), angle);
        dragView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * After a PIP's crop changed from backupRect to newRectF (0..1 of the source), the PIP keeps
     * its centre and its scale: its shown size follows the cropped part's size.
     */
    public void editPipShow(RectF newRectF, RectF oldRectF, RectF backupRect, float previewAsp, FrameLayout container,
                            MediaObject media, MediaObject oldMedia) {
        media.setShowRectF(resize(oldRectF, backupRect, newRectF));
        media.setShowAngle(oldMedia.getShowAngle());
    }

    public void fixPipShow(RectF backupRect, RectF newRectF, float previewAsp, FrameLayout container, MediaObject media) {
        media.setShowRectF(resize(media.getShowRectF(), backupRect, newRectF));
        media.refresh();
    }

    /** show scaled by the change from the crop before to the crop after, around its centre. */
    public static RectF resize(RectF show, RectF before, RectF after) {
        if (show == null || before == null || after == null || before.width() <= 0 || before.height() <= 0) {
            return show == null ? new RectF(0, 0, 1, 1) : new RectF(show);
        }
        float w = show.width() * after.width() / before.width();
        float h = show.height() * after.height() / before.height();
        return new RectF(show.centerX() - w / 2, show.centerY() - h / 2, show.centerX() + w / 2, show.centerY() + h / 2);
    }

    // ------------------------------------------------------------------ aspect

    /** The label of a preview aspect: a standard ratio's, else "original". */
    public int setTextViewProportionValue(float asp) {
        for (int i = 0; i < ASPECTS.length; i++) {
            if (Math.abs(asp - ASPECTS[i]) / ASPECTS[i] < ASPECT_NEAR) {
                return ASPECT_LABELS[i];
            }
        }
        return R.string.original;
    }

    /** A preview aspect near a standard ratio becomes exactly it. */
    public float getProportionAsp(float asp) {
        for (float standard : ASPECTS) {
            if (Math.abs(asp - standard) / standard < ASPECT_NEAR) {
                return standard;
            }
        }
        return asp;
    }

    /**
     * After the preview's aspect or size changed, the cover (a still of the project at its time)
     * stays the same choice and is drawn again at the new size by done.
     */
    public void fixCover(Activity activity, EditDataHandler data, List<Scene> scenes, float asp, int[] size,
                         BaseVirtual.Size newSize, Runnable done) {
        if (data.getCoverInfo() != null) {
            data.setCover(data.getCoverInfo());
        }
        done.run();
    }

    // ------------------------------------------------------------------ screens

    /** Opens the album to add at most max clips (request 605). */
    public void addMedia(Activity activity, UIConfiguration config, int from, int max) {
        if (max <= 0) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, "com.pelvovik.activity.SelectMediaActivity");
        intent.putExtra("extra_album_mode", 0);
        intent.putExtra("extra_max_count", max);
        activity.startActivityForResult(intent, REQUEST_ADD_MEDIA);
    }

    /** The transition the books style puts between its pages. */
    public Transition prepareBookTransition(Activity activity) {
        return new Transition(TransitionType.TRANSITION_GRAY);
    }

    /**
     * Opens the template screen for the draft (request 618). When the host set an export guide,
     * the guide is shown first and the screen opens once the host says to go on
     * (SdkEntry.onContinueExportTemplate).
     */
    public void onTemplate(Activity activity, EditExportHandler.ExportInfo info) {
        IExportCallBack callBack = SdkEntry.getSdkService().getExportCallBack();
        if (callBack == null) {
            TemplateActivity.onTemplate(activity, info, REQUEST_TEMPLATE);
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                manager.unregisterReceiver(this);
                if (!activity.isFinishing()) {
                    TemplateActivity.onTemplate(activity, info, REQUEST_TEMPLATE);
                }
            }
        }, new IntentFilter("msg_export_template"));
        callBack.onExportTemplate(activity);
    }

    /** Opens the cover screen of the draft draftId at the canvas ratio asp (request 615). */
    public void onCover(Activity activity, int draftId, float asp, MediaCoverInfo info) {
        CoverActivity.onCover(activity, draftId, asp, info, REQUEST_COVER);
    }
}
