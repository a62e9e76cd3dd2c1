package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.LiteToolActivity;
import com.dalrivio.lite.demo.MVActivity;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;
import com.ve.demo.utils.Util;
import com.dalrivio.bean.MusicData;
import com.dalrivio.music.MusicActivity;
import com.dalrivio.music.database.ImportData;
import com.google.android.material.tabs.TabLayout;
import com.pelvovik.activity.lite.activity.EditLiteActivity;
import com.pelvovik.contracts.EditLiteContract;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.manager.DraftManager;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The home's tool screens from the launcher: media picked in the album's grid, the screen worked
 * through its views, what the engine's export is handed, and the file back at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiteToolsFromHomeTest.Engine.class, instrumentedPackages = "com.alvaza")
public class LiteToolsFromHomeTest {
    /** What each export was handed: the video's scenes, its MV, the output settings, its template layers (name=media) and its effects over the scenes. */
    static final List<Object[]> EXPORTS = new ArrayList<>();
    /** The times (s) of the frames asked of the engine. */
    static final List<Float> FRAMES = new ArrayList<>();

    /** Records what the engine is asked, then lets the engine stand-in do it. */
    @Implements(value = VirtualVideo.class, isInAndroidSdk = false)
    public static class Engine {
        @RealObject
        VirtualVideo real;

        @Implementation
        @SuppressWarnings("unchecked")
        protected void export(Context context, String out, AudioConfig config, ExportListener listener) throws Exception {
            List<String> layers = new ArrayList<>();
            Field fragments = VirtualVideo.class.getDeclaredField("aeFragments");
            fragments.setAccessible(true);
            for (Object[] f : (List<Object[]>) fragments.get(real)) {
                for (AEFragmentInfo.LayerInfo layer : ((AEFragmentInfo) f[0]).getLayers()) {
                    layers.add(layer.getName() + "=" + layer.getMediaObject().getMediaPath());
                }
            }
            Field pips = VirtualVideo.class.getDeclaredField("pips");
            pips.setAccessible(true);
            int effects = 0;
            for (Object pip : (List<Object>) pips.get(real)) {
                if (pip instanceof EffectInfo) effects++;
            }
            EXPORTS.add(new Object[]{new ArrayList<>(real.getScenes()), real.getMV(), config, layers, effects});
            reflector(Calls.class, real).export(context, out, config, listener);
        }

        @Implementation
        protected boolean getSnapshot(Context context, float time, Bitmap dst, boolean exact) {
            FRAMES.add(time);
            return reflector(Calls.class, real).getSnapshot(context, time, dst, exact);
        }
    }

    @ForType(VirtualVideo.class)
    interface Calls {
        @Direct
        void export(Context context, String out, AudioConfig config, ExportListener listener);

        @Direct
        boolean getSnapshot(Context context, float time, Bitmap dst, boolean exact);
    }

