/*
 * Holds the whole editable project in one Lists bundle: a typed list per kind of timeline item,
 * plus a PipSortList that keeps the same layered objects in draw order. Every add or delete
 * updates both places and then calls changed(), which notifies the listener and can save the draft
 * under a mode number. Undo and redo are two stacks of Step snapshots, each a deep copy of the
 * scenes and the Lists; restoring one swaps in a fresh copy and pushes the state it replaced onto
 * the other stack. writeDraft and setShortVideoInfo move the lists to and from a ShortVideoInfoImp
 * under fixed keys, and setShortVideoInfo also rebuilds the layer order. The time-shift methods
 * move every listed item when media is inserted or cut, and getTimeData turns the current mode's
 * items into timeline bars spread over rows.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.R;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.PipSortList;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.theme.ThemeData;
import com.pelvovik.model.timedata.TimeDataDoodle;
import com.pelvovik.model.timedata.TimeDataEffect;
import com.pelvovik.model.timedata.TimeDataEffectMagnifier;
import com.pelvovik.model.timedata.TimeDataFilter;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.model.timedata.TimeDataMosaic;
import com.pelvovik.model.timedata.TimeDataPIP;
import com.pelvovik.model.timedata.TimeDataSound;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.pelvovik.model.timedata.TimeDataText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The project model of the editor: every item list on the timeline (texts, captions, stickers,
 * effects, filters, PIP, masks, doodles, music, recordings, sound effects, voices), cover,
 * watermark and ending; the undo/redo history (one snapshot of scenes and lists per step, the
 * two buttons enabled by the stacks) and the draft's item lists.
 */
public class EditDataHandler implements DraftManager.DraftDataSource, TimeDataInfo.Host {

    /** Description of an adjust step (the resource text, set by the first handler). */
    public static String PROMPT_ADJUST = "";

    /** The editor around the model. */
    public interface OnChangeDataListener {
        FrameLayout getContainer();

        VirtualVideoView getEditor();

        VirtualVideo getEditorVideo();

        List<Scene> getSceneList();

        boolean isMenuShow();

        int getCurrentTime();

        void onRefresh(boolean isFixPos);

        /** After undo/redo restored a step of this mode; empty: there was nothing to restore. */
        void onUndoReduction(int mode, boolean empty);

        void onChange(boolean isSaveData);

        void pipInvalidate();

        void onFreshCover();

        void setSceneList(List<Scene> sceneList);

        void setAsp(float asp);

        void onSeekTo(int time, boolean seek);

        void updateDate(TimeDataInfo info, int type);

        void onSelectData(int index);
    }

    /**
     * Keys under which writeDraft stores each list and setShortVideoInfo reads it back; both
     * methods must use the same key for a list, or that list is not loaded with the draft.
     */
    private static final String KEY_WORD = "edit_word";
    private static final String KEY_CAPTION = "edit_caption";
    private static final String KEY_TEMPLATE = "edit_word_template";
    private static final String KEY_COLLAGE = "edit_collage";
    private static final String KEY_MUSIC = "edit_music";
    private static final String KEY_AUDIO = "edit_audio";
    private static final String KEY_SOUND = "edit_sound";
    private static final String KEY_CV = "edit_cv";
    private static final String KEY_WATERMARK = "edit_watermark";
    private static final String KEY_EFFECT = "edit_effect";
    private static final String KEY_STICKER = "edit_sticker";
    private static final String KEY_SHELTER = "edit_shelter";
    private static final String KEY_DOODLE = "edit_doodle";
    private static final String KEY_GRAFFITI = "edit_graffiti";
    private static final String KEY_MASK = "edit_mask";
    private static final String KEY_MAGNIFIER = "edit_magnifier";
    private static final String KEY_FILTER = "edit_filter";

    /**
     * Also used to read the adjust prompt resource in the constructor.
     */
    private final Context mContext;
    private final View mUndo;
    private final View mRedo;
    private OnChangeDataListener mListener;

    /**
     * Picks the bars getTimeData builds and the list addMusic fills (16 sound effects, 17
     * recordings, anything else music).
     */
    private int mEditMode;
    /**
     * mAsp, mMute and mFactor live here between saves; current() and onSaveStep copy them into the
     * Lists so each Step carries them, and restore writes them back.
     */
    private float mAsp;
    /**
     * Set by setEditingVideoDuration and replaced by duration + offset in offsetTime.
     */
    private int mDuration;
    private int mFactor = 100;
    private boolean mMute;
    private int mShowAIIdentify;

    /** One list per kind of item. */
    private static class Lists {
        ArrayList<WordInfoExt> word = new ArrayList<>();
        ArrayList<WordBaseExt> caption = new ArrayList<>();
        ArrayList<WordTemplateInfo> template = new ArrayList<>();
        ArrayList<StickerInfo> sticker = new ArrayList<>();
        ArrayList<StickerInfo> shelter = new ArrayList<>();
        ArrayList<ExtEffectInfo> effect = new ArrayList<>();
        ArrayList<MagnifierEffectInfo> magnifier = new ArrayList<>();
        ArrayList<FilterInfo> filter = new ArrayList<>();
        ArrayList<CollageInfo> collage = new ArrayList<>();
        ArrayList<MOInfo> mask = new ArrayList<>();
        ArrayList<DoodleInfo> doodle = new ArrayList<>();
        ArrayList<SoundInfo> music = new ArrayList<>();
        ArrayList<SoundInfo> audio = new ArrayList<>();
        ArrayList<SoundInfo> sound = new ArrayList<>();
        ArrayList<SoundInfo> cv = new ArrayList<>();
        PipSortList pipSort = new PipSortList();
        CollageInfo watermark;
        MediaCoverInfo cover = new MediaCoverInfo();
        MediaObject ending;
        float asp;
        boolean mute;
        int factor;

