package com.dalrivio.publik.undo.handler;

import android.content.Context;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.model.EffectsTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The edits of the current editing session: the applied effects, the live list of drawings, the
 * confirmed subtitles, and the undo steps recorded as the panels change them (newest last). The
 * panels change the drawing list themselves and record each change here.
 */
public class EditUndoHandler {

    public static final int MODE_INSERT = 1;
    public static final int MODE_UPDATE = 2;
    public static final int MODE_DELETE = 3;
    public static final int MODE_LIST = 4;
    public static final int MODE_DELETE_STEP = 5;
    public static final int MODE_EFFECT_ADD = 10;
    public static final int MODE_EFFECT_DELETE = 11;
    public static final int MODE_EFFECT_REPLACE = 12;
    public static final int MODE_GRAFFITI_ADD = 20;
    public static final int MODE_GRAFFITI_REMOVE = 21;
    public static final int MODE_SUBTITLE_ADD = 30;
    public static final int MODE_SUBTITLE_MODIFY = 31;
    public static final int MODE_SUBTITLE_DELETE = 32;
    public static final int MODE_SUBTITLE_SAVE = 33;

    /**
     * One undo step: what kind of change, its label, and the object (or copied list) it concerns.
     */
    public static class Step {
        public final int mode;
        public final String name;
        public final Object data;

        Step(int mode, String name, Object data) {
            this.mode = mode;
            this.name = name;
            this.data = data;
        }
    }

    private static EditUndoHandler instance;

    private final ArrayList<Step> undoList = new ArrayList<>();
    private final List<EffectInfo> effects = new ArrayList<>();
    private ArrayList graffitiList = new ArrayList();
    private final ArrayList subtitles = new ArrayList();
    private boolean subtitleExit;

    public static synchronized EditUndoHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EditUndoHandler();
        }
        return instance;
    }

    public ArrayList<Step> getUndoList() {
        return undoList;
    }

    private void record(int mode, String name, Object data) {
        undoList.add(new Step(mode, name, data));
    }

    public void recordInsert(Object info) {
        record(MODE_INSERT, null, info);
    }

    public void recordUpdate(Object info) {
        record(MODE_UPDATE, null, info);
    }

    public void recordDelete(Object info) {
        record(MODE_DELETE, null, info);
    }

    /**
     * A second step for a delete that also undoes a clip of the item.
     */
    public void recordDeleteStep(Object info) {
        record(MODE_DELETE_STEP, null, info);
    }

    /**
     * A change with its own label and kind (e.g. a trim or a replace).
     */
    public void recordChange(Object info, String name, int mode) {
        record(mode, name, info);
    }

    /**
     * The whole list as it stands now (copied).
     */
    public void recordList(ArrayList list) {
        record(MODE_LIST, null, list == null ? new ArrayList() : new ArrayList(list));
    }

    public List<EffectInfo> getEffects() {
        return new ArrayList<>(effects);
    }

    public void addEffect(EffectInfo info) {
        effects.add(info);
        record(MODE_EFFECT_ADD, null, info);
    }

    public void deleteEffect(EffectInfo info) {
        effects.remove(info);
        record(MODE_EFFECT_DELETE, null, info);
    }

    /**
     * Puts info in place of the applied effect whose tag has item id nId (appended when none
     * has).
     */
    public void replaceEffect(EffectInfo info, int nId) {
        for (int i = 0; i < effects.size(); i++) {
            Object tag = effects.get(i).getTag();
            if (tag instanceof EffectsTag && ((EffectsTag) tag).getNId() == nId) {
                EffectInfo old = effects.set(i, info);
                record(MODE_EFFECT_REPLACE, null, old);
                return;
            }
        }
        addEffect(info);
    }

    /**
     * The live list of drawings.
     */
    public ArrayList getGraffitiList() {
        return graffitiList;
    }

    public void setGraffitiList(ArrayList list) {
        graffitiList = list == null ? new ArrayList() : list;
    }

    /**
     * Records a drawing added to the live list.
     */
    public void addGraffiti(Object info) {
        record(MODE_GRAFFITI_ADD, null, info);
    }

    /**
     * Records a drawing removed from the live list.
     */
    public void removeGraffiti(Object info) {
        record(MODE_GRAFFITI_REMOVE, null, info);
    }

    /**
     * A subtitle edit starts: the exit mark of the last session is cleared.
     */
    public void startEdit() {
        subtitleExit = false;
    }

    public void setSubtitleExit(boolean exit) {
        subtitleExit = exit;
    }

    public void addSubtitle(Object item) {
        record(MODE_SUBTITLE_ADD, null, item);
    }

    public void modifySubtitle(Object item) {
        record(MODE_SUBTITLE_MODIFY, null, item);
    }

    public void deleteSubtitle(Object item) {
        record(MODE_SUBTITLE_DELETE, null, item);
    }

    /**
     * The confirmed subtitles replace the held ones (copied).
     */
    @SuppressWarnings("unchecked")
    public void saveSubtitles(ArrayList list) {
        subtitles.clear();
        if (list != null) {
            subtitles.addAll(list);
        }
        record(MODE_SUBTITLE_SAVE, null, new ArrayList(subtitles));
    }
}