    private File dir;
    private EditorMainActivity home;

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
    public void setUp() {
        EXPORTS.clear();
        FRAMES.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static byte[] box(String type, byte[]... body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : body) out.write(b, 0, b.length);
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size()).put(type.getBytes()).put(out.toByteArray()).array();
    }

    /** A video (with a sound track) of w x h and the given seconds in MediaStore, an MP4 the engine can probe, padded to bytes. */
    private String clip(String name, int w, int h, int seconds, int bytes) throws Exception {
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array());
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, w << 16).putInt(80, h << 16).array());
        byte[] hdlr = box("hdlr", ByteBuffer.allocate(12).putInt(0).putInt(0).put("vide".getBytes()).array());
        byte[] sound = box("hdlr", ByteBuffer.allocate(12).putInt(0).putInt(0).put("soun".getBytes()).array());
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", hdlr)), box("trak", box("mdia", sound)));
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(moov);
            out.write(box("free", new byte[Math.max(0, bytes - moov.length - 8)]));
        }
        return insert(file, "video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, seconds * 1000);
    }

    private String picture(String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return insert(file, "image/png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
    }

    private String insert(File file, String mime, android.net.Uri table, int duration) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.BUCKET_ID, "dcim");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, (long) file.getName().charAt(0));
        row.put(MediaStore.MediaColumns.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        return file.getPath();
    }

    /** The home in menu style (1 lite, 0 pages), its entry tapped: the album it opens. */
    private ShadowActivity.IntentForResult tapEntry(int style, int label) throws Exception {
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), style);
        home = Home.start();
        String name = home.getString(label);
        if (style == 1) {
            RecyclerView rows = home.findViewById(R.id.rvData);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            ((View) Home.findMenu(rows, name).getParent()).performClick();
        } else {
            // The entry's page of the menu pager, as a swipe brings it.
            ViewPager2 pages = home.findViewById(R.id.viewPager);
            View decor = home.getWindow().getDecorView();
            View menu = null;
            for (int page = 0; page < 3 && menu == null; page++) {
                pages.setCurrentItem(page, false);
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                shadowOf(Looper.getMainLooper()).idle();
                menu = Home.findMenu(decor, name);
            }
            menu.performClick();
        }
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static MediaListAdapter grid(SelectMediaActivity album) {
        Object page = album.pages[album.currentPage];
        return page instanceof VideoPhotoSelectFragment ? ((VideoPhotoSelectFragment) page).adapter
                : page instanceof VideoSelectFragment ? ((VideoSelectFragment) page).adapter
                : ((PhotoSelectFragment) page).adapter;
    }

    /**
     * From the home's entry: the cells at positions tapped in the album's grid (newest first),
     * imported, and the tool screen that the home starts on the picks.
     */
    private Activity open(int style, int label, Class<? extends Activity> screen, int... cells) throws Exception {
        ShadowActivity.IntentForResult albumStart = tapEntry(style, label);
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, albumStart.intent).setup().get();
        waitFor(() -> grid(album).getCount() > 0);
        for (int cell : cells) {
            grid(album).getView(cell, null, new FrameLayout(album)).performClick();
        }
        if (!album.isFinishing()) {
            album.findViewById(com.dalrivio.publik.R.id.btnImport).performClick();
        }
        shadowOf(home).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ShadowActivity.IntentForResult tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), tool.intent.getComponent().getClassName());
        toolStart = tool.intent;
        Activity activity = Robolectric.buildActivity(screen, tool.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent toolStart;

    /** Waits for the screen's export to end it; its file goes back to the home, which plays it. */
    private String backHome(Activity screen) throws Exception {
        waitFor(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(toolStart, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(out, play.getStringArrayListExtra("extra_media_list").get(0));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static MediaObject exportedMedia() {
        return ((List<Scene>) EXPORTS.get(EXPORTS.size() - 1)[0]).get(0).getAllMedia().get(0);
    }

    private static VideoConfig exportedConfig() {
        return (VideoConfig) EXPORTS.get(EXPORTS.size() - 1)[2];
    }

    private static void confirm(Activity screen) {
        screen.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
    }

    /** Drags a handle of the trim bar from value from to value to (ms) with the finger. */
    private static void drag(InterceptToolTrimRangeSeekbarPlus bar, long from, long to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.valueToX(from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.valueToX(to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.valueToX(to), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reverseHandsTheEngineTheClipBackwards() throws Exception {
        clip("clip.mp4", 640, 360, 2, 4000);
        Activity screen = open(1, R.string.aloneVideoReverse, LiteToolActivity.class, 0);
        confirm(screen);
        backHome(screen);
        EffectInfo effect = exportedMedia().getEffectInfos().get(0);
        assertEquals(EffectType.REVERSE, effect.getEffectType());
        assertEquals(0f, effect.getStartTime(), 1e-3f);
        assertEquals(2f, effect.getEndTime(), 1e-3f);
    }

    /** The trim bar's handles set the cut; for a screenshot they move to the frame taken. */
    @Test
    public void cutAndScreenshotTakeWhatTheTrimBarSets() throws Exception {
        String path = clip("clip.mp4", 640, 360, 2, 4000);
        LiteToolActivity cut = (LiteToolActivity) open(1, R.string.aloneVideoIntercept, LiteToolActivity.class, 0);
        drag(cut.trimBar, 0, 500);
        drag(cut.trimBar, 2000, 1500);
        confirm(cut);
        backHome(cut);
        assertEquals(0.5f, exportedMedia().getTrimStart(), 1e-3f);
        assertEquals(1.5f, exportedMedia().getTrimEnd(), 1e-3f);

        // No frame at 0 s: the screenshot reports the failure and stays.
        LiteToolActivity shot = (LiteToolActivity) open(1, R.string.video_screenshot, LiteToolActivity.class, 0);
        confirm(shot);
        assertFalse(shot.isFinishing());
        assertEquals(shot.getString(com.dalrivio.lite.R.string.veliteuisdk_export_failed), ShadowToast.getTextOfLatestToast());
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, frame);
        FRAMES.clear();
        drag(shot.trimBar, 0, 1000);
        confirm(shot);
        assertTrue(isPng(backHome(shot)));
        assertEquals(1f, FRAMES.get(FRAMES.size() - 1), 1e-3f);
    }

    private static boolean isPng(String path) throws Exception {
        byte[] head = Files.readAllBytes(new File(path).toPath());
        return head.length > 8 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
    }

    @Test
    public void compressAsksForLessThanTheClipHas() throws Exception {
        clip("small.mp4", 640, 360, 2, 50_000);
        Activity screen = open(1, R.string.compressionVideo, LiteToolActivity.class, 0);
        backHome(screen);
        VideoConfig config = exportedConfig();
        assertEquals(320, config.getVideoWidth());
        assertEquals(180, config.getVideoHeight());
        assertEquals(50_000 * 8 / 2 / 2, config.getVideoEncodingBitRate());
    }

    private static int[] gifSize(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        return new int[]{(b[6] & 0xFF) | (b[7] & 0xFF) << 8, (b[8] & 0xFF) | (b[9] & 0xFF) << 8};
    }

    /** Pictures and a video become GIFs of the size picked in the size options. */
    @Test
    public void gifsTakeThePickedSize() throws Exception {
        picture("a.png", 300, 300);
        picture("b.png", 300, 300);
        Activity pictures = open(0, R.string.home_page_picture_gif, GIFActivity.class, 0, 1);
        pictures.findViewById(com.dalrivio.lite.R.id.llSstandard).performClick();
        confirm(pictures);
        int[] square = gifSize(backHome(pictures));
        assertEquals(720, square[0]);
        assertEquals(720, square[1]);

        clip("clip.mp4", 640, 320, 2, 4000);
        Activity video = open(0, R.string.home_page_video_gif, GIFActivity.class, 0);
        confirm(video);
        int[] size = gifSize(backHome(video));
        assertEquals(240, size[0]);
        assertEquals(120, size[1]);
    }

    /** The template list fills from the server; the screen starts on the default template of the app's asset and exports the picks in it. */
    @Test
    public void musicAlbumExportsThePicksInTheDefaultTemplate() throws Exception {
        String a = picture("a.png", 400, 300);
        String b = picture("b.png", 400, 300);
        MusicAlbumActivity screen = (MusicAlbumActivity) open(0, R.string.aeVideo, MusicAlbumActivity.class, 0, 1);
        RecyclerView templates = screen.findViewById(com.dalrivio.lite.R.id.rv_ae);
        assertNotNull(waitFor(() -> {
            templates.measure(0, 0);
            templates.layout(0, 0, 2000, 300);
            return textIn(templates, "Beat");
        }));
        // The default template, from the app's asset, is the one the screen starts on.
        assertEquals(screen.defaultTemplateInfo, screen.templateInfo);
        assertEquals(1f, screen.templateInfo.getAeAsp(), 1e-3f);
        confirm(screen);
        backHome(screen);
        // What the export read: the template's composition once per picture (it has one picture layer), in the order picked.
        assertEquals(List.of("ReplaceableVideoOrPic1=" + b, "ReplaceableVideoOrPic1=" + a), EXPORTS.get(EXPORTS.size() - 1)[3]);
    }

    private static View textIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The MV list holds the built-in MV (on at the start) and the server's; a tap on one sets it. */
    @Test
    public void mvListSetsTheMvOfTheExport() throws Exception {
        picture("a.png", 400, 300);
        picture("b.png", 400, 300);
        MVActivity screen = (MVActivity) open(0, R.string.shortMV, MVActivity.class, 0, 1);
        RecyclerView list = screen.findViewById(com.dalrivio.publik.R.id.rv_ae);
        View film = waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 2000, 300);
            return textIn(list, "Film");
        });
        int builtIn = screen.paramData.getMVId();
        assertNotEquals(0, builtIn);
        ((View) film.getParent()).performClick();
        waitFor(() -> screen.paramData.getMVId() != builtIn);
        confirm(screen);
        backHome(screen);
        assertEquals(screen.paramData.getMVId(), (int) (Integer) EXPORTS.get(EXPORTS.size() - 1)[1]);
    }

    /**
     * A lite draft (saved by the lite editor as the user leaves it) opened from the home's drafts
     * strip: a confirmed voice and effect stay when their panel is opened again and cancelled; the
     * export keeps them and goes back to the home, which plays it.
     */
    @Test
    public void liteEditorCancelKeepsTheConfirmedVoiceAndEffect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DraftData.getInstance().initilize(app);
        for (ShortVideoInfoImp old : DraftData.getInstance().getAll()) {
            DraftData.getInstance().delete(old.getId()); // the store outlives earlier tests in this JVM
        }
        DraftManager.getInstance().onExit();
        Intent first = new EditLiteContract().createIntent(app, new ShortVideoInfo(picture("lite.png", 360, 640), null, -1, null));
        EditLiteActivity saving = Robolectric.buildActivity(EditLiteActivity.class, first).setup().get();
        waitFor(() -> saving.getEditorVideo().getScenes().size() == 1);
        saving.onBackPressed();
        waitFor(() -> DraftData.getInstance().getAll().size() == 1);

        home = Home.start();
        RecyclerView strip = home.findViewById(R.id.video_recycler_view);
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 1920);
        strip.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        EditLiteActivity editor = Robolectric.buildActivity(EditLiteActivity.class, open.intent).setup().get();
        waitFor(() -> editor.getEditorVideo().getScenes().size() == 1);
        // Each panel (voice, then effect): its third item confirmed, then the panel reopened and cancelled.
        for (int panel : new int[]{com.pelvovik.R.id.ivVoice, com.pelvovik.R.id.ivEffect}) {
            editor.findViewById(panel).performClick();
            ViewGroup items = waitFor(() -> editor.mCurrentFragment.getView().findViewById(com.pelvovik.R.id.llItems));
            waitFor(() -> items.getChildCount() > 2);
            items.getChildAt(2).performClick();
            waitFor(() -> editor.getParamHandler().getEffectList().size() == (panel == com.pelvovik.R.id.ivEffect ? 1 : 0));
            editor.findViewById(com.pelvovik.R.id.tvTwoSave).performClick();
            editor.findViewById(panel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editor.findViewById(com.pelvovik.R.id.tvTwoCancel).performClick();
        }
        editor.findViewById(com.pelvovik.R.id.tvShare).performClick();
        waitFor(editor::isFinishing);
        assertEquals(2, exportedMedia().getMusicFilterType().ordinal());
        assertEquals(1, EXPORTS.get(EXPORTS.size() - 1)[4]);
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        String out = ((ShortVideoInfo) shadowOf(editor).getResultIntent().getParcelableExtra("imgPath")).getExportPath();
        assertEquals(out, shadowOf(home).getNextStartedActivity().getData().getPath());
        assertTrue(new File(out).length() > 0);
    }

    /** The music picker's import from video opens the app's album for one video; its sound is kept in the imports. */
    @Test
    public void musicPickerImportsTheSoundOfAnAlbumVideo() throws Exception {
        picture("a.png", 400, 300);
        String video = clip("voice.mp4", 640, 360, 2, 4000);
        MusicAlbumActivity screen = (MusicAlbumActivity) open(0, R.string.aeVideo, MusicAlbumActivity.class, 0);
        screen.findViewById(com.dalrivio.lite.R.id.tv_replace).performClick();
        ShadowActivity.IntentForResult pickerStart = waitFor(() -> shadowOf(screen).getNextStartedActivityForResult());
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, pickerStart.intent).setup().get();
        ((TabLayout) picker.findViewById(com.dalrivio.music.R.id.tabLayout)).getTabAt(2).select();
        View fromVideo = waitFor(() -> picker.findViewById(com.dalrivio.music.R.id.rbImportVideo));
        fromVideo.performClick();
        View importButton = waitFor(() -> picker.findViewById(com.dalrivio.music.R.id.btnImport));
        importButton.performClick();
        ShadowActivity.IntentForResult albumStart = shadowOf(picker).getNextStartedActivityForResult();
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, albumStart.intent).setup().get();
        waitFor(() -> grid(album).getCount() > 0);
        assertEquals(1, grid(album).getCount());
        grid(album).getView(0, null, new FrameLayout(album)).performClick();
        assertTrue(album.isFinishing());
        assertEquals(video, shadowOf(album).getResultIntent().getStringArrayListExtra("album_result").get(0));
        shadowOf(picker).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        List<MusicData> imported = waitFor(() -> ImportData.getInstance().queryAll(2).isEmpty() ? null : ImportData.getInstance().queryAll(2));
        assertTrue(new File(imported.get(0).getPath()).length() > 0);
    }

    /** The editor's reverse: the clip's span goes to the engine under its REVERSE effect and comes back in its place. */
    @Test
    public void editorReverseHandsTheEngineTheClipBackwards() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        com.pelvovik.api.SdkEntry.init(app, null, null);
        com.pelvovik.api.SdkEntry.getSdkService().setExportCallBack(null);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(app, clip("clip.mp4", 640, 360, 2, 4000)));
        ShortVideoInfoImp draft = new ShortVideoInfoImp();
        draft.setSceneList(new ArrayList<>(List.of(scene)));
        draft.setPreviewSize(640, 360);
        EditorTestHelper ed = EditorTestHelper.open(DraftData.getInstance().insert(draft));
        ed.tab(com.pelvovik.R.id.rb_edit);
        ed.menu(com.pelvovik.R.id.btn_upside_down);
        ed.waitFor(() -> ed.scenes().get(0).getAllMedia().get(0).getTag() instanceof VideoObjectPack, 10000);
        assertTrue(((VideoObjectPack) ed.scenes().get(0).getAllMedia().get(0).getTag()).isReverse);
        EffectInfo effect = exportedMedia().getEffectInfos().get(0);
        assertEquals(EffectType.REVERSE, effect.getEffectType());
        assertEquals(2f, effect.getEndTime(), 1e-3f);
    }
}
