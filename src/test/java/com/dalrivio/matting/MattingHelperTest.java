/*
 * Tests the camera matting helpers with Robolectric's native graphics, so Bitmap pixels are real.
 * The first test serves two model files from StubServer and has ModelHelper download them into a
 * fresh PathUtils directory. It then initialises CameraMattingHelper with the two downloaded paths
 * and checks the returned mask on a synthetic frame. The second test holds BaseMattingHelper.lock
 * on the test thread and shows that process blocks on that lock until it is released. StubServer
 * is static shared state, started in the first test and stopped after the class.
 */
package com.dalrivio.matting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.models.ExtraDrawMaskFrame;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.matting.mode.ModelAssetHelper;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/** The camera's matting: the model is fetched from the server, then a frame is matted with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingHelperTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }


    @Test
    public void downloadsTheModelThenMattesAFrame() throws Exception {
        // Port 0 lets the system choose a free port; the returned base URL is what the model paths
        // are built on.
        String base = StubServer.start(0);
        // The two files hold different bytes, "model" and "proto", so the assertions can tell
        // which downloaded path is which.
        StubServer.get().store().putFile("model/matting0.50_320_320_sim.opt.tnnmodel", "model".getBytes(), "application/octet-stream");
        StubServer.get().store().putFile("model/matting0.50_320_320_sim.opt.tnnproto", "proto".getBytes(), "application/octet-stream");
        // The helper's static baseUrl is pointed at the stub server's model folder before any
        // download starts.
        ModelAssetHelper.baseUrl = base + "model/";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new temporary directory keeps files from an earlier run from being found instead of
        // downloaded.
        PathUtils.init(activity, Files.createTempDirectory("matting").toFile());

        String[] paths = new String[2];
        new ModelHelper().loadModel(activity, 1, new ModelHelper.Callback() {
            @Override
            public void onSuccess(String path, String cache) {
                paths[0] = path;
                paths[1] = cache;
            }

            @Override
            public void onFailed() {
                // Writing "failed" ends the wait; reading a file by that name then throws, so a
                // failed download fails the test.
                paths[0] = "failed";
            }
        }, true);
        // Idles the main looper in 20 ms steps, for up to 60 seconds, so a callback posted there
        // can run.
        for (long end = System.currentTimeMillis() + 60_000; paths[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("model", new String(Files.readAllBytes(new File(paths[0]).toPath())));
        assertEquals("proto", new String(Files.readAllBytes(new File(paths[1]).toPath())));

        CameraMattingHelper helper = new CameraMattingHelper();
        helper.init(1, paths[0], paths[1]);
        // The initialized flag is polled before any frame is processed.
        for (long end = System.currentTimeMillis() + 60_000; !helper.initialized && System.currentTimeMillis() < end; ) Thread.sleep(10);
        Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // A 10 by 10 red square at 15..24 on a 40 by 40 blue frame; the mask's alpha is expected
        // above 200 at (20, 20) inside the square and below 50 at (2, 2) in the background.
        for (int x = 15; x < 25; x++)
            for (int y = 15; y < 25; y++) frame.setPixel(x, y, Color.RED);
        ExtraDrawMaskFrame[] mask = new ExtraDrawMaskFrame[1];
        // mask[0] is checked right after process returns, so its callback has to run before
        // process returns.
        helper.process(true, frame, 0, new MattingCallback() {
            @Override
            public void onResult(ExtraDrawMaskFrame f) {
                mask[0] = f;
            }

            @Override
            public void onFailed() {
            }
        }, 0);
        assertNotNull(mask[0]);
        assertTrue(Color.alpha(mask[0].getBitmap().getPixel(20, 20)) > 200);
        assertTrue(Color.alpha(mask[0].getBitmap().getPixel(2, 2)) < 50);
    }

    /** A frame matted while another helper reloads the model (holding the shared lock) waits for the reload. */
    @Test
    public void mattingWaitsForAModelReload() throws Exception {
        File dir = Files.createTempDirectory("matting").toFile();
        CameraMattingHelper helper = new CameraMattingHelper();
        // No files exist at these paths; this test needs only the helper to report initialized.
        helper.init(1, new File(dir, "model").getPath(), new File(dir, "proto").getPath());
        for (long end = System.currentTimeMillis() + 60_000; !helper.initialized && System.currentTimeMillis() < end; ) Thread.sleep(10);
        ExtraDrawMaskFrame[] mask = new ExtraDrawMaskFrame[1];
        Thread matting = new Thread(() -> helper.process(true, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 0, new MattingCallback() {
            @Override
            public void onResult(ExtraDrawMaskFrame f) {
                mask[0] = f;
            }

            @Override
            public void onFailed() {
            }
        }, 0));
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // While the test thread holds the lock, the loop spins until ThreadInfo shows the matting
        // thread waiting for a lock the test thread owns; if that thread ends first, its info is
        // null and the assertion message below fails.
        synchronized (BaseMattingHelper.lock) {
            matting.start();
            ThreadInfo info;
            while ((info = threads.getThreadInfo(matting.getId())) != null && info.getLockOwnerId() != Thread.currentThread().getId()) Thread.yield();
            assertNotNull("matting ran during the reload", info);
            assertNull(mask[0]);
        }
        // Releasing the lock lets process finish, and join makes mask[0] as set by that thread
        // visible here.
        matting.join();
        assertNotNull(mask[0]);
    }
}
