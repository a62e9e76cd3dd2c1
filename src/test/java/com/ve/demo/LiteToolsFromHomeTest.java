package com.ve.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.lite.demo.CoverNewActivity;
import com.dalrivio.lite.demo.CropActivity;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.LiteToolActivity;
import com.dalrivio.lite.demo.MVActivity;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.matting.VideoMattingActivity;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.ve.demo.utils.Util;
import com.dalrivio.bean.MusicData;
import com.dalrivio.music.MusicActivity;
import com.dalrivio.music.database.ImportData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The home's tool screens from the launcher: media picked in the album's grid, the screen worked
 * through its views, what the engine's export is handed, and the file back at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)
public class LiteToolsFromHomeTest {
    private File dir;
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
        EngineSpy.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
    }

    /** A video (with a sound track) of w x h and the given seconds in MediaStore, an MP4 the engine can probe, padded to bytes. */
    private String clip(String name, int w, int h, int seconds, int bytes) throws Exception {
        byte[] moov = Home.mp4(w, h, seconds, true);
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(moov);
            out.write(ByteBuffer.allocate(Math.max(8, bytes - moov.length)).putInt(Math.max(8, bytes - moov.length)).put("free".getBytes()).array());
        }
        return Home.inAlbum(file, "video/mp4", file.getName().charAt(0), seconds * 1000);
    }

    private String picture(String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return Home.inAlbum(file, "image/png", file.getName().charAt(0), 0);
    }

    /**
     * From the home's entry (menu style 1 the tool list, 0 the pages): the cells at positions
     * tapped in the album's grid (newest first), imported, and the tool screen that the home
     * starts on the picks.
     */
    private Activity open(int style, int label, Class<? extends Activity> screen, int... cells) throws Exception {
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), style);
        home = Home.start();
        if (style == 1) {
            Home.tapInList(home, label);
        } else {
            Home.tapOnPages(home, label);
        }
        Home.pick(home, shadowOf(home).getNextStartedActivityForResult(), cells);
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
        Home.await(screen::isFinishing);
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(toolStart, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(out, play.getStringArrayListExtra("extra_media_list").get(0));
        return out;
    }

    private static MediaObject exportedMedia() {
        return EngineSpy.<List<Scene>>exported("scenes").get(0).getAllMedia().get(0);
    }

    private static VideoConfig exportedConfig() {
        return EngineSpy.exported("config");
    }

    private static void confirm(Activity screen) {
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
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
        EngineSpy.FRAMES.clear();
        drag(shot.trimBar, 0, 1000);
        confirm(shot);
        assertTrue(isPng(backHome(shot)));
        assertEquals(1f, EngineSpy.FRAMES.get(EngineSpy.FRAMES.size() - 1), 1e-3f);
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

    /** Crop at 1:1 picked under the video: the clip the export is handed is the square in its middle. */
    @Test
    public void cropTakesThePickedProportion() throws Exception {
        clip("clip.mp4", 640, 360, 2, 4000);
        Activity screen = open(1, R.string.aloneVideoCrop, CropActivity.class, 0);
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.rbProportion1x1));
        confirm(screen);
        backHome(screen);
        RectF clip = exportedMedia().getClipRectF();
        assertEquals(clip.width(), clip.height(), 1f);
        assertEquals(320f, clip.centerX(), 1f);
    }

    /** Matting and the second cover (the frame at the play position), from the home's pages: their OK exports the picked video. */
    @Test
    public void mattingAndCoverExportOnOk() throws Exception {
        String path = clip("clip.mp4", 640, 360, 2, 4000);
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Activity matting = open(0, R.string.videoMatting, VideoMattingActivity.class, 0);
        confirm(matting);
        backHome(matting);
        Activity cover = open(0, R.string.home_page_cover2, CoverNewActivity.class, 0);
        confirm(cover);
        backHome(cover);
    }

    /** A background of the server's list (the category the screen asks for), tapped in matting, is downloaded and set: the item's file, not its thumbnail. */
    @Test
    public void mattingSetsTheServedBackgroundsFile() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("name", "Beach");
        item.addProperty("file", "gen:png");
        String file = StubServer.get().store().addMaterial("bg_matting", "0", item).get("file").getAsString();
        byte[] served = StubServer.get().store().file(file.substring(StubServer.get().baseUrl().length())).data;
        clip("clip.mp4", 640, 360, 2, 4000);
        VideoMattingActivity matting = (VideoMattingActivity) open(0, R.string.videoMatting, VideoMattingActivity.class, 0);
        Tap.on(matting.findViewById(com.dalrivio.lite.R.id.btnBackground));
        RecyclerView list = matting.keyingBgFragment.getView().findViewById(com.dalrivio.lite.R.id.recyclerView);
        Tap.on(list.findContainingItemView(Home.await(() -> textIn(list, "Beach"))));
        assertArrayEquals(served, Files.readAllBytes(new File(Home.await(() -> matting.backgroundMedia).getMediaPath()).toPath()));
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
        Tap.on(pictures.findViewById(com.dalrivio.lite.R.id.btn_size));
        Tap.on(pictures.findViewById(com.dalrivio.lite.R.id.llSstandard));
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
        assertNotNull(Home.await(() -> textIn(templates, "Beat")));
        // The default template, from the app's asset, is the one the screen starts on.
        assertEquals(screen.defaultTemplateInfo, screen.templateInfo);
        assertEquals(1f, screen.templateInfo.getAeAsp(), 1e-3f);
        confirm(screen);
        backHome(screen);
        // What the export read: the template's composition once per picture (it has one picture layer), in the order picked.
        assertEquals(List.of("ReplaceableVideoOrPic1=" + b, "ReplaceableVideoOrPic1=" + a), EngineSpy.layers());
    }

    /** A template of the server's list, tapped, is downloaded, and the export lays the picks out in its composition. */
    @Test
    public void musicAlbumExportsThePicksInAServedTemplate() throws Exception {
        String a = picture("a.png", 400, 300);
        String b = picture("b.png", 400, 300);
        MusicAlbumActivity screen = (MusicAlbumActivity) open(0, R.string.aeVideo, MusicAlbumActivity.class, 0, 1);
        RecyclerView templates = screen.findViewById(com.dalrivio.lite.R.id.rv_ae);
        Tap.on(Home.await(() -> textIn(templates, "Beat")));
        Home.await(() -> "Beat".equals(screen.templateInfo.getName()) ? screen.templateInfo.getAEFragmentInfo() : null);
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
        backHome(screen);
        // Its two picture layers, each holding a pick, in the order picked (the album lists the newest first).
        assertEquals(List.of("ReplaceableVideoOrPic1=" + b, "ReplaceableVideoOrPic2=" + a), EngineSpy.layers());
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
        View film = Home.await(() -> textIn(list, "Film"));
        int builtIn = screen.paramData.getMVId();
        assertNotEquals(0, builtIn);
        Tap.on((View) film.getParent());
        Home.await(() -> screen.paramData.getMVId() != builtIn);
        confirm(screen);
        backHome(screen);
        assertEquals(screen.paramData.getMVId(), (int) EngineSpy.<Integer>exported("mvId"));
    }

    /**
     * The clip editor (which the MV and music album screens open on a scene) replaces its clip from
     * the album: a cancelled pick leaves the preview following the edits, and a longer clip picked
     * spans the trim bar.
     */
    @Test
    public void clipEditorTakesTheReplacedClip() throws Exception {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(clip("a.mp4", 640, 360, 2, 4000)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClipVideoImgActivity.startVideoForResult(host, 713, scene);
        ClipVideoImgActivity editor = Robolectric.buildActivity(ClipVideoImgActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        Home.await(() -> !editor.needsThumbnails);
        Tap.on(editor.findViewById(com.dalrivio.lite.R.id.btnRight));
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Tap.on(editor.findViewById(com.dalrivio.lite.R.id.btnVideoRotate));
        assertEquals(90, editor.clipMedia.getShowAngle());

        Tap.on(editor.findViewById(com.dalrivio.lite.R.id.btnRight));
        ArrayList<String> longer = new ArrayList<>(List.of(clip("b.mp4", 640, 360, 4, 4000)));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", longer));
        Home.await(() -> !editor.needsThumbnails);
        assertEquals(4000, editor.trimSeekBar.getDuration());
        assertEquals(4000, editor.trimSeekBar.getSelectedMaxValue());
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
        Home.await(() -> saving.getEditorVideo().getScenes().size() == 1);
        saving.onBackPressed();
        Home.await(() -> DraftData.getInstance().getAll().size() == 1);

        home = Home.start();
        RecyclerView strip = home.findViewById(R.id.video_recycler_view);
        Home.await(() -> strip.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(strip.getChildAt(0));
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        EditLiteActivity editor = Robolectric.buildActivity(EditLiteActivity.class, open.intent).setup().get();
        Home.await(() -> editor.getEditorVideo().getScenes().size() == 1);
        // Each panel (voice, then effect): its third item confirmed, then the panel reopened and cancelled.
        for (int panel : new int[]{com.pelvovik.R.id.ivVoice, com.pelvovik.R.id.ivEffect}) {
            Tap.on(editor.findViewById(panel));
            ViewGroup items = Home.await(() -> editor.mCurrentFragment.getView().findViewById(com.pelvovik.R.id.llItems));
            Home.await(() -> items.getChildCount() > 2);
            Tap.on(items.getChildAt(2));
            Home.await(() -> editor.getParamHandler().getEffectList().size() == (panel == com.pelvovik.R.id.ivEffect ? 1 : 0));
            Tap.on(editor.findViewById(com.pelvovik.R.id.tvTwoSave));
            Tap.on(editor.findViewById(panel));
            Tap.on(editor.findViewById(com.pelvovik.R.id.tvTwoCancel));
        }
        Tap.on(editor.findViewById(com.pelvovik.R.id.tvShare));
        Home.await(editor::isFinishing);
        assertEquals(2, exportedMedia().getMusicFilterType().ordinal());
        assertEquals(1, EngineSpy.effects());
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
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.rb_music));
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.tv_replace));
        ShadowActivity.IntentForResult pickerStart = Home.await(() -> shadowOf(screen).getNextStartedActivityForResult());
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, pickerStart.intent).setup().get();
        Tap.on(((TabLayout) picker.findViewById(com.dalrivio.music.R.id.tabLayout)).getTabAt(2).view);
        View fromVideo = Home.await(() -> picker.findViewById(com.dalrivio.music.R.id.rbImportVideo));
        Tap.on(fromVideo);
        View importButton = Home.await(() -> picker.findViewById(com.dalrivio.music.R.id.btnImport));
        Tap.on(importButton);
        ShadowActivity.IntentForResult albumStart = shadowOf(picker).getNextStartedActivityForResult();
        SelectMediaActivity album = Home.album(albumStart);
        assertEquals(1, Home.grid(album).getCount());
        Home.tap(album, 0);
        assertTrue(album.isFinishing());
        assertEquals(video, shadowOf(album).getResultIntent().getStringArrayListExtra("album_result").get(0));
        shadowOf(picker).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        List<MusicData> imported = Home.await(() -> ImportData.getInstance().queryAll(2).isEmpty() ? null : ImportData.getInstance().queryAll(2));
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
        ed.waitFor(() -> ed.scenes().get(0).getAllMedia().get(0).getTag() instanceof VideoObjectPack);
        assertTrue(((VideoObjectPack) ed.scenes().get(0).getAllMedia().get(0).getTag()).isReverse);
        EffectInfo effect = exportedMedia().getEffectInfos().get(0);
        assertEquals(EffectType.REVERSE, effect.getEffectType());
        assertEquals(2f, effect.getEndTime(), 1e-3f);
    }
}
