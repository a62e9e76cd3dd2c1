package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.pelvovik.R;
import com.pelvovik.activity.lite.activity.LiteClipContract;
import com.pelvovik.manager.DraftManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The full editor's jobs on a stored draft: open and preview, cut and undo, save on exit, export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorJobsTest {

    @Test
    public void draftOpensAndPreviews() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        assertEquals(2, ed.scenes().size());
        assertNotNull(ed.activity.getEditorVideo());
        assertTrue(ed.activity.getDuration() > 0);
    }

    @Test
    public void splitCopyDeleteThenUndoRedo() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        ed.tab(R.id.rb_edit);
        ed.seekTo(1000);
        ed.menu(R.id.btn_split);
        assertEquals(3, ed.scenes().size());
        ed.menu(R.id.btn_copy);
        assertEquals(4, ed.scenes().size());
        ed.menu(R.id.btn_delete);
        assertEquals(3, ed.scenes().size());
        ed.activity.findViewById(R.id.btn_undo).performClick();
        ed.idle(100);
        assertEquals(4, ed.scenes().size());
        ed.activity.findViewById(R.id.btn_reduction).performClick();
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
        ed.activity.findViewById(R.id.btnClose).performClick();
        ed.idle(50);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exitSave).performClick();
        ed.waitFor(ed.activity::isFinishing, 10000);
        Intent result = shadowOf(ed.activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ed.activity).getResultCode());
        assertEquals(ed.draftId, (int) new LiteClipContract().parseResult(Activity.RESULT_OK, result));
        assertEquals(2, DraftManager.getInstance().queryOne(ed.draftId).getSceneList().size());
    }

    @Test
    public void exportWritesTheVideo() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.GREEN, Color.YELLOW));
        ed.activity.findViewById(R.id.btnExport).performClick();
        ed.waitFor(ed.activity::isFinishing, 20000);
        String path = shadowOf(ed.activity).getResultIntent().getStringExtra("edit_result");
        assertTrue(path.endsWith(".mp4") && new File(path).length() > 0);
        assertEquals(ed.draftId, shadowOf(ed.activity).getResultIntent().getIntExtra("edit_result_draft_id", -1));
    }
}
