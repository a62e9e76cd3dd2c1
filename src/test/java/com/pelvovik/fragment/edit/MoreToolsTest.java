/*
 * Tests clip tools under Robolectric on a draft made from two coloured pictures (red, then blue).
 * Before each test, open() stores that draft, opens it through EditorTestHelper and selects the
 * edit tab; each test then reaches one tool through the editor's menu, drives its panel as a user
 * would and checks the draft's data. The helpers tool, slide and choose each turn a menu button, a
 * slider or a list of choices into one step, and then idle the main looper so the panel's reaction
 * lands before the assertions run. The stub material server is started only inside the three tests
 * that set material URLs, and it is stopped once, after the whole class.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.BlendParameters;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.Illustration;
import com.pelvovik.fragment.collage.CollageFragment;
import com.pelvovik.fragment.subtitle.SubtitleBacthEditFragment;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.helper.VideoObHelper;
import com.ve.demo.Tap;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The clip tools the other tool tests leave out, each opened from the editor's menu on two picture clips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreToolsTest {
    /**
     * A fresh editor for every test, set up by open() with the edit tab already selected, so
     * clip() and the menu calls act on the first picture clip.
     */
    private EditorTestHelper ed;

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void open() throws Exception {
        // The two colours give the draft two picture clips, so scene 0 and its first media are
        // always present for clip().
        int id = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.deluxe = false; // the app's tests leave the shared configs in deluxe mode, with a music service
        // The common SDK's network configuration is set to null before the editor opens, so every
        // test starts from that same value.
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(null);
        ed = EditorTestHelper.open(id);
        // Tests that need another page call ed.tab again themselves; the edit tab only decides
        // which buttons ed.menu finds by default.
        ed.tab(R.id.rb_edit);
    }

    private MediaObject clip() {
        // Reads the live media of the first scene, so the assertions see what the tool changed,
        // not a copy taken before.
        return ed.scenes().get(0).getAllMedia().get(0);
    }

    /**
     * Opens the panel behind a menu button and casts it to the expected class; the assertion's
     * message is the fragment's string, so a wrong panel or a null one is named in the failure.
     */
    private <T extends Fragment> T tool(int button, Class<T> type) {
        Fragment f = ed.menu(button);
        assertTrue(String.valueOf(f), type.isInstance(f));
        return type.cast(f);
    }

    /** Drags the tool's slider to progress and lets go. */
    private void slide(Fragment f, int progress) {
        slide(f, R.id.sb_volume, progress);
    }

    /**
     * Replays a full user drag through the bar's own listener: start, progress, stop.
     * SeekBar.setProgress on its own reports fromUser as false, so the explicit onProgressChanged
     * call with true is what makes the panel treat the change as the user's.
     */
    private void slide(Fragment f, int id, int progress) {
        SeekBar bar = f.requireView().findViewById(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        // The panel may post its update; 50 ms of idling lets it reach the draft before the caller
        // asserts.
        ed.idle(50);
    }

    /** Waits for the tool's choices, then taps the one at index (from the end when negative). */
    private void choose(Fragment f, int id, int index) {
        ViewGroup items = f.requireView().findViewById(id);
        // The wait needs more children than both index and 1 - index. For index 1: max(1, 0) = 1,
        // so at least two children. For index -1: max(-1, 2) = 2, so at least three children, and
        // the last of them is tapped. Any index therefore needs at least two children.
        ed.waitFor(() -> items.getChildCount() > Math.max(index, 1 - index));
        // A negative index counts back from the end: with 5 children, -1 taps child 4.
        Tap.on(items.getChildAt(index < 0 ? items.getChildCount() + index : index));
        ed.idle(50);
    }

    @Test
    public void speedCurve() {
        // The speed button opens a submenu first; the curve button is only reachable from inside
        // it.
        ed.menu(R.id.btn_speed);
        choose(tool(R.id.btn_speed_curve, SpeedCurveFragment.class), R.id.ll_items, 1);
        // The curve is read through VideoObHelper's wrapper of the clip, not from the MediaObject
        // directly.
        assertNotNull(VideoObHelper.initVideoOb(clip()).getCurveInfo());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void pictureDuration() {
        slide(tool(R.id.btn_picture_duration, PictureDurationFragment.class), 50);
        // The test pairs slider position 50 with a 5-second picture, a tenth of a second per step;
        // the 0.01 tolerance absorbs float rounding.
        assertEquals(5f, clip().getDuration(), 0.01f);
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void blurry() {
        slide(tool(R.id.btn_blurry, BlurryFragment.class), 40);
        // Progress 40 is expected to become a blur intensity of 0.4, a hundredth per step.
        assertEquals(0.4f, clip().getBlurConfig().getIntensity(), 0.001f);
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void clipAlpha() {
        slide(tool(R.id.btn_alpha, AlphaFragment.class), 30);
        // Progress 30 is expected to become an alpha of 0.3 on the same hundredth scale.
        assertEquals(0.3f, clip().getAlpha(), 0.001f);
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void canvasStyle() {
        // The server is started here rather than before the class, and only the background list is
        // pointed at its data.
        SdkEntry.getSdkService().getUIConfig().backgroundUrl = StubServer.start(0) + StubServer.DATA;
        ed.tab(R.id.rb_background);
        // Choice -1 taps the last style the server listed, after waiting for at least three items.
        choose(tool(R.id.btn_canvas_style, CanvasFragment.class), R.id.llItems, -1);
        // The wait is the check: the test gives no other assertion, and it only passes once scene
        // 0 has a background media.
        ed.waitFor(() -> ed.scenes().get(0).getBackground() != null);
    }

    @Test
    public void graffiti() {
        ed.tab(R.id.rb_doodle);
        DoodleNewFragment f = tool(R.id.btn_graffiti, DoodleNewFragment.class);
        DoodleView board = ed.activity.findViewById(R.id.doodleView);
        // The board is given a 200 by 200 size by hand, so the stroke from (10, 10) to (150, 150)
        // falls inside it.
        board.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 150, 0));
        // The stroke only becomes a doodle item after the confirm button; the assertion counts
        // exactly one.
        Tap.on(f.requireView().findViewById(R.id.btnSure));
        ed.idle(50);
        assertEquals(1, ed.data().getDoodleList().size());
    }

    @Test
    public void newAdjustLayer() {
        ed.tab(R.id.rb_filter);
        // The adjust tool on the filter page works on the sbLight bar and moves it to 150; the
        // test expects a light value of 0.5 for that position.
        slide(tool(R.id.btn_new_adjust, ToningFragment.class), R.id.sbLight, 150);
        // On this page the adjustment becomes its own FilterInfo layer in the pip sort list, not a
        // filter on the clip.
        FilterInfo layer = ed.data().getPipSortList().getChildList(FilterInfo.class).get(0);
        assertEquals(0.5f, ((VisualFilterConfig.HighLightShadow) layer.getConfig()).getLightValue(), 0.001f);
    }

    @Test
    public void pipMixedMode() throws Exception {
        CollageInfo pip = ed.pip();
        RecyclerView modes = tool(R.id.btn_pip_mixed, MixedModeFragment.class).requireView().findViewById(R.id.rv_data);
        // The second row of blend modes is expected to switch blending on and to use the screen
        // parameters.
        Tap.on(modes.getChildAt(1));
        assertTrue(pip.getMediaObject().isBlendEnabled());
        assertTrue(pip.getMediaObject().getBlendParameters() instanceof BlendParameters.Screen);
    }

    @Test
    public void ruler() {
        ed.tab(R.id.rb_ruler);
        // The ruler tab opens its panel directly, with no menu button, so the panel is taken from
        // the menu handler.
        Fragment f = ed.menuHandler().getCurrent();
        assertTrue(String.valueOf(f), f instanceof RulerFragment);
        Tap.on(f.requireView().findViewById(R.id.tv_ruler_horizontal));
        // The string "[0.5]" proves the horizontal list holds exactly one guide, at the middle.
        assertEquals("[0.5]", DraftManager.getInstance().getShortVideoInfoImp().getRulerInfo().getHorizontal().toString());
    }

    /** A sticker of the first second, selected. */
    private StickerInfo sticker() {
        StickerInfo sticker = new StickerInfo();
        // The range is 0 to 1000 ms. The sticker is added to the list before it is selected,
        // because onSelectData looks it up by id.
        sticker.setTimelineRange(0, 1000);
        ed.data().getStickerList().add(sticker);
        ed.tab(R.id.rb_sticker);
        // Selecting it is what lets the sticker tools on this tab act on this sticker.
        ed.activity.onSelectData(sticker.getId());
        return sticker;
    }

    /** A sticker takes an animation; a paint over another sticker's same animation stays on that one. */
    @Test
    public void stickerAnim() {
        String base = StubServer.start(0);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = base + StubServer.SORT;
        ui.subUrl = ui.effectUrl = base + StubServer.DATA;
        StickerInfo first = sticker();
        // Position 1 is the first animation after whatever sits at position 0, and it is picked
        // once the server's list has arrived.
        choose(tool(R.id.btn_sticker_anim, StickerAnimFragment.class), R.id.llItems, 1);
        assertNotNull(first.getAnim());
        // The second sticker gets the same animation choice, so both stickers carry an animation
        // from the same category before the paint is picked.
        StickerInfo second = sticker();
        StickerAnimFragment anims = tool(R.id.btn_sticker_anim, StickerAnimFragment.class);
        choose(anims, R.id.llItems, 1);
        Tap.on(anims.requireView().findViewById(R.id.tvPaint));
        ed.idle(50);
        // the paints of the animation's category; the first one painted over the second sticker's animation
        RecyclerView paints = ed.menuHandler().getCurrent().requireView().findViewById(R.id.rvData);
        ed.waitFor(() -> paints.findViewHolderForAdapterPosition(0) != null);
        Tap.on(paints.findViewHolderForAdapterPosition(0).itemView);
        // The paint reaches the second sticker asynchronously; only then is the first sticker
        // checked, so a paint copied to both would fail.
        ed.waitFor(() -> second.getAnim().getCustomPaint() != null);
        assertNull(first.getAnim().getCustomPaint());
    }

    @Test
    public void stickerTrack() {
        StickerInfo sticker = sticker();
        // The switch view is tapped like a user would tap it, rather than having its checked state
        // set directly.
        CompoundButton on = tool(R.id.btn_sticker_track, TrackFragment.class).requireView().findViewById(R.id.swTrack);
        Tap.on(on);
        assertTrue(sticker.isEnableTracking());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void textBatchEdit() {
        // Each pass opens a new text panel, types the text and saves it, leaving two texts in the
        // draft.
        for (String text : new String[]{"One", "Two"}) {
            ed.tab(R.id.rb_text);
            Fragment panel = ed.menu(R.id.btn_new_text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the panel's delayed set-up
            ((EditText) panel.requireView().findViewById(R.id.subtitle_et)).setText(text);
            Tap.on(panel.requireView().findViewById(R.id.subtitle_save));
            ed.idle(100);
        }
        // batch editing is offered for the words taken from speech: the texts are marked so, and one selected
        WordInfoExt first = ed.data().getWordNewList().get(0);
        // The texts are marked after they are created and before the selection, since the batch
        // tool is opened from a selected text.
        for (WordInfoExt text : ed.data().getWordNewList()) {
            text.setIsExtractWord(true);
        }
        ed.activity.onSelectData(first.getId());
        ed.idle(50);
        RecyclerView rows = tool(R.id.btn_text_batch_edit, SubtitleBacthEditFragment.class).requireView().findViewById(R.id.rvData);
        ed.idle(50);
        // The delete icon in the first row removes one text; the assertion expects one of the two
        // to be left, as a step that can be undone.
        Tap.on(rows.getChildAt(0).findViewById(R.id.delete_iv));
        ed.idle(50);
        assertEquals(1, ed.data().getWordNewList().size());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void clipFilter() {
        String base = StubServer.start(0);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = base + StubServer.SORT;
        ui.filterUrl = base + StubServer.DATA;
        // On the edit page the filter goes on the clip itself: the clip's first filter gets a
        // lookup path, and no FilterInfo layer is added.
        choose(tool(R.id.btn_filter, FilterFragment.class), R.id.llItems, 1);
        assertNotNull(clip().getFilterList().get(0).getLookupPath());
        assertTrue(ed.data().getPipSortList().getChildList(FilterInfo.class).isEmpty());
    }

    @Test
    public void mosaicPageBlur() {
        ed.tab(R.id.rb_mosaic);
        // Opening this tool is enough; the panel is not driven further, and the new mask is
        // expected to be of the blur type from the start.
        tool(R.id.btn_blurry, OSDFragment.class);
        assertEquals(DewatermarkObject.Type.blur, ed.data().getMaskList().get(0).getObject().getType());
    }

    @Test
    public void pipReplaceWithCard() throws Exception {
        CollageInfo pip = ed.pip();
        Illustration.Image card = new Illustration.Image();
        card.setUrl("http://127.0.0.1/card.png");
        // The URL is turned into the local path the app uses for that material.
        String local = PathUtils.getMaterialPath(card.getUrl());
        // A yellow picture is copied to that path, so a file already exists for the card's URL
        // before it is tapped.
        Files.copy(EditorTestHelper.picture(ed.activity, "card", Color.YELLOW).toPath(), Paths.get(local), StandardCopyOption.REPLACE_EXISTING);
        // A mutable list holding only this card replaces the collage's images, so the replace
        // panel has just this one card to show.
        pip.setImages(new ArrayList<>(Collections.singletonList(card)));
        RecyclerView cards = tool(R.id.btn_pip_replace, CollageFragment.class).requireView().findViewById(R.id.rvData);
        Tap.on(cards.getChildAt(0));
        ed.idle(100);
        // The pip's media now points at the local copy, not at the URL.
        assertEquals(local, ed.data().getCollageList().get(0).getMediaObject().getMediaPath());
    }
}
