package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalrivio.publik.FakeMediaStore;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.KadianFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The home entries whose tools are in the full editor: album, then the editor on the pick at the tool. */
@RunWith(RobolectricTestRunner.class)
public class EditorEntriesTest {
    /** The album's request code and the editor Intent of the last pick. */
    private int albumCode;
    private Intent editorIntent;

    /** A video with sound in the album. */
    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), Home.mp4(64, 48, 2, true));
        Home.inAlbum(clip, "video/mp4", clip.lastModified() / 1000, 2000);
    }

    /** Taps the entry and picks the video in its album; the editor the pick starts, loaded. */
    private EditorTestHelper pick(EditorMainActivity home, int label) throws Exception {
        Home.tapOnPages(home, label);
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        albumCode = album.requestCode;
        Home.pick(home, album, 0);
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SdkEntry.EDIT_ACTIVITY, editor.intent.getComponent().getClassName());
        assertEquals(EditorMainActivity.REQUEST_EDIT, editor.requestCode);
        editorIntent = editor.intent;
        return EditorTestHelper.open(editor.intent, -1);
    }

    @Test
    public void watermarkSubtitlesAndShakeOpenTheEditorAtTheirTool() throws Exception {
        EditorMainActivity home = Home.start();
        Object[][] entries = {
                {R.string.home_page_watermark, "WatermarkFragment"},
                {R.string.home_page_recognition_subtitles, "IdentifyFragment"},
                {com.pelvovik.R.string.vemultitrack_shake, "ShakeFragment"},
        };
        for (Object[] entry : entries) {
            EditorTestHelper ed = pick(home, (Integer) entry[0]);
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
        Home.tapOnPages(home, R.string.home_page_tts);
        int speechAlbum = shadowOf(home).getNextStartedActivityForResult().requestCode;
        EditorTestHelper ed = pick(home, R.string.textVideo4);
        assertEquals(speechAlbum, albumCode);
        assertEquals(3, ed.data().getEditMode());
        Fragment panel = ed.menu(com.pelvovik.R.id.btn_new_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the panel's delayed set-up
        ((EditText) panel.requireView().findViewById(com.pelvovik.R.id.subtitle_et)).setText("Hello");
        Tap.on(panel.requireView().findViewById(com.pelvovik.R.id.subtitle_save));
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
        EditorTestHelper ed = pick(home, R.string.home_page_kadian);
        assertEquals(1, ed.scenes().size());
        ed.music();
        assertTrue(ed.menu(com.pelvovik.R.id.btn_audio_planted_point) instanceof KadianFragment);
        ed.backTo(com.pelvovik.R.id.btnExport);

        Intent result = Home.export(ed);
        shadowOf(home).receiveResult(editorIntent, Activity.RESULT_OK, result);
        String out = result.getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }
}
