/*
 * Robolectric test for the "asr_aliyun" recognizer created by AsrManager, run against StubServer
 * at the configured server URL. wav() writes 16 kHz mono test audio with tones over chosen
 * stretches. recognize() configures the SDK with the server address and a token, starts
 * processing, and drains the main looper until one listener answer arrives. One test expects one
 * timed sentence per tone; the other makes the server expect a different token and expects a
 * failure code.
 */
package com.pelvovik.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.TextNode;

import org.junit.AfterClass;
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
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Subtitle recognition through the server engine: the sound goes up, timed sentences come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliyunAsrTest {
    /**
     * Gets each success list or failure code the listener reports. JUnit makes a new instance per
     * test, so it starts empty every time.
     */
    private final List<Object> answers = new ArrayList<>();

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        // Resets the token check so a later test's requests are not judged against "good".
        if (StubServer.get() != null) StubServer.get().setExpectedToken(null);
    }

    /** A 16 kHz 16-bit mono WAV of the length: silence, with a tone over each {from, to} (seconds). */
    static File wav(File f, double seconds, double[]... tones) throws Exception {
        // seconds × 16000 samples of 2 bytes each. For example, 5 s gives 80000 samples, 160000
        // data bytes, and a 160044-byte file with the 44-byte header.
        int samples = (int) (seconds * 16000);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields: PCM format 1, 1 channel, 16000 Hz, byte rate 32000 (16000 × 2), block
        // align 2, 16 bits. The RIFF size is 36 plus the data bytes.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        // Each tone is written by absolute position after the header, leaving zeros elsewhere. For
        // example, {0.5, 1.5} fills samples 8000 to 23999.
        for (double[] t : tones)
            for (int i = (int) (t[0] * 16000); i < (int) (t[1] * 16000); i++)
                b.putShort(44 + i * 2, (short) (Math.sin(i * 0.17) * 8000));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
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
        // Processing finishes off the main thread and reports back through the main looper. The
        // looper is advanced in 20 ms steps for up to 60 s, and exactly one answer is required.
        for (long end = System.currentTimeMillis() + 60_000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void eachSpokenStretchBecomesATimedSentence() throws Exception {
        File voice = wav(File.createTempFile("asr", ".wav"), 5, new double[]{0.5, 1.5}, new double[]{3, 4});
        // Two tones at 0.5–1.5 s and 3–4 s must come back as two sentences with those bounds in
        // seconds.
        List<?> nodes = (List<?>) recognize("Bearer t", voice.getPath());
        assertEquals(2, nodes.size());
        TextNode first = (TextNode) nodes.get(0);
        TextNode second = (TextNode) nodes.get(1);
        assertEquals(0.5f, first.getBegin(), 0.001f);
        assertEquals(1.5f, first.getEnd(), 0.001f);
        assertEquals(3f, second.getBegin(), 0.001f);
        assertEquals(4f, second.getEnd(), 0.001f);
    }

    @Test
    public void refusedTokenFails() throws Exception {
        StubServer.start(0);
        // The server is told to accept only "good", so the request sent with "Bearer bad" must end
        // in onFailed, which reports a String code.
        StubServer.get().setExpectedToken("good");
        Object answer = recognize("Bearer bad", wav(File.createTempFile("asr", ".wav"), 1).getPath());
        assertTrue(answer instanceof String);
    }
}
