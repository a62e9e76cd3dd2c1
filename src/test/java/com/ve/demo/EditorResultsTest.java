/*
 * Runs editor jobs from the home screen end to end under Robolectric and checks two outputs: what
 * EngineSpy recorded as handed to the engine's last export, and the file whose path comes back to
 * the home screen and is played. Each test fills the fake MediaStore through Home.inAlbum, opens
 * an entry and picks album cells with Home.pick. It then drives the started screens and hands each
 * screen's result back to the activity that started it with receiveResult, innermost first. The
 * local server is up for the whole class.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.demo.CoverNewActivity;
import com.dalrivio.publik.FakeMediaStore;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.activity.ExportGifActivity;
import com.pelvovik.demo.splice.SpliceActivity;
import com.ve.demo.utils.Util;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editor jobs from the home whose result must reach the output: what the engine's export is
 * handed (EngineSpy) and the file back at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)
public class EditorResultsTest {
    /**
     * Set by each test from Home.start; backHome hands results to it, so a test must assign it
     * before calling backHome.
     */
    private EditorMainActivity home;

    @BeforeClass
    public static void startServer() {
        Home.useServer();
    }

    @AfterClass
    public static void dropServer() {
        Home.dropServer();
    }

    @Before
    public void setUp() {
        // The spy's lists are static and shared by every class on the same config, so they are
        // cleared before each test; otherwise exported() could read an earlier test's export.
        EngineSpy.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Menu style 0 lays out the home's entries as swiped pages, which Home.tapOnPages
        // searches.
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 0);
    }

    /** Pictures of these colours in the album (the first the newest); their paths. */
    private static List<String> pictures(int... colors) throws Exception {
        // The pictures are written under DCIM in the cache directory, so that folder must exist
        // first.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM").mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            File file = EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "DCIM/pick" + i, colors[i]);
            // Gives the first colour the largest modified time (3, 2, 1 for three colours), so it
            // is the newest and comes first in the album, matching the order picks are compared
            // in.
            paths.add(Home.inAlbum(file, "image/png", colors.length - i, 0));
        }
        return paths;
    }

    /** The paths of the media the last export was handed: the scenes', then the layers'. */
    private static List<String> exportedMedia() {
        List<String> paths = new ArrayList<>();
        // The scenes' media come first, then only those layers that are MediaObject. EffectInfo
        // layers are skipped, so blends do not add paths.
        for (Scene scene : EngineSpy.<List<Scene>>exported("scenes")) {
            for (MediaObject media : scene.getAllMedia()) paths.add(media.getMediaPath());
        }
        for (Object pip : EngineSpy.<List<Object>>exported("pips")) {
            if (pip instanceof MediaObject) paths.add(((MediaObject) pip).getMediaPath());
        }
        return paths;
    }

    /** The started screen's answer goes back to the home, which plays the file; its path. */
    private String backHome(ShadowActivity.IntentForResult started, Activity screen) {
        // The screen must already have set its result. The path must name a non-empty file, or the
        // test fails here before anything is handed on.
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        // Delivers the screen's own result code and Intent to the home, as if the screen had
        // returned.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The home answers by starting a player whose media list holds just that path.
        assertEquals(Arrays.asList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
        return out;
    }

    /** The view showing text in the window opened last (a popup's list). */
    private static View inLastWindow(String text) {
        // The popup's list lives in its own window, added after the activity's, so the last window
        // view is searched.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return find(windows.get(windows.size() - 1), text);
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence with the same text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A project never saved as a draft: GIF in the size list, export through the app's dialog, the GIF screen. */
    @Test
    public void gifOfANewProjectComesBackHome() throws Exception {
        List<String> picks = pictures(Color.RED, Color.BLUE);
        home = Home.start();
        Tap.on(home.findViewById(R.id.video_edit));
        // Picks cells 0 and 1, the red and blue pictures, for a new project.
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), 0, 1);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        EditorTestHelper ed = EditorTestHelper.open(edit.intent, -1);

        TextView size = ed.activity.findViewById(com.pelvovik.R.id.btn_size);
        String gifSize = ed.activity.getString(com.pelvovik.R.string.export_size_gif);
        Tap.on(size);
        // Chooses the GIF entry in the size popup; the button's text only changes later, hence the
        // wait below.
        Tap.on(inLastWindow(gifSize));
        // the list clicks its item once the item's pressed state has shown
        Home.await(() -> gifSize.contentEquals(size.getText()));
        Tap.on(ed.activity.findViewById(com.pelvovik.R.id.btnExport));
        Tap.on(Home.exportDialog(ed).findViewById(R.id.btnSure));
        // The confirmed dialog makes the editor start the GIF screen for a result; peeking leaves
        // it queued for the next line.
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(ed.activity).getNextStartedActivityForResult();
        assertEquals(ExportGifActivity.class.getName(), started.intent.getComponent().getClassName());
        ExportGifActivity gif = Robolectric.buildActivity(ExportGifActivity.class, started.intent).setup().get();
        View sure = gif.findViewById(com.pelvovik.R.id.btnConfigSure);
        // Waits until the confirm button has its listener, or the screen has already finished.
        ed.waitFor(() -> gif.isFinishing() || sure.hasOnClickListeners());
        Tap.on(sure);
        ed.waitFor(gif::isFinishing);
        // Returns the GIF screen's answer to the editor, which is expected to finish with its own
        // result.
        shadowOf(ed.activity).receiveResult(started.intent, shadowOf(gif).getResultCode(), shadowOf(gif).getResultIntent());

        assertTrue(ed.activity.isFinishing());
        // A project that exports as a GIF must come back home as a file ending in .gif.
        assertTrue(backHome(edit, ed.activity).endsWith(".gif"));
        // Both pictures reach the export once each, in album order.
        assertEquals(picks, exportedMedia());
    }

    /** The deluxe home's cover entry: the video frame at the play position goes over the start of the export. */
    @Test
    public void deluxeCoverShowsOverTheStartOfTheExport() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // No sound track, so the probe sees a two-second 64x48 video only.
            out.write(Home.mp4(64, 48, 2, false));
        }
        Home.inAlbum(clip, "video/mp4", 1, 2000);
        // Registers a frame at time 0 for this path, so the retriever can return a frame for the
        // cover.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        home = Home.start();
        Home.tapOnPages(home, R.string.home_page_cover2);
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), 0);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CoverNewActivity.class.getName(), started.intent.getComponent().getClassName());
        CoverNewActivity screen = Robolectric.buildActivity(CoverNewActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The right-hand button confirms the cover; the screen then finishes with its result.
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
        Home.await(screen::isFinishing);
        backHome(started, screen);
        // The cover is the first layer handed to the export and spans from timeline 0 to a
        // positive end, i.e. it covers the start.
        MediaObject cover = (MediaObject) EngineSpy.<List<Object>>exported("pips").get(0);
        assertEquals(0f, cover.getTimelineFrom(), 1e-3f);
        assertTrue(cover.getTimelineTo() > 0);
    }

    /** Splice of three pictures, blended: the first is the scene, each other one layer, each with its blend. */
    @Test
    public void spliceOfThreePicturesHandsEachOnceWithItsBlend() throws Exception {
        List<String> picks = pictures(Color.RED, Color.GREEN, Color.BLUE);
        home = Home.start();
        Home.tapOnPages(home, R.string.home_page_video_splice);
        // All three pictures are picked, red first, for the splice screen.
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), 0, 1, 2);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SpliceActivity splice = Robolectric.buildActivity(SpliceActivity.class, started.intent).setup().get();
        // Waits until no dialog shows, which also covers the case where none was ever opened.
        Home.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        Tap.on(splice.findViewById(com.pelvovik.R.id.btn_blend));
        Tap.on(splice.findViewById(com.pelvovik.R.id.sbBlend));
        Tap.on(splice.findViewById(com.pelvovik.R.id.btnExport));
        ShadowActivity.IntentForResult edit = shadowOf(splice).getNextStartedActivityForResult();
        EditorTestHelper ed = EditorTestHelper.open(edit.intent, -1);
        // The export button stays disabled until the editor has loaded the project.
        ed.waitFor(() -> ed.activity.findViewById(com.pelvovik.R.id.btnExport).isEnabled());
        Intent result = Home.export(ed);
        // The editor's result goes to the splice screen first; backHome then forwards the splice
        // screen's own answer to the home.
        shadowOf(splice).receiveResult(edit.intent, Activity.RESULT_OK, result);
        backHome(started, splice);

        assertEquals(picks, exportedMedia());
        List<EffectInfo> blends = new ArrayList<>();
        for (Object pip : EngineSpy.<List<Object>>exported("pips")) {
            if (pip instanceof EffectInfo) blends.add((EffectInfo) pip);
        }
        // Three blend effects lie over the layers.
        assertEquals(3, blends.size());
        // Each blend carries a non-zero filter id.
        for (EffectInfo blend : blends) assertNotEquals(0, blend.getFilterId());
    }
}
