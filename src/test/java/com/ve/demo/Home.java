package com.ve.demo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;
import com.pelvovik.activity.EditorTestHelper;
import com.ve.demo.dialog.AdDialog;
import com.ve.demo.ui.MenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The home screen in the app's tests: started, its menu entries found by label, the album its entries open, the editor's export behind the app's dialog. */
final class Home {
    private Home() {
    }

    static EditorMainActivity start() {
        EditorMainActivity activity = Robolectric.buildActivity(EditorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper while the app's threads work, until check gives a value (not null, not false). */
    static <T> T await(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + EditorTestHelper.NET_MS; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out");
    }

    /** Starts the local server and points the app at it (ve.server); for a class's @BeforeClass. */
    static String useServer() {
        String base = StubServer.start(0);
        System.setProperty(UrlConfig.SERVER_PROPERTY, base);
        return base;
    }

    /**
     * Undoes useServer for the classes after (@AfterClass): the setting, the common network
     * settings the app's start made of it, and the server with what the class added to it.
     */
    static void dropServer() {
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(null);
        StubServer.stop();
    }

    static MenuView findMenu(View view, String label) {
        if (view instanceof MenuView && label.equals(((MenuView) view).getName())) return (MenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuView found = findMenu(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry in the home's tool list (menu style 1). */
    static void tapInList(EditorMainActivity home, int label) {
        RecyclerView rows = home.findViewById(R.id.rvData);
        MenuView entry = null;
        for (int row = 0; entry == null && row < rows.getAdapter().getItemCount(); row++) {
            rows.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            entry = findMenu(rows, home.getString(label));
        }
        assertNotNull(entry);
        Tap.on((View) entry.getParent());
    }

    /** Scrolls a screen's list to the item at position, as a swipe does, and taps the item. */
    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Swipes the home's pages of entries (menu style 0) until the entry shows, and taps it. */
    static void tapOnPages(EditorMainActivity home, int label) {
        ViewPager2 pages = home.findViewById(R.id.viewPager);
        MenuView entry = null;
        for (int page = 0; entry == null && page < pages.getAdapter().getItemCount(); page++) {
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            entry = findMenu(home.getWindow().getDecorView(), home.getString(label));
        }
        assertNotNull(entry);
        Tap.on(entry);
    }

    /** The grid of the album's page (all media, videos or pictures). */
    static MediaListAdapter grid(SelectMediaActivity album) {
        Object page = album.pages[album.currentPage];
        return page instanceof VideoPhotoSelectFragment ? ((VideoPhotoSelectFragment) page).adapter
                : page instanceof VideoSelectFragment ? ((VideoSelectFragment) page).adapter
                : ((PhotoSelectFragment) page).adapter;
    }

    /** The album started as started, once its grid lists the media. */
    static SelectMediaActivity album(ShadowActivity.IntentForResult started) throws Exception {
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, started.intent).setup().get();
        await(() -> grid(album).getCount() > 0);
        return album;
    }

    /** Taps the cells of the album's grid in turn, each scrolled into sight. */
    static void tap(SelectMediaActivity album, int... cells) {
        for (int cell : cells) {
            AbsListView gridView = (AbsListView) findGrid(album.getWindow().getDecorView());
            gridView.setSelection(cell);
            shadowOf(Looper.getMainLooper()).idle();
            Tap.on(gridView.getChildAt(cell - gridView.getFirstVisiblePosition()));
        }
    }

    private static View findGrid(View view) {
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The album from started: its cells tapped in turn, imported unless a tap already closed it,
     * and its answer handed back to from.
     */
    static SelectMediaActivity pick(Activity from, ShadowActivity.IntentForResult started, int... cells) throws Exception {
        SelectMediaActivity album = album(started);
        tap(album, cells);
        if (!album.isFinishing()) {
            Tap.on(album.findViewById(com.dalrivio.publik.R.id.btnImport));
        }
        shadowOf(from).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return album;
    }

    /** The file in the album's MediaStore, folder DCIM: a video (mime video/...) of durationMs, or a picture. */
    static String inAlbum(File file, String mime, long modified, int durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.BUCKET_ID, "dcim");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(mime.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    private static byte[] box(String type, byte[]... body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : body) out.write(b, 0, b.length);
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size()).put(type.getBytes()).put(out.toByteArray()).array();
    }

    /** An MP4 header the engine's probe reads: seconds long, one w x h video track, and a sound track if asked. */
    static byte[] mp4(int w, int h, int seconds, boolean sound) {
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(20).putInt(12, 1000).putInt(16, seconds * 1000).array());
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, w << 16).putInt(80, h << 16).array());
        byte[] video = box("trak", tkhd, box("mdia", box("hdlr", ByteBuffer.allocate(12).put(8, "vide".getBytes()).array())));
        if (!sound) return box("moov", mvhd, video);
        return box("moov", mvhd, video, box("trak", box("mdia", box("hdlr", ByteBuffer.allocate(12).put(8, "soun".getBytes()).array()))));
    }

    /** The app's export dialog (AdDialog), once the editor's export shows it. */
    static Dialog exportDialog(EditorTestHelper ed) {
        ed.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Exports the editor's project: its export button, Sure on the app's export dialog, until the editor is done; the result it answers. */
    static Intent export(EditorTestHelper ed) {
        Tap.on(ed.activity.findViewById(com.pelvovik.R.id.btnExport));
        Tap.on(exportDialog(ed).findViewById(R.id.btnSure));
        ed.waitFor(ed.activity::isFinishing);
        return shadowOf(ed.activity).getResultIntent();
    }
}
