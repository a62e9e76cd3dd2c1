/*
 * Drives the settings path from the home screen to the recognition models under Robolectric. Each
 * next activity is built from the Intent the previous one started. It taps download on the first
 * local model, then waits until the app stores "Medium" as its recognition key or a toast appears.
 * The local server runs for the whole class, so the model file is served from it.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.utils.PathUtils;
import com.ve.demo.asr.AsrActivity;
import com.ve.demo.utils.Util;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Settings -> recognition model -> local models: a whisper model is downloaded from the server and chosen. */
@RunWith(RobolectricTestRunner.class)
public class AsrModelDownloadTest {
    @BeforeClass
    public static void startServer() {
        Home.useServer();
    }

    @AfterClass
    public static void dropServer() {
        Home.dropServer();
    }

    @Test
    public void aWhisperModelIsDownloadedThenChosen() throws Exception {
        EditorMainActivity home = Home.start();
        Tap.on(home.findViewById(R.id.set_up));
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Tap.on(settings.findViewById(R.id.rlModel));
        AsrActivity asr = Robolectric.buildActivity(AsrActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The third row of the tab list is the local-models tab; after the tap, rcModel lists
        // those models.
        Tap.on(((RecyclerView) asr.findViewById(R.id.rvModel)).getChildAt(2)); // local models
        RecyclerView models = asr.findViewById(R.id.rcModel);
        Tap.on(models.getChildAt(0).findViewById(R.id.download)); // Medium
        // the download ends in the model's choice, or in a toast
        Home.await(() -> "Medium".equals(Util.getAsrKey(asr)) || ShadowToast.getLatestToast() != null);
        // The latest toast's text is the failure message, so a download that ends in a toast
        // reports what it said.
        assertEquals(ShadowToast.getTextOfLatestToast(), "Medium", Util.getAsrKey(asr));
        File model = new File(PathUtils.getAssetPath("Medium"));
        assertTrue(model.isFile());
        // Compares lengths with the bytes the server holds under that key, so a short or partial
        // write fails the test.
        assertEquals(StubServer.get().store().file("asr/ggml-model-whisper-medium-q5_0.bin").data.length, model.length());
    }
}
