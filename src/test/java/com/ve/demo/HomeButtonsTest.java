/*
 * Robolectric tests that drive the home screen's video-edit and record buttons, and the editor's
 * template, GIF and video exports. setUp registers a fake MediaStore provider and adds two
 * pictures to it. videoEdit ticks both pictures in the album grid and opens the editor on them.
 * Each export test taps an export control and checks that nothing starts until the dialog's Sure
 * is tapped. It then checks which screen started, or which file came back. size finds the size
 * popup among the window manager's views, and findList searches that view tree for its list.
 */
package com.ve.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.activity.ExportGifActivity;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.utils.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The home's two large buttons, and the editor's exports behind the app's dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {
    /**
     * Index 0 is the red picture and index 1 the blue one. Tests compare index 0 with the editor's
     * first scene and with the exported file.
     */
    private final List<File> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The provider is registered before the pictures are added, because picture() records each
        // one in MediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Red gets modified time 2 and blue gets 1, so red is the newer picture and is expected
        // first.
        pictures.add(picture("red", Color.RED, 2));
        pictures.add(picture("blue", Color.BLUE, 1));
    }

    /** A picture in MediaStore, as the camera leaves it (the album lists the newest first). */
    private static File picture(String name, int color, long modified) throws Exception {
        // The helper writes a picture file of the given colour. inAlbum then records it with a PNG
        // mime type and the modified time.
        File file = EditorTestHelper.picture(RuntimeEnvironment.getApplication(), name, color);
        Home.inAlbum(file, "image/png", modified, 0);
        return file;
    }

    /** Taps "Video edit", ticks both pictures in the album's grid, imports them and opens the editor they start. */
    private static EditorTestHelper videoEdit(EditorMainActivity home) throws Exception {
        Tap.on(home.findViewById(R.id.video_edit));
        // Positions 0 and 1 tick both grid entries, so the editor receives both pictures.
        SelectMediaActivity picker = Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), 0, 1);
        assertTrue(picker.pages[picker.currentPage] instanceof VideoPhotoSelectFragment);
        // The grid must hold exactly the two pictures from setUp. An entry left in the provider
        // from elsewhere fails here.
        assertEquals(2, Home.grid(picker).getCount());
        // The editor is only started after the picker returns, so it is the next
        // started-for-result intent after the picker's.
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SdkEntry.EDIT_ACTIVITY, editor.intent.getComponent().getClassName());
        assertEquals(EditorMainActivity.REQUEST_EDIT, editor.requestCode);
        // Clears the queue, so that the tests' later getNextStartedActivity calls see only what
        // the editor starts.
        shadowOf(home).clearNextStartedActivities();
        return EditorTestHelper.open(editor.intent, -1);
    }

    @Test
    public void videoEditOpensTheEditorOnThePicksAndExportsThemAsATemplate() throws Exception {
        EditorTestHelper ed = videoEdit(Home.start());
        // Each pick becomes its own scene, so two picks give two scenes. The first scene's media
        // is the red picture.
        assertEquals(2, ed.scenes().size());
        assertEquals(pictures.get(0).getPath(), ed.scenes().get(0).getAllMedia().get(0).getMediaPath());

        View export = ed.activity.findViewById(com.pelvovik.R.id.btn_export_template);
        assertEquals(View.VISIBLE, export.getVisibility());
        Tap.on(export);
        Dialog ad = Home.exportDialog(ed);
        // Tapping export only shows the dialog. The template screen must not start until Sure is
        // tapped.
        assertNull(shadowOf(ed.activity).peekNextStartedActivity());
        Tap.on(ad.findViewById(R.id.btnSure));
        // The start happens some time after Sure, so the test polls for it instead of checking
        // once.
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(ed.activity).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started intents by itself, so the test builds
        // TemplateActivity from the captured intent.
        TemplateActivity template = Robolectric.buildActivity(TemplateActivity.class, started).setup().get();
        Tap.on(template.findViewById(com.pelvovik.R.id.btn_template_make));
        // The template screen finishes once the template is made. Only then are the media files
        // checked.
        ed.waitFor(template::isFinishing);

        // The template holds the picked media.
        File media = new File(AppConfiguration.getTemplatePath(), "media");
        // Each pick must be copied byte for byte into the template's media folder, under its own
        // file name.
        for (File pick : pictures) {
            assertArrayEquals(Files.readAllBytes(pick.toPath()), Files.readAllBytes(new File(media, pick.getName()).toPath()));
        }
    }

    @Test
    public void recordAndTakePhotosStopsAtTheRecordersLicenceGate() {
        EditorMainActivity home = Home.start();
        // Clears the log, so that only entries produced by this tap are counted.
        ShadowLog.clear();
        Tap.on(home.findViewById(R.id.record_take_photos));
        // The camera's availability check refused: not initialised, or the app key refused.
        List<ShadowLog.LogItem> refused = new ArrayList<>(ShadowLog.getLogsForTag("CameraSdkEntry"));
        // A refusal logged under either tag counts. The test fails only when neither tag logged
        // anything.
        refused.addAll(ShadowLog.getLogsForTag("AlvaZa"));
        assertFalse(refused.isEmpty());
        // The gate stops the flow, so the home starts no recorder activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Picks an entry of the editor's size list (btn_size). */
    private static void size(EditorTestHelper ed, int title) {
        Tap.on(ed.activity.findViewById(com.pelvovik.R.id.btn_size));
        // The size popup is a window of its own. The last view in the window manager's list is
        // taken as the newest window, which is the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(ed.activity.getWindowManager())).getViews();
        ListView sizes = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < sizes.getChildCount(); i++) {
            View row = sizes.getChildAt(i);
            if (row.findViewById(android.R.id.title) instanceof TextView
                    && ((TextView) row.findViewById(android.R.id.title)).getText().toString().equals(ed.activity.getString(title, 720))) {
                Tap.on(row);
                return;
            }
        }
        // Reached when no row of the popup list matches, so the size entry cannot be tapped.
        throw new AssertionError("no size entry");
    }

    /**
     * Depth-first search that returns the first ListView found in pre-order, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        // The loop condition is false for a view that is not a ViewGroup, so a leaf view is never
        // descended into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void gifAndVideoExportsWaitForTheDialog() throws Exception {
        EditorTestHelper ed = videoEdit(Home.start());

        // GIF: nothing starts before Sure; then the GIF screen of this draft.
        size(ed, com.pelvovik.R.string.export_size_gif);
        View export = ed.activity.findViewById(com.pelvovik.R.id.btnExport);
        // The export button stays disabled until the preview is prepared.
        ed.waitFor(export::isEnabled); // once the preview is prepared
        Tap.on(export);
        Dialog ad = Home.exportDialog(ed);
        // Runs any queued main-thread work, so that a start posted by the tap would already show
        // in the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ed.activity).peekNextStartedActivity());
        Tap.on(ad.findViewById(R.id.btnSure));
        ed.waitFor(() -> shadowOf(ed.activity).peekNextStartedActivity() != null);
        Intent gif = shadowOf(ed.activity).getNextStartedActivity();
        assertEquals(ExportGifActivity.class.getName(), gif.getComponent().getClassName());
        // The GIF screen must carry the current draft's id. The default of -1 makes a missing
        // extra fail.
        assertEquals(DraftManager.getInstance().getShortVideoInfoImp().getId(), gif.getIntExtra("intent_extra_short_id", -1));

        // Video: Cancel stops it; Sure exports what the editor holds (the first pick, the stand-in's copy).
        size(ed, com.pelvovik.R.string.export_size_p);
        Tap.on(export);
        // Close dismisses the dialog without exporting, so the editor must keep running.
        Tap.on(Home.exportDialog(ed).findViewById(R.id.btnClose));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ed.activity.isFinishing());
        Intent result = Home.export(ed);
        // The export's result ends the editor with RESULT_OK. Its edit_result extra names the
        // output file.
        assertEquals(Activity.RESULT_OK, shadowOf(ed.activity).getResultCode());
        File out = new File(result.getStringExtra("edit_result"));
        // The output must have the same bytes as the red picture, the first pick.
        assertArrayEquals(Files.readAllBytes(pictures.get(0).toPath()), Files.readAllBytes(out.toPath()));
    }
}
