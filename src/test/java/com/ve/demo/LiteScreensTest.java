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

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.activity.EditorTestHelper;
import com.ve.demo.ui.MenuView;
import com.ve.demo.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

/** Lite-menu entries run in their own screens; each output file comes back to the home and is played. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {
    /** Picks media for the entry, runs its screen with action, and returns the file the home plays. */
    private static String run(int label, String media, Class<? extends Activity> screenClass, Consumer<Activity> action) throws Exception {
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        EditorMainActivity home = Home.start();
        RecyclerView rows = home.findViewById(R.id.rvData);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        ((View) Home.findMenu(rows, home.getString(label)).getParent()).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(media))));
        ShadowActivity.IntentForResult tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), tool.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, tool.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        action.accept(screen);
        Home.await(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(tool.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
        return out;
    }

    private static String picture() throws Exception {
        return EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "pick", Color.GREEN).getAbsolutePath();
    }

    private static void confirm(Activity screen) {
        screen.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
    }

    @Test
    public void transitionExportsThePickedMedia() throws Exception {
        run(R.string.lite_transition, picture(), com.dalrivio.lite.demo.LiteTransitionActivity.class, LiteScreensTest::confirm);
    }
    @Test
    public void speedExportsThePickedVideo() throws Exception {
        run(R.string.lite_speed, picture(), com.dalrivio.lite.SpeedPreviewActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void gifIsMadeFromThePickedMedia() throws Exception {
        run(R.string.lite_gif, picture(), com.dalrivio.lite.demo.GIFActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void panelToolsExportOnConfirm() throws Exception {
        run(R.string.lite_dubbing, picture(), com.dalrivio.lite.demo.LiteDubbingActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_effect, picture(), com.dalrivio.lite.demo.LiteEffectActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_beauty, picture(), com.dalrivio.lite.demo.LiteBeautyActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_voice_effect, picture(), com.dalrivio.lite.demo.LiteSoundEffectActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_doodle, picture(), com.dalrivio.lite.demo.LiteGraffitiActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_head_end, picture(), com.dalrivio.lite.demo.LiteCoverActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_text, picture(), com.dalrivio.lite.demo.LiteSubtitleActivity.class, LiteScreensTest::confirm);
        run(R.string.lite_pip, picture(), com.dalrivio.lite.demo.LiteCollageActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void extractSoundWritesTheAudioTrack() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 16000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        java.nio.file.Files.write(wav.toPath(), b.array());
        run(R.string.aloneExtractSound, wav.getPath(), com.dalrivio.lite.demo.ExtractSoundActivity.class, LiteScreensTest::confirm);
    }
    @Test
    public void toningExportsThePickedVideo() throws Exception {
        run(R.string.lite_toning, picture(), com.dalrivio.lite.demo.VideoFilterActivity.class, LiteScreensTest::confirm);
    }

    @Test
    public void dewatermarkExportsThePickedVideo() throws Exception {
        run(R.string.lite_dewatermark, picture(), com.dalrivio.lite.demo.RemovewatermarkActivity.class, LiteScreensTest::confirm);
    }

    /** Cut (the trim bar's range, on Save) and compress (at once) run in the preview tool. */
    @Test
    public void cutAndCompressRunInThePreviewTool() throws Exception {
        run(R.string.aloneVideoIntercept, picture(), com.dalrivio.lite.demo.LiteToolActivity.class, LiteScreensTest::confirm);
        run(R.string.compressionVideo, picture(), com.dalrivio.lite.demo.LiteToolActivity.class, screen -> { });
    }
}
