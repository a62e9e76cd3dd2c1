package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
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
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The home's lite tools from the launcher: media picked in the album's grid, the tool operated
 * through its views, OK, and the change found in what the engine's export reads (ExportSpy), with
 * the output file back at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = LiteToolJobsTest.ExportSpy.class)
public class LiteToolJobsTest {
    /** The engine's export, seen from the outside: the fields of the video handed to it, as they were then. */
    @Implements(VirtualVideo.class)
    public static class ExportSpy {
        static Map<String, Object> last;
        @RealObject
        VirtualVideo real;

        @Implementation
        protected void export(Context context, String outPath, AudioConfig config, ExportListener listener) throws Exception {
            Map<String, Object> fields = new HashMap<>();
            for (Class<?> c = VirtualVideo.class; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        Object value = f.get(real);
                        fields.put(f.getName(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
                    }
                }
            }
            last = fields;
            reflector(Export.class, real).export(context, outPath, config, listener);
        }

        @ForType(VirtualVideo.class)
        interface Export {
            @Direct
            void export(Context context, String outPath, AudioConfig config, ExportListener listener);
        }
    }

    private EditorMainActivity home;
    private ShadowActivity.IntentForResult tool;

    @BeforeClass
    public static void startServer() {
        System.setProperty(UrlConfig.SERVER_PROPERTY, StubServer.start(0));
    }

