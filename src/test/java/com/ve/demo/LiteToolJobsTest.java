/*
 * Checks that an edit made in each lite tool survives into the engine's export. EngineSpy,
 * installed as a shadow over the instrumented com.alvaza package, records the fields the export
 * reads, and tests read them back by name. setUp puts a 2 s clip at album cell 0 and a green
 * picture at cell 1 into a fake media store. open starts the home, picks cells and builds the
 * requested tool, storing home and tool so that confirm can return the result later. A test
 * therefore calls open, operates the tool's views, calls confirm and then asserts on the recorded
 * fields.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.beauty.listener.ExtraPreviewFrameListenerNew;
import com.dalrivio.lite.demo.CropActivity;
import com.dalrivio.lite.demo.LiteBeautyActivity;
import com.dalrivio.lite.demo.LiteCoverActivity;
import com.dalrivio.lite.demo.LiteEffectActivity;
import com.dalrivio.lite.demo.LiteSoundEffectActivity;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.lite.demo.VideoFilterActivity;
import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.contracts.CoverCropContact;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.utils.EffectManager;
import com.pelvovik.activity.EditorTestHelper;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * The home's lite tools from the launcher: media picked in the album's grid, the tool operated
 * through its views, OK, and the change found in what the engine's export reads (EngineSpy), with
 * the output file back at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)
public class LiteToolJobsTest {
    /**
     * Set by open and read by confirm, so open must run first in every test that confirms.
     */
    private EditorMainActivity home;
    /**
     * The home's request for the tool screen; confirm delivers the output against this same
     * intent.
     */
    private ShadowActivity.IntentForResult tool;

    @BeforeClass
    public static void startServer() {
        // Runs once before all tests of the class; dropServer runs once after them.
        Home.useServer();
    }

    @AfterClass
    public static void dropServer() {
        Home.dropServer();
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        // Drops what the previous test's export recorded, so exported returns only this test's
        // values.
        EngineSpy.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(Home.mp4(64, 48, 2, false));
        }
        // The file time in milliseconds is divided by 1000, which gives seconds.
        Home.inAlbum(clip, "video/mp4", clip.lastModified() / 1000, 2000);
        File photo = EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "DCIM/photo", Color.GREEN);
        // Registered after the clip, so the picture is album cell 1.
        Home.inAlbum(photo, "image/png", photo.lastModified() / 1000, 0);
    }

    /** Taps the home's entry, picks the album's cells in turn (importing when more may follow) and starts the tool the home opens. */
    private <T extends Activity> T open(int label, Class<T> screen, int... cells) throws Exception {
        home = Home.start();
        Home.tapInList(home, label);
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), cells);
        // Kept in the field because confirm needs this intent to hand the result back to the home.
        tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), tool.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, tool.intent).setup().get();
        // Runs posted main-looper work so the tool's views and fragments exist before the test
        // uses them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** OK (the title bar's, or the panel's) tapped; after the export, the output goes back to the home, which plays it. */
    private void confirm(Activity screen, View ok) throws Exception {
        // With no OK view given, the title bar's right-hand button is used; every call in this
        // class passes null.
        Tap.on(ok != null ? ok : screen.findViewById(com.dalrivio.lite.R.id.btnRight));
        Home.await(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(tool.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    /**
     * T comes from the caller's target type; where a call has none, the caller names it
     * explicitly, as the scenes check does.
     */
    private static <T> T exported(String field) {
        return EngineSpy.exported(field);
    }


    @Test
    public void soundEffectPresetReachesTheExport() throws Exception {
        LiteSoundEffectActivity screen = open(R.string.lite_voice_effect, LiteSoundEffectActivity.class, 0);
        View panel = screen.panel.getView();
        // Taps the third row of the preset list; the assertion below ties that row to
        // MUSIC_FILTER_BOY.
        Home.tapItem(panel.findViewById(com.dalrivio.publik.R.id.recyclerViewFilter), 2);
        confirm(screen, null);
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY, exported("musicFilterType"));
        // One picked clip yields a single scene in the export.
        assertEquals(1, this.<List<Scene>>exported("scenes").size());
    }


    /** Two taps on the preview mark two regions; a third, mistaken one is undone. */
    @Test
    public void dewatermarkRegionsTappedOnThePreviewReachTheExport() throws Exception {
        RemovewatermarkActivity screen = open(R.string.lite_dewatermark, RemovewatermarkActivity.class, 0);
        // The OSD fragment is attached later, so touches wait until its view exists.
        Home.await(() -> screen.osdFragment != null && screen.osdFragment.getView() != null);
        View preview = screen.findViewById(com.dalrivio.lite.R.id.rlPlayerContainer);
        // Only ACTION_DOWN is sent, at fractions of the preview's size; on a 400×300 preview the
        // first tap lands at (100, 75).
        for (float[] at : new float[][]{{0.25f, 0.25f}, {0.75f, 0.5f}, {0.5f, 0.9f}}) {
            preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    at[0] * preview.getWidth(), at[1] * preview.getHeight(), 0));
        }
        // Undo removes the last region, the one tapped at (0.5, 0.9).
        Tap.on(screen.osdFragment.getView().findViewById(com.dalrivio.lite.R.id.btnOsdUndo));
        confirm(screen, null);
        List<DewatermarkObject> regions = exported("dewatermarks");
        assertEquals(2, regions.size());
        // The centres are compared as fractions, so the export stores each region relative to the
        // preview's size.
        assertEquals(0.25f, regions.get(0).getShowRectF().centerX(), 0.01f);
        assertEquals(0.5f, regions.get(1).getShowRectF().centerY(), 0.01f);
    }

    /** Two media picked; whitening chosen and raised on the first. */
    @Test
    public void beautyWhiteningReachesTheExport() throws Exception {
        // Cells 0 and 1 pick the clip and the picture, and the export should then hold two scenes.
        LiteBeautyActivity screen = open(R.string.lite_beauty, LiteBeautyActivity.class, 0, 1);
        View panel = screen.panel.getView();
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_new_whitening));
        SeekBar bar = panel.findViewById(com.dalrivio.lite.R.id.sb_beauty);
        // Maps progress 60 onto the track between the paddings; with width 200, 10 px padding on
        // each side and max 100, x = 10 + 180 × 0.6 = 118.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 60f / bar.getMax();
        // DOWN and then UP at the same x makes the SeekBar set its progress and end tracking.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }
        confirm(screen, null);
        List<Scene> scenes = exported("scenes");
        assertEquals(2, scenes.size());
        MediaObject first = scenes.get(0).getAllMedia().get(0);
        assertEquals(0.6f, ((ExtraPreviewFrameListenerNew) first.getExtraDrawFrameListener()).getBeautyValue(-1).whitening, 0.001f);
    }

    @Test
    public void filterPickedInThePanelReachesTheExport() throws Exception {
        VideoFilterActivity screen = open(R.string.lite_filter, VideoFilterActivity.class, 0);
        // The lookup fragment fills its list later; the loop below needs the list to be non-empty.
        Home.await(() -> screen.filterFragment != null && screen.filterFragment.lookupFragment != null
                && !screen.filterFragment.lookupFragment.filterList.isEmpty());
        FilterFragmentLookup lookup = screen.filterFragment.lookupFragment;
        int warm = 0;
        while (!"Warm".equals(lookup.filterList.get(warm).getName())) warm++;
        Home.tapItem(lookup.filterRecyclerView, warm);
        // Applying the tapped filter completes later, so OK is pressed only once filterConfig is
        // set.
        Home.await(() -> screen.filterConfig != null);
        confirm(screen, null);
        VisualFilterConfig filter = exported("filter");
        // The export's lookup path must be the filter's local file, not some other path.
        assertEquals(lookup.filterList.get(warm).getLocalPath(), filter.getLookupPath());
    }

    /** The picked effect is downloaded and registered; a second tap on it takes it back, a third picks it again. */
    @Test
    public void effectPickedInThePanelIsRegisteredAndReachesTheExport() throws Exception {
        LiteEffectActivity screen = open(R.string.lite_effect, LiteEffectActivity.class, 0);
        View panel = screen.panel.getView();
        // pickEffect has already picked row 0 once, so the next tap removes it and the one after
        // adds it back.
        RecyclerView effects = pickEffect(screen, 0);
        Home.tapItem(effects, 0);
        assertTrue(screen.effects.isEmpty());
        Home.tapItem(effects, 0);
        assertEquals(1, screen.effects.size());
        // The panel's own confirm closes the panel before the title bar's OK starts the export.
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.ivEffectSure));
        confirm(screen, null);
        List<Object> layers = exported("pips");
        assertEquals(1, layers.size());
        EffectFilterInfo picked = ((EffectsDataAdapter) effects.getAdapter()).list.get(0);
        // A non-zero core filter id shows the downloaded effect was registered with the engine.
        assertNotEquals(0, picked.getCoreFilterId());
        // The exported layer must carry the id EffectManager maps to the effect's file.
        assertEquals(EffectManager.getInstance().getFilterId(picked.getFile()), ((EffectInfo) layers.get(0)).getFilterId());
    }

    /** A picture imported as the cover is cropped and goes over the start of the video. */
    @Test
    public void importedCoverReachesTheExport() throws Exception {
        LiteCoverActivity screen = open(R.string.lite_cover, LiteCoverActivity.class, 0);
        // Import asks for ACTION_GET_CONTENT; the test answers with a file Uri, as a picker app
        // would.
        Tap.on(screen.panel.getView().findViewById(com.dalrivio.publik.R.id.btnImport));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = EditorTestHelper.picture(screen, "cover", Color.BLUE);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once the picture arrives, the screen at once requests CropActivity with it.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(cropper.findViewById(com.dalrivio.lite.R.id.ivSure));
        // ivSure finishes the cropper immediately, so its result can be forwarded without waiting.
        assertTrue(cropper.isFinishing());
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The screen fills coverInfo's path only after handling the crop result, so it is awaited.
        Home.await(() -> screen.coverInfo.getPath() != null);
        // The cover keeps the imported file as its local source, while the export below uses
        // getPath.
        assertEquals(picture.getPath(), screen.coverInfo.getLocalCover());
        confirm(screen, null);
        List<Object> layers = exported("pips");
        assertEquals(screen.coverInfo.getPath(), ((MediaObject) layers.get(0)).getMediaPath());
    }


    /** A picture that carries a keyframe animation keeps it through the cover's crop. */
    @Test
    public void croppedPictureKeepsItsAnimation() throws Exception {
        MediaObject picture = new MediaObject(EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "moving", Color.RED).getPath());
        // Two keyframes are set through setAnimationList_2 and are read back after the crop as the
        // first animation group's list.
        picture.setAnimationList_2(List.of(new AnimationObject(0), new AnimationObject(1)));
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(picture);
        CoverCropContact crop = new CoverCropContact();
        // The contract builds the start intent itself, so its parseResult can read what
        // CropActivity returns.
        Intent start = crop.createIntent(RuntimeEnvironment.getApplication(), new CoverCropContact.ICrop(scene, 1f));
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(cropper.findViewById(com.dalrivio.lite.R.id.ivSure));
        Scene cropped = crop.parseResult(shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(2, cropped.getAllMedia().get(0).getAnimGroupList().get(0).getAnimationObjectList().size());
    }

    /** Head & end keeps the video frame at the play position as the cover. */
    @Test
    public void headAndEndFrameCoverReachesTheExport() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/clip.mp4");
        // Gives the shadow retriever a 64×48 frame at time 0 for the clip's path, so grabbing the
        // frame at the play position returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        LiteCoverActivity screen = open(R.string.lite_head_end, LiteCoverActivity.class, 0);
        confirm(screen, null);
        List<Object> layers = exported("pips");
        // The first exported layer must be the frame the screen saved as its cover.
        assertEquals(screen.frameCover, ((MediaObject) layers.get(0)).getMediaPath());
    }

    /** An effect tried and discarded at cancel can be picked again when the panel is opened anew (the second one: the first stays new to the test that downloads it). */
    @Test
    public void discardedEffectCanBePickedAgain() throws Exception {
        LiteEffectActivity screen = open(R.string.lite_effect, LiteEffectActivity.class, 0);
        View panel = screen.panel.getView();
        RecyclerView effects = pickEffect(screen, 1);
        // Cancel with an effect picked asks for confirmation; the dialog's positive button
        // discards the pick.
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.ivEffectCancel));
        Tap.on(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.effects.isEmpty());
        // Reopens the add list before the same row is tapped again.
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btn_add_item));
        Home.tapItem(effects, 1);
        assertEquals(1, screen.effects.size());
    }

    /** The panel's effect list, once its effect at index is added (after the list loads) and picked. */
    private static RecyclerView pickEffect(LiteEffectActivity screen, int index) throws Exception {
        View panel = screen.panel.getView();
        RecyclerView effects = panel.findViewById(com.dalrivio.publik.R.id.rv_data);
        // Waits until the list holds more than index items, so the tap below hits a real row.
        Home.await(() -> effects.getAdapter() != null && effects.getAdapter().getItemCount() > index);
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btn_add_item));
        Home.tapItem(effects, index);
        // The pick is recorded only once the effect is ready, so the caller receives the list only
        // after that.
        Home.await(() -> !screen.effects.isEmpty());
        return effects;
    }
}
