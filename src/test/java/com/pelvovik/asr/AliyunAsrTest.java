package com.pelvovik.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.TextNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Subtitle recognition through the server engine: the sound goes up, timed sentences come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliyunAsrTest {
    private final List<Object> answers = new ArrayList<>();

    @After
    public void tearDown() {
        if (StubServer.get() != null) StubServer.get().setExpectedToken(null);
    }

    /** A silent WAV of the length (8 kHz, 16-bit mono). */
    private static String wav(double seconds) throws Exception {
        int data = (int) (seconds * 16000);
        byte[] b = new byte[44 + data];
        System.arraycopy("RIFF".getBytes(), 0, b, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, b, 8, 8);
        b[28] = (byte) (16000 & 0xff);
        b[29] = (byte) (16000 >> 8);
        File f = File.createTempFile("asr", ".wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f.getAbsolutePath();
    }

    private Object recognize(String token, String audio) throws Exception {
        UIConfiguration config = new UIConfiguration();
        config.ixmeVikUrl = StubServer.start(0);
        SdkEntry.getSdkService().initConfiguration(config, null);
        SdkEntry.getSdkService().setIxmeVikToken(token);
        IAsr asr = AsrManager.createAsr("asr_aliyun", "zh");
        asr.process(RuntimeEnvironment.getApplication(), new IAsrListener() {
            public void onFailed(String code) { answers.add(code); }
            public void onSuccess(List<TextNode> nodes) { answers.add(nodes); }
        }, audio);
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void soundBecomesTimedSentences() throws Exception {
        List<?> nodes = (List<?>) recognize("Bearer t", wav(5));
        assertEquals(3, nodes.size());
        TextNode last = (TextNode) nodes.get(2);
        assertEquals("Segment 3", last.getText());
        assertEquals(4f, last.getBegin(), 0.001f);
        assertEquals(5f, last.getEnd(), 0.001f);
    }

    @Test
    public void refusedTokenFails() throws Exception {
        StubServer.start(0);
        StubServer.get().setExpectedToken("good");
        Object answer = recognize("Bearer bad", wav(1));
        assertTrue(answer instanceof String);
    }
}
