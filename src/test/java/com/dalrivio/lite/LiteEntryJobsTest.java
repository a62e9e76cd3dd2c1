/*
 * Checks that each static launcher in SdkEntry, called from a plain host activity, queues a
 * start-for-result intent that names the right screen and carries the extras that screen reads.
 * The target screens are not built here. setUp initialises AlvaZa and PathUtils on the test
 * application, builds the host, and writes a blue 64 by 48 PNG whose path is the media for every
 * call. next() pops the oldest unread start from the host's shadow, so each launcher call is
 * followed by one next() before the following call, keeping calls and intents paired in order.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.manager.EditObject;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.api.SdkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The lite entry: the album hand-off and each tool opened with what its screen reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteEntryJobsTest {
    /**
     * Host for every launcher call; its Robolectric shadow records the intents those calls start.
     */
    private Activity host;
    private String picture;

    @Before
    public void setUp() throws Exception {
        // Both library inits run before each test against the test application, and PathUtils gets
        // a lite folder under the app's files directory.
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(app.getCacheDir(), "pic.png");
        // A real PNG is written to disk so the path handed to the launchers names an existing
        // image file.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        picture = png.getAbsolutePath();
    }

    private ShadowActivity.IntentForResult next() {
        // Returns and removes the oldest recorded start, or null when none is left; the assertion
        // turns a launcher that started nothing into a clear failure at this point.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    @Test
    public void openAlbumHandsTheModeToTheAlbum() {
        // Mode 2 and request code 605 differ, so each assertion can pass only from its own value.
        SdkEntry.openAlbum(host, 2, 605);
        ShadowActivity.IntentForResult started = next();
        assertEquals("com.dalrivio.publik.SelectMediaActivity", started.intent.getComponent().getClassName());
        assertEquals(605, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("extra_album_mode", -1));
    }

    @Test
    public void eachToolOpensItsScreenWithWhatItReads() throws Exception {
        SdkEntry.videoCrop(host, picture, 202);
        ShadowActivity.IntentForResult crop = next();
        assertTrue(crop.intent.getComponent().getClassName().endsWith("demo.CropActivity"));
        // Crop reads a parcelled Scene whose first media carries the picture path; the request
        // code 202 passes through unchanged.
        Scene scene = crop.intent.getParcelableExtra("intent_extra_scene");
        assertEquals(picture, scene.getAllMedia().get(0).getMediaPath());
        assertEquals(202, crop.requestCode);

        SdkEntry.videoToning(host, picture, 202);
        // The default given to getBooleanExtra is true, so the check fails both when the extra is
        // missing and when it is true.
        assertEquals(false, next().intent.getBooleanExtra("filter", true));

        SdkEntry.videoOSD(host, picture, 202);
        assertEquals("OSD", next().intent.getStringExtra("type"));

        SdkEntry.extractSound(host, picture, 202);
        MediaObject sound = next().intent.getParcelableExtra("extra_media_list");
        assertEquals(picture, sound.getMediaPath());

        // The same path given twice arrives as two entries, not merged into one.
        SdkEntry.GIF(host, Arrays.asList(picture, picture), 202);
        assertEquals(2, next().intent.getStringArrayListExtra("extra_media_list").size());

        SdkEntry.videoReverse(host, picture, 202);
        Intent reverse = next().intent;
        assertTrue(reverse.getComponent().getClassName().endsWith("demo.LiteToolActivity"));
        // Reverse shares LiteToolActivity with other tools; the string under EXTRA_TOOL picks
        // which one runs.
        assertEquals(SdkEntry.TOOL_REVERSE, reverse.getStringExtra(SdkEntry.EXTRA_TOOL));

        SdkEntry.splice(host, Arrays.asList(picture, picture), 202);
        assertTrue(next().intent.getComponent().getClassName().endsWith("demo.LiteSpliceActivity"));
    }

    @Test
    public void trimmedClipReachesTheMvScreenWithItsCropAndRange() throws Exception {
        // The crop rect and the start and end values set on the EditObject must reach the MV
        // screen unchanged on the first MediaObject of the list.
        EditObject edit = new EditObject(picture);
        edit.setCropRect(new RectF(0.1f, 0.2f, 0.6f, 0.7f));
        edit.setStartTime(1f);
        edit.setEndTime(2.5f);
        SdkEntry.mvAlbum(host, edit, 202);
        Intent mv = next().intent;
        assertTrue(mv.getComponent().getClassName().endsWith("demo.MVActivity"));
        ArrayList<MediaObject> list = mv.getParcelableArrayListExtra("extra_media_list");
        MediaObject media = list.get(0);
        // RectF.equals compares all four edges exactly, so any scaling of the rect on its way to
        // the screen would fail here.
        assertEquals(new RectF(0.1f, 0.2f, 0.6f, 0.7f), media.getClipRectF());
        assertEquals(1f, media.getTrimStart(), 1e-4f);
        assertEquals(2.5f, media.getTrimEnd(), 1e-4f);
    }
}
