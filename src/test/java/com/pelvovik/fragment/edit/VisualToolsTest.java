/*
 * Tests the editor's visual tools under Robolectric on a draft of two picture clips. Each test
 * calls open(), which stores a red and a blue picture as a draft, points every material list at
 * the class's stub server and opens the editor. The test then selects a tab, opens a panel through
 * the menu and checks the draft data the panel changed. The helpers slide, click and choose each
 * act on a view of the panel and idle 50 ms afterwards. The server is started once before the
 * class, and stopped once after it.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.UniformParam;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.edit.EditDragView;
import com.ve.demo.Tap;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/** Each visual tool of the editor's menu opens its panel and changes its item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualToolsTest {
    /**
     * The server's base address, set once before any test and shared by every call to open().
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() {
        sBase = StubServer.start(0);
    }

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** A draft of two picture clips open in the editor; the material lists come from the stub server. */
    private static EditorTestHelper open() throws Exception {
        // Each test stores and opens its own draft, so nothing a test changes carries over to the
        // next one.
        int id = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // A trailing slash is added when it is missing, so the SORT and DATA paths join the base
        // either way.
        String base = sBase.endsWith("/") ? sBase : sBase + "/";
        config.mResTypeUrl = base + StubServer.SORT;
        config.deluxe = false; // the app's tests leave the shared config in deluxe mode
        // The filter, effect and background lists all read the same data path on the stub server.
        config.filterUrl = config.effectUrl = config.backgroundUrl = base + StubServer.DATA;
        return EditorTestHelper.open(id);
    }

    private static MediaObject clip(EditorTestHelper ed) {
        return ed.scenes().get(0).getAllMedia().get(0);
    }

    /**
     * Only the stop-tracking callback is called by hand; setProgress itself reports fromUser as
     * false to any listener. So the panel must take the new value from the bar when the drag ends.
     */
    private static void slide(EditorTestHelper ed, Fragment panel, int id, int progress) {
        SeekBar bar = panel.getView().findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ed.idle(50);
    }

    private static void click(EditorTestHelper ed, Fragment panel, int id) {
        Tap.on(panel.getView().findViewById(id));
        ed.idle(50);
    }

    /** Waits for the server's choices, then taps the one at index. */
    private static void choose(EditorTestHelper ed, Fragment panel, int index) {
        ViewGroup items = panel.getView().findViewById(R.id.llItems);
        // More children than index are needed, so index 2 waits for at least three items.
        ed.waitFor(() -> items.getChildCount() > index);
        Tap.on(items.getChildAt(index));
        ed.idle(50);
    }

    @Test
    public void filterAddsLayer() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_filter);
        Fragment panel = ed.menu(R.id.btn_new_filter);
        assertTrue(panel instanceof FilterFragment);
        choose(ed, panel, 1);
        // On the filter page the filter becomes the first FilterInfo layer in the pip sort list,
        // and it carries a lookup path.
        FilterInfo layer = ed.data().getPipSortList().getChildList(FilterInfo.class).get(0);
        assertNotNull(layer.getConfig().getLookupPath());
    }

    @Test
    public void adjustChangesClip() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment panel = ed.menu(R.id.btn_adjust);
        // The edit page's adjust button opens the same toning panel as the filter page, but here
        // the change lands on the clip.
        assertTrue(panel instanceof ToningFragment);
        slide(ed, panel, R.id.sbLight, 150);
        // The clip's first filter is cast to HighLightShadow, so the test fails if any other
        // filter comes first; position 150 is expected to give a light value of 0.5.
        VisualFilterConfig.HighLightShadow config = (VisualFilterConfig.HighLightShadow) clip(ed).getFilterList().get(0);
        assertEquals(0.5f, config.getLightValue(), 0.001f);
    }

    @Test
    public void mosaicAddsRegionAndSwitchesToBlur() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_mosaic);
        Fragment panel = ed.menu(R.id.btn_mosaic);
        assertTrue(panel instanceof OSDFragment);
        // Opening the panel already adds a mask, of the mosaic type.
        assertEquals(DewatermarkObject.Type.mosaic, ed.data().getMaskList().get(0).getObject().getType());
        click(ed, panel, R.id.tvBlur);
        // The blur button changes that same first mask rather than adding a second one.
        assertEquals(DewatermarkObject.Type.blur, ed.data().getMaskList().get(0).getObject().getType());
    }

    @Test
    public void effectAddsEffect() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_effect);
        Fragment panel = ed.menu(R.id.btn_effects_add);
        assertTrue(panel instanceof EffectsFragment);
        choose(ed, panel, 0);
        // The effect is added once the server's package is in, so the test waits for it.
        ed.waitFor(() -> !ed.data().getEffectList().isEmpty());
        // The package's config names its parameter; the effect gets its own copy to adjust.
        assertEquals("intensity", ed.data().getEffectList().get(0).getUniformParamList().get(0).getParamName());
    }

    @Test
    public void stickerAddsSticker() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_text);
        Fragment panel = ed.menu(R.id.btn_sticker);
        assertTrue(panel instanceof StickerFragment);
        choose(ed, panel, 0);
        ed.waitFor(() -> !ed.data().getStickerList().isEmpty());
        // The sticker's first path must point at a file that exists on disk, not just a name.
        assertTrue(new File(ed.data().getStickerList().get(0).getPathList().get(0)).exists());
        // The new sticker is also in the pip sort list, alongside the sticker list.
        assertTrue(ed.data().getPipSortList().contains(ed.data().getStickerList().get(0)));
    }

    @Test
    public void shelterFromAddsCover() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_effect);
        Fragment panel = ed.menu(R.id.btn_shelter_from);
        assertTrue(panel instanceof ShelterFromFragment);
        choose(ed, panel, 0);
        // The wait is the whole check: it passes once the cover list holds an item.
        ed.waitFor(() -> !ed.data().getShelterFromStickerList().isEmpty());
    }

    @Test
    public void canvasColorPaintsBackground() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_background);
        Fragment panel = ed.menu(R.id.btn_canvas_color);
        assertTrue(panel instanceof CanvasFragment);
        ViewGroup items = panel.getView().findViewById(R.id.llItems);
        // The last colour in the row is tapped directly, with no wait, so the colour row must
        // already be filled when the panel opens.
        Tap.on(items.getChildAt(items.getChildCount() - 1));
        // Only scene 0 gets the colour at first; scene 1 takes it only after apply to all.
        assertEquals(0xFF9C27B0, ed.scenes().get(0).getBackgroundColor());
        click(ed, panel, R.id.tvApplyAll);
        assertEquals(0xFF9C27B0, ed.scenes().get(1).getBackgroundColor());
    }

    @Test
    public void replacedClipKeepsCanvas() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_background);
        Fragment panel = ed.menu(R.id.btn_canvas_color);
        ViewGroup items = panel.getView().findViewById(R.id.llItems);
        // Scene 0 gets the last colour before the replace, so its background has to survive the
        // new media.
        Tap.on(items.getChildAt(items.getChildCount() - 1));
        ed.tab(R.id.rb_edit);
        ed.menu(R.id.btn_replace);
        // the album answers with a green picture
        File picture = EditorTestHelper.picture(ed.activity, "green", Color.GREEN);
        // The replace button starts an activity for a result; the shadow hands back its intent so
        // the answer can be matched to it.
        Intent album = shadowOf(ed.activity).getNextStartedActivityForResult().intent;
        ArrayList<MediaObject> picked = new ArrayList<>(Collections.singletonList(new MediaObject(ed.activity, picture.getAbsolutePath())));
        // The reply carries the picked media as a parcelable list under the key "album_result".
        shadowOf(ed.activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("album_result", picked));
        ed.idle(50);
        // The clip's path is now the green picture, while the background colour set earlier stays
        // the same.
        assertEquals(picture.getAbsolutePath(), clip(ed).getMediaPath());
        assertEquals(0xFF9C27B0, ed.scenes().get(0).getBackgroundColor());
    }

    @Test
    public void canvasBlurryBlursClipBehind() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_background);
        Fragment panel = ed.menu(R.id.btn_canvas_blurry);
        // The third blur choice is expected to give an intensity of 0.5 on scene 0's background.
        choose(ed, panel, 2);
        assertEquals(0.5f, ed.scenes().get(0).getBackground().getBlurConfig().getIntensity(), 0.001f);
    }

    @Test
    public void canvasApplyAllBlursEachClipBehindItself() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_background);
        choose(ed, ed.menu(R.id.btn_canvas_blurry), 2);
        // apply to all from another background panel: the other clip gets itself blurred behind it
        ed.tab(R.id.rb_background);
        // The apply-to-all button of the colour panel copies the blur setting, not a colour,
        // because no colour was picked.
        click(ed, ed.menu(R.id.btn_canvas_color), R.id.tvApplyAll);
        MediaObject background = ed.scenes().get(1).getBackground();
        // Scene 1's background is its own media, not scene 0's, and it carries the same 0.5 blur.
        assertEquals(ed.scenes().get(1).getAllMedia().get(0).getMediaPath(), background.getMediaPath());
        assertEquals(0.5f, background.getBlurConfig().getIntensity(), 0.001f);
    }

    @Test
    public void beautySmoothsClip() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment panel = ed.menu(R.id.btn_beauty);
        assertTrue(panel instanceof BeautyFragmentNew);
        // Progress 60 on sbValue is expected to give a beauty value of 0.6.
        slide(ed, panel, R.id.sbValue, 60);
        assertEquals(0.6f, clip(ed).getBeautyValue().beauty, 0.001f);
    }

    @Test
    public void panoramaFillsFrame() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment panel = ed.menu(R.id.btn_panorama);
        assertTrue(panel instanceof VRFragment);
        click(ed, panel, R.id.tvFill);
        // Fill sets the clip to keep its aspect ratio while expanding over the frame.
        assertEquals(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING, clip(ed).getAspectRatioFitMode());
    }

    @Test
    public void rectAdjustMovesClip() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment panel = ed.menu(R.id.btn_rect_adjust);
        assertTrue(panel instanceof RectAdjustFragment);
        slide(ed, panel, R.id.sbX, 30);
        // Progress 30 on sbX is expected to put the clip's centre at 0.3 of the width, within
        // 0.01.
        assertEquals(0.3f, clip(ed).getShowRectF().centerX(), 0.01f);
    }

    @Test
    public void mattingOutlinesClip() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment panel = ed.menu(R.id.btn_matting);
        assertTrue(panel instanceof MattingFragment);
        // The fourth outline choice is expected to give a red stroke colour.
        choose(ed, panel, 3);
        assertEquals(Color.RED, clip(ed).getMattingStrokeObject().getColor());
    }

    @Test
    public void cutoutKeysPickedColour() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        ed.menu(R.id.btn_cutout);
        // The cutout panel is not returned by menu, so the test waits until it is the current
        // panel.
        ed.waitFor(() -> ed.menuHandler().getCurrent() instanceof CutoutFragment);
        ((CutoutFragment) ed.menuHandler().getCurrent()).setColor(Color.GREEN);
        // The picked colour becomes the clip's chroma key.
        assertEquals(Color.GREEN, clip(ed).getChromaKey());
    }

    @Test
    public void magnifierAddsLens() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_magnifier);
        Fragment panel = ed.menuHandler().getCurrent();
        assertTrue(panel instanceof MagnifierFragment);
        // Opening the magnifier tab adds one lens without any button.
        assertEquals(1, ed.data().getMagnifierEffectInfos().size());
        slide(ed, panel, R.id.sbValue, 50);
        // Progress 50 is expected to give a lens size of 0.5.
        assertEquals(0.5f, ed.data().getMagnifierEffectInfos().get(0).getSize(), 0.001f);
    }

    @Test
    public void frameMovesMagnifier() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_magnifier);
        // The lens is kept before the panel closes, so the drag later changes this same object.
        MagnifierEffectInfo lens = ed.data().getMagnifierEffectInfos().get(0);
        ed.activity.onBackPressed(); // leaves the lens panel
        ed.idle(50);
        ed.activity.onSelectData(lens.getId()); // a tap on its bar; the frame was never laid out before
        ed.idle(50);
        EditDragView frame = ed.activity.findViewById(R.id.drag_sticker);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // The start point is the centre of the frame's shown rect in window coordinates, because
        // the events are sent to the root view.
        float x = at[0] + frame.getShowRect().centerX(), y = at[1] + frame.getShowRect().centerY();
        long t = SystemClock.uptimeMillis();
        // a finger drags the frame a tenth of the preview to the right
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 108}, {MotionEvent.ACTION_UP, 108}}) {
            // All three events share time t: the finger goes down at the centre, then moves to 108
            // px right at the same y and lifts there. The lens is expected to end at x = 0.6.
            frame.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x + step[1], y, 0));
        }
        assertEquals(0.6f, lens.getCenter().x, 0.001f);
    }

    @Test
    public void doodleKeepsDrawing() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_doodle);
        Fragment panel = ed.menu(R.id.btn_doodle);
        assertTrue(panel instanceof DoodleFragment);
        DoodleView board = ed.activity.findViewById(R.id.doodleView);
        // As in the tests above, the board is sized by hand so the stroke from (10, 10) to (150,
        // 150) lies inside it.
        board.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 150, 0));
        click(ed, panel, R.id.btnSure);
        GraffitiInfo info = ed.data().getPipSortList().getChildList(GraffitiInfo.class).get(0);
        // The confirmed stroke becomes the first GraffitiInfo layer, and its image file must not
        // be empty.
        assertTrue(new File(info.getPath()).length() > 0);
    }

    @Test
    public void watermarkTakesPicture() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_watermark);
        Fragment panel = ed.menuHandler().getCurrent();
        assertTrue(panel instanceof WatermarkFragment);
        File picture = EditorTestHelper.picture(ed.activity, "mark", Color.WHITE);
        // The picture is made before the tap, so the file exists when the reply arrives.
        click(ed, panel, R.id.tvAdd);
        // the system's picture picker answers
        Intent pick = shadowOf(ed.activity).getNextStartedActivityForResult().intent;
        // The reply's data is a file Uri, and the watermark is expected to store that file's
        // absolute path.
        shadowOf(ed.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getAbsolutePath(), ed.data().getWatermark().getPath());
        click(ed, panel, R.id.tvDelete);
        // Delete removes the watermark altogether, leaving null rather than an empty one.
        assertEquals(null, ed.data().getWatermark());
    }

    @Test
    public void proportionSetsRatio() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_proportion);
        ed.menu(R.id.btn_1_1);
        // The 1:1 button sets the draft's aspect ratio to 1.
        assertEquals(1f, ed.data().getAsp(), 0.001f);
    }

    @Test
    public void booksStyleShowsClipsOnPage() throws Exception {
        EditorTestHelper ed = open();
        // The books style panel has no tab here, so the menu handler adds it directly.
        ed.menuHandler().addBooksStyle();
        ed.idle(50);
        Fragment panel = ed.menuHandler().getCurrent();
        assertTrue(panel instanceof BooksStyleFragment);
        choose(ed, panel, 1);
        // Choice 1 gives the second scene a background.
        assertNotNull(ed.scenes().get(1).getBackground());
        // The panel stays visible after the choice.
        assertEquals(View.VISIBLE, panel.getView().getVisibility());
    }

    /** An effect of 1 s with one parameter on the effect page, selected through its bar. */
    private static ExtEffectInfo effect(EditorTestHelper ed) {
        ed.tab(R.id.rb_effect);
        // The constructor takes the number 1 as it stands; the time line covers 0 to 1000 ms.
        ExtEffectInfo effect = new ExtEffectInfo(1);
        effect.setLineTime(0, 1000);
        // One parameter, named "strength", so the adjust test can read index 0.
        effect.setUniformParamList(new ArrayList<>(Collections.singletonList(new UniformParam("strength"))));
        // The effect is added straight to the data, then selected by its id, so the effect page's
        // tools act on it.
        ed.data().addEffect2(effect, false);
        ed.activity.onSelectData(effect.getId());
        return effect;
    }

    @Test
    public void roleMovesEffectToMainTrack() throws Exception {
        EditorTestHelper ed = open();
        ExtEffectInfo effect = effect(ed);
        Fragment panel = ed.menu(R.id.btn_effect_role);
        assertTrue(String.valueOf(panel), panel instanceof RoleFragment);
        Tap.on(((ViewGroup) panel.getView().findViewById(R.id.ll_items)).getChildAt(0));
        // The first role item is expected to set the apply range to 1.
        assertEquals(1, effect.getApplyRange());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void adjustSetsEffectParameter() throws Exception {
        EditorTestHelper ed = open();
        ExtEffectInfo effect = effect(ed);
        Fragment panel = ed.menu(R.id.btn_effect_adjust);
        assertTrue(String.valueOf(panel), panel instanceof AdjustFragment);
        slide(ed, panel, R.id.sb_volume, 40);
        // Progress 40 is expected to become 0.4 on the first frame of the single parameter.
        assertEquals(0.4f, effect.getUniformParamList().get(0).getFrameArray().get(0).value, 0.001f);
        assertTrue(ed.data().canUndo());
    }
}
