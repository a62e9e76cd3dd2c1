/*
 * Exercises ExportHandler's video and GIF exports, and two helpers the lite tools rely on:
 * ListDataModel.parse for template pages and CropViewTool's ratio fitting. The export tests hand
 * ExportHandler a Scene holding the red PNG through the addData callback. They then poll with
 * waitFor while idling the main looper, until the host finishes or a path comes back. The video
 * export reports through the host's result under "edit_result"; the GIF export reports through
 * onSuccess and leaves the host open. The parse and crop tests run synchronously with no looper
 * work.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.crop.CropViewTool;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.publik.model.particle.AETemplateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The lite export path (video and GIF) and the rules the tools rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteExportRulesTest {
    private Activity host;
    private String picture;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(app.getCacheDir(), "pic.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        picture = png.getAbsolutePath();
    }

    /**
     * Polls done and idles the main looper between polls, so callbacks posted there can run; after
     * 60 seconds it returns without failing, leaving the caller's assertions to report the
     * timeout.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60_000; // a net for a loaded machine
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Scene scene() throws Exception {
        Scene scene = VirtualVideo.createScene();
        // A fresh Scene for each test, whose only media is the PNG on disk.
        scene.addMedia(new MediaObject(host, picture));
        return scene;
    }

    @Test
    public void exportReturnsTheFileUnderEditResult() throws Exception {
        Scene scene = scene();
        // The lambda supplies only the addData step; the outcome is read back from the host
        // activity, which this export finishes.
        new ExportHandler(host, video -> video.addScene(scene)).export(4 / 3f, false);
        waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        String out = shadowOf(host).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
    }

    @Test
    public void gifExportWritesAnAnimatedGifOfTheAskedSize() throws Exception {
        Scene scene = scene();
        // A one-slot array lets the anonymous callback hand the path back to the test thread.
        final String[] result = new String[1];
        new ExportHandler(host, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void addData(VirtualVideo video) {
                video.addScene(scene);
            }

            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }
        }).exportGif(120, 2f, 5, false);
        waitFor(() -> result[0] != null);
        byte[] gif = Files.readAllBytes(new File(result[0]).toPath());
        // A GIF89a file starts with that six-byte signature, followed by the logical screen width
        // and height as little-endian 16-bit values: width 120 as asked, and height 60, which is
        // 120 divided by the 2f passed in; the last byte 0x3B is the GIF trailer.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        assertEquals(120, (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8);
        assertEquals(60, (gif[8] & 0xFF) | (gif[9] & 0xFF) << 8);
        assertEquals(0x3B, gif[gif.length - 1]);
        // Unlike the video export, the GIF export leaves the host running.
        assertFalse(host.isFinishing());
    }

    @Test
    public void templatePagesParseFromPagedFlatAndFailedAnswers() {
        List<AETemplateInfo> list = new ArrayList<>();
        // pages is an out-parameter holding the current and last page, seeded with 1 and 1.
        int[] pages = {1, 1};
        // Paged answer: data is an object with current_page, last_page and an inner data array,
        // and picture_need and video_need map to getPicNum and getVideoNum.
        assertTrue(ListDataModel.parse("{\"code\":0,\"data\":{\"current_page\":2,\"last_page\":3,\"data\":"
                + "[{\"name\":\"Vlog\",\"file\":\"http://h/a.zip\",\"picture_need\":2,\"video_need\":1}]}}", list, pages));
        assertEquals(2, pages[0]);
        assertEquals(3, pages[1]);
        assertEquals("Vlog", list.get(0).getName());
        assertEquals(2, list.get(0).getPicNum());
        assertEquals(1, list.get(0).getVideoNum());
        list.clear();
        pages = new int[]{1, 1};
        // Flat answer: data is the item array itself; both items are read and the last page keeps
        // its seeded 1.
        assertTrue(ListDataModel.parse("{\"code\":0,\"data\":[{\"name\":\"A\"},{\"name\":\"B\"}]}", list, pages));
        assertEquals(2, list.size());
        assertEquals(1, pages[1]);
        // A non-zero code and a null answer both yield false rather than throwing.
        assertFalse(ListDataModel.parse("{\"code\":1}", list, pages));
        assertFalse(ListDataModel.parse(null, list, pages));
    }

    @Test
    public void cropKeepsTheAskedRatioInsideThePicture() {
        CropViewTool crop = new CropViewTool(host);
        crop.initCrop(new RectF(0, 0, 1920, 1080), new RectF(0, 0, 1920, 1080), 0);
        // A 1:1 crop inside a 1920 by 1080 picture is limited by the height, giving a 1080 square
        // centred across, so left is (1920 - 1080) / 2 = 420.
        crop.applyAspectRatio(1, 1);
        RectF r = crop.getCrop();
        assertEquals(1080, r.width(), 0.5f);
        assertEquals(1080, r.height(), 0.5f);
        assertEquals(420, r.left, 0.5f);
        // getCropF gives the same crop as fractions of the picture: left 420 / 1920 = 0.21875 and
        // bottom 1080 / 1080 = 1.
        RectF f = crop.getCropF();
        assertEquals(0.21875f, f.left, 1e-4f);
        assertEquals(1f, f.bottom, 1e-4f);
        // 1 to 0.5625 is 16:9, and 1920 × 0.5625 = 1080, so this crop fills the full picture
        // width.
        crop.applyAspectRatio(1, 0.5625f);
        assertEquals(1920, crop.getCrop().width(), 0.5f);
    }
}
