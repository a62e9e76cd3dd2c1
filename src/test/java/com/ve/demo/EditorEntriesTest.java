package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.KadianFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.model.SoundInfo;
import com.ve.demo.ui.MenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The home entries whose tools are in the full editor: album, then the editor on the pick at the tool. */
@RunWith(RobolectricTestRunner.class)
public class EditorEntriesTest {
    /** The album's request code and the editor Intent of the last pick. */
    private int albumCode;
    private Intent editorIntent;

    /** Taps the entry and picks a picture in its album; the editor the pick starts, loaded. */
    private EditorTestHelper pick(EditorMainActivity home, String label) throws Exception {
        Home.findMenu(home.getWindow().getDecorView(), label).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        albumCode = album.requestCode;
        String media = EditorTestHelper.picture(home, "pick", Color.GREEN).getAbsolutePath();
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(media))));
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SdkEntry.EDIT_ACTIVITY, editor.intent.getComponent().getClassName());
        assertEquals(EditorMainActivity.REQUEST_EDIT, editor.requestCode);
        editorIntent = editor.intent;
        return EditorTestHelper.open(editor.intent, -1);
    }

    @Test
    public void watermarkSubtitlesAndShakeOpenTheEditorAtTheirTool() throws Exception {
        EditorMainActivity home = Home.start();
        String[][] entries = {
                {home.getString(R.string.home_page_watermark), "WatermarkFragment"},
                {home.getString(R.string.home_page_recognition_subtitles), "IdentifyFragment"},
                {home.getString(com.pelvovik.R.string.vemultitrack_shake), "ShakeFragment"},
        };
        for (String[] entry : entries) {
            EditorTestHelper ed = pick(home, entry[0]);
            ed.waitFor(() -> ed.menuHandler().getCurrent() != null);
            Fragment tool = ed.menuHandler().getCurrent();
            assertEquals(entry[1], tool.getClass().getSimpleName());
            shadowOf(home).receiveResult(editorIntent, Activity.RESULT_CANCELED, null);
            assertEquals(0, SdkEntry.getSdkService().getUIConfig().getEditMode());
        }
    }

    /** Text to speech takes the album and editor path of text animation: the text tab, whose texts have both tools. */
    @Test
    public void textAnimationAndSpeechOpenTheEditorAtTheTextTab() throws Exception {
        EditorMainActivity home = Home.start();
        Home.findMenu(home.getWindow().getDecorView(), home.getString(R.string.home_page_tts)).performClick();
        int speechAlbum = shadowOf(home).getNextStartedActivityForResult().requestCode;
        EditorTestHelper ed = pick(home, home.getString(R.string.textVideo4));
        assertEquals(speechAlbum, albumCode);
        assertEquals(3, ed.data().getEditMode());
        Fragment panel = ed.menu(com.pelvovik.R.id.btn_new_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the panel's delayed set-up
        ((EditText) panel.requireView().findViewById(com.pelvovik.R.id.subtitle_et)).setText("Hello");
        panel.requireView().findViewById(com.pelvovik.R.id.subtitle_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the saved text is selected 100 ms after its redraw
        assertTrue(ed.menu(com.pelvovik.R.id.btn_text_anim) instanceof SubtitleNewFragment);
        ed.activity.onBackPressed();
        assertTrue(ed.menu(com.pelvovik.R.id.btn_text_to_speech) instanceof TextToSpeechFragment);
        shadowOf(home).receiveResult(editorIntent, Activity.RESULT_CANCELED, null);
    }

    /** Beat points are set on a music of the audio page; the editor's export comes back to the home screen and is played. */
    @Test
    public void beatSyncOpensTheEditorOnThePickAndItsExportComesBack() throws Exception {
        EditorMainActivity home = Home.start();
        EditorTestHelper ed = pick(home, home.getString(R.string.home_page_kadian));
        assertEquals(1, ed.scenes().size());
        ed.tab(com.pelvovik.R.id.rb_audio);
        SoundInfo music = new SoundInfo();
        music.setId(7);
        music.setLineTime(0, 2000);
        ed.data().addMusic(music, false);
        ed.activity.onSelectData(7);
        assertTrue(ed.menu(com.pelvovik.R.id.btn_kadian) instanceof KadianFragment);
        ed.activity.onBackPressed();
        ed.activity.onBackPressed();

        Intent result = Home.export(ed);
        shadowOf(home).receiveResult(editorIntent, Activity.RESULT_OK, result);
        String out = result.getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }
}
