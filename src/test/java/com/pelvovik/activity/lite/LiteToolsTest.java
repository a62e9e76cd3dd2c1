/*
 * Robolectric tests for the tools of EditLiteActivity, each opening the editor fresh through
 * open() on either a blank PNG or a hand-built 2 s MP4. Tools are driven by tapping their buttons,
 * picking server-supplied items with choose(), or tapping the preview and choosing from the popup
 * menu with tapItem(). Each test then checks the EditDataHandler, the scene's media or the
 * activity result. StubServer is shared by the whole class and supplies the item lists and other
 * server responses. Every helper uses the activity field that open() sets, so open() must run
 * first in each test.
 */
package com.pelvovik.activity.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.dalrivio.bean.MusicData;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.activity.lite.activity.EditLiteActivity;
import com.pelvovik.activity.lite.fragment.TrackFragment;
import com.pelvovik.activity.lite.fragment.TrimDurationFragment;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.contracts.EditLiteContract;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.ui.DoodleView;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

/** The lite editor's tools, each from its button or a tapped item's menu, on a picture or a video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteToolsTest {
    private static String sBase;
    /**
     * Set by open() and read by click, panel, choose and tapItem; it stays null until open() has
     * run in the current test.
     */
    private EditLiteActivity activity;

    @BeforeClass
    public static void startServer() {
        sBase = StubServer.start(0);
    }

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Unlike a re-check after the loop, ok keeps the value that ended the loop, so the assertion
     * uses the same reading that stopped the polling.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (long end = System.currentTimeMillis() + 60_000; !(ok = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(ok);
    }

    /** The editor as the home opens it (EditLiteContract) on a picture, or a 2 s video. */
    private EditDataHandler open(boolean video) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        DraftData.getInstance().initilize(app);
        DraftManager.getInstance().onExit(); // the home opens it with no draft current
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = sBase + StubServer.SORT;
        // One chained assignment points the filter, effect and subtitle URLs at the same data path
        // of StubServer.
        ui.filterUrl = ui.effectUrl = ui.subUrl = sBase + StubServer.DATA;
        ui.ixmeVikUrl = sBase;
        File file = new File(app.getCacheDir(), video ? "lite.mp4" : "lite.png");
        if (video) {
            // mvhd body: version/flags 0, creation and modification times 0, timescale 1000,
            // duration 2000. That gives 2000 / 1000 = 2 s of video.
            byte[] mvhd = box("mvhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2000).array());
            // The hdlr body is version/flags 0, a zero field, then handler type "vide", which
            // marks the one track as video.
            byte[] trak = box("trak", box("mdia", box("hdlr", ByteBuffer.allocate(12).putInt(0).putInt(0).put("vide".getBytes()).array())));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The file holds only a moov box with mvhd and trak inside it, and no media data.
                out.write(box("moov", ByteBuffer.allocate(mvhd.length + trak.length).put(mvhd).put(trak).array()));
            }
        } else {
            ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        Intent intent = new EditLiteContract().createIntent(app, new ShortVideoInfo(file.getAbsolutePath(), null, -1, null));
        activity = Robolectric.buildActivity(EditLiteActivity.class, intent).setup().get();
        await(() -> activity.getEditorVideo().getScenes().size() == 1);
        return activity.getParamHandler();
    }

    /**
     * Builds one MP4 box: a 4-byte big-endian size that counts the 8-byte header, the 4-byte type,
     * then the body. For example, the 20-byte mvhd body gives a box of size 28.
     */
    private static byte[] box(String type, byte[] body) {
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(type.getBytes()).put(body).array();
    }

    private void click(int id) {
        Tap.on(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment panel() {
        return activity.mCurrentFragment;
    }

    /** Waits for the panel's server choices, then taps the one at index. */
    private void choose(int index) throws InterruptedException {
        // getView() is used directly, so the current fragment must already have a view when this
        // runs.
        ViewGroup items = panel().getView().findViewById(R.id.llItems);
        await(() -> items.getChildCount() > index);
        Tap.on(items.getChildAt(index));
    }

    /** Taps the middle of the preview, then the action of the tapped item's menu. */
    private void tapItem(int action) throws InterruptedException {
        // Sends only a down event at the preview's centre, where the newly added item is expected.
        View preview = activity.findViewById(R.id.pfl_video);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 2f, 0));
        // The looper is advanced 150 ms after the press so the item's popup menu exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The latest popup's children are read as TextViews. Every child whose text equals the
        // action's string is tapped, and if none match nothing is tapped.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(activity.getString(action))) {
                Tap.on(menu.getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerIsAdded() throws Exception {
        EditDataHandler data = open(false);
        click(R.id.ivSticker);
        choose(0);
        await(() -> !data.getStickerList().isEmpty());
        // The first sticker's first path must be a file on disk, so the chosen item has been
        // fetched.
        assertTrue(new File(data.getStickerList().get(0).getPathList().get(0)).isFile());
        Tap.on(panel().getView().findViewById(R.id.btnSure));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void doodleIsKept() throws Exception {
        EditDataHandler data = open(false);
        click(R.id.ivDoodle);
        DoodleView board = activity.findViewById(R.id.doodleView);
        // The board is given an explicit 200×200 layout so the touch coordinates below fall inside
        // it.
        board.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10,10) to (150,150): down, move, then up 20 ms later.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 150, 0));
        Tap.on(panel().getView().findViewById(R.id.btnSure));
        // Confirming the doodle saves it as a non-empty file whose path is the first entry of the
        // doodle list.
        assertTrue(new File(data.getDoodleList().get(0).getPath()).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void filterGoesOnTheClip() throws Exception {
        open(false);
        click(R.id.ivFilter);
        assertTrue(panel() instanceof FilterFragment);
        choose(1);
        await(() -> !activity.getSceneList().get(0).getAllMedia().get(0).getFilterList().isEmpty());
        assertNotNull(activity.getSceneList().get(0).getAllMedia().get(0).getFilterList().get(0).getLookupPath());
    }

    @Test
    public void voiceIsKept() throws Exception {
        open(false);
        click(R.id.ivVoice);
        choose(2);
        click(R.id.tvTwoSave);
        // The voice item tapped at index 2 must set the media's music filter type to the constant
        // with ordinal 2.
        assertEquals(2, activity.getSceneList().get(0).getAllMedia().get(0).getMusicFilterType().ordinal());
        assertEquals(View.GONE, activity.findViewById(R.id.rlTwoCancel).getVisibility());
    }

    @Test
    public void textIsSpoken() throws Exception {
        EditDataHandler data = open(false);
        click(R.id.ivText);
        ((EditText) activity.findViewById(R.id.etText)).setText("Spoken words");
        // The speech panel opens on the typed text, and its voice list fills only after the server
        // answers.
        click(R.id.btnSpeech);
        assertTrue(panel() instanceof TextToSpeechFragment);
        RecyclerView voices = panel().getView().findViewById(R.id.rvData);
        await(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 0);
        Tap.on(panel().getView().findViewById(R.id.btnSure));
        await(() -> !data.getFictitiousCvList().isEmpty());
        // The generated speech entry carries the same id as the text it was made from.
        assertEquals(data.getWordNewList().get(0).getId(), data.getFictitiousCvList().get(0).getId());
        assertEquals(View.GONE, activity.findViewById(R.id.flTextToSpeech).getVisibility());
    }

    @Test
    public void musicIsPicked() throws Exception {
        // The music picker reads another SDK's network configuration, so it is swapped to
        // StubServer here and restored in finally, even when the test fails.
        com.dalrivio.common.api.SdkEntry net = com.dalrivio.common.api.SdkEntry.getInstance();
        com.dalrivio.common.api.NetWorkConfiguration old = net.getNetWorkConfiguration();
        net.setNetWorkConfiguration(new com.dalrivio.common.api.NetWorkConfiguration.Builder()
                .setTypeUrl(sBase + StubServer.SORT).setAppDataUrl(sBase + StubServer.DATA).get());
        try {
            EditDataHandler data = open(false);
            click(R.id.tv_music);
            ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
            // A one-element array lets the lambda hand the captured picker request back to the
            // test.
            await(() -> (picker[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
            File tune = new File(activity.getCacheDir(), "tune.wav");
            AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
            // 8 kHz, 16-bit, mono means 2 bytes per frame, so 16000 zero bytes are 8000 frames, or
            // 1 s of silence.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000), AudioFileFormat.Type.WAVE, tune);
            // Answers the picker's request as the picker screen would, with a MusicData for the
            // WAV and a result type.
            shadowOf(activity).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent()
                    .putExtra("_music_result_data", new MusicData(tune.getAbsolutePath())).putExtra("_music_result_type", "music2"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tune.getAbsolutePath(), data.getMusicList().get(0).getPath());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvClearSound).getVisibility());
        } finally {
            net.setNetWorkConfiguration(old);
        }
    }

    @Test
    public void textSpanIsTrimmed() throws Exception {
        EditDataHandler data = open(true);
        click(R.id.ivText);
        ((EditText) activity.findViewById(R.id.etText)).setText("Short");
        click(R.id.btnSure);
        tapItem(R.string.vemultitrack_lite_duration);
        assertTrue(panel() instanceof TrimDurationFragment);
        SeekBar start = panel().getView().findViewById(R.id.sbStart);
        start.setProgress(500);
        // setProgress on its own does not report the change as coming from the user, so the
        // listener is called directly with fromUser true. The value 500 must then appear as the
        // text's start.
        shadowOf(start).getOnSeekBarChangeListener().onProgressChanged(start, 500, true);
        assertEquals(500, data.getWordNewList().get(0).getStart());
    }

    @Test
    public void stickerIsTracked() throws Exception {
        EditDataHandler data = open(true);
        click(R.id.ivSticker);
        choose(0);
        await(() -> !data.getStickerList().isEmpty());
        Tap.on(panel().getView().findViewById(R.id.btnSure));
        tapItem(R.string.vemultitrack_lite_track);
        assertTrue(panel() instanceof TrackFragment);
        // Tapping the tracking switch must turn tracking on for the sticker and put the activity
        // into tracking.
        Tap.on(panel().getView().findViewById(R.id.swTrack));
        StickerInfo sticker = data.getStickerList().get(0);
        assertTrue(sticker.isEnableTracking());
        assertTrue(activity.isTracking());
    }

    @Test
    public void clipScreenGetsTheDraft() throws Exception {
        open(true);
        click(R.id.ivEdit);
        ShadowActivity.IntentForResult[] clip = new ShadowActivity.IntentForResult[1];
        await(() -> (clip[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The clip screen is started with the current draft's id, which must be positive, so a
        // draft has been stored for it.
        int id = clip[0].intent.getIntExtra("intent_extra_short_id", -1);
        assertTrue(id > 0);
        // Returning that id as "edit_result_draft_id" must make it the manager's current draft
        // again, which may happen asynchronously.
        shadowOf(activity).receiveResult(clip[0].intent, Activity.RESULT_OK, new Intent().putExtra("edit_result_draft_id", id));
        await(() -> DraftManager.getInstance().getShortVideoInfoImp() != null);
        assertEquals(id, DraftManager.getInstance().getShortVideoInfoImp().getId());
    }

    @Test
    public void shareExports() throws Exception {
        open(false);
        // Share exports the picture, sets RESULT_OK with the export path inside the "imgPath"
        // info, and finishes the activity.
        click(R.id.tvShare);
        await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        ShortVideoInfo result = shadowOf(activity).getResultIntent().getParcelableExtra("imgPath");
        assertTrue(new File(result.getExportPath()).isFile());
        assertTrue(activity.isFinishing());
    }
}
