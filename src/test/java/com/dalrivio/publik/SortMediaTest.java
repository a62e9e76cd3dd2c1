/*
 * Robolectric test of SortMediaActivity. Three one-picture scenes are passed in through the
 * intent. The test drives the adapter's move and remove calls directly, then presses ✓. It checks
 * the result code and sort-op byte in the result intent, and reads the resulting scene list back
 * from WeakDataHolder under the same key the intent used.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.utils.WeakDataHolder;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sorting the scenes: a drag reorders, a swipe deletes (never the last scene), ✓ hands the list back. */
@RunWith(RobolectricTestRunner.class)
public class SortMediaTest {
    /**
     * The same bytes AlbumTest writes for its images.
     */
    private static final byte[] PNG = AlbumTest.hex("89504E470D0A1A0A0000000D49484452000000010000000108060000001F15C489"
            + "0000000A49444154789C63000100000500010D0A2DB40000000049454E44AE426082");

    /**
     * Writes the picture file, then builds a scene holding that one media, so name() can identify
     * the scene by file name.
     */
    private static Scene scene(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(context, file.getPath()));
        return scene;
    }

    /**
     * A scene is identified by the file name of its first media.
     */
    private static String name(Object scene) {
        return new File(((Scene) scene).getAllMedia().get(0).getMediaPath()).getName();
    }

    @Test
    public void reordersDeletesAndReturnsScenes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(scene(context, "a.png"));
        scenes.add(scene(context, "b.png"));
        scenes.add(scene(context, "c.png"));
        Intent intent = new Intent(context, SortMediaActivity.class).putParcelableArrayListExtra("intent_extra_scene", scenes);
        SortMediaActivity activity = Robolectric.buildActivity(SortMediaActivity.class, intent).setup().get();

        activity.sortAdapter.onItemMove(0, 2);
        activity.sortAdapter.onItemMove(2, 3);
        // Three removals at index 0 of three scenes: the last is refused, so the scene left is the
        // one the moves put third, which must be a.png.
        activity.sortAdapter.onItemRemove(0);
        activity.sortAdapter.onItemRemove(0);
        activity.sortAdapter.onItemRemove(0);
        Tap.on(activity.findViewById(R.id.ivSure));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries an op byte of 2 under "extra_sort_op"; 0 is only the default
        // used if the extra is absent.
        assertEquals(2, shadowOf(activity).getResultIntent().getByteExtra("extra_sort_op", (byte) 0));
        // The sorted scenes come back through WeakDataHolder, not in the result intent.
        List<?> sorted = (List<?>) WeakDataHolder.getInstance().getData("intent_extra_scene");
        assertEquals(1, sorted.size());
        assertEquals("a.png", name(sorted.get(0)));
    }
}