        /** A copy whose items are copies, keeping the layer order. */
        Lists copy() {
            // Item copies are made from the layer list first, so that copyInto can place the same
            // copied objects in the typed lists; the copied pipSort and the typed lists then share
            // items, just as the live bundle does.
            Lists c = new Lists();
            for (IPip pip : pipSort) {
                c.pipSort.add(pip.copy());
            }
            copyInto(word, c.word, c.pipSort);
            copyInto(caption, c.caption, c.pipSort);
            copyInto(template, c.template, c.pipSort);
            copyInto(sticker, c.sticker, c.pipSort);
            copyInto(shelter, c.shelter, c.pipSort);
            copyInto(effect, c.effect, c.pipSort);
            copyInto(magnifier, c.magnifier, c.pipSort);
            copyInto(filter, c.filter, c.pipSort);
            copyInto(collage, c.collage, c.pipSort);
            copyInto(mask, c.mask, c.pipSort);
            copyInto(doodle, c.doodle, c.pipSort);
            // Sounds are never in the layer list, so they are copied directly.
            for (SoundInfo s : music) c.music.add(s.copy());
            for (SoundInfo s : audio) c.audio.add(s.copy());
            for (SoundInfo s : sound) c.sound.add(s.copy());
            for (SoundInfo s : cv) c.cv.add(s.copy());
            // Watermark, cover and ending are shared by reference, not copied, so every snapshot
            // points at the same objects; replacing them (setCover, setWatermark) does not change
            // older snapshots, but changing the objects themselves does.
            c.watermark = watermark;
            c.cover = cover;
            c.ending = ending;
            // asp, mute and factor hold whatever the caller copied in before the snapshot
            // (onSaveStep or current()).
            c.asp = asp;
            c.mute = mute;
            c.factor = factor;
            return c;
        }

        /** dst takes the copies in pipSort (same id) of src's items, or fresh copies. */
        @SuppressWarnings("unchecked")
        private <T> void copyInto(ArrayList<T> src, ArrayList<T> dst, PipSortList sorted) {
            // Items that are not IPip are added as they are, so the copy shares them with the
            // source.
            for (T item : src) {
                if (!(item instanceof IPip)) {
                    dst.add(item);
                    continue;
                }
                // Linear search per item: a match needs the same id and the exact same class, so
                // two kinds of item with the same id stay apart. The first match wins.
                IPip found = null;
                for (IPip pip : sorted) {
                    if (pip.getId() == ((IPip) item).getId() && pip.getClass() == item.getClass()) {
                        found = pip;
                        break;
                    }
                }
                // An IPip with no match in the layer list gets its own fresh copy, which is then
                // not in the copied pipSort.
                dst.add((T) (found != null ? found : ((IPip) item).copy()));
            }
        }
    }

    /**
     * One history entry: the state before an action (or, on the redo stack, after it), with the
     * action's description and edit mode.
     */
    private static class Step {
        final String desc;
        final int mode;
        final ArrayList<Scene> scenes = new ArrayList<>();
        final Lists lists;

        Step(String desc, int mode, List<Scene> sceneList, Lists lists) {
            this.desc = desc;
            this.mode = mode;
            // A null scene list (no listener) gives a step with no scenes; restore then hands the
            // listener an empty list.
            if (sceneList != null) {
                for (Scene scene : sceneList) {
                    scenes.add(scene.copy());
                }
            }
            // Copied at construction, so later edits to the live lists cannot change the snapshot.
            this.lists = lists.copy();
        }
    }

    /**
     * Replaced as a whole by restore and setShortVideoInfo; a list fetched from a getter before
     * then belongs to the old bundle and no longer changes the project.
     */
    private Lists mLists = new Lists();
    /**
     * Both stacks keep their newest step at the end.
     */
    private final ArrayList<Step> mUndoList = new ArrayList<>();
    private final ArrayList<Step> mRedoList = new ArrayList<>();
    private ThemeData mThemeInfo;

    /**
     * PROMPT_ADJUST is static, so every instance built with a context overwrites it; without a
     * context it stays as it was. The closing freshButton disables both buttons, since both stacks
     * start empty.
     */
    public EditDataHandler(Context context, View undo, View redo) {
        mContext = context;
        mUndo = undo;
        mRedo = redo;
        if (context != null) {
            PROMPT_ADJUST = context.getString(R.string.prompt_adjust);
        }
        if (mUndo != null) {
            mUndo.setOnClickListener(v -> undo());
        }
        if (mRedo != null) {
            mRedo.setOnClickListener(v -> redo());
        }
        freshButton();
    }

    public void setListener(OnChangeDataListener listener) {
        mListener = listener;
    }

    // ---------------------------------------------------------------- undo / redo

    /** Records the state before an action of this mode (the desc names it). */
    public void onSaveStep(String desc, int mode) {
        // The mirrored fields are synced first so that the snapshot records the current ratio,
        // mute and factor.
        mLists.asp = mAsp;
        mLists.mute = mMute;
        mLists.factor = mFactor;
        mUndoList.add(new Step(desc, mode, mListener != null ? mListener.getSceneList() : null, mLists));
        // A new action drops the redo stack, since those steps followed a state that no longer
        // applies.
        mRedoList.clear();
        freshButton();
    }

    /** A step of the clips (mode 1). */
    public void onSaveMediaStep(String desc) {
        onSaveStep(desc, 1);
    }

    /** An adjust step of an item of this type. */
    public void onSaveAdjustStep(int type) {
        // Uses whatever PROMPT_ADJUST holds when called, which is an empty string until some
        // instance has been built with a context.
        onSaveStep(PROMPT_ADJUST, type);
    }

    /** Drops the last recorded step (its action did not happen). */
    public void onDeleteStep() {
        // Only the undo stack changes; the redo entries cleared by onSaveStep stay gone.
        if (!mUndoList.isEmpty()) {
            mUndoList.remove(mUndoList.size() - 1);
        }
        freshButton();
    }

    public boolean canUndo() {
        return !mUndoList.isEmpty();
    }

