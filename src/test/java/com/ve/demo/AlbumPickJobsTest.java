/*
 * End-to-end tests from the home screen through the album picker to three jobs, with a fake
 * MediaStore provider. Each test writes one-colour PNGs into a cache DCIM folder, registers them
 * and starts home. pick then taps an entry, selects grid cells and hands each screen's result back
 * by hand, because started activities are only recorded and not run. The jobs checked are a drag
 * that reorders picks on the sort screen, a cover chosen in the editor that is exported and stored
 * as the draft cover, and a splice grid that goes through the editor and back to home.
 */
package com.ve.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.provider.MediaStore;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.SortMediaActivity;
import com.pelvovik.activity.CoverActivity;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.demo.splice.SpliceActivity;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.MediaCoverInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Home jobs on pictures picked in the album's grid: the picks' sort screen, the editor's cover, the splice grid. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickJobsTest {
    /**
     * Cache folder the pictures are written to; the checks compare result paths with files in it.
     */
    private File dir;

    @Before
    public void setUp() {
        // Registers FakeMediaStore under the MediaStore authority, so the album's queries find the
        // pictures put below.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
    }

    /** A picture of one colour in MediaStore. */
    private void put(String name, int w, int h, int rgb, long date) throws Exception {
        // A w x h image filled pixel by pixel with one RGB colour and no alpha channel.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        // Registers the file with its MIME type and date so that it shows in the album.
        Home.inAlbum(file, "image/png", date, 0);
    }

    /**
     * Taps the home entry, picks the first count cells of the album's grid, orders them on the sort
     * screen with sort (unless null) or imports them, and hands the album's answer to the home.
     */
    private static void pick(EditorMainActivity home, int label, int count, Consumer<SortMediaActivity> sort) throws Exception {
        Home.tapOnPages(home, label);
        // Started activities are only recorded, so each screen is built from its recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SelectMediaActivity album = Home.album(started);
        // The grid must hold exactly count pictures, and all of them are tapped in grid order.
        assertEquals(count, Home.grid(album).getCount());
        for (int i = 0; i < count; i++) {
            Home.tap(album, i);
        }
        if (sort != null) {
            Tap.on(album.findViewById(com.dalrivio.publik.R.id.tvSort));
            // The album starts the sort screen for a result; that screen is built and set up,
            // ordered by sort, and its result is passed back to the album.
            ShadowActivity.IntentForResult sorting = shadowOf(album).getNextStartedActivityForResult();
            SortMediaActivity screen = Robolectric.buildActivity(SortMediaActivity.class, sorting.intent).setup().get();
            sort.accept(screen);
            shadowOf(album).receiveResult(sorting.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } else {
            Tap.on(album.findViewById(com.dalrivio.publik.R.id.btnImport));
        }
        // The album's result goes back to home under the intent home started it with.
        shadowOf(home).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    private static void pick(EditorMainActivity home, int label, int count) throws Exception {
        pick(home, label, count, null);
    }

    @Test
    public void picksAreOrderedByADragOnTheSortScreen() throws Exception {
        // With dates 3, 2 and 1, the expected order b, c, a means the grid lists a, b, c, so
        // moving a past c puts it last.
        put("a.png", 64, 48, 0xFF0000, 3);
        put("b.png", 64, 48, 0x00FF00, 2);
        put("c.png", 64, 48, 0x0000FF, 1);
        EditorMainActivity home = Home.start();
        pick(home, R.string.home_page_picture_gif, 3, screen -> {
            // A long press on the first picture, dragged past the third one, then sure.
            RecyclerView list = screen.findViewById(com.dalrivio.publik.R.id.rvDrag);
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            View third = list.findViewHolderForAdapterPosition(2).itemView;
            float y = first.getTop() + first.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            // Goes down 10 px inside the first cell and is then held 50 ms past the long-press
            // timeout so that a drag starts.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first.getLeft() + 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
            // Moves in 8 px steps, idling 16 ms after each, until 10 px past the third cell's
            // right edge.
            for (int x = first.getLeft() + 10; x <= third.getRight() + 10; x += 8) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, third.getRight() + 10, y, 0));
            // Lets the drop settle for 1 s before sure is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Tap.on(screen.findViewById(com.dalrivio.publik.R.id.ivSure));
        });
        // The sorted picks reach the next job as the paths in extra_media_list.
        Intent gif = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(new File(dir, "b.png").getPath(), new File(dir, "c.png").getPath(), new File(dir, "a.png").getPath()),
                gif.getStringArrayListExtra("extra_media_list"));
    }

    @Test
    public void coverPickedInTheEditorIsExportedAndIsTheDraftCover() throws Exception {
        put("red.png", 64, 48, 0xFF0000, 2);
        put("blue.png", 64, 48, 0x0000FF, 1);
        EditorMainActivity home = Home.start();
        // Two pictures are imported for this entry, and the editor is opened from the intent home
        // started.
        pick(home, R.string.home_page_kadian, 2);
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        EditorTestHelper ed = EditorTestHelper.open(editor.intent, -1);

        ed.tab(com.pelvovik.R.id.rb_cover);
        // Choosing the cover tab starts the cover screen for a result, possibly later, so the test
        // waits for it.
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(ed.activity).getNextStartedActivityForResult();
        CoverActivity screen = Robolectric.buildActivity(CoverActivity.class, started.intent).setup().get();
        ((SeekBar) screen.findViewById(com.pelvovik.R.id.sb_cover_time)).setProgress(800);
        Tap.on(screen.findViewById(com.pelvovik.R.id.btn_cover_done));
        // Done returns the cover as a MediaCoverInfo in extra_cover, and that result reaches the
        // editor before export.
        shadowOf(ed.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        String cover = shadowOf(screen).getResultIntent().<MediaCoverInfo>getParcelableExtra("extra_cover").getPath();

        Intent result = Home.export(ed);
        // The engine's export starts on the cover: its stand-in copies that first picture.
        assertArrayEquals(Files.readAllBytes(Paths.get(cover)), Files.readAllBytes(Paths.get(result.getStringExtra("edit_result"))));
        // The draft id comes back with the result, and the stored draft's cover must be the picked
        // cover's path.
        assertEquals(cover, DraftManager.getInstance().queryOne(result.getIntExtra("edit_result_draft_id", -1)).getCover());
    }

    @Test
    public void spliceEntryLaysThePicturesOnAGridThatTheEditorExports() throws Exception {
        // Pictures of three shapes: wide, tall and square.
        put("a.png", 640, 360, 0xFF0000, 3);
        put("b.png", 360, 640, 0x00FF00, 2);
        put("c.png", 400, 400, 0x0000FF, 1);
        EditorMainActivity home = Home.start();
        pick(home, R.string.home_page_video_splice, 3);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The splice entry opens SpliceActivity itself, not the editor.
        assertEquals(SpliceActivity.class.getName(), started.intent.getComponent().getClassName());
        SpliceActivity splice = Robolectric.buildActivity(SpliceActivity.class, started.intent).setup().get();
        waitLoaded(splice);

        // The second layout of three pictures, then on to the editor.
        RecyclerView modes = splice.findViewById(com.pelvovik.R.id.rvMode);
        Tap.on(modes.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the preview's reload, posted 200 ms behind the new grid
        Tap.on(splice.findViewById(com.pelvovik.R.id.btnExport));
        ShadowActivity.IntentForResult editor = shadowOf(splice).getNextStartedActivityForResult();
        EditorTestHelper ed = EditorTestHelper.open(editor.intent, -1);
        // The editor gets one scene and two collage items from the three pictures.
        assertEquals(1, ed.scenes().size());
        assertEquals(2, ed.data().getCollageList().size());

        Intent result = Home.export(ed);
        // The editor's OK result reaches the splice screen, which then finishes; its own result is
        // handed on to home.
        shadowOf(splice).receiveResult(editor.intent, Activity.RESULT_OK, result);
        assertTrue(splice.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(splice).getResultCode(), shadowOf(splice).getResultIntent());
        String out = result.getStringExtra("edit_result");
        // The output's bytes equal those of a.png, and home starts its next screen with that one
        // output path.
        assertArrayEquals(Files.readAllBytes(new File(dir, "a.png").toPath()), Files.readAllBytes(Paths.get(out)));
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    /** Runs the splice screen until its loading dialog is gone. */
    private static void waitLoaded(SpliceActivity splice) throws Exception {
        // A dialog that was never shown, or is now hidden, counts as loaded.
        Home.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
