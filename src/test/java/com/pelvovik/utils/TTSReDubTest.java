/*
 * Calls TTSHelper.replaceTTS on a word whose dub sound sits in the edit data, once against a stub
 * server and once with no service URL, and checks the single answer given to a TTSListener. With
 * the server the word is spoken again: the dub gets a real file, the text as its name and an end
 * moved to its start plus the new speech length, after one loading message. With no URL the answer
 * is an ERROR_PARAM failure and no loading is shown.
 */
package com.pelvovik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alvaza.tts.constant.Error;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.subtitle.helper.TTSHelper;
import com.pelvovik.fragment.subtitle.helper.callback.TTSListener;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.TTSItem;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** A dubbed text that changes is spoken again with its voice, and its sound takes the new length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSReDubTest {
    /**
     * Each success word or failure Error, in arrival order; redub waits until one arrives.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Messages passed to showLoading.
     */
    private final List<String> loadings = new ArrayList<>();

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Sets the service URL and puts a dub spanning 1000..9000 ms, carrying the word's id, as the
     * only sound in fresh edit data. It then asks for the re-dub and returns the data's first
     * sound afterwards, which is what the checks read.
     */
    private SoundInfo redub(String baseUrl, WordInfoExt word) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UIConfiguration config = new UIConfiguration();
        config.ixmeVikUrl = baseUrl;
        SdkEntry.getSdkService().initConfiguration(config, null);
        SoundInfo dub = new SoundInfo();
        dub.setId(word.getId());
        dub.setLineTime(1000, 9000);
        dub.setTTSItem(new TTSItem("en-US-AriaNeural", "Aria", "en-US", 100));
        EditDataHandler data = new EditDataHandler(app, new View(app), new View(app));
        data.setFictitiousCvList(Collections.singletonList(dub));
        TTSHelper.replaceTTS(app, word, 60000, data, new TTSListener() {
            public void success(WordBaseExt ext) { answers.add(ext); }
            public void failed(Error error) { answers.add(error); }
        }, new ILoading() {
            public Dialog showLoading(String message) { loadings.add(message); return null; }
            public void hideLoading() { }
        });
        // Advancing the main looper 20 ms at a time runs posted callbacks, and the short sleep
        // gives background threads time; after 60 s the loop gives up, so the count assert fails
        // instead of the test hanging.
        for (long end = System.currentTimeMillis() + 60_000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        return data.getFictitiousCvList().get(0);
    }

    @Test
    public void changedTextIsSpokenAgain() throws Exception {
        WordInfoExt word = new WordInfoExt();
        word.initDefault("hint");
        word.setText("hello world"); // the stand-in speaks 0.25 s a character
        SoundInfo dub = redub(StubServer.start(0), word);
        // A success hands back the very word object that was passed in.
        assertSame(word, answers.get(0));
        assertTrue(new File(dub.getPath()).isFile());
        assertEquals(dub.getPath(), word.getSpeechPath());
        assertEquals("hello world", dub.getName());
        // "hello world" has 11 characters, and 11 x 250 ms = 2750 ms, so the end moves from 9000
        // to 1000 + 2750 = 3750 ms, within 50 ms.
        assertEquals(1000 + 2750, dub.getEnd(), 50);
        assertEquals(1, loadings.size());
    }

    @Test
    public void noServiceFailsWithoutLoading() throws Exception {
        WordInfoExt word = new WordInfoExt();
        word.initDefault("hint");
        word.setText("hello");
        redub(null, word);
        assertEquals(TTSHandler.ERROR_PARAM, ((Error) answers.get(0)).getCode());
        assertTrue(loadings.isEmpty());
    }
}
