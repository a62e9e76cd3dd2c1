/*
 * Tests the caption panel's effect and flower tabs and the clip animation's paint panel under
 * Robolectric, using lists from the stub material server. Each test calls open() to store and open
 * a two-picture draft and point the caption and effect lists at the server. caption() then adds a
 * caption and switches its panel to the effect tab. Effects are read from the caption's per-line
 * lists, indexed by the caption's index, after waiting for the asynchronous apply. The server is
 * started once before the class, and stopped once after it.
 */
package com.pelvovik.fragment.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.MediaAnimFragment;
import com.pelvovik.fragment.subtitle.effect.EffectJumpFragment;
import com.pelvovik.fragment.subtitle.effect.KtvConfigFragment;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.utils.helper.VideoObHelper;
import com.ve.demo.Tap;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The caption effect panel (effects, jump pictures) and the paint panel, on the material server's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptionEffectsTest {

    /**
     * The server's base address, shared by the tests through open().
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

    private static EditorTestHelper open() throws Exception {
        // The material URLs are set only after the editor has opened; each test opens its panels
        // after this.
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = sBase + StubServer.SORT;
        ui.subUrl = ui.effectUrl = sBase + StubServer.DATA;
        return ed;
    }

    /** Waits for the row at position of a list, then taps it. */
    private static void tap(EditorTestHelper ed, RecyclerView rv, int position) {
        // A row only has a view holder once the list has bound it, so the wait covers both the
        // download and the layout.
        ed.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        Tap.on(rv.findViewHolderForAdapterPosition(position).itemView);
        ed.idle(50);
    }

    /** A new caption with the effect tab of its panel open. */
    private static CaptionFragment caption(EditorTestHelper ed) {
        ed.tab(R.id.rb_caption);
        CaptionFragment panel = (CaptionFragment) ed.menu(R.id.btn_new_caption);
        // The panel finishes its set-up after a delay; 200 ms of idling comes before the text is
        // typed.
        ed.idle(200);
        ((EditText) panel.getView().findViewById(R.id.subtitle_et)).setText("Caption");
        // Switches the panel to its effect tab; the effect panels are child fragments of this
        // panel.
        Tap.on(panel.getView().findViewById(R.id.menu_effect));
        ed.idle(100);
        return panel;
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment of the given class; if there is none, it throws an
        // AssertionError naming the class, so the failure says which panel was missing.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void effectAnimatesCaption() throws Exception {
        EditorTestHelper ed = open();
        CaptionFragment panel = caption(ed);
        Fragment effects = child(panel, CaptionEffectFragment.class);
        // the first category's animations: none, then the server's
        tap(ed, effects.getView().findViewById(R.id.rvData), 1);
        // The new caption is the panel's current item, and its animations are indexed by the
        // caption's index.
        WordCaptionInfoExt caption = (WordCaptionInfoExt) panel.mCurrentInfo;
        int line = caption.getCaption().getIndex();
        ed.waitFor(() -> caption.getAnimTransitionList().get(line) != null);
        // "Shine" is the name the server's first animation carries.
        assertEquals("Shine", caption.getAnimTransitionList().get(line).getName());
    }

    /** The server's jump pictures are listed; a picked one's settings (scale, repeat count) are kept in the draft the editor saves. */
    @Test
    public void jumpListsServerPictures() throws Exception {
        EditorTestHelper ed = open();
        CaptionFragment panel = caption(ed);
        Fragment effects = child(panel, CaptionEffectFragment.class);
        // Position 3 of the category row is the jump category.
        tap(ed, effects.getView().findViewById(R.id.rv_sort), 3);
        RecyclerView pictures = child(effects, EffectJumpFragment.class).getView().findViewById(R.id.rvData);
        // none, letters alone, album, then the server's two pictures once downloaded
        ed.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 5);
        tap(ed, pictures, 3);
        int line = panel.mCurrentInfo.getCaption().getIndex();
        // Pressing the tab again leaves the panel, and the draft is saved afterwards.
        ed.tab(R.id.rb_caption);
        // A one-element array carries the found animation out of the lambda, since the lambda can
        // only read effectively final locals.
        AnimInfo[] jump = new AnimInfo[1];
        ed.waitFor(() -> {
            // The draft is read back from storage by its id, so the check sees what was saved, not
            // the editor's live data.
            List<WordCaptionInfoExt> saved = DraftManager.getInstance().queryOne(ed.draftId).getDataList("edit_caption");
            return !saved.isEmpty() && (jump[0] = saved.get(0).getAnimOtherList().get(line)) != null;
        });
        assertEquals(2, jump[0].getParams().size());
    }

    /** With apply to all checked, the picked effect goes on the other captions too. */
    @Test
    public void effectAppliedToAllCaptions() throws Exception {
        EditorTestHelper ed = open();
        // The first caption is created and the tab pressed again to close its panel, before a
        // second caption is made.
        caption(ed);
        ed.tab(R.id.rb_caption);
        WordCaptionInfoExt first = (WordCaptionInfoExt) ed.data().getCaptionList().get(0);
        CaptionFragment panel = caption(ed);
        Fragment effects = child(panel, CaptionEffectFragment.class);
        Tap.on(effects.getView().findViewById(R.id.cbApplyAll));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the box is read 50 ms after the tap
        // The apply-to-all box is ticked before the pick, so the pick applies to every caption.
        tap(ed, effects.getView().findViewById(R.id.rvData), 1);
        WordCaptionInfoExt second = (WordCaptionInfoExt) panel.mCurrentInfo;
        // The test waits on the second caption, then reads the first one's animation.
        ed.waitFor(() -> second.getAnimTransitionList().get(second.getCaption().getIndex()) != null);
        AnimInfo anim = first.getAnimTransitionList().get(first.getCaption().getIndex());
        // A missing animation shows up as null in the failure message rather than as a null
        // pointer error.
        assertEquals("Shine", anim == null ? null : anim.getName());
    }

    @Test
    public void repeatPickAfterKtvPage() throws Exception {
        EditorTestHelper ed = open();
        CaptionFragment panel = caption(ed);
        Fragment effects = child(panel, CaptionEffectFragment.class);
        RecyclerView sorts = effects.getView().findViewById(R.id.rv_sort);
        // the repeat category's animations, then the KTV page, closed again
        tap(ed, sorts, 1);
        // The animation list is found inside the effect page's container, so the same list view is
        // tapped again after the KTV page closes.
        RecyclerView anims = effects.getView().findViewById(R.id.fl_effect_page).findViewById(R.id.rvData);
        ed.waitFor(() -> anims.getAdapter().getItemCount() > 1);
        // Category 2 opens the KTV settings as a child page; its confirm button closes it again.
        tap(ed, sorts, 2);
        Tap.on(child(effects, KtvConfigFragment.class).getView().findViewById(R.id.btnSure));
        ed.idle(50);
        tap(ed, anims, 1);
        WordCaptionInfoExt caption = (WordCaptionInfoExt) panel.mCurrentInfo;
        int line = caption.getCaption().getIndex();
        // The wait accepts either list, so a pick that lands as a transition fails the assertion
        // below instead of timing out.
        ed.waitFor(() -> caption.getAnimRepeatList().get(line) != null || caption.getAnimTransitionList().get(line) != null);
        assertNotNull(caption.getAnimRepeatList().get(line));
    }

    /** The loop animation of the first clip (null: none). */
    private static AnimInfo loop(EditorTestHelper ed) {
        return VideoObHelper.initVideoOb(ed.scenes().get(0).getAllMedia().get(0)).getGroupAnimInfo();
    }

    @Test
    public void paintDrawsOverLoopAnimation() throws Exception {
        EditorTestHelper ed = open();
        ed.tab(R.id.rb_edit);
        Fragment anims = ed.menu(R.id.btn_anim);
        assertTrue(String.valueOf(anims), anims instanceof MediaAnimFragment);
        ViewGroup tabs = anims.getView().findViewById(R.id.ll_tabs);
        // The third tab holds the loop animations, so the test waits for at least three tabs.
        ed.waitFor(() -> tabs.getChildCount() > 2);
        Tap.on(tabs.getChildAt(2));
        ViewGroup items = anims.getView().findViewById(R.id.ll_items);
        // none, the loop animations, draw path, apply to all
        ed.waitFor(() -> items.getChildCount() > 3);
        // Item 1 is the first loop animation; the test waits until the clip carries it.
        Tap.on(items.getChildAt(1));
        ed.waitFor(() -> loop(ed) != null);
        // The second-to-last item is draw path, which opens the paint panel.
        Tap.on(items.getChildAt(items.getChildCount() - 2));
        ed.idle(100);
        // the paints of the animation's category
        Fragment paints = ed.menuHandler().getCurrent();
        assertTrue(String.valueOf(paints), paints instanceof AnimPaintFragment);
        tap(ed, paints.getView().findViewById(R.id.rvData), 0);
        // The paint is applied asynchronously, so the test waits for it before checking its files.
        ed.waitFor(() -> loop(ed).getCustomPaint() != null);
        // The paint's local folder must hold a config.json file.
        assertTrue(new java.io.File(loop(ed).getCustomPaint().getLocalPath(), "config.json").isFile());
    }

    @Test
    public void flowerDrawsCaptionFromItsPackage() throws Exception {
        EditorTestHelper ed = open();
        CaptionFragment panel = caption(ed);
        // Switches the panel to the flower tab; the flower list lives in a child fragment.
        Tap.on(panel.getView().findViewById(R.id.menu_flower_text));
        ed.idle(100);
        tap(ed, child(panel, SubtitleFlowerFragment.class).getView().findViewById(R.id.rvData), 1);
        WordCaptionInfoExt caption = (WordCaptionInfoExt) panel.mCurrentInfo;
        // For a flower caption, the effect config is a folder path; that folder must hold the
        // package's config.json.
        String dir = (String) caption.getCaptionItem().getEffectConfig();
        assertTrue(dir, new java.io.File(dir, "config.json").isFile());
    }
}