    public boolean canRedo() {
        return !mRedoList.isEmpty();
    }

    /** Goes back to the state before the last step; the step moves to the redo list. */
    public void undo() {
        // An empty stack still calls back, with mode 0 and empty set to true, so the editor can
        // react to the press.
        if (mUndoList.isEmpty()) {
            if (mListener != null) {
                mListener.onUndoReduction(0, true);
            }
            return;
        }
        // Example: after actions A and B the stack holds [before A, before B]. Undo pops "before
        // B", pushes the current state (after B) onto redo under B's desc and mode, and restores
        // "before B".
        Step step = mUndoList.remove(mUndoList.size() - 1);
        // The pushed step copies the current lists, so the restore that follows cannot change it.
        mRedoList.add(new Step(step.desc, step.mode, mListener != null ? mListener.getSceneList() : null, current()));
        restore(step);
    }

    /** Does again the last undone step. */
    public void redo() {
        if (mRedoList.isEmpty()) {
            if (mListener != null) {
                mListener.onUndoReduction(0, true);
            }
            return;
        }
        // Mirror of undo: pops the state after the undone action, stores the present state as an
        // undo step and restores the popped one.
        Step step = mRedoList.remove(mRedoList.size() - 1);
        mUndoList.add(new Step(step.desc, step.mode, mListener != null ? mListener.getSceneList() : null, current()));
        restore(step);
    }

    /**
     * Returns the live bundle itself, not a copy; the Step constructor does the copying.
     */
    private Lists current() {
        mLists.asp = mAsp;
        mLists.mute = mMute;
        mLists.factor = mFactor;
        return mLists;
    }

    private void restore(Step step) {
        // The live lists become a copy, so later edits never touch the step's snapshot.
        mLists = step.lists.copy();
        mAsp = mLists.asp;
        mMute = mLists.mute;
        mFactor = mLists.factor;
        // The buttons are updated before the listener hears anything, and the listener gets the
        // scenes, then the ratio, then the step's mode.
        freshButton();
        if (mListener != null) {
            // Scenes are copied again so that the editor never holds the step's own Scene objects.
            ArrayList<Scene> scenes = new ArrayList<>();
            for (Scene scene : step.scenes) {
                scenes.add(scene.copy());
            }
            mListener.setSceneList(scenes);
            mListener.setAsp(mAsp);
            mListener.onUndoReduction(step.mode, false);
        }
    }

    private void freshButton() {
        if (mUndo != null) {
            mUndo.setEnabled(!mUndoList.isEmpty());
        }
        if (mRedo != null) {
            mRedo.setEnabled(!mRedoList.isEmpty());
        }
    }

    // ---------------------------------------------------------------- draft

    /** Saves the draft (mode: the edit mode that changed it). */
    public void onSaveDraft(int mode) {
        DraftManager.getInstance().onSaveDraft(mode);
    }

    /**
     * all=true saves the whole draft and ignores mode.
     */
    public void onSaveDraft(int mode, boolean all) {
        if (all) {
            DraftManager.getInstance().onSaveDraftAll();
        } else {
            onSaveDraft(mode);
        }
    }

    @Override
    public void writeDraft(ShortVideoInfoImp info) {
        // Word, caption, template, collage and watermark lists go through parcelables, so any of
        // their items that is not Parcelable is left out of the draft; the other lists are passed
        // as they are.
        info.setDataList(KEY_WORD, parcelables(mLists.word));
        info.setDataList(KEY_CAPTION, parcelables(mLists.caption));
        info.setDataList(KEY_TEMPLATE, parcelables(mLists.template));
        info.setDataList(KEY_COLLAGE, parcelables(mLists.collage));
        info.setDataList(KEY_MUSIC, mLists.music);
        info.setDataList(KEY_AUDIO, mLists.audio);
        info.setDataList(KEY_SOUND, mLists.sound);
        info.setDataList(KEY_CV, mLists.cv);
        info.setDataList(KEY_EFFECT, mLists.effect);
        info.setDataList(KEY_STICKER, mLists.sticker);
        info.setDataList(KEY_SHELTER, mLists.shelter);
        info.setDataList(KEY_DOODLE, mLists.doodle);
        // Graffiti has no typed list; its items are taken from the layer list by class.
        info.setDataList(KEY_GRAFFITI, mLists.pipSort.getChildList(GraffitiInfo.class));
        info.setDataList(KEY_MASK, mLists.mask);
        info.setDataList(KEY_MAGNIFIER, mLists.magnifier);
        info.setDataList(KEY_FILTER, mLists.filter);
        // The single watermark is stored as a list of zero or one item, and setShortVideoInfo
        // takes back the first item.
        ArrayList<CollageInfo> mark = new ArrayList<>();
        if (mLists.watermark != null) {
            mark.add(mLists.watermark);
        }
        info.setDataList(KEY_WATERMARK, parcelables(mark));
        info.setCoverInfo(mLists.cover);
        // The cover path is written only after setCover has marked the cover changed; the cover
        // info is written either way.
        if (mLists.cover.isChange()) {
            info.setCover(mLists.cover.getPath());
        }
    }

    /**
     * Keeps list order and drops anything that is not Parcelable.
     */
    private static ArrayList<Parcelable> parcelables(List<?> list) {
        ArrayList<Parcelable> out = new ArrayList<>();
        for (Object o : list) {
            if (o instanceof Parcelable) {
                out.add((Parcelable) o);
            }
        }
        return out;
    }

