package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AudioConfig;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The camera's licence gate on the home's recorder entries, and the template screens from the home, their file back at the home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TemplateScreensTest.ExportedVideo.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void startServer() {
        System.setProperty(UrlConfig.SERVER_PROPERTY, StubServer.start(0));
    }

    @AfterClass
    public static void dropServer() {
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(null);
    }

    @Test
    public void recorderEntriesReachTheAppKeyCheckAndStopThere() throws Exception {
        EditorMainActivity home = Home.start();
        View root = home.getWindow().getDecorView();
        Home.findMenu(root, home.getString(R.string.home_page_slow_motion)).performClick();
        ((ViewPager2) home.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        Home.findMenu(root, home.getString(R.string.home_page_short_record)).performClick();
        com.pelvovik.api.SdkEntry.record(home, 601);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("CameraSdkEntry").isEmpty());
    }

    @Test
    public void templateRecordingRecordsOnTheTemplateAndTheHomePlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecorderCore.cleanUp();
        EditorMainActivity home = Home.start();
        ShadowStatFs.registerStats(com.dalrivio.helper.PathUtils.getRecordDirectory(), 100000, 100000, 100000);
        Home.findMenu(home.getWindow().getDecorView(), home.getString(R.string.record_template)).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(home).getNextStartedActivityForResult();
        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, toList.intent).setup().get();
        RecyclerView grid = waitFor(() -> list.viewPager.getAdapter() == null ? null : list.viewPager.findViewById(com.dalrivio.lite.R.id.recyclerView));
        RecyclerView.ViewHolder first = waitFor(() -> ((AEModeAdapter) grid.getAdapter()).getList().isEmpty() ? null : grid.findViewHolderForAdapterPosition(0));
        assertEquals("Frame", ((AEModeAdapter) grid.getAdapter()).getTemplate(0).getName());
        first.itemView.performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, toDetail.intent).setup().get();
        previewButton(detail).performClick();
        com.dalrivio.publik.model.particle.AETemplateInfo picked = waitFor(() -> detail.selectedTemplate);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());

        // Just behind the licence gate: the recorder started on the template as recordAE hands it on.
        AETemplateInfo template = new AETemplateInfo();
        template.setName(picked.getName());
        template.setDataPath(picked.getDataPath());
        com.dalrivio.camera.api.SdkEntry.startRecorderWithTemplate(detail, template, detail.requestRecordAE);
        ShadowActivity.IntentForResult toRecorder = shadowOf(detail).getNextStartedActivityForResult();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, toRecorder.intent).setup().get();
        assertEquals(picked.getDataPath(), waitFor(() -> recorder.cameraViewModel.getTemplateLiveData().getValue()).getDataPath());
        View button = recorder.findViewById(com.dalrivio.camera.R.id.btnRecorder);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> recorder.recording ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> recorder.cameraViewModel.getMediaListLiveData().getValue().size() == 1 ? true : null);
        recorder.findViewById(com.dalrivio.camera.R.id.ivComplete).performClick();
        assertEquals(template, recorder.cameraViewModel.getTemplateLiveData().getValue());

        String video = shadowOf(recorder).getResultIntent().getStringExtra("intent_key_video_path");
        assertTrue(new File(video).length() > 0);
        shadowOf(detail).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(home).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(Arrays.asList(video), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    @Test
    public void themeTemplateMakesAnAeVideoOfTwoPicturesThatTheHomePlays() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        EditorMainActivity home = Home.start();
        List<String> pictures = Arrays.asList(picture(home, "red", Color.RED), picture(home, "blue", Color.BLUE));
        Home.findMenu(home.getWindow().getDecorView(), home.getString(R.string.home_theme)).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(home).getNextStartedActivityForResult();
        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, toList.intent).setup().get();
        RecyclerView grid = waitFor(() -> list.viewPager.getAdapter() == null ? null : list.viewPager.findViewById(com.dalrivio.lite.R.id.recyclerView));
        waitFor(() -> ((AEModeAdapter) grid.getAdapter()).getList().isEmpty() ? null : grid.findViewHolderForAdapterPosition(0)).itemView.performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, toDetail.intent).setup().get();
        previewButton(detail).performClick();

        ShadowActivity.IntentForResult toAlbum = waitFor(() -> shadowOf(detail).getNextStartedActivityForResult());
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, toAlbum.intent).setup().get();
        PhotoSelectFragment page = waitFor(() -> album.pages[album.currentPage] instanceof PhotoSelectFragment
                && ((PhotoSelectFragment) album.pages[album.currentPage]).adapter.getCount() == 2 ? (PhotoSelectFragment) album.pages[album.currentPage] : null);
        page.adapter.getView(0, null, new FrameLayout(album)).performClick();
        page.adapter.getView(1, null, new FrameLayout(album)).performClick();
        album.findViewById(com.dalrivio.publik.R.id.btnImport).performClick();
        shadowOf(detail).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        ShadowActivity.IntentForResult toEditor = shadowOf(detail).getNextStartedActivityForResult();
        MusicAlbumActivity editor = Robolectric.buildActivity(MusicAlbumActivity.class, toEditor.intent).setup().get();
        waitFor(() -> editor.templateInfo.getAEFragmentInfo());
        editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
        waitFor(() -> editor.isFinishing() ? true : null);

        // What the export read: the template's composition (its two picture layers) holding both
        // pictures, in the order picked (the album lists the newest first).
        assertEquals(Arrays.asList("ReplaceablePic1=" + pictures.get(1), "ReplaceablePic2=" + pictures.get(0)), ExportedVideo.layers);

        String out = shadowOf(editor).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(detail).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(home).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(Arrays.asList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    private static View previewButton(AEDetailActivity detail) throws Exception {
        return AEPreviewAdapter.ViewHolder.getPreviewButton(
                (AEPreviewAdapter.ViewHolder) waitFor(() -> detail.recyclerView.findViewHolderForAdapterPosition(0)));
    }

    /** A picture in the album's MediaStore. */
    private static String picture(Context context, String name, int color) throws Exception {
        String path = EditorTestHelper.picture(context, name, color).getAbsolutePath();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        row.put(MediaStore.MediaColumns.BUCKET_ID, "dcim");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, (long) name.length());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return path;
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Notes the template layers (name=media) of the video the engine is asked to export. */
    @Implements(VirtualVideo.class)
    public static class ExportedVideo {
        static final List<String> layers = new ArrayList<>();
        @RealObject
        private VirtualVideo real;

        @Implementation
        protected void export(Context context, String outPath, AudioConfig config, ExportListener listener) throws Exception {
            Field fragments = VirtualVideo.class.getDeclaredField("aeFragments");
            fragments.setAccessible(true);
            layers.clear();
            for (Object[] f : (List<Object[]>) fragments.get(real)) {
                for (AEFragmentInfo.LayerInfo layer : ((AEFragmentInfo) f[0]).getLayers()) {
                    layers.add(layer.getName() + "=" + layer.getMediaObject().getMediaPath());
                }
            }
            reflector(Exporter.class, real).export(context, outPath, config, listener);
        }
    }

    @ForType(VirtualVideo.class)
    interface Exporter {
        @Direct
        void export(Context context, String outPath, AudioConfig config, ExportListener listener);
    }
}
