/*
 * Robolectric test of the media album. A fake MediaStore is filled with two images and one video,
 * each backed by a real file in a cache DCIM folder. Each case calls one of SelectMediaActivity's
 * static entry points on a plain host activity, then rebuilds the album from the intent the host
 * started. It waits for the current page's adapter to fill, taps grid cells, and reads the result
 * intent under the keys "album_result" and "extra_media_list".
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;
import com.ve.demo.Tap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** The album lists what MediaStore holds and returns the picks under the keys its callers read. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * These bytes are written into every image file that put() creates.
     */
    private static final byte[] PNG = hex("89504E470D0A1A0A0000000D49484452000000010000000108060000001F15C4890000000A"
            + "49444154789C63000100000500010D0A2DB40000000049454E44AE426082");
    /**
     * Plain activity that the static album entry points start from; open() reads the intent it
     * started for result.
     */
    private Activity host;
    private File dir;

    @Before
    public void setUp() {
        // Registering FakeMediaStore under the MediaStore authority makes every resolver insert
        // and query in these tests go to it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        // Three rows go into the same "dcim" bucket: two images and one video, with modification
        // times ordered a, b, c.
        put(false, "a.png");
        put(false, "b.png");
        put(true, "c.mp4");
    }

    /**
     * Each pair of hex digits is parsed in base 16 and cast to a byte, so "FF" gives 255 and is
     * stored as -1. An odd trailing digit is dropped.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * Builds one box: a 4-byte big-endian size that counts the 8-byte header plus the body, then
     * the 4-character type, then the body. An empty body gives a size of 8.
     */
    private static byte[] box(String type, byte[] body) {
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(type.getBytes()).put(body).array();
    }

    /** A 2 s MP4 with one video track: enough for the engine's probe. */
    private static byte[] mp4() {
        // The mvhd body holds three zero ints, then a timescale of 1000 and a duration of 2000,
        // which gives 2000 / 1000 = 2 s.
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2000).array());
        // After two zero ints, the handler type "vide" marks the only track as video.
        byte[] hdlr = box("hdlr", ByteBuffer.allocate(12).putInt(0).putInt(0).put("vide".getBytes()).array());
        byte[] trak = box("trak", box("mdia", hdlr));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        moov.write(mvhd, 0, mvhd.length);
        moov.write(trak, 0, trak.length);
        return box("moov", moov.toByteArray());
    }

    /**
     * Writes the media file first, then inserts a row that points at it, so the album can open the
     * path it lists.
     */
    private void put(boolean video, String name) {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video ? mp4() : PNG);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        row.put(MediaStore.MediaColumns.BUCKET_ID, "dcim");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM");
        // The time is the character code of the name's first letter ('a' 97, 'b' 98, 'c' 99), so
        // the order of the rows is fixed by name.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, (long) name.charAt(0));
        // The 2000 ms duration matches the duration written into the mp4 header.
        row.put(MediaStore.MediaColumns.DURATION, video ? 2000 : 0);
        // FakeMediaStore returns rows only for the table they were inserted into, so this choice
        // decides whether image or video queries see the row.
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /** Starts the album the way the caller did and waits until its page lists the media. */
    private SelectMediaActivity open() throws InterruptedException {
        // Takes the intent from the host's most recent startActivityForResult, so each case must
        // call an entry point just before open().
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup().get();
        // The adapter fills asynchronously. The loop sleeps and idles the main looper until the
        // count is non-zero or 60 s pass; after a timeout it returns the album anyway, and the
        // count checks that follow then fail.
        for (long end = System.currentTimeMillis() + 60_000; adapter(album).getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return album;
    }

    private static MediaListAdapter adapter(SelectMediaActivity album) {
        // The current page's class decides which fragment field holds its adapter. Any page that
        // is not one of the two video-capable types is cast as a photo page.
        Object page = album.pages[album.currentPage];
        return page instanceof VideoPhotoSelectFragment ? ((VideoPhotoSelectFragment) page).adapter
                : page instanceof VideoSelectFragment ? ((VideoSelectFragment) page).adapter
                : ((PhotoSelectFragment) page).adapter;
    }

    /** Taps cell position of the album's grid, scrolled into sight. */
    private static void tap(SelectMediaActivity album, int position) {
        // setSelection scrolls the cell into sight, and idling lets the grid lay it out. The child
        // index is then the position minus the first visible position.
        AbsListView grid = album.pages[album.currentPage].getView().findViewById(R.id.gridVideosSelector);
        grid.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(grid.getChildAt(position - grid.getFirstVisiblePosition()));
    }

    private static ArrayList<String> paths(SelectMediaActivity album) {
        // "album_result" holds the picked file paths as strings.
        return shadowOf(album).getResultIntent().getStringArrayListExtra("album_result");
    }

    @Test
    public void picksSeveralOneImageAndOneVideo() throws Exception {
        // Several media: both keys carry the picks in order.
        SelectMediaActivity.appendMedia(host, true, false, 0, 0, 7);
        SelectMediaActivity album = open();
        // All three rows are listed: both images and the video.
        assertEquals(3, adapter(album).getCount());
        tap(album, 2);
        tap(album, 0);
        Tap.on(album.findViewById(R.id.btnImport));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        ArrayList<MediaObject> media = shadowOf(album).getResultIntent().getParcelableArrayListExtra("extra_media_list");
        assertEquals(2, media.size());
        // Both result keys agree on the first pick, and that pick is a.png.
        assertEquals(paths(album).get(0), media.get(0).getMediaPath());
        assertEquals(new File(dir, "a.png").getPath(), paths(album).get(0));

        // Images only, one at most: the first tap returns it.
        SelectMediaActivity.appendMedia(host, true, 2, 1, 8);
        album = open();
        // Only the two images are listed; the video is left out.
        assertEquals(2, adapter(album).getCount());
        tap(album, 1);
        // The album finishes on the single tap, with no import press.
        assertTrue(album.isFinishing());
        assertEquals(1, paths(album).size());
        MediaObject image = shadowOf(album).getResultIntent().<MediaObject>getParcelableArrayListExtra("extra_media_list").get(0);
        assertEquals(MediaType.MEDIA_IMAGE_TYPE, image.getMediaType());

        // One video, for its sound.
        SelectMediaActivity.extractMusic(host, 201);
        album = open();
        // Only the video row is listed.
        assertEquals(1, adapter(album).getCount());
        tap(album, 0);
        assertEquals(new File(dir, "c.mp4").getPath(), paths(album).get(0));
    }

    @Test
    public void countLimitsRefuseExtraPicks() throws Exception {
        // At most two: the third pick is refused and stays unchecked.
        SelectMediaActivity.appendMedia(host, true, 2, 9);
        SelectMediaActivity album = open();
        tap(album, 0);
        tap(album, 1);
        tap(album, 2);
        // The refused third tap leaves the cell unselected, and the counter stays at its limit of
        // 2/2.
        assertFalse(adapter(album).getItem(2).selected);
        assertEquals("2/2", album.countText.getText().toString());

        // An AE template of one photo and one video: a second photo is refused; without repeats
        // one pick is not enough, with repeats it fills both slots.
        SelectMediaActivity.onAEMedia(host, 1, 1, 10, false);
        album = open();
        tap(album, 1);
        tap(album, 2);
        assertEquals(1, album.selected.size());
        Tap.on(album.findViewById(R.id.btnImport));
        // With one of two slots filled and no repeats, import does not finish the album.
        assertFalse(album.isFinishing());
        SelectMediaActivity.onAEMedia(host, 1, 1, 11, true);
        album = open();
        tap(album, 1);
        Tap.on(album.findViewById(R.id.btnImport));
        assertEquals(2, paths(album).size());
        // The one picked photo is returned for both slots.
        assertEquals(paths(album).get(0), paths(album).get(1));
    }
}
