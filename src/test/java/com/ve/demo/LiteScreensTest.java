/*
 * Drives each lite-menu entry end to end under Robolectric, using a fake media store that holds
 * one clip written to the cache's DCIM folder. The shared run helper taps the entry, picks the
 * clip and builds the tool screen from the very intent the home sent. It then applies the test's
 * action, waits for the screen to finish and checks that its "edit_result" file is non-empty.
 * Finally it hands that result back to the home and checks that the home starts playback of
 * exactly that one file. Each test varies only the entry label, the expected screen class and the
 * action.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalrivio.publik.FakeMediaStore;
import com.ve.demo.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.Consumer;

/** Lite-menu entries run in their own screens; each output file comes back to the home and is played. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {
    /** A 2 s clip with a sound track in the album. */
    @Before
    public void setUp() throws Exception {
        // The fake provider is registered under the real MediaStore authority, so the album's
        // MediaStore queries reach it instead of the platform's.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        // FileOutputStream does not create parent folders, so the folder must exist before the
        // clip is written.
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(Home.mp4(64, 48, 2, true));
        }
        // Registering the clip makes it the album's only entry, which is why run can always pick
        // cell 0.
        Home.inAlbum(clip, "video/mp4", 1, 2000);
    }

    /** Taps the entry, picks the clip in the album, runs its screen with action, and returns the file the home plays. */
    private static String run(int label, Class<? extends Activity> screenClass, Consumer<Activity> action) throws Exception {
        // The style is stored before Home.start, so the home is created with it already in place.
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        EditorMainActivity home = Home.start();
        Home.tapInList(home, label);
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), 0);
        // After the album returns, the home's next request is the tool screen, and its component
        // must match the expected class before the screen is built.
        ShadowActivity.IntentForResult tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), tool.intent.getComponent().getClassName());
        // Building from the home's own intent gives the screen the picked media extras.
        Activity screen = Robolectric.buildActivity(screenClass, tool.intent).setup().get();
        // Runs posted main-looper work so the screen's views are ready before the action touches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        action.accept(screen);
        // The screen finishes itself after its export, and only by then is its result intent set.
        Home.await(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        // Delivers the result as the framework would, matched to the same intent the home started.
        shadowOf(home).receiveResult(tool.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // A one-element list equal to the output path means the home plays that file alone.
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
        return out;
    }

    private static void confirm(Activity screen) {
        // Taps the title bar's right-hand button, which serves as OK in the lite screens.
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
    }

    @Test
    public void transitionExportsThePickedMedia() throws Exception {
        run(R.string.lite_transition, com.dalrivio.lite.demo.LiteTransitionActivity.class, LiteScreensTest::confirm);
    }
    @Test
    public void speedExportsThePickedVideo() throws Exception {
        run(R.string.lite_speed, com.dalrivio.lite.SpeedPreviewActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void gifIsMadeFromThePickedMedia() throws Exception {
        run(R.string.lite_gif, com.dalrivio.lite.demo.GIFActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void panelToolsExportOnConfirm() throws Exception {
        // Each run starts a new home on the same album clip, so the eight tools run one after
        // another without depending on each other.
        run(R.string.lite_dubbing, com.dalrivio.lite.demo.LiteDubbingActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_effect, com.dalrivio.lite.demo.LiteEffectActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_beauty, com.dalrivio.lite.demo.LiteBeautyActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_voice_effect, com.dalrivio.lite.demo.LiteSoundEffectActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_doodle, com.dalrivio.lite.demo.LiteGraffitiActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_head_end, com.dalrivio.lite.demo.LiteCoverActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_text, com.dalrivio.lite.demo.LiteSubtitleActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_pip, com.dalrivio.lite.demo.LiteCollageActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void extractSoundWritesTheAudioTrack() throws Exception {
        run(R.string.aloneExtractSound, com.dalrivio.lite.demo.ExtractSoundActivity.class, LiteScreensTest::confirm);
    }
    @Test
    public void toningExportsThePickedVideo() throws Exception {
        run(R.string.lite_toning, com.dalrivio.lite.demo.VideoFilterActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void dewatermarkExportsThePickedVideo() throws Exception {
        run(R.string.lite_dewatermark, com.dalrivio.lite.demo.RemovewatermarkActivity.class, LiteScreensTest::confirm);
    }

    /** Cut (the trim bar's range, on Save) and compress (at once) run in the preview tool. */
    @Test
    public void cutAndCompressRunInThePreviewTool() throws Exception {
        run(R.string.aloneVideoIntercept, com.dalrivio.lite.demo.LiteToolActivity.class, LiteScreensTest::confirm);
        // Compression starts as soon as the screen opens, so the action is empty and the screen
        // must finish without any tap.
        run(R.string.compressionVideo, com.dalrivio.lite.demo.LiteToolActivity.class, screen -> { });
    }
}
