/*
 * Robolectric test that stores a one-scene draft built from a solid blue 64×48 PNG, then opens
 * ExportGifActivity on that draft's id and expects it to finish with RESULT_OK and a non-empty
 * .gif path under "edit_result". The draft must be fully saved before the screen opens. The
 * DraftManager listener supplies the frame size and scene list, and its onEnd releases a latch the
 * test blocks on. The stored id is then read and passed to the activity in the intent extra
 * "intent_extra_short_id".
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.helper.PathUtils;
import com.pelvovik.R;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The GIF screen makes a file of a stored draft and answers with its path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportGifActivityTest {

    @Test
    public void gifOfDraftIsWrittenAndReturnedUnderEditResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        PathUtils.init(app, new File(app.getFilesDir(), "pelv"));
        File png = new File(app.getCacheDir(), "clip.png");
        // A solid-colour bitmap is written as a real PNG so the draft's only media item points at
        // a readable image file.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        List<Scene> scenes = new ArrayList<>();
        Scene scene = new Scene();
        scene.addMedia(new MediaObject(app, png.getAbsolutePath()));
        scenes.add(scene);

        DraftData.getInstance().initilize(app);
        DraftManager dm = DraftManager.getInstance();
        CountDownLatch ended = new CountDownLatch(1);
        dm.setShortInfo(null);
        // The listener gives the save a 720×1280 frame and the one scene. It has no editor view
        // (null), and its onEnd counts the latch down once saving has ended.
        dm.setListener(new DraftManager.OnDraftListener() {
            public int getWidth() { return 720; }
            public int getHeight() { return 1280; }
            public DraftManager.DraftDataSource getHandler() { return info -> { }; }
            public List<Scene> getScene() { return scenes; }
            public VirtualVideoView getEditor() { return null; }
            public void onEnd() { ended.countDown(); }
        });
        // Both save calls run before the wait. If onEnd is not reached within 10 s, the assertTrue
        // fails the test instead of letting it hang.
        dm.onSaveDraft(1);
        dm.onSaveDraftAll();
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // The id is read before onExit is called, because it is what the activity must load from
        // storage.
        int id = dm.getShortVideoInfoImp().getId();
        dm.onExit();

        Intent intent = new Intent(app, ExportGifActivity.class).putExtra("intent_extra_short_id", id);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        Activity activity = Robolectric.buildActivity(ExportGifActivity.class, intent).setup().get();
        Tap.on(activity.findViewById(R.id.btnConfigSure));
        long end = System.currentTimeMillis() + 60_000; // a net for a loaded machine
        // Export work may run off the main thread. The main looper is drained every 20 ms until
        // the activity finishes or 60 s pass, and the assertions below report whichever came
        // first.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("edit_result");
        assertTrue(out.endsWith(".gif"));
        assertTrue(new File(out).length() > 0);
    }
}
