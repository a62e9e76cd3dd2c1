/*
 * Each test stores a draft of coloured picture clips through EditorTestHelper and opens the full
 * editor on it. It then drives the editor with tabs, edit-menu buttons and Back presses, letting
 * the main looper run between steps. The checks read the editor's scene list, the tool panel now
 * current, the result Intent and the stored draft. TOOLS pairs a first-level tab and a menu button
 * with the simple class name of the panel expected to show.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;
import com.pelvovik.activity.lite.activity.LiteClipContract;
import com.pelvovik.manager.DraftManager;
import com.ve.demo.Tap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The full editor's jobs on a stored draft: open and preview, reach the tools, cut and undo, save on exit, export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorJobsTest {

    @Test
    public void draftOpensAndPreviews() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        // Two colours give two picture scenes.
        assertEquals(2, ed.scenes().size());
        assertNotNull(ed.activity.getEditorVideo());
        assertTrue(ed.activity.getDuration() > 0);
    }

    /** First-level tab, then edit-menu button (0: the tab opens it) -> the tool panel it shows. */
    private static final Object[][] TOOLS = {
            {R.id.rb_edit, R.id.btn_freeze, "FreezeFragment"},
            {R.id.rb_edit, R.id.btn_transition, "TransitionFragment"}, {R.id.rb_edit, R.id.btn_mask, "MaskFragment"},
            {R.id.rb_background, R.id.btn_canvas_color, "CanvasFragment"}, {R.id.rb_edit, R.id.btn_beauty, "BeautyFragmentNew"},
            {R.id.rb_audio, R.id.btn_music_many, "MusicFragment"}, {R.id.rb_audio, R.id.btn_audio, "AudioFragment"},
            {R.id.rb_text, R.id.btn_new_text, "SubtitleNewFragment"}, {R.id.rb_text, R.id.btn_sticker, "StickerFragment"},
            {R.id.rb_effect, R.id.btn_effects_add, "EffectsFragment"}, {R.id.rb_filter, R.id.btn_new_filter_add, "FilterFragment"},
            {R.id.rb_mosaic, R.id.btn_mosaic, "OSDFragment"}, {R.id.rb_doodle, R.id.btn_doodle, "DoodleFragment"},
            {R.id.rb_caption, R.id.btn_new_caption, "CaptionFragment"},
            {R.id.rb_magnifier, 0, "MagnifierFragment"}, {R.id.rb_theme, 0, "ThemeFragment"},
    };

    @Test
    public void menuReachesEachTool() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        for (Object[] tool : TOOLS) {
            // tab presses Back until the tab shows, so the previous tool is closed before the next
            // is opened.
            ed.tab((Integer) tool[0]);
            // Each tool is opened at the same play position of 1000 ms.
            ed.seekTo(1000);
            // A 0 in the button column means the tab itself opens the panel, so the current panel
            // is read without a menu tap.
            Fragment panel = (Integer) tool[1] == 0 ? ed.menuHandler().getCurrent() : ed.menu((Integer) tool[1]);
            // Comparing names, with null for a missing panel, reports a wrong or missing panel as
            // a failed assertion instead of a NullPointerException.
            assertEquals(tool[2], panel == null ? null : panel.getClass().getSimpleName());
        }
    }

    @Test
    public void splitCopyDeleteThenUndoRedo() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        ed.tab(R.id.rb_edit);
        ed.seekTo(1000);
        // Splitting at 1000 ms turns one of the two scenes into two, giving 3.
        ed.menu(R.id.btn_split);
        assertEquals(3, ed.scenes().size());
        // Copy adds one scene (4) and delete then removes one (3).
        ed.menu(R.id.btn_copy);
        assertEquals(4, ed.scenes().size());
        ed.menu(R.id.btn_delete);
        assertEquals(3, ed.scenes().size());
        // Undo brings back the state before the delete (4), and btn_reduction redoes it (3); each
        // idle lets the change apply.
        Tap.on(ed.activity.findViewById(R.id.btn_undo));
        ed.idle(100);
        assertEquals(4, ed.scenes().size());
        Tap.on(ed.activity.findViewById(R.id.btn_reduction));
        ed.idle(100);
        assertEquals(3, ed.scenes().size());
    }

    @Test
    public void exitSavesTheDraft() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED));
        ed.tab(R.id.rb_edit);
        ed.seekTo(1000);
        ed.menu(R.id.btn_split);
        ed.activity.onBackPressed(); // closes the edit menu
        ed.idle(50);
        // btnClose opens a popup window whose exitSave item saves the draft and finishes the
        // editor.
        Tap.on(ed.activity.findViewById(R.id.btnClose));
        ed.idle(50);
        Tap.on(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exitSave));
        ed.waitFor(ed.activity::isFinishing);
        Intent result = shadowOf(ed.activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ed.activity).getResultCode());
        // LiteClipContract reads the result Intent back into the draft id that was opened.
        assertEquals(ed.draftId, (int) new LiteClipContract().parseResult(Activity.RESULT_OK, result));
        // The one-clip draft now stores two scenes, so the split was saved on exit.
        assertEquals(2, DraftManager.getInstance().queryOne(ed.draftId).getSceneList().size());
    }

    @Test
    public void exportWritesTheVideo() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.GREEN, Color.YELLOW));
        // Exporting with no edits finishes the editor with the video path under edit_result and
        // the draft id under edit_result_draft_id.
        Tap.on(ed.activity.findViewById(R.id.btnExport));
        ed.waitFor(ed.activity::isFinishing);
        String path = shadowOf(ed.activity).getResultIntent().getStringExtra("edit_result");
        assertTrue(path.endsWith(".mp4") && new File(path).length() > 0);
        // The default of -1 makes a missing draft id fail the comparison.
        assertEquals(ed.draftId, shadowOf(ed.activity).getResultIntent().getIntExtra("edit_result_draft_id", -1));
    }
}