    /** Takes the item lists of a draft (the lists of the handler are replaced). */
    public void setShortVideoInfo(ShortVideoInfoImp info) {
        // A fresh bundle is filled and then swapped in, so the old lists and layer order are
        // discarded entirely. The ending is not read, so getEnding returns null afterwards until
        // setEnding or initEnding is called. The undo and redo stacks are kept.
        Lists lists = new Lists();
        lists.word.addAll(this.<WordInfoExt>read(info, KEY_WORD));
        // Captions are read as plain Parcelables and only the WordBaseExt ones are kept.
        lists.caption.addAll(this.<Parcelable>read(info, KEY_CAPTION).stream()
                .filter(p -> p instanceof WordBaseExt).map(p -> (WordBaseExt) p)
                .collect(java.util.stream.Collectors.toList()));
        lists.template.addAll(this.<WordTemplateInfo>read(info, KEY_TEMPLATE));
        lists.collage.addAll(this.<CollageInfo>read(info, KEY_COLLAGE));
        lists.music.addAll(this.<SoundInfo>read(info, KEY_MUSIC));
        lists.audio.addAll(this.<SoundInfo>read(info, KEY_AUDIO));
        lists.sound.addAll(this.<SoundInfo>read(info, KEY_SOUND));
        lists.cv.addAll(this.<SoundInfo>read(info, KEY_CV));
        lists.effect.addAll(this.<ExtEffectInfo>read(info, KEY_EFFECT));
        lists.sticker.addAll(this.<StickerInfo>read(info, KEY_STICKER));
        lists.shelter.addAll(this.<StickerInfo>read(info, KEY_SHELTER));
        lists.doodle.addAll(this.<DoodleInfo>read(info, KEY_DOODLE));
        lists.mask.addAll(this.<MOInfo>read(info, KEY_MASK));
        lists.magnifier.addAll(this.<MagnifierEffectInfo>read(info, KEY_MAGNIFIER));
        lists.filter.addAll(this.<FilterInfo>read(info, KEY_FILTER));
        ArrayList<CollageInfo> mark = read(info, KEY_WATERMARK);
        lists.watermark = mark.isEmpty() ? null : mark.get(0);
        // A draft without cover info keeps the default empty MediaCoverInfo.
        if (info.getCoverInfo() != null) {
            lists.cover = info.getCoverInfo();
        }
        // The layer order is rebuilt from the typed lists: collages, effects, magnifiers and
        // filters through their own add methods, then the text-like and sticker items in list
        // order. Masks and sounds are not layered.
        for (CollageInfo c : lists.collage) lists.pipSort.addCollage(c);
        for (ExtEffectInfo e : lists.effect) {
            // Apply range 0 puts the effect over the whole picture; any other range puts it on the
            // main track, the same rule addEffect2 uses.
            if (e.getApplyRange() == 0) lists.pipSort.addEffectGlobal(e);
            else lists.pipSort.addEffectMain(e);
        }
        for (MagnifierEffectInfo m : lists.magnifier) lists.pipSort.addEffectGlobal(m);
        for (FilterInfo f : lists.filter) lists.pipSort.addFilter(f);
        lists.pipSort.addAll(lists.word);
        lists.pipSort.addAll(lists.caption.stream().filter(w -> w instanceof IPip).map(w -> (IPip) w)
                .collect(java.util.stream.Collectors.toList()));
        lists.pipSort.addAll(lists.template);
        lists.pipSort.addAll(lists.sticker);
        lists.pipSort.addAll(lists.shelter);
        lists.pipSort.addAll(lists.doodle);
        // Graffiti exist only in the layer list and in the draft.
        lists.pipSort.addAll(this.<GraffitiInfo>read(info, KEY_GRAFFITI));
        mLists = lists;
        // A ratio of 0 or less in the draft keeps the current mAsp.
        if (info.getProportionAsp() > 0) {
            mAsp = info.getProportionAsp();
        }
    }

