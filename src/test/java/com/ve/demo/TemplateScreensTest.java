/*
 * Drives the app under Robolectric from the home activity: one test checks that the recorder
 * entries start nothing and log nothing under CameraSdkEntry, and two walk a template from the
 * list screen to its detail screen and then to the recorder or to the album and editor.
 * Robolectric records a started activity without launching it, so each step reads the next intent
 * from the shadow and builds that activity itself with buildActivity(...).setup(). Results are
 * then handed back up the chain by hand until the home starts an activity with the produced file.
 * EngineSpy runs as a shadow and is cleared before each test.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.camera.activity.RecorderActivity;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.demo.ae.AEListActivity;
import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.pelvovik.activity.EditorTestHelper;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The camera's licence gate on the home's recorder entries, and the template screens from the home, their file back at the home. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)
public class TemplateScreensTest {
    /**
     * Every test shares the one setup from Home.useServer, which is undone by Home.dropServer
     * after the last test.
     */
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
        // Clears EngineSpy so that EngineSpy.layers() holds only what the current test's export
        // recorded.
        EngineSpy.clear();
    }

    @Test
    public void recorderEntriesReachTheAppKeyCheckAndStopThere() throws Exception {
        EditorMainActivity home = Home.start();
        Home.tapOnPages(home, R.string.home_page_slow_motion);
        Home.tapOnPages(home, R.string.home_page_short_record);
        com.pelvovik.api.SdkEntry.record(home, 601);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("CameraSdkEntry").isEmpty());
    }

    @Test
    public void templateRecordingRecordsOnTheTemplateAndTheHomePlaysIt() throws Exception {
        // Both permissions are granted before the recorder activity is built further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecorderCore.cleanUp();
        EditorMainActivity home = Home.start();
        // Any StatFs query on the record directory now reports 100000 total, free and available
        // blocks, instead of Robolectric's empty stats for a path with no registered stats.
        ShadowStatFs.registerStats(com.dalrivio.helper.PathUtils.getRecordDirectory(), 100000, 100000, 100000);
        Home.tapOnPages(home, R.string.record_template);
        // This takes the intent the home started for a result. The list activity is built from it,
        // and the home's result is later delivered against the same intent.
        ShadowActivity.IntentForResult toList = shadowOf(home).getNextStartedActivityForResult();
        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, toList.intent).setup().get();
        // The page's adapter is set later, so the lambda gives null until it exists and await
        // hands back the page's RecyclerView.
        RecyclerView grid = Home.await(() -> list.viewPager.getAdapter() == null ? null : list.viewPager.findViewById(com.dalrivio.lite.R.id.recyclerView));
        // This waits until the adapter's list is filled and row 0 has a view holder.
        RecyclerView.ViewHolder first = Home.await(() -> ((AEModeAdapter) grid.getAdapter()).getList().isEmpty() ? null : grid.findViewHolderForAdapterPosition(0));
        assertEquals("Frame", ((AEModeAdapter) grid.getAdapter()).getTemplate(0).getName());
        Tap.on(first.itemView);
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, toDetail.intent).setup().get();
        Tap.on(previewButton(detail));
        com.dalrivio.publik.model.particle.AETemplateInfo picked = Home.await(() -> detail.selectedTemplate);
        // Picking the template for recording starts no activity for a result here, so the recorder
        // is started by hand below.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());

        // Just behind the licence gate: the recorder started on the template as recordAE hands it on.
        AETemplateInfo template = new AETemplateInfo();
        // The recorder takes the camera module's AETemplateInfo, a different class from the picked
        // one, so only the name and data path are carried over.
        template.setName(picked.getName());
        template.setDataPath(picked.getDataPath());
        com.dalrivio.camera.api.SdkEntry.startRecorderWithTemplate(detail, template, detail.requestRecordAE);
        ShadowActivity.IntentForResult toRecorder = shadowOf(detail).getNextStartedActivityForResult();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, toRecorder.intent).setup().get();
        assertEquals(picked.getDataPath(), Home.await(() -> recorder.cameraViewModel.getTemplateLiveData().getValue()).getDataPath());
        // The template's settings, from its config: a 5 s limit, its music, person cut-out.
        assertEquals(5000, recorder.maxTime);
        assertEquals(new File(picked.getDataPath(), "music.wav").getPath(), recorder.cameraViewModel.getMusicMutableLiveData().getValue().getMusicPath());
        // segmentation is read by reflection from the recorder's beauty model.
        assertTrue(ReflectionHelpers.<Boolean>getField(recorder.beautyModel, "segmentation"));
        View button = recorder.findViewById(com.dalrivio.camera.R.id.btnRecorder);
        // DOWN and UP are sent to the button as separate events because recording runs while the
        // button is held. Tap sends both at once.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Home.await(() -> recorder.recording);
        // This advances the main looper's clock by 1500 ms while the button is held, which is well
        // under the template's 5000 ms limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // This waits until releasing the button has added exactly one clip to the media list.
        Home.await(() -> recorder.cameraViewModel.getMediaListLiveData().getValue().size() == 1);
        Tap.on(recorder.findViewById(com.dalrivio.camera.R.id.ivComplete));
        assertEquals(template, recorder.cameraViewModel.getTemplateLiveData().getValue());

        String video = shadowOf(recorder).getResultIntent().getStringExtra("intent_key_video_path");
        assertTrue(new File(video).length() > 0);
        // Results travel from the innermost screen outward: recorder to detail, detail to list,
        // list to home. Each result is delivered against the intent that its parent started.
        shadowOf(detail).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(home).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The home's next activity must carry exactly the recorded file, and nothing else, in
        // extra_media_list.
        assertEquals(Arrays.asList(video), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    @Test
    public void themeTemplateMakesAnAeVideoOfTwoPicturesThatTheHomePlays() throws Exception {
        // Content resolver calls for MediaStore's authority go to FakeMediaStore, which the two
        // pictures below are entered into.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        EditorMainActivity home = Home.start();
        // Red is added first and blue second. The layer assertion below relies on this order.
        List<String> pictures = Arrays.asList(picture(home, "red", Color.RED), picture(home, "blue", Color.BLUE));
        Home.tapOnPages(home, R.string.home_theme);
        ShadowActivity.IntentForResult toList = shadowOf(home).getNextStartedActivityForResult();
        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, toList.intent).setup().get();
        RecyclerView grid = Home.await(() -> list.viewPager.getAdapter() == null ? null : list.viewPager.findViewById(com.dalrivio.lite.R.id.recyclerView));
        Tap.on(Home.await(() -> ((AEModeAdapter) grid.getAdapter()).getList().isEmpty() ? null : grid.findViewHolderForAdapterPosition(0)).itemView);
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, toDetail.intent).setup().get();
        Tap.on(previewButton(detail));

        // The album is started asynchronously after the preview tap, so the test waits for the
        // intent.
        ShadowActivity.IntentForResult toAlbum = Home.await(() -> shadowOf(detail).getNextStartedActivityForResult());
        SelectMediaActivity album = Home.pick(detail, toAlbum, 0, 1);
        // The album must show its photo page, list exactly the two pictures and return RESULT_OK.
        assertTrue(album.pages[album.currentPage] instanceof PhotoSelectFragment);
        assertEquals(2, Home.grid(album).getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // Once the album's result is in, the detail screen has started the editor for a result.
        ShadowActivity.IntentForResult toEditor = shadowOf(detail).getNextStartedActivityForResult();
        MusicAlbumActivity editor = Robolectric.buildActivity(MusicAlbumActivity.class, toEditor.intent).setup().get();
        // The test waits for the template's AE fragment info before tapping btnRight, and then
        // waits for the editor to finish.
        Home.await(() -> editor.templateInfo.getAEFragmentInfo());
        Tap.on(editor.findViewById(com.dalrivio.lite.R.id.btnRight));
        Home.await(editor::isFinishing);

        // What the export read: the template's composition (its two picture layers) holding both
        // pictures, in the order picked (the album lists the newest first).
        assertEquals(Arrays.asList("ReplaceablePic1=" + pictures.get(1), "ReplaceablePic2=" + pictures.get(0)), EngineSpy.layers());

        // The editor's result names the exported file under edit_result, and it must not be empty.
        String out = shadowOf(editor).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        // The same hand-off as in the recording test, innermost first, ends with the home listing
        // the exported file.
        shadowOf(detail).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(home).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(Arrays.asList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    /**
     * This waits for the detail list's row 0 holder and takes its preview button through the
     * adapter's static getter.
     */
    private static View previewButton(AEDetailActivity detail) throws Exception {
        return AEPreviewAdapter.ViewHolder.getPreviewButton(
                (AEPreviewAdapter.ViewHolder) Home.await(() -> detail.recyclerView.findViewHolderForAdapterPosition(0)));
    }

    /** A picture in the album's MediaStore. */
    private static String picture(Context context, String name, int color) throws Exception {
        // The path returned here is the one later compared with the picture layers of the export.
        return Home.inAlbum(EditorTestHelper.picture(context, name, color), "image/png", name.length(), 0);
    }
}
