/*
 * Robolectric test that drives EditLiteActivity on a blank 360×640 picture opened through
 * EditLiteContract. It adds the text "Hello", adds one effect, undoes and redoes it, then saves to
 * the album and expects a ShortVideoInfo under "imgPath" whose album path is an existing file. The
 * effect list and resource types come from StubServer, started once for the class and stopped
 * after it. Each step taps a view and then drains the main looper, and a polling helper waits
 * where results arrive from the network or other threads.
 */
package com.pelvovik.activity.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvovik.R;
import com.pelvovik.activity.lite.activity.EditLiteActivity;
import com.pelvovik.contracts.EditLiteContract;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.alvaza.AlvaZa;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The lite editor on a picture: a text, an effect undone and redone, then saved to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditLiteScreenTest {
    private static String sBase;

    /**
     * Polls the condition for up to 60 s. Each pass advances the main looper by 20 ms and then
     * sleeps 10 ms so background threads can progress. The final assertTrue evaluates the
     * condition once more, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @BeforeClass
    public static void startServer() {
        // start(0) returns the base address; the URLs configured in the test are this base plus
        // StubServer's path constants.
        sBase = StubServer.start(0);
    }

    /** The server this class started goes with it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void textEffectAndSaveToAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        // The type and effect URLs in the shared UI configuration are pointed at StubServer, so
        // the effect panel is filled from its answers.
        ui.mResTypeUrl = sBase + StubServer.SORT;
        ui.effectUrl = sBase + StubServer.DATA;
        DraftData.getInstance().initilize(app);
        File png = new File(app.getCacheDir(), "lite.png");
        ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new EditLiteContract().createIntent(app, new ShortVideoInfo(png.getAbsolutePath(), null, -1, null));
        EditLiteActivity activity = Robolectric.buildActivity(EditLiteActivity.class, intent).setup().get();
        // The editor builds its scene asynchronously, and no tool can be used until exactly one
        // scene exists.
        await(() -> activity.getEditorVideo().getScenes().size() == 1);

        Tap.on(activity.findViewById(R.id.ivText));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etText)).setText("Hello");
        Tap.on(activity.findViewById(R.id.btnSure));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the text panel stores the typed words as the first entry of the handler's
        // word list.
        assertEquals("Hello", activity.getParamHandler().getWordNewList().get(0).getText());

        // Effects: one added, undone and done again from the editor's bar.
        Tap.on(activity.findViewById(R.id.ivEffect));
        shadowOf(Looper.getMainLooper()).idle();
        // The effect items sit inside the current fragment's view and appear only after the server
        // answers, hence the wait for at least one child.
        ViewGroup effects = activity.mCurrentFragment.requireView().findViewById(R.id.llItems);
        await(() -> effects.getChildCount() > 0);
        Tap.on(effects.getChildAt(0));
        await(() -> activity.getParamHandler().getEffectList().size() == 1);
        // Revoke must empty the effect list and redo must restore the single entry; each check
        // follows a looper drain so the tap's work has run.
        Tap.on(activity.findViewById(R.id.ivRevoke));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getParamHandler().getEffectList().size());
        Tap.on(activity.findViewById(R.id.ivRedo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getParamHandler().getEffectList().size());
        Tap.on(activity.findViewById(R.id.tvTwoSave));
        shadowOf(Looper.getMainLooper()).idle();

        // Saving to the album ends the activity with RESULT_OK, possibly after background work, so
        // the result code is polled rather than checked at once.
        Tap.on(activity.findViewById(R.id.tvAlbum));
        await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        ShortVideoInfo result = shadowOf(activity).getResultIntent().getParcelableExtra("imgPath");
        assertNotNull(result.getAlbumPath());
        assertTrue(new File(result.getAlbumPath()).isFile());
    }
}
