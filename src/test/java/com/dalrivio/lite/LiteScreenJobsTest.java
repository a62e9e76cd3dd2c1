/*
 * Runs the lite tool screens end to end. A SdkEntry launcher queues an intent on the host,
 * started() takes that intent, Robolectric builds the target activity from it, and the test drives
 * the screen until it finishes. result() then requires RESULT_OK and a non-empty file at the path
 * returned under "edit_result". The two remaining tests pass a text file under a media name and
 * expect the screen to close as soon as it has set up. setUp initialises BaseSdkEntry as well as
 * AlvaZa and PathUtils, and writes a green 64 by 48 PNG used as the media.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.LiteSpliceActivity;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.LiteToolActivity;
import com.dalrivio.lite.demo.matting.VideoMattingActivity;
import com.ve.demo.Tap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Lite tools from the album's paths to the output file coming back under "edit_result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteScreenJobsTest {
    private Activity host;
    private String picture;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        BaseSdkEntry.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(app.getCacheDir(), "pic.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        picture = png.getAbsolutePath();
    }

    private Intent started() {
        // Takes the oldest start the host recorded; if no start is left, this throws a
        // NullPointerException rather than an assertion failure.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /**
     * Pumps the main looper with 20 ms sleeps until the screen finishes or 60 seconds pass; a
     * timeout shows up as the result-code assertion failing.
     */
    private String result(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 60_000; // a net for a loaded machine
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        return out;
    }

    @Test
    public void transcodeExportsAtOnce() throws Exception {
        SdkEntry.videoTranscod(host, picture, 202);
        // The queued intent is passed to buildActivity so the tool sees the launcher's extras;
        // after setup the transcode runs with no further taps.
        Activity tool = Robolectric.buildActivity(LiteToolActivity.class, started()).setup().get();
        result(tool);
    }

    @Test
    public void spliceLaysTheMediaOutAndExports() throws Exception {
        SdkEntry.splice(host, Arrays.asList(picture, picture), 202);
        LiteSpliceActivity splice = Robolectric.buildActivity(LiteSpliceActivity.class, started()).setup().get();
        // Two media give three layout modes.
        assertEquals(3, splice.modes.size());
        RecyclerView modes = splice.panel.getView().findViewById(R.id.recyclerView);
        // Tapping adapter position 1 selects mode 1, whose second grid cell has its top edge at
        // 0.5.
        Tap.on(modes.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, splice.getCheckedModeIndex());
        assertEquals(0.5f, splice.modes.get(1).getGridList().get(1).top, 1e-4f);
        // btnRight starts the export whose file result() then checks.
        Tap.on(splice.findViewById(R.id.btnRight));
        result(splice);
    }

    @Test
    public void mattingOfAFileThatIsNoMediaEnds() throws Exception {
        // The file's .mp4 name is all that makes it look like media.
        SdkEntry.videoMattingAlbum(host, Arrays.asList(noMedia("note.mp4")), 202);
        assertEndsAtOnce(VideoMattingActivity.class);
    }

    @Test
    public void gifOfAFileThatIsNoMediaEnds() throws Exception {
        SdkEntry.GIF(host, Arrays.asList(noMedia("note.png")), 202);
        assertEndsAtOnce(GIFActivity.class);
    }

    /** The started screen, of the given class, closes as soon as it has set up. */
    private void assertEndsAtOnce(Class<? extends Activity> screen) {
        Activity started = Robolectric.buildActivity(screen, started()).setup().get();
        // Idling lets a finish posted during setup take effect before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started.isFinishing());
    }

    /** A file of the given name that holds text, not media. */
    private static String noMedia(String name) throws Exception {
        // Written to the cache directory as eight bytes of text, so only its extension claims it
        // is media.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(text)) {
            os.write("no media".getBytes());
        }
        return text.getAbsolutePath();
    }
}
