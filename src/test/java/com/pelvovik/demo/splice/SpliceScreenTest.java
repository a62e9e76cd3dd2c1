/*
 * Writes three blank PNG pictures of different shapes and opens SpliceActivity with them. It
 * checks how the first picture is laid into the first grid mode, turns the second cell, then
 * exports and checks the extras handed to the editor. A second test checks that a single picture
 * is refused. Main-Looper time is advanced by hand between steps so layout and animations
 * complete.
 */
package com.pelvovik.demo.splice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.pelvovik.R;
import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Splice: three pictures laid into the first grid mode, a cell turned, then on to the full editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpliceScreenTest {

    /**
     * Uses the desktop ImageIO to write a black w×h PNG into dir. It returns a MediaObject built
     * from the file's absolute path.
     */
    private static MediaObject picture(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return new MediaObject(f.getAbsolutePath());
    }

    /**
     * Runs 50 ms of Looper time per round with a 5 ms real sleep. For example, idle(1500) runs 30
     * rounds, about 150 ms of real time.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void picturesAreSplicedAndGoOnToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The AlvaZa library is initialised with the application before any activity uses it.
        AlvaZa.init(app);
        File dir = app.getCacheDir();
        ArrayList<MediaObject> media = new ArrayList<>();
        media.add(picture(dir, "a.png", 640, 360));
        media.add(picture(dir, "b.png", 360, 640));
        media.add(picture(dir, "c.png", 400, 400));
        Intent intent = new Intent(app, SpliceActivity.class).putParcelableArrayListExtra("extra_media_list", media);
        ActivityController<SpliceActivity> controller = Robolectric.buildActivity(SpliceActivity.class, intent).setup();
        SpliceActivity activity = controller.get();
        // Gives the activity time to lay out the three cells before their rectangles are read.
        idle(1500);

        // Mode 1 of three: three columns, each picture cut to its column's shape.
        MediaObject first = media.get(0);
        RectF show = first.getShowRectF();
        // The landscape picture sits in a column narrower than 0.4 of the width and taller than
        // 0.9 of the height.
        assertTrue(show.width() < 0.4f && show.height() > 0.9f);
        RectF clip = first.getClipRectF();
        // The crop must have the same shape as the cell within 0.05. For a 640×360 picture in a
        // tall column, that means a narrow strip is cut from it.
        assertEquals(clip.width() / clip.height(), show.width() / show.height(), 0.05f);

        // Tap the second cell and turn it: its crop follows the picture on its side.
        Tap.on(activity.findViewById(R.id.spliceParent));
        idle(100);
        // The cell editor opens as the fragment in the border container, and its buttons are
        // looked up in that view.
        View edit = activity.getSupportFragmentManager().findFragmentById(R.id.fl_border_fragment_container).requireView();
        Tap.on(edit.findViewById(R.id.rotate));
        idle(400);
        // One tap on rotate turns the second picture by 90 degrees. The 400 ms idle lets the turn
        // finish before the angle is read.
        assertEquals(90, media.get(1).getAngle());
        Tap.on(edit.findViewById(R.id.btnSure));

        Tap.on(activity.findViewById(R.id.btnExport));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // Export starts the editor with the typesetting flag, one scene, two collections and a
        // non-zero proportion.
        assertTrue(editor.getBooleanExtra("typesetting", false));
        ArrayList<Scene> scenes = editor.getParcelableArrayListExtra("intent_extra_scene");
        assertEquals(1, scenes.size());
        assertEquals(2, editor.getParcelableArrayListExtra("intent_extra_collections").size());
        assertNotEquals(0f, editor.getFloatExtra("extra_media_proportion", 0), 0f);
    }

    @Test
    public void oneItemIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        ArrayList<MediaObject> media = new ArrayList<>();
        media.add(picture(app.getCacheDir(), "one.png", 64, 64));
        Intent intent = new Intent(app, SpliceActivity.class).putParcelableArrayListExtra("extra_media_list", media);
        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class, intent).setup().get();
        // With one picture the activity finishes during setup and shows the select_media_hint
        // toast.
        assertTrue(activity.isFinishing());
        // The message names the limit that was missed: at least two.
        assertEquals(app.getString(R.string.select_media_hint), ShadowToast.getTextOfLatestToast());
    }
}
