/*
 * Robolectric test that opens the full editor on a stored two-colour draft, adds a 4 s WAV with
 * tones at 0.5–1.5 s and 2.5–3.5 s as music, and runs subtitle recognition from the text tab. The
 * engine is the "funasr" model named in the UI configuration. Recognition must turn the two tones
 * into two texts timed in milliseconds. The model setting lives in the shared UI configuration, so
 * tearDown clears it after each test.
 */
package com.pelvovik.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.subtitle.IdentifyFragment;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.ve.demo.Tap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Subtitle recognition from the editor's text menu, with the model the UI config names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleRecognitionTest {

    @After
    public void tearDown() {
        // asrModel is global SDK state; clearing it keeps other tests on the default model.
        SdkEntry.getSdkService().getUIConfig().asrModel = null;
    }

    @Test
    public void recognizedSentencesBecomeTexts() throws Exception {
        int draft = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        SdkEntry.getSdkService().getUIConfig().asrModel = "funasr";
        EditorTestHelper ed = EditorTestHelper.open(draft);
        SoundInfo voice = new SoundInfo();
        // sound from 0.5 to 1.5 s and from 2.5 to 3.5 s, silence between
        voice.setPath(AliyunAsrTest.wav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav"), 4,
                new double[]{0.5, 1.5}, new double[]{2.5, 3.5}).getPath());
        // The sound spans 0 to 4000 ms, the full length of the 4 s file.
        voice.setLineTime(0, 4000);
        ed.data().addMusic(voice, false);

        ed.tab(R.id.rb_text);
        // Opening the recognition menu must show IdentifyFragment. The message prints what was
        // shown instead.
        Fragment panel = ed.menu(R.id.btn_identify_subtitles);
        assertTrue(String.valueOf(panel), panel instanceof IdentifyFragment);
        ed.idle(100);
        Tap.on(panel.requireView().findViewById(R.id.rb_only_audio)); // recognise the music
        Tap.on(panel.requireView().findViewById(R.id.btnSure));
        // the engine works on other threads; the texts follow after a delay on the main thread
        for (long end = System.currentTimeMillis() + 60_000; ed.data().getWordNewList().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        List<WordInfoExt> texts = ed.data().getWordNewList();
        assertEquals(2, texts.size());
        // Tone bounds in seconds become milliseconds: 0.5 s → 500 and 1.5 s → 1500, then 2500 and
        // 3500 for the second tone.
        assertEquals(500, texts.get(0).getStart());
        assertEquals(1500, texts.get(0).getEnd());
        assertEquals(2500, texts.get(1).getStart());
        assertEquals(3500, texts.get(1).getEnd());
    }
}
