package com.pelvovik.fragment.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.model.WordInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text jobs of the editor, reached from its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextJobsTest {

    @Test
    public void addText() throws Exception {
        EditorTestHelper ed = EditorTestHelper.open(EditorTestHelper.storeDraft(Color.RED, Color.BLUE));
        ed.tab(R.id.rb_text);
        Fragment panel = ed.menu(R.id.btn_new_text);
        assertTrue(String.valueOf(panel), panel instanceof SubtitleNewFragment);
        ed.idle(200);
        EditText input = panel.getView().findViewById(R.id.subtitle_et);
        input.setText("Hello");
        panel.getView().findViewById(R.id.subtitle_save).performClick();
        ed.idle(100);
        assertEquals(1, ed.data().getWordNewList().size());
        WordInfoExt text = ed.data().getWordNewList().get(0);
        assertEquals("Hello", text.getText());
    }
}
