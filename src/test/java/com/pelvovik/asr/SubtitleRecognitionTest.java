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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;

/** Subtitle recognition from the editor's text menu, with the model the UI config names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleRecognitionTest {

    @After
    public void tearDown() {
        SdkEntry.getSdkService().getUIConfig().asrModel = null;
    }

    /** A silent 16 kHz 16-bit mono WAV of the length. */
    private static String wav(int seconds) throws Exception {
        int data = seconds * 32000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f.getAbsolutePath();
    }

    @Test
    public void recognizedSentencesBecomeTexts() throws Exception {
        int draft = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        SdkEntry.getSdkService().getUIConfig().asrModel = "funasr";
        EditorTestHelper ed = EditorTestHelper.open(draft);
        SoundInfo voice = new SoundInfo();
        voice.setPath(wav(4));
        voice.setLineTime(0, 4000);
        ed.data().addMusic(voice, false);

        ed.tab(R.id.rb_text);
        Fragment panel = ed.menu(R.id.btn_identify_subtitles);
        assertTrue(String.valueOf(panel), panel instanceof IdentifyFragment);
        ed.idle(100);
        panel.requireView().findViewById(R.id.rb_only_audio).performClick(); // recognise the music
        panel.requireView().findViewById(R.id.btnSure).performClick();
        // the engine works on other threads; the texts follow after a delay on the main thread
        for (int i = 0; i < 300 && ed.data().getWordNewList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        List<WordInfoExt> texts = ed.data().getWordNewList();
        assertEquals("Segment 1", texts.get(0).getText());
        assertEquals(0, texts.get(0).getStart());
        assertEquals(2000, texts.get(0).getEnd());
        assertEquals("Segment 2", texts.get(1).getText());
    }
}
