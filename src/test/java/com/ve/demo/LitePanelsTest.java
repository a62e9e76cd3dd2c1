package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;


import com.alvaza.Music;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.FakeMediaStore;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.SelectMediaActivity2;
import com.dalrivio.publik.fragment.VideoSelectFragment;
import com.dalrivio.publik.ui.speed.RulerSeekbar;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.fragment.edit.StickerFragment;
import com.ve.demo.utils.Util;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * The home's lite panel tools, as a user runs them: entry, a clip picked in the album's grid, the
 * tool operated through its views, OK; what the tool's export hands the engine, and the file back
 * at the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alvaza", shadows = EngineSpy.class)
public class LitePanelsTest {
    private File dir;
    private EditorMainActivity home;
    private ShadowActivity.IntentForResult tool;
    private ActivityController<?> screenController;

    /** The servers: the editor's stickers (English users see only the categories of fixed ids) come from here. */
    @BeforeClass
    public static void startServer() {
        Home.useServer();
    }

    @AfterClass
    public static void dropServer() {
        Home.dropServer();
    }

    @Before
    public void setUp() throws Exception {
        EngineSpy.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        clip("a.mp4");
        clip("b.mp4");
    }

    /** The finished screen is destroyed, as the system does after finish(); the tools keep their edits in statics until then. */
    @After
    public void tearDown() {
        if (screenController != null) {
            screenController.pause().stop().destroy();
        }
    }