    private <T extends Parcelable> ArrayList<T> read(ShortVideoInfoImp info, String key) {
        ArrayList<T> list = info.getDataList(key);
        // A missing list becomes an empty list, so the callers can addAll without a null check.
        return list != null ? list : new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    public int getEditMode() {
        return mEditMode;
    }

    public void setEditMode(int editMode) {
        mEditMode = editMode;
    }

    public float getAsp() {
        return mAsp;
    }

    public void setAsp(float asp) {
        mAsp = asp;
    }

    public void setEditingVideoDuration(int duration) {
        mDuration = duration;
    }

    public void setFactor(int factor) {
        mFactor = factor;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setShowAIIdentify(int status) {
        mShowAIIdentify = status;
    }

    public ThemeData getThemeInfo() {
        return mThemeInfo;
    }

    /** The project's theme (null: none). */
    public void setThemeInfo(ThemeData theme) {
        mThemeInfo = theme;
    }

    /** Length (ms) of the theme's ending at the end of the video; 0 without a theme. */
    public int getThemeLast() {
        return 0;
    }

    /** The cover as the picture the export puts first (null: no cover picture). */
    public CaptionLiteObject getCover() {
        // A cover with a path becomes a full-frame picture (rect 0..1 on both axes); no path gives
        // null.
        return mLists.cover.getPath() != null ? new CaptionLiteObject(mLists.cover.getPath(), new RectF(0, 0, 1, 1)) : null;
    }

    public MediaCoverInfo getCoverInfo() {
        return mLists.cover;
    }

    public void setCover(MediaCoverInfo info) {
        // Marking the info changed is what makes writeDraft store its path as the draft's cover.
        info.setChange(true);
        mLists.cover = info;
        if (mListener != null) {
            mListener.onFreshCover();
        }
    }

    public CollageInfo getWatermark() {
        return mLists.watermark;
    }

    public void setWatermark(CollageInfo watermark, boolean save) {
        mLists.watermark = watermark;
        if (save) {
            // Saved under mode 0 only when save is true.
            onSaveDraft(0);
        }
    }

    public MediaObject getEnding() {
        return mLists.ending;
    }

    public void setEnding(MediaObject ending) {
        mLists.ending = ending;
    }

    public void initEnding(MediaObject ending) {
        mLists.ending = ending;
    }

    // ---------------------------------------------------------------- lists

    public PipSortList getPipSortList() {
        return mLists.pipSort;
    }

    public ArrayList<WordInfoExt> getWordNewList() {
        return mLists.word;
    }

    /** The texts as their base kind (for the batch helpers). */
    public List<WordBaseExt> getWordNewList2() {
        // A new list holding the same items: adding to it or removing from it does not change the
        // project.
        return new ArrayList<>(mLists.word);
    }

    /** All the texts: none is tied to a picture-in-picture, and callers pick theirs by word type. */
    public ArrayList<WordInfoExt> getPipTextWordNewList() {
        // Returns the same live list as getWordNewList.
        return mLists.word;
    }

    public List<WordBaseExt> getCaptionList() {
        return mLists.caption;
    }

    public ArrayList<WordTemplateInfo> getWordTemplateList() {
        return mLists.template;
    }

    public ArrayList<StickerInfo> getStickerList() {
        return mLists.sticker;
    }

    public ArrayList<StickerInfo> getStickerInfo() {
        return mLists.sticker;
    }

    public ArrayList<StickerInfo> getShelterFromStickerList() {
        return mLists.shelter;
    }

    /** Shelter stickers that begin at this time (ms). */
    public List<StickerInfo> getCuShelterFromStickerList(int start) {
        ArrayList<StickerInfo> list = new ArrayList<>();
        for (StickerInfo info : mLists.shelter) {
            // Matches the start time exactly, in the unit of getTimeLineFrom.
            if (info.getTimeLineFrom() == start) {
                list.add(info);
            }
        }
        return list;
    }

    public ArrayList<ExtEffectInfo> getEffectList() {
        return mLists.effect;
    }

    public ArrayList<MagnifierEffectInfo> getMagnifierEffectInfos() {
        return mLists.magnifier;
    }

    public ArrayList<CollageInfo> getCollageList() {
        return mLists.collage;
    }

    public ArrayList<MOInfo> getMaskList() {
        return mLists.mask;
    }

    public ArrayList<DoodleInfo> getDoodleList() {
        return mLists.doodle;
    }

    public ArrayList<SoundInfo> getMusicList() {
        return mLists.music;
    }

    /** Music as the lyric recogniser takes it. */
    public List<SoundInfo> getMusicInfoList() {
        return mLists.music;
    }

    /** Recordings. */
    public ArrayList<SoundInfo> getAudios() {
        return mLists.audio;
    }

    /** Sound effects. */
    public ArrayList<SoundInfo> getSoundList() {
        return mLists.sound;
    }

    /** Dubbing voices (text to speech). */
    public List<SoundInfo> getFictitiousCvList() {
        return mLists.cv;
    }

    /**
     * Clears first, then copies; passing the list that getFictitiousCvList returned would
     * therefore empty it and add nothing. This and setMusicList neither notify the listener nor
     * save the draft.
     */
    public void setFictitiousCvList(List<SoundInfo> list) {
        mLists.cv.clear();
        if (list != null) {
            mLists.cv.addAll(list);
        }
    }

    public void setMusicList(List<SoundInfo> list) {
        mLists.music.clear();
        if (list != null) {
            mLists.music.addAll(list);
        }
    }

    /** The collages; the callers put them in the layer order (getPipSortList) themselves. */
    public void setCollageList(List<CollageInfo> list) {
        mLists.collage.clear();
        if (list != null) {
            mLists.collage.addAll(list);
        }
    }

    public void resetFilterList(List<FilterInfo> list) {
        // Old filters leave the layer list before the typed list is cleared, so none is left
        // layered. As with the setters above, the argument must not be the model's own filter
        // list, which the clear would empty.
        for (FilterInfo f : mLists.filter) {
            mLists.pipSort.remove(f);
        }
        mLists.filter.clear();
        if (list != null) {
            for (FilterInfo f : list) {
                mLists.filter.add(f);
                mLists.pipSort.addFilter(f);
            }
        }
    }

    /**
     * Each new effect goes through addEffect2 with save false, so the listener gets
     * onChange(false) once per effect and the draft is not saved.
     */
    public void resetEffectList(List<ExtEffectInfo> list) {
        for (ExtEffectInfo e : mLists.effect) {
            mLists.pipSort.remove(e);
        }
        mLists.effect.clear();
        if (list != null) {
            for (ExtEffectInfo e : list) {
                addEffect2(e, false);
            }
        }
    }

    /** Collage by its index in the list, null when out of range. */
    public CollageInfo getCollageInfo(int index) {
        // Indexes outside 0..size-1 give null rather than throwing.
        return index >= 0 && index < mLists.collage.size() ? mLists.collage.get(index) : null;
    }

    /** Collage by its id, null when none has it. */
    public CollageInfo getCollageInfos(int id) {
        for (CollageInfo c : mLists.collage) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    /** Index of the collage with this id, -1 when none has it. */
    public int getCollageInfoIndex(int id) {
        for (int i = 0; i < mLists.collage.size(); i++) {
            if (mLists.collage.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a collage (PIP) layer; returns the layer it went before (null: on top of the PIPs). */
    public IPip addCollage(CollageInfo info, boolean save) {
        // The typed list gets the collage at its end; its layer place is chosen by
        // PipSortList.addCollage.
        mLists.collage.add(info);
        IPip before = mLists.pipSort.addCollage(info);
        changed(save, 5);
        return before;
    }

    public void deleteCollage(CollageInfo info, boolean save) {
        mLists.collage.remove(info);
        mLists.pipSort.remove(info);
        changed(save, 5);
    }

    /** Adds an effect (global or on the main track by its apply range). */
    public IPip addEffect2(ExtEffectInfo info, boolean save) {
        mLists.effect.add(info);
        IPip before = info.getApplyRange() == 0 ? mLists.pipSort.addEffectGlobal(info)
                : mLists.pipSort.addEffectMain(info);
        changed(save, 6);
        return before;
    }

    public void deleteEffect(ExtEffectInfo info, boolean save) {
        mLists.effect.remove(info);
        mLists.pipSort.remove(info);
        changed(save, 6);
    }

    public void deleteAllEffect() {
        for (ExtEffectInfo e : mLists.effect) {
            mLists.pipSort.remove(e);
        }
        mLists.effect.clear();
        changed(true, 6);
    }

    public void addMOInfo(MOInfo info, boolean save) {
        // Uses equals, so an equal mask is not added twice; masks are never put in the layer list.
        if (!mLists.mask.contains(info)) {
            mLists.mask.add(info);
        }
        changed(save, 9);
    }

    /** Puts a changed mask in place of the one with its id. */
    public void updateMask(MOInfo info) {
        // Replacing by id keeps the mask's place in the list; a mask with an unknown id is added
        // instead and the draft is saved either way.
        for (int i = 0; i < mLists.mask.size(); i++) {
            if (mLists.mask.get(i).getId() == info.getId()) {
                mLists.mask.set(i, info);
                changed(true, 9);
                return;
            }
        }
        addMOInfo(info, true);
    }

    /** Adds music (or a sound: the list is chosen by the edit mode: 4 music, else recordings). */
    public void addMusic(SoundInfo info, boolean save) {
        // The list depends on the current edit mode, not on the sound, but the draft is always
        // saved under mode 4.
        if (mEditMode == 16) {
            mLists.sound.add(info);
        } else if (mEditMode == 17) {
            mLists.audio.add(info);
        } else {
            mLists.music.add(info);
        }
        changed(save, 4);
    }

    /** Adds a sound effect (e.g. the cue sound of a keyword). */
    public void addSound(SoundInfo info, boolean save) {
        mLists.sound.add(info);
        changed(save, 4);
    }

    /** Removes every sound effect. */
    public void deleteAllSound() {
        mLists.sound.clear();
        // Notifies without saving the draft, as deleteAllMusic does.
        changed(false, 4);
    }

    /** Removes the texts and captions of a word type (e.g. 3: the keyword highlights). */
    public void deleteWordByType(int type) {
        // Walks backwards so that removing by index does not skip the next item. The draft mode is
        // 3 even when only captions went.
        for (int i = mLists.word.size() - 1; i >= 0; i--) {
            WordInfoExt w = mLists.word.get(i);
            if (w.getWordType() == type) {
                mLists.word.remove(i);
                mLists.pipSort.remove(w);
            }
        }
        for (int i = mLists.caption.size() - 1; i >= 0; i--) {
            WordBaseExt w = mLists.caption.get(i);
            if (w.getWordType() == type) {
                mLists.caption.remove(i);
                if (w instanceof IPip) {
                    mLists.pipSort.remove((IPip) w);
                }
            }
        }
        changed(false, 3);
    }

    /** Adds a text (a WordInfoExt) or, for any other kind of word, a caption. */
    public void addWordNewInfo(WordBaseExt info, boolean save) {
        // Texts and captions differ in list, in draft mode (3 or 21), and in that a caption enters
        // the layer list only if it is an IPip.
        if (info instanceof WordInfoExt) {
            mLists.word.add((WordInfoExt) info);
            mLists.pipSort.add((WordInfoExt) info);
            changed(save, 3);
        } else {
            mLists.caption.add(info);
            if (info instanceof IPip) {
                mLists.pipSort.add((IPip) info);
            }
            changed(save, 21);
        }
    }

    public void addWordNewInfoList2(List<? extends WordBaseExt> list, boolean save) {
        // Only WordInfoExt items are added; any other item in the list is skipped without notice.
        for (WordBaseExt w : list) {
            if (w instanceof WordInfoExt) {
                mLists.word.add((WordInfoExt) w);
                mLists.pipSort.add((WordInfoExt) w);
            }
        }
        changed(save, 3);
    }

    /** Removes a text or a caption. */
    public void deleteWordNewInfo(WordBaseExt info) {
        // An item found in neither list still notifies and saves the draft under mode 21.
        boolean text = mLists.word.remove(info);
        if (!text) {
            mLists.caption.remove(info);
        }
        if (info instanceof IPip) {
            mLists.pipSort.remove((IPip) info);
        }
        changed(true, text ? 3 : 21);
    }

    /** The texts made from recognised speech (the quick text cut works on them). */
    public ArrayList<WordInfoExt> getExtractWordNewList() {
        ArrayList<WordInfoExt> list = new ArrayList<>();
        for (WordInfoExt w : mLists.word) {
            // A new list, so the caller can change it without changing the project.
            if (w.getIsExtractWord()) {
                list.add(w);
            }
        }
        return list;
    }

    /** Removes every music. */
    public void deleteAllMusic() {
        mLists.music.clear();
        changed(false, 4);
    }

    public void deleteWordNewAll() {
        for (WordInfoExt w : mLists.word) {
            mLists.pipSort.remove(w);
        }
        mLists.word.clear();
        changed(false, 3);
    }

    public void addCaptionList(List<? extends WordBaseExt> list) {
        for (WordBaseExt w : list) {
            mLists.caption.add(w);
            if (w instanceof IPip) {
                mLists.pipSort.add((IPip) w);
            }
        }
        // Notifies without saving the draft.
        changed(false, 21);
    }

    public void deleteCaptionAll() {
        for (WordBaseExt w : mLists.caption) {
            if (w instanceof IPip) {
                mLists.pipSort.remove((IPip) w);
            }
        }
        mLists.caption.clear();
        changed(false, 21);
    }

    public void deleteSFSticker(StickerInfo info) {
        mLists.shelter.remove(info);
        mLists.pipSort.remove(info);
        changed(true, 31);
    }

    /**
     * The listener hears of the change before the draft is saved.
     */
    private void changed(boolean save, int mode) {
        if (mListener != null) {
            mListener.onChange(save);
        }
        if (save) {
            onSaveDraft(mode);
        }
    }

    /**
     * Notifies only; no draft is saved whatever save is.
     */
    public void onChange(boolean save) {
        if (mListener != null) {
            mListener.onChange(save);
        }
    }

    /** Redraws the items at this time. */
    public void fresh(int time) {
        // Repaints the layers and then notifies without saving; the time argument is not used
        // here.
        if (mListener != null) {
            mListener.pipInvalidate();
            mListener.onChange(false);
        }
    }

    // ---------------------------------------------------------------- time shifts

    /** Media of len ms inserted at time start: later items move back by len. */
    public void addOffsetTime(int start, int duration, int len) {
        // Items starting at or after start move back by len, and their ends are capped at the new
        // length. Example: start 5000, len 2000, duration 10000 gives a cap of 12000, and an item
        // at 6000..9000 becomes 8000..11000. Items that begin before start stay where they are,
        // even if they cross it.
        shift(start, len, duration + len);
    }

    /**
     * Span start..end removed (offset = start - end, negative): items from after on move by offset,
     * items inside the span are cut to its start.
     */
    public void deleteOffsetTime(int start, int end, int after, int duration, int offset) {
        // minStart is 0, so no moved item can start before the beginning.
        offsetTime(start, end, 0, after, duration, offset);
    }

    /**
     * Items starting at or after `after` move by offset (ms); with a negative offset the items
     * within start..end are cut to start, and one that began inside keeps its part after end;
     * minStart is the earliest start an item may get.
     */
    public void offsetTime(int start, int end, int minStart, int after, int duration, int offset) {
        // Example: cut 4000..6000 with offset -2000 and after 6000. Item 7000..9000 moves to
        // 5000..7000; 3000..5000 is cut to 3000..4000; 5000..8000 becomes 4000..6000, keeping the
        // 2000 ms it had after the cut; 4500..5500 collapses to 4000..4000; 1000..3000 is
        // untouched.
        for (Object item : allItems()) {
            int s = startOf(item), e = endOf(item);
            if (s >= after) {
                setTime(item, Math.max(minStart, s + offset), e + offset);
            } else if (offset < 0 && e > start && s < end) {
                int ns = Math.min(s, start);
                // max(ns, ...) keeps the end from falling below the new start, so an item lying
                // wholly inside the cut ends with zero length.
                setTime(item, ns, Math.max(ns, s < start ? Math.min(e, start) : e + offset));
            }
        }
        // The new length is taken from the duration argument, not from mDuration.
        mDuration = duration + offset;
        changed(false, 0);
    }

    /** A cover of this many seconds put before (positive) or taken from (negative) the video. */
    public void coverOffset(float coverDuration) {
        // Seconds to rounded milliseconds: 1.5 gives 1500. Every item moves, with starts floored
        // at 0 and no cap on ends; with -1.5, an item at 1000..4000 becomes 0..2500.
        int len = Math.round(coverDuration * 1000);
        shift(Integer.MIN_VALUE, len, Integer.MAX_VALUE);
    }

    /**
     * Moves items starting at or after from by len; starts are kept at 0 or more and ends at max
     * or less. Ends are not kept at or above the new start.
     */
    private void shift(int from, int len, int max) {
        for (Object item : allItems()) {
            int s = startOf(item), e = endOf(item);
            if (s >= from) {
                setTime(item, Math.max(0, s + len), Math.min(max, e + len));
            }
        }
    }

    /**
     * Only the typed lists: graffiti (held only in the layer list), the watermark, the cover and
     * the ending are not listed, so time shifts leave them where they are.
     */
    private List<Object> allItems() {
        ArrayList<Object> all = new ArrayList<>();
        all.addAll(mLists.word);
        all.addAll(mLists.caption);
        all.addAll(mLists.template);
        all.addAll(mLists.sticker);
        all.addAll(mLists.shelter);
        all.addAll(mLists.effect);
        all.addAll(mLists.magnifier);
        all.addAll(mLists.filter);
        all.addAll(mLists.collage);
        all.addAll(mLists.mask);
        all.addAll(mLists.doodle);
        all.addAll(mLists.music);
        all.addAll(mLists.audio);
        all.addAll(mLists.sound);
        all.addAll(mLists.cv);
        return all;
    }

    private static int startOf(Object item) {
        // Each item that is not an IPip is cast to SoundInfo, so allItems must hold only these two
        // kinds or this cast throws.
        return item instanceof IPip ? ((IPip) item).getStart() : ((SoundInfo) item).getStart();
    }

    private static int endOf(Object item) {
        return item instanceof IPip ? ((IPip) item).getEnd() : ((SoundInfo) item).getEnd();
    }

    /**
     * Magnifiers and collages take their times in seconds (ms / 1000f); every other kind takes ms.
     * Checks run in the order written, so an item is handled by the first kind it matches, and an
     * item of none of these kinds is left unchanged.
     */
    private static void setTime(Object item, int start, int end) {
        if (item instanceof WordBaseExt) {
            ((WordBaseExt) item).setTimeline(start, end);
        } else if (item instanceof WordTemplateInfo) {
            ((WordTemplateInfo) item).setTimeline(start, end);
        } else if (item instanceof StickerInfo) {
            ((StickerInfo) item).setTimelineRange(start, end);
        } else if (item instanceof ExtEffectInfo) {
            ((ExtEffectInfo) item).setLineTime(start, end);
        } else if (item instanceof MagnifierEffectInfo) {
            ((MagnifierEffectInfo) item).setTimelineRange(start / 1000f, end / 1000f);
        } else if (item instanceof FilterInfo) {
            ((FilterInfo) item).setLineTime(start, end);
        } else if (item instanceof CollageInfo) {
            ((CollageInfo) item).updateLineTime(start / 1000f, end / 1000f);
        } else if (item instanceof MOInfo) {
            ((MOInfo) item).setTimelineRange(start, end);
        } else if (item instanceof DoodleInfo) {
            ((DoodleInfo) item).setTimelineRange(start, end);
        } else if (item instanceof SoundInfo) {
            ((SoundInfo) item).setLineTime(start, end);
        }
    }

    // ---------------------------------------------------------------- timeline bars

    /** The bars of the current edit mode's items, each row holding bars that do not overlap. */
    public ArrayList<TimeDataInfo> getTimeData() {
        ArrayList<TimeDataInfo> list = new ArrayList<>();
        // Each bar gets the index of its item in that item's own list, and a type number the
        // editor reads back.
        if (mEditMode == 20) {
            for (int i = 0; i < mLists.magnifier.size(); i++) {
                list.add(new TimeDataEffectMagnifier(20, mLists.magnifier.get(i), i, 0));
            }
        } else if (mEditMode == 31) {
            for (int i = 0; i < mLists.sticker.size(); i++) {
                list.add(new TimeDataSticker(31, mLists.sticker.get(i), i, 0));
            }
        } else if (mEditMode == 3) {
            // The text & sticker page: texts (3002) and stickers (31), each indexed in its own list.
            for (int i = 0; i < mLists.word.size(); i++) {
                list.add(new TimeDataText(3002, mLists.word.get(i), i, 0));
            }
            for (int i = 0; i < mLists.sticker.size(); i++) {
                list.add(new TimeDataSticker(31, mLists.sticker.get(i), i, 0));
            }
        } else if (mEditMode == 21) {
            for (int i = 0; i < mLists.caption.size(); i++) {
                list.add(new TimeDataText(21, mLists.caption.get(i), i, 0));
            }
        } else if (mEditMode == 4) {
            // Music, recordings, sound effects and voices are placed one after another, and each
            // restarts its index at 0, so a bar's index alone does not tell which sound list it
            // belongs to.
            for (List<SoundInfo> sounds : Arrays.asList(mLists.music, mLists.audio, mLists.sound, mLists.cv)) {
                for (int i = 0; i < sounds.size(); i++) {
                    list.add(new TimeDataSound(4, sounds.get(i), i, 0));
                }
            }
        } else if (mEditMode == 5) {
            for (int i = 0; i < mLists.collage.size(); i++) {
                list.add(new TimeDataPIP(5, mLists.collage.get(i), i, 0));
            }
        } else if (mEditMode == 6) {
            for (int i = 0; i < mLists.effect.size(); i++) {
                list.add(new TimeDataEffect(6, mLists.effect.get(i), i, 0));
            }
        } else if (mEditMode == 7) {
            for (int i = 0; i < mLists.filter.size(); i++) {
                list.add(new TimeDataFilter(7, mLists.filter.get(i), i, 0));
            }
        } else if (mEditMode == 9) {
            for (int i = 0; i < mLists.mask.size(); i++) {
                list.add(new TimeDataMosaic(9, mLists.mask.get(i), i, 0));
            }
        } else if (mEditMode == 12) {
            for (int i = 0; i < mLists.doodle.size(); i++) {
                list.add(new TimeDataDoodle(12, mLists.doodle.get(i), i, 0));
            }
        }
        // rowEnds holds the end of the last bar placed in each row. A bar goes into the first row
        // whose last end is at or before its start, else into a new row. Example: 0..5000 goes to
        // row 0, 3000..6000 to row 1, and 5000..8000 to row 0, since touching bars share a row.
        // Bars are taken in list order, not sorted by start, so 5000..8000 followed by 0..2000
        // puts the second bar in row 1.
        ArrayList<Integer> rowEnds = new ArrayList<>();
        for (TimeDataInfo info : list) {
            // The host lets each bar read the play position and add its data back through onAdd.
            info.setHost(this);
            int row = 0;
            while (row < rowEnds.size() && rowEnds.get(row) > info.getTimelineStart()) {
                row++;
            }
            if (row == rowEnds.size()) {
                rowEnds.add(info.getTimelineEnd());
            } else {
                rowEnds.set(row, info.getTimelineEnd());
            }
            info.setLevel(row);
        }
        return list;
    }

    @Override
    public int getCurrentPosition() {
        // 0 when no listener is set, such as after release.
        return mListener != null ? mListener.getCurrentTime() : 0;
    }

    @Override
    public void onAdd(TimeDataInfo<?> info) {
        // Stickers always go to the sticker list (shelter stickers are not told apart here), and
        // sounds go to the list picked by the edit mode in addMusic. Texts, sounds, collages,
        // effects and masks go through their add methods with save false, so the listener gets
        // onChange(false) and then onChange(true) from the last line.
        Object data = info.getData();
        if (data instanceof StickerInfo) {
            mLists.sticker.add((StickerInfo) data);
            mLists.pipSort.add((StickerInfo) data);
        } else if (data instanceof MagnifierEffectInfo) {
            mLists.magnifier.add((MagnifierEffectInfo) data);
            mLists.pipSort.addEffectGlobal((MagnifierEffectInfo) data);
        } else if (data instanceof WordBaseExt) {
            addWordNewInfo((WordBaseExt) data, false);
        } else if (data instanceof SoundInfo) {
            addMusic((SoundInfo) data, false);
        } else if (data instanceof CollageInfo) {
            addCollage((CollageInfo) data, false);
        } else if (data instanceof ExtEffectInfo) {
            addEffect2((ExtEffectInfo) data, false);
        } else if (data instanceof FilterInfo) {
            mLists.filter.add((FilterInfo) data);
            mLists.pipSort.addFilter((FilterInfo) data);
        } else if (data instanceof MOInfo) {
            addMOInfo((MOInfo) data, false);
        } else if (data instanceof DoodleInfo) {
            mLists.doodle.add((DoodleInfo) data);
            mLists.pipSort.add((DoodleInfo) data);
        }
        // Runs even when the data matched no kind, saving the draft under the bar's type.
        changed(true, info.getType());
    }

    public void release() {
        // Dropping the listener stops later calls from reaching the editor; the item lists are
        // kept and the history is emptied, but the buttons are not updated.
        mListener = null;
        mUndoList.clear();
        mRedoList.clear();
    }
}
