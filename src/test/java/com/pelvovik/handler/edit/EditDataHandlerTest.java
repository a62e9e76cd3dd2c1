/*
 * Tests of EditDataHandler, each built with the application and two plain Views that stand for the
 * undo and redo buttons, whose enabled state follows the saved steps. Only the first test sets a
 * listener. That listener keeps the scene list in a field and records each undo report. The other
 * tests use the handler without one to check shifting a deleted time span, undoing a moved mosaic
 * bar, and round-tripping a draft through a Parcel into an export.
 */
package com.pelvovik.handler.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.timedata.TimeDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Undo puts back the clips and items before a step, redo does it again; the buttons follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditDataHandlerTest {

    /**
     * Not final, because setSceneList replaces it on undo and redo; the assertions read whatever
     * list was put back.
     */
    private List<Scene> scenes = new ArrayList<>();
    /**
     * Each onUndoReduction report: mode when not empty, otherwise -mode - 1. For example, mode 0
     * with empty set is stored as -1.
     */
    private final List<Integer> restored = new ArrayList<>();

    @Test
    public void undoAndRedoRestoreScenesAndItems() {
        Application app = RuntimeEnvironment.getApplication();
        View undo = new View(app), redo = new View(app);
        EditDataHandler handler = new EditDataHandler(app, undo, redo);
        handler.setListener(new EditDataHandler.OnChangeDataListener() {
            public FrameLayout getContainer() { return null; }
            public VirtualVideoView getEditor() { return null; }
            public VirtualVideo getEditorVideo() { return null; }
            public List<Scene> getSceneList() { return scenes; }
            public boolean isMenuShow() { return true; }
            public int getCurrentTime() { return 0; }
            public void onRefresh(boolean isFixPos) { }
            public void onUndoReduction(int mode, boolean empty) { restored.add(empty ? -mode - 1 : mode); }
            public void onChange(boolean isSaveData) { }
            public void pipInvalidate() { }
            public void onFreshCover() { }
            public void setSceneList(List<Scene> sceneList) { scenes = sceneList; }
            public void setAsp(float asp) { }
            public void onSeekTo(int time, boolean seek) { }
            public void updateDate(TimeDataInfo info, int type) { }
            public void onSelectData(int index) { }
        });
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        Scene first = new Scene();
        first.identifier = "a";
        scenes.add(first);
        // The step is saved while there is only scene "a". Scene "b" and the music come after it,
        // so undo must return to one scene and no music.
        handler.onSaveStep("add", 4);
        Scene second = new Scene();
        second.identifier = "b";
        scenes.add(second);
        handler.setEditMode(4);
        handler.addMusic(new SoundInfo(), false);
        assertTrue(undo.isEnabled());

        handler.undo();
        assertEquals(1, scenes.size());
        assertEquals("a", scenes.get(0).identifier);
        assertTrue(handler.getMusicList().isEmpty());
        // The first report is mode 4 with empty false.
        assertEquals(Integer.valueOf(4), restored.get(0));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        handler.redo();
        assertEquals(2, scenes.size());
        assertEquals(1, handler.getMusicList().size());
        assertFalse(redo.isEnabled());

        // A cancelled action drops its step; with nothing left, undo only says so.
        handler.onSaveStep("cancelled", 5);
        // The first undo goes back to the one-scene step. The second finds no step; its report is
        // -1 (mode 0, empty), and the scene list stays as it was.
        handler.onDeleteStep();
        handler.undo();
        handler.undo();
        assertEquals(Integer.valueOf(-1), restored.get(restored.size() - 1));
        assertEquals(1, scenes.size());
    }

    /** A clip's span deleted: a sticker that began in it keeps its part after it, at the span's start. */
    @Test
    public void deletedSpanKeepsTheRestOfAnItemBegunInIt() {
        Application app = RuntimeEnvironment.getApplication();
        EditDataHandler handler = new EditDataHandler(app, new View(app), new View(app));
        StickerInfo sticker = new StickerInfo();
        sticker.setTimelineRange(3000, 7000);
        handler.getStickerList().add(sticker);
        // With these arguments, a sticker at 3000-7000 that began in the deleted span ends at
        // 2000-4000. Its 2000 ms past 5000 are kept and now start at 2000.
        handler.deleteOffsetTime(2000, 5000, 5000, 9000, -3000);
        assertEquals(2000, sticker.getStart());
        assertEquals(4000, sticker.getEnd());
    }

    /** Undo puts a mosaic back on the span it had before its bar was moved. */
    @Test
    public void undoPutsBackTheMaskSpan() {
        Application app = RuntimeEnvironment.getApplication();
        EditDataHandler handler = new EditDataHandler(app, new View(app), new View(app));
        MOInfo mask = new MOInfo();
        mask.setTimelineRange(0, 1000, true);
        handler.addMOInfo(mask, false);
        handler.onSaveStep("mosaic", 9);
        handler.setEditMode(9);
        // The mask's bar is moved to 2000-3000 and applied. After undo, the object's end reads 1f
        // for the 1000 set above.
        TimeDataInfo bar = handler.getTimeData().get(0);
        bar.setTimeLine(2000, 3000);
        bar.apply(false);
        handler.undo();
        assertEquals(1f, handler.getMaskList().get(0).getObject().getTimelineTo(), 0.001f);
    }

    /** A draft keeps the effects and the layers over the video (face covers too), and the export shows the latter. */
    @Test
    public void draftKeepsEffects() {
        Application app = RuntimeEnvironment.getApplication();
        EditDataHandler handler = new EditDataHandler(app, new View(app), new View(app));
        ExtEffectInfo effect = new ExtEffectInfo(7);
        effect.setApplyRange(1);
        handler.addEffect2(effect, false);
        StickerInfo sticker = new StickerInfo();
        sticker.getPathList().add("star.png");
        sticker.setTimelineRange(0, 1000);
        handler.getStickerList().add(sticker);
        handler.getPipSortList().add(sticker);
        StickerInfo shelter = new StickerInfo();
        shelter.getPathList().add("face.png");
        handler.getShelterFromStickerList().add(shelter);
        handler.getPipSortList().add(shelter);
        DoodleInfo doodle = new DoodleInfo();
        doodle.setPath("doodle.png");
        handler.getDoodleList().add(doodle);
        GraffitiInfo graffiti = new GraffitiInfo();
        graffiti.setPath("graffiti.png");
        handler.getPipSortList().add(graffiti);
        MOInfo mask = new MOInfo();
        mask.setShowRectF(new RectF(0.1f, 0.1f, 0.3f, 0.3f));
        mask.getObject().setShowRectF(mask.getShowRectF());
        handler.addMOInfo(mask, false);
        MagnifierEffectInfo magnifier = new MagnifierEffectInfo(9);
        magnifier.setSize(0.4f);
        handler.getMagnifierEffectInfos().add(magnifier);
        handler.getPipSortList().addEffectGlobal(magnifier);
        handler.resetFilterList(Collections.singletonList(new FilterInfo(new VisualFilterConfig(0, "lut.png"))));
        ShortVideoInfoImp draft = new ShortVideoInfoImp();
        // The draft goes through a Parcel as it would between components. setDataPosition(0)
        // rewinds it so that createFromParcel reads from the start.
        handler.writeDraft(draft);
        Parcel parcel = Parcel.obtain();
        draft.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EditDataHandler reopened = new EditDataHandler(app, new View(app), new View(app));
        reopened.setShortVideoInfo(ShortVideoInfoImp.CREATOR.createFromParcel(parcel));
        assertEquals(7, reopened.getEffectList().get(0).getFilterId());
        assertEquals("star.png", reopened.getStickerList().get(0).getPathList().get(0));
        assertEquals(0.1f, reopened.getMaskList().get(0).getObject().getShowRectF().left, 0.001f);
        assertEquals(0.4f, reopened.getMagnifierEffectInfos().get(0).getSize(), 0.001f);
        assertEquals("face.png", reopened.getShelterFromStickerList().get(0).getPathList().get(0));
        assertEquals(7, reopened.getPipSortList().size());
        List<String> shown = new ArrayList<>();
        // The export is recorded through updateSubtitleObject. Only the four image layers must
        // show up, in this order, and the mosaic and magnifier add no entry to this list.
        DataManager.loadExport(new VirtualVideo() {
            @Override
            public void updateSubtitleObject(CaptionLiteObject object) {
                shown.add(object.getMediaPath());
            }
        }, reopened, 0, false);
        assertEquals(Arrays.asList("star.png", "face.png", "graffiti.png", "doodle.png"), shown);
    }
}