    /** A 2 s MP4 with one video track, in MediaStore's video table. */
    private void clip(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Home.mp4(64, 48, 2, false));
        }
        Home.inAlbum(file, "video/mp4", name.charAt(0), 2000);
    }

    /** Taps the lite entry and picks a.mp4 in its album's grid; the tool screen the pick opens. */
    private <T extends Activity> T open(int label, Class<T> screenClass) throws Exception {
        pick(label, screenClass.getName());
        ActivityController<T> controller = Robolectric.buildActivity(screenClass, tool.intent).setup();
        screenController = controller;
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps the lite entry and picks a.mp4 in its album's grid, which starts the screen named screenClass. */
    private void pick(int label, String screenClass) throws Exception {
        home = Home.start();
        Home.tapInList(home, label);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SelectMediaActivity album = Home.album(started);
        assertTrue(album.pages[album.currentPage] instanceof VideoSelectFragment);
        assertEquals(2, Home.grid(album).getCount());
        Home.tap(album, 1);
        assertTrue(album.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screenClass, tool.intent.getComponent().getClassName());
    }

    /** Waits for the screen's export; its file comes back to the home, which plays it. */
    private void backHome(Activity screen) throws Exception {
        Home.await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        String out = result.getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(tool.intent, shadowOf(screen).getResultCode(), result);
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
    }

    /** The captions and pictures laid over the video the last export was handed. */
    private static List<Object> overlays() {
        List<Object> overlays = new ArrayList<>(EngineSpy.<List<Object>>exported("subTemplates"));
        overlays.addAll(EngineSpy.<List<Object>>exported("subtitles"));
        return overlays;
    }

    /** The collage's picker (SelectMediaActivity2): the folder, then its first clip; the pick goes back to the screen. */
    private static void pickInPicker(Activity screen) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelectMediaActivity2 picker = Robolectric.buildActivity(SelectMediaActivity2.class, pick.intent).setup().get();
        Home.await(() -> picker.dirAdapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(picker.dirRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        Tap.on(picker.mediaRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        Home.await(picker::isFinishing);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picture in picture: a clip picked in the collage's own picker lies over the video the export is handed. */
    @Test
    public void collageExportsThePickedClipOverTheVideo() throws Exception {
        com.dalrivio.lite.demo.LiteCollageActivity screen = open(R.string.lite_pip, com.dalrivio.lite.demo.LiteCollageActivity.class);
        View panel = screen.panel.getView();
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_add_item));
        pickInPicker(screen);
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btnRight));
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btnRight));
        backHome(screen);
        List<Object> pips = EngineSpy.exported("pips");
        assertEquals(1, pips.size());
        assertEquals(new File(dir, "b.mp4").getPath(), ((MediaObject) pips.get(0)).getMediaPath());
        assertEquals(new File(dir, "a.mp4").getPath(), EngineSpy.<List<Scene>>exported("scenes").get(0).getAllMedia().get(0).getMediaPath());
    }

    /** Picture in picture: after a clip's replace by a picture that is no media, a clip added next joins it over the video the export is handed. */
    @Test
    public void collageTakesTheNextClipAfterAPictureThatIsNoMedia() throws Exception {
        com.dalrivio.lite.demo.LiteCollageActivity screen = open(R.string.lite_pip, com.dalrivio.lite.demo.LiteCollageActivity.class);
        File broken = new File(dir, "c.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no picture".getBytes());
        }
        Home.inAlbum(broken, "image/png", 'c', 0);
        View panel = screen.panel.getView();
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_add_item));
        pickInPicker(screen);
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_edit_item));
        pickInPicker(screen);
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btnRight));
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_fast_end));
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btn_add_item));
        pickInPicker(screen);
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btnRight));
        Tap.on(panel.findViewById(com.dalrivio.lite.R.id.btnRight));
        backHome(screen);
        List<Object> pips = EngineSpy.exported("pips");
        assertEquals(2, pips.size());
        assertEquals(new File(dir, "b.mp4").getPath(), ((MediaObject) pips.get(1)).getMediaPath());
    }

    /** Speed: 2x set on the ruler is the speed of the clip the export is handed; a drag past the ruler's end stops at 10x. */
    @Test
    public void speedSetOnTheRulerIsTheExportedClipsSpeed() throws Exception {
        com.dalrivio.lite.SpeedPreviewActivity screen = open(R.string.lite_speed, com.dalrivio.lite.SpeedPreviewActivity.class);
        RulerSeekbar ruler = screen.findViewById(com.dalrivio.publik.R.id.rs_speed);
        TextView speed = screen.findViewById(com.dalrivio.publik.R.id.tv_speed);
        touch(ruler, ruler.getWidth() * 2, 0, ruler.getWidth() * 2, 0);
        assertEquals("x10.00", speed.getText().toString());
        touch(ruler, ruler.valueToX(2f), 0, ruler.valueToX(2f), 0);
        assertEquals("x2.00", speed.getText().toString());
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
        backHome(screen);
        assertEquals(2f, EngineSpy.<List<Scene>>exported("scenes").get(0).getAllMedia().get(0).getSpeed(), 0.001f);
    }

    /** Speed curve: a preset's curve edited in the curve editor comes back as the preset on reset. */
    @Test
    public void speedCurveResetRestoresThePreset() throws Exception {
        com.dalrivio.lite.SpeedPreviewActivity screen = open(R.string.lite_speed, com.dalrivio.lite.SpeedPreviewActivity.class);
        Tap.on(screen.findViewById(com.dalrivio.publik.R.id.rbSpeedCurve));
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView presets = screen.findViewById(com.dalrivio.publik.R.id.rv_curve);
        Tap.on(presets.findViewHolderForAdapterPosition(1).itemView);
        Tap.on(presets.findViewHolderForAdapterPosition(1).itemView);
        com.dalrivio.publik.ui.SpeedCurveView curve = screen.findViewById(com.dalrivio.publik.R.id.scv_curve);
        float first = curve.points.get(0).speed;
        touch(curve, 1, curve.getHeight() / 2f, 1, 1, 1, 1);
        assertTrue(curve.points.get(0).speed != first);
        Tap.on(screen.findViewById(com.dalrivio.publik.R.id.btnReset));
        assertEquals(first, curve.points.get(0).speed, 0.001f);
    }

    /** Text: two typed texts are the captions the export is handed; sure on an empty text adds none. */
    @Test
    public void textExportsTheTypedTexts() throws Exception {
        com.dalrivio.lite.demo.LiteSubtitleActivity screen = open(R.string.lite_text, com.dalrivio.lite.demo.LiteSubtitleActivity.class);
        View panel = screen.panel.getView();
        withKeyboard(screen);
        View input = panel.findViewById(com.dalrivio.publik.R.id.subtitle_menu_layout);
        InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
        for (String text : new String[]{"", "Hello", "World"}) {
            Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btn_add_item));
            Home.await(() -> shadowOf(keyboard).isSoftInputVisible());
            ((EditText) panel.findViewById(com.dalrivio.publik.R.id.subtitle_et)).setText(text);
            Tap.on(panel.findViewById(com.dalrivio.publik.R.id.subtitle_save));
            Home.await(() -> !input.isShown());
        }
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btnRight));
        backHome(screen);
        List<Object> overlays = overlays();
        assertEquals(2, overlays.size());
        assertEquals("Hello", ((CaptionExtObject) overlays.get(0)).getText());
        assertEquals("World", ((CaptionExtObject) overlays.get(1)).getText());
    }

    /**
     * Robolectric has no soft keyboard: as the app shows or hides it, the window's visible frame
     * (the display here) shrinks by a phone keyboard's height (two fifths of the screen) or grows back.
     */
    private static void withKeyboard(Activity screen) {
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        shadowOf(screen.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? height * 3 / 5 : height);
            screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        });
    }

    /** A finger on view through the points (x, y, ...): down at the first, moves, up at the last. */
    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Graffiti: two drawings are pictures over the video the export is handed; sure on an empty canvas adds none. */
    @Test
    public void graffitiExportsTheDrawnPictures() throws Exception {
        com.dalrivio.lite.demo.LiteGraffitiActivity screen = open(R.string.lite_doodle, com.dalrivio.lite.demo.LiteGraffitiActivity.class);
        View panel = screen.panel.getView();
        View paint = ((ViewGroup) screen.findViewById(com.dalrivio.lite.R.id.linear_words)).getChildAt(0);
        for (int strokes = 0; strokes <= 2; strokes++) {
            Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btn_add_item));
            for (int k = 0; k < strokes; k++) {
                touch(paint, 10, 10 + 20 * k, 60, 20 + 20 * k, 110, 30 + 20 * k);
            }
            Tap.on(panel.findViewById(com.dalrivio.publik.R.id.btnSure));
        }
        Tap.on(screen.findViewById(com.dalrivio.lite.R.id.btnRight));
        backHome(screen);
        List<Object> overlays = overlays();
        assertEquals(2, overlays.size());
        for (Object drawing : overlays) {
            assertTrue(new File(((CaptionLiteObject) drawing).getMediaPath()).length() > 0);
        }
    }

    /**
     * Dubbing: a voice recorded over the video joins the sound the export is handed, at the volume
     * set for it, and the video's own sound at its own; a tap before the microphone is allowed asks
     * for it and records nothing.
     */
    @Test
    public void dubbingExportsTheRecordedVoiceAtItsVolume() throws Exception {
        com.dalrivio.lite.demo.LiteDubbingActivity screen = open(R.string.lite_dubbing, com.dalrivio.lite.demo.LiteDubbingActivity.class);
        Tap.on(screen.recordButton);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, screen.dubPath);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Tap.on(screen.recordButton);
        assertTrue(screen.isPlaying());
        Home.await(() -> new File(com.hongri.multimedia.audio.AudioRecordManager.c().a()).length() > 44);
        Tap.on(screen.recordButton);
        assertTrue(new File(screen.dubPath).length() > 44);
        View panel = screen.panel.getView();
        SeekBar voice = panel.findViewById(com.dalrivio.publik.R.id.sbAudio);
        SeekBar video = panel.findViewById(com.dalrivio.publik.R.id.sbarVideo);
        touch(voice, voice.getWidth() / 4f, 0, voice.getWidth() / 4f, 0);
        touch(video, video.getWidth() / 2f, 0, video.getWidth() / 2f, 0);
        Tap.on(panel.findViewById(com.dalrivio.publik.R.id.ivSure));
        backHome(screen);
        List<Music> music = EngineSpy.exported("musics");
        assertEquals(1, music.size());
        Music dub = music.get(0);
        assertEquals(screen.dubPath, dub.getMusicPath());
        assertTrue(voice.getProgress() < 50 && voice.getProgress() > 0);
        assertEquals(voice.getProgress(), dub.getMixFactor());
        assertTrue(video.getProgress() < 100 && video.getProgress() > voice.getProgress());
        assertEquals(video.getProgress(), (int) EngineSpy.<Integer>exported("originalMixFactor"));
    }

    /**
     * Sticker: the entry opens the full editor on the pick at its sticker tool; two stickers chosen
     * there lie over the video the editor's export is handed, and the export comes back home.
     */
    @Test
    public void stickerOpensTheEditorWhoseExportCarriesTheSticker() throws Exception {
        pick(R.string.lite_sticker, com.pelvovik.api.SdkEntry.EDIT_ACTIVITY);
        EditorTestHelper ed = EditorTestHelper.open(tool.intent, -1);
        screenController = ed.controller;
        for (int n = 1; n <= 2; n++) {
            if (n == 2) {
                Tap.on(ed.activity.findViewById(com.pelvovik.R.id.rb_cancel_3)); // from the chosen sticker's menu back to the text and sticker menu
            }
            View add = ed.activity.findViewById(com.pelvovik.R.id.btn_sticker);
            ed.waitFor(add::isShown);
            Tap.on(add);
            ed.waitFor(() -> ed.menuHandler().getCurrent() instanceof StickerFragment && ed.menuHandler().getCurrent().getView() != null);
            View panel = ed.menuHandler().getCurrent().getView();
            ViewGroup items = panel.findViewById(com.pelvovik.R.id.llItems);
            ed.waitFor(() -> items.getChildCount() > 0);
            Tap.on(items.getChildAt(0));
            int count = n;
            ed.waitFor(() -> ed.data().getStickerList().size() == count);
            Tap.on(panel.findViewById(com.pelvovik.R.id.btnSure));
        }
        // Back from the chosen sticker's menu and from the text and sticker menu: the editor shows
        // its export again, enabled once the preview with the stickers is prepared.
        Tap.on(ed.activity.findViewById(com.pelvovik.R.id.rb_cancel_3));
        Tap.on(ed.activity.findViewById(com.pelvovik.R.id.rb_cancel_2));
        View export = ed.activity.findViewById(com.pelvovik.R.id.btnExport);
        ed.waitFor(export::isEnabled);
        Home.export(ed);
        backHome(ed.activity);
        assertEquals(0, com.pelvovik.api.SdkEntry.getSdkService().getUIConfig().getEditMode());
        List<Object> overlays = overlays();
        assertEquals(2, overlays.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(ed.data().getStickerList().get(i).getPathList().get(0), ((CaptionLiteObject) overlays.get(i)).getMediaPath());
        }
    }
}