    @AfterClass
    public static void dropServer() {
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(null);
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        ExportSpy.last = null;
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(clip());
        }
        row(clip, true);
        row(EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "DCIM/photo", Color.GREEN), false);
    }

    private static byte[] box(String type, byte[]... bodies) {
        int size = 8;
        for (byte[] b : bodies) size += b.length;
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
        for (byte[] b : bodies) box.put(b);
        return box.array();
    }

    /** A 2 s MP4 header with one 64x48 video track: what the engine's probe reads. */
    private static byte[] clip() {
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(20).putInt(12, 1000).putInt(16, 2000).array());
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, 64 << 16).putInt(80, 48 << 16).array());
        byte[] hdlr = box("hdlr", ByteBuffer.allocate(12).put(8, "vide".getBytes()).array());
        return box("moov", mvhd, box("trak", tkhd, box("mdia", hdlr)));
    }

    private static void row(File file, boolean video) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        row.put(MediaStore.MediaColumns.BUCKET_ID, "dcim");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DURATION, video ? 2000 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MediaListAdapter grid(SelectMediaActivity album) {
        Object page = album.pages[album.currentPage];
        return page instanceof VideoPhotoSelectFragment ? ((VideoPhotoSelectFragment) page).adapter
                : page instanceof VideoSelectFragment ? ((VideoSelectFragment) page).adapter
                : ((PhotoSelectFragment) page).adapter;
    }

    /** Taps the home's entry, picks the album's cells in turn (importing when more may follow) and starts the tool the home opens. */
    private <T extends Activity> T open(int label, Class<T> screen, int... cells) throws Exception {
        home = Home.start();
        RecyclerView rows = home.findViewById(R.id.rvData);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        ((View) Home.findMenu(rows, home.getString(label)).getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, pick.intent).setup().get();
        waitFor(() -> grid(album).getCount() > 0);
        for (int cell : cells) {
            grid(album).getView(cell, null, new FrameLayout(album)).performClick();
        }
        if (!album.isFinishing()) {
            album.findViewById(com.dalrivio.publik.R.id.btnImport).performClick();
        }
        shadowOf(home).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), tool.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, tool.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** OK (the title bar's, or the panel's); after the export, the output goes back to the home, which plays it. */
    private void confirm(Activity screen, View ok) throws Exception {
        (ok != null ? ok : screen.findViewById(com.dalrivio.lite.R.id.btnRight)).performClick();
        waitFor(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(tool.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T exported(String field) {
        return (T) ExportSpy.last.get(field);
    }


    @Test
    public void soundEffectPresetReachesTheExport() throws Exception {
        LiteSoundEffectActivity screen = open(R.string.lite_voice_effect, LiteSoundEffectActivity.class, 0);
        View panel = screen.panel.getView();
        click(panel.findViewById(com.dalrivio.publik.R.id.recyclerViewFilter), 2);
        confirm(screen, panel.findViewById(com.dalrivio.publik.R.id.ivSure));
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY, exported("musicFilterType"));
        assertEquals(1, this.<List<Scene>>exported("scenes").size());
    }


    /** Two taps on the preview mark two regions; a third, mistaken one is undone. */
    @Test
    public void dewatermarkRegionsTappedOnThePreviewReachTheExport() throws Exception {
        RemovewatermarkActivity screen = open(R.string.lite_dewatermark, RemovewatermarkActivity.class, 0);
        waitFor(() -> screen.osdFragment != null && screen.osdFragment.getView() != null);
        View preview = screen.findViewById(com.dalrivio.lite.R.id.rlPlayerContainer);
        for (float[] at : new float[][]{{0.25f, 0.25f}, {0.75f, 0.5f}, {0.5f, 0.9f}}) {
            preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    at[0] * preview.getWidth(), at[1] * preview.getHeight(), 0));
        }
        screen.osdFragment.getView().findViewById(com.dalrivio.lite.R.id.btnOsdUndo).performClick();
        confirm(screen, null);
        List<DewatermarkObject> regions = exported("dewatermarks");
        assertEquals(2, regions.size());
        assertEquals(0.25f, regions.get(0).getShowRectF().centerX(), 0.01f);
        assertEquals(0.5f, regions.get(1).getShowRectF().centerY(), 0.01f);
    }

    /** Two media picked; whitening chosen and raised on the first. */
    @Test
    public void beautyWhiteningReachesTheExport() throws Exception {
        LiteBeautyActivity screen = open(R.string.lite_beauty, LiteBeautyActivity.class, 0, 1);
        View panel = screen.panel.getView();
        panel.findViewById(com.dalrivio.lite.R.id.btn_new_whitening).performClick();
        SeekBar bar = panel.findViewById(com.dalrivio.lite.R.id.sb_beauty);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        confirm(screen, null);
        List<Scene> scenes = exported("scenes");
        assertEquals(2, scenes.size());
        MediaObject first = scenes.get(0).getAllMedia().get(0);
        assertEquals(0.6f, ((ExtraPreviewFrameListenerNew) first.getExtraDrawFrameListener()).getBeautyValue(-1).whitening, 0.001f);
    }

    @Test
    public void filterPickedInThePanelReachesTheExport() throws Exception {
        VideoFilterActivity screen = open(R.string.lite_filter, VideoFilterActivity.class, 0);
        waitFor(() -> screen.filterFragment != null && screen.filterFragment.lookupFragment != null
                && !screen.filterFragment.lookupFragment.filterList.isEmpty());
        FilterFragmentLookup lookup = screen.filterFragment.lookupFragment;
        int warm = 0;
        while (!"Warm".equals(lookup.filterList.get(warm).getName())) warm++;
        click(lookup.filterRecyclerView, warm);
        waitFor(() -> screen.filterConfig != null);
        confirm(screen, null);
        VisualFilterConfig filter = exported("filter");
        assertEquals(lookup.filterList.get(warm).getLocalPath(), filter.getLookupPath());
    }

    /** The picked effect is downloaded and registered; a second tap on it takes it back, a third picks it again. */
    @Test
    public void effectPickedInThePanelIsRegisteredAndReachesTheExport() throws Exception {
        LiteEffectActivity screen = open(R.string.lite_effect, LiteEffectActivity.class, 0);
        View panel = screen.panel.getView();
        RecyclerView effects = panel.findViewById(com.dalrivio.publik.R.id.rv_data);
        waitFor(() -> effects.getAdapter() != null && effects.getAdapter().getItemCount() > 0);
        panel.findViewById(com.dalrivio.publik.R.id.btn_add_item).performClick();
        click(effects, 0);
        waitFor(() -> !screen.effects.isEmpty());
        click(effects, 0);
        assertTrue(screen.effects.isEmpty());
        click(effects, 0);
        assertEquals(1, screen.effects.size());
        panel.findViewById(com.dalrivio.publik.R.id.ivEffectSure).performClick();
        confirm(screen, null);
        List<Object> layers = exported("pips");
        assertEquals(1, layers.size());
        EffectFilterInfo picked = ((EffectsDataAdapter) effects.getAdapter()).list.get(0);
        assertNotEquals(0, picked.getCoreFilterId());
        assertEquals(EffectManager.getInstance().getFilterId(picked.getFile()), ((EffectInfo) layers.get(0)).getFilterId());
    }

    /** A picture imported as the cover is cropped and goes over the start of the video. */
    @Test
    public void importedCoverReachesTheExport() throws Exception {
        LiteCoverActivity screen = open(R.string.lite_cover, LiteCoverActivity.class, 0);
        screen.panel.getView().findViewById(com.dalrivio.publik.R.id.btnImport).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = EditorTestHelper.picture(screen, "cover", Color.BLUE);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> screen.coverInfo.getPath() != null);
        assertEquals(picture.getPath(), screen.coverInfo.getLocalCover());
        confirm(screen, null);
        List<Object> layers = exported("pips");
        assertEquals(screen.coverInfo.getPath(), ((MediaObject) layers.get(0)).getMediaPath());
    }


    /** Head & end keeps the video frame at the play position as the cover. */
    @Test
    public void headAndEndFrameCoverReachesTheExport() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/clip.mp4");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        LiteCoverActivity screen = open(R.string.lite_head_end, LiteCoverActivity.class, 0);
        confirm(screen, null);
        List<Object> layers = exported("pips");
        assertEquals(screen.frameCover, ((MediaObject) layers.get(0)).getMediaPath());
    }

    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 4000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
