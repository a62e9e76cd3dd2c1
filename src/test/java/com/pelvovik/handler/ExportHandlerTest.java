/*
 * One test that runs a real export in Robolectric. It sets up AlvaZa and PathUtils, writes a 64×48
 * green PNG to the cache and builds a scene from it. The export callback supplies that scene and,
 * on success, passes the output path and draft id 7 to ExportHandler.gotoNext. The test then runs
 * the main looper until the host activity is finishing and checks the result it was given.
 */
package com.pelvovik.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.helper.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's export writes the edit to a file and ends the editor with it under "edit_result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportHandlerTest {

    @Test
    public void exportedFileIsReturnedUnderEditResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "pelv"));
        File png = new File(app.getCacheDir(), "clip.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(host, png.getAbsolutePath()));
        // addData hands over the scene to export. onSuccess passes the path and 7 to gotoNext, and
        // the assertions read them back as edit_result and edit_result_draft_id.
        new ExportHandler(host, new ExportHandler.ExportStatueCallBack() {
            public void addData(VirtualVideo video) { video.addScene(scene); }
            public void onCancel() { }
            public void onSuccess(String path) { ExportHandler.gotoNext(host, path, 7); }
            public void preCancel() { }
        }).onExport(false, new VideoConfig(), false, 0);
        long end = System.currentTimeMillis() + 60_000; // a net for a loaded machine
        // Idling runs the callbacks posted to the main looper, and the sleep gives the export's
        // background work time. The loop ends when gotoNext has finished the host or the deadline
        // passes.
        while (!host.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        String out = shadowOf(host).getResultIntent().getStringExtra("edit_result");
        assertEquals(7, shadowOf(host).getResultIntent().getIntExtra("edit_result_draft_id", -1));
        // The output must be an .mp4 file that is not empty.
        assertTrue(out.endsWith(".mp4") && new File(out).length() > 0);
    }
}
