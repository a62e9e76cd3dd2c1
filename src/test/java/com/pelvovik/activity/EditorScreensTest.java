package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.pelvovik.R;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.utils.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The editor's template and cover screens: their answer comes back into the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorScreensTest {

    /** Runs the screen the editor started and hands its answer back to the editor. */
    private static Intent answer(EditorTestHelper ed, Class<? extends Activity> screen, int doneId) {
        Intent started = shadowOf(ed.activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        activity.findViewById(doneId).performClick();
        ed.waitFor(activity::isFinishing);
        Intent data = shadowOf(activity).getResultIntent();
        shadowOf(ed.activity).receiveResult(started, shadowOf(activity).getResultCode(), data);
        ed.idle(50);
        return data;
    }

    @Test
    public void templateIsSavedAndTheEditorCloses() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED));
        ed.activity.findViewById(R.id.btn_export_template).performClick();
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivity() != null);
        answer(ed, TemplateActivity.class, R.id.btn_template_make);
        assertTrue(new File(AppConfiguration.getTemplatePath(), "draft.data").length() > 0);
        assertTrue(ed.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ed.activity).getResultCode());
    }

    @Test
    public void coverPickedOnTheCoverScreenBecomesTheDraftCover() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        ed.tab(R.id.rb_cover);
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivity() != null);
        Intent data = answer(ed, CoverActivity.class, R.id.btn_cover_done);
        MediaCoverInfo cover = data.getParcelableExtra("extra_cover");
        assertTrue(new File(cover.getPath()).length() > 0);
        assertEquals(cover.getPath(), ed.data().getCoverInfo().getPath());
    }
}
