/*
 * Drives the recorder screen under Robolectric against a local stub server, one job per test:
 * recording and returning a clip, the countdown sound, filters and tone, beauty, effects,
 * stickers, music, templates, segmentation and the clip-time rules. setUp rebuilds the SDK
 * configuration before each test and points its network URLs at the server, which stays up until
 * the class ends. Each test reaches the recorder the way an app would, through the intent SdkEntry
 * starts from a host activity. Most waits go through waitFor, which advances the paused main
 * looper in 20 ms steps and polls a check until it yields a non-null value.
 */
package com.dalrivio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualAudio;
import com.alvaza.infer.bean.Sticker;
import com.alvaza.models.BeautyValue;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.bean.MusicData;

import com.dalrivio.camera.activity.RecorderActivity;
import com.dalrivio.camera.analyzer.engine.segmentation.MLKitSegmentationEngine;
import com.dalrivio.camera.analyzer.listener.OnEngineSegmentationListener;
import com.dalrivio.camera.api.SdkEntry;
import com.dalrivio.camera.api.contract.RecordContract;
import com.dalrivio.camera.api.manager.CameraConfiguration;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.fragment.EffectsFragment;
import com.dalrivio.camera.fragment.FilterConfigFragment;
import com.dalrivio.camera.fragment.FilterFragmentLookup;
import com.dalrivio.camera.fragment.RecorderTempFragment;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.EffectManager;
import com.dalrivio.camera.ui.RecorderProgressViewNew;
import com.dalrivio.camera.utils.IMediaParamImp;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.helper.PathUtils;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The recorder's jobs, each from RecorderActivity as the editor opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderJobsTest {
    /**
     * Plain activity that launches the recorder; startRecorder takes the intent it started for a
     * result.
     */
    private Activity host;

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        RecorderCore.cleanUp();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any screen exists, so the recorder opens with
        // camera and microphone permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SdkEntry.init(app, "key", new File(app.getFilesDir(), "vecamera").getAbsolutePath());
        // start(0) yields the server's base URL, onto which the next lines append the sort and
        // data paths.
        String base = StubServer.start(0);
        NetWorkConfiguration net = new NetWorkConfiguration.Builder().get();
        net.mTypeUrl = base + StubServer.SORT;
        net.mAppDataUrl = base + StubServer.DATA;
        // Sounds are read from the same data path as the app data.
        net.mSoundUrl = base + StubServer.DATA;
        SdkEntry.getSdkService().setConfigurations(net, new CameraConfiguration.Builder().build());
        // Registers 100000 total, free and available blocks for the record directory, so
        // free-space queries on that path report room to record.
        ShadowStatFs.registerStats(PathUtils.getRecordDirectory(), 100000, 100000, 100000);
        // setup() takes the host through create, start and resume, so it can start activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RecorderActivity openRecorder() {
        return startRecorder().get();
    }

    private ActivityController<RecorderActivity> startRecorder() {
        // Asks the SDK to open the recorder from the host; under Robolectric nothing is launched,
        // the started intent is only recorded on the host's shadow.
        SdkEntry.startRecorderOnly(host, 7);
        // Takes that recorded intent off the shadow's queue and builds the real screen from it.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<RecorderActivity> screen = Robolectric.buildActivity(RecorderActivity.class, intent).setup();
        // Lets 2 s of looper time pass so work the recorder posts while starting has run before
        // the test acts.
        idle(2000);
        return screen;
    }

    @Test
    public void recordsAClipAndReturnsIt() throws Exception {
        RecorderActivity recorder = openRecorder();
        recordClip(recorder);
        // Completing after one clip is expected to close the screen with RESULT_OK and a result
        // that RecordContract turns into the path of a non-empty file.
        Tap.on(recorder.findViewById(R.id.ivComplete));

        assertTrue(recorder.isFinishing());
        int code = shadowOf(recorder).getResultCode();
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, code);
        String path = new RecordContract().parseResult(code, result);
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void countdownPlaysItsSound() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tvCountDown));
        // waitFor returns the countdown fragment's view once it exists; ivSure confirms the
        // countdown.
        Tap.on(waitFor(() -> recorder.delayFragment.getView()).findViewById(R.id.ivSure));
        // Waits until the recorder holds its countdown audio before the sound file is checked.
        waitFor(() -> recorder.delayAudio);
        File sound = new File(PathUtils.getCacheDirectory(), "camera_delay.mp3");
        // The file is expected in the cache directory, and getMediaInfo is expected to report at
        // least 3.2 for it.
        assertTrue(VirtualAudio.getMediaInfo(sound.getPath(), null) >= 3.2f);
    }

    @Test
    public void appliesAFilterAndATone() throws Exception {
        RecorderActivity recorder = openRecorder();
        FilterFragmentLookup lookup = openFilterList(recorder);
        RecyclerView list = lookup.getView().findViewById(R.id.recyclerViewFilter);
        // Picks the first filter, which starts its download; awaitDownload then waits for it and
        // returns the filter the recorder applied.
        Tap.on(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView);
        VisualFilterConfig filter = awaitDownload(recorder);
        // The picked filter is expected to carry id 65538 and a lookup file on disk.
        assertEquals(65538, filter.getId());
        assertTrue(new File(filter.getLookupPath()).exists());

        Tap.on(recorder.findViewById(R.id.rbFilterConfig));
        // Yields null until the tone page is resumed, so waitFor keeps polling; a page that exists
        // but is not resumed is not used.
        FilterConfigFragment tone = waitFor(() -> recorder.filterGroupFragment.configFragment.isResumed() ? recorder.filterGroupFragment.configFragment : null);
        // Lets the resumed page finish its posted setup before its seek bar is moved.
        idle(100);
        tone.seekBar.setProgress(75);
        // setProgress from code does not start or stop a drag, so the test calls the bar's
        // listener for both to end a drag at 75.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(tone.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(tone.seekBar);
        drag.onStopTrackingTouch(tone.seekBar);
        IMediaParamImp params = waitFor(() -> recorder.cameraViewModel.getToneLiveData().getValue());
        // A drag ending at 75 is expected to give a brightness of 0.5, and since the tone list
        // leaves out unset and zero values, brightness is its one entry.
        assertEquals(0.5f, params.brightness, 0.01f);
        assertEquals(1, Utils.buildToneList(params).size());
    }

    @Test
    public void aFilterPickedBeforeItsListCompletesIsAppliedOnceDownloaded() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tvFilter));
        // Waits until the lookup fragment exists and its view model reports its list complete;
        // Boolean.TRUE.equals treats a null value as not yet.
        FilterFragmentLookup lookup = waitFor(() -> recorder.filterGroupFragment.lookupFragment != null
                && Boolean.TRUE.equals(recorder.filterGroupFragment.lookupFragment.viewModel.getCompleteLiveData().getValue())
                ? recorder.filterGroupFragment.lookupFragment : null);
        RecyclerView list = lookup.getView().findViewById(R.id.recyclerViewFilter);
        View first = waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        // the list's completion is queued before the tap, so it runs before the download can finish
        lookup.viewModel.completionHandler.sendEmptyMessage(lookup.viewModel.doneMessageWhat);
        Tap.on(first);
        // The early pick is expected to end with the same filter as a normal pick once downloaded.
        assertEquals(65538, awaitDownload(recorder).getId());
    }

    @Test
    public void beautyValueReachesTheRecorder() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tvBeautify));
        View thinFace = waitFor(() -> recorder.findViewById(R.id.btn_new_thin_face));
        Tap.on(thinFace);
        SeekBar bar = recorder.findViewById(R.id.sb_beauty);
        // Calls the listener as a user drag (fromUser true) to 40; the thin-face value is expected
        // to read back as 0.4 and mark the beauty values modified.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        BeautyValue value = recorder.beautyViewModel.getBeautyValueLiveData().getValue();
        assertEquals(0.4f, value.thin_face, 0.001f);
        assertTrue(value.isModify());
    }

    @Test
    public void downloadsAndAppliesACameraEffect() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tvEffects));
        // Returns the list only once the effects pager has at least two pages, the second page has
        // a view and its list has bound a first item; any missing piece yields null and another
        // poll.
        RecyclerView list = waitFor(() -> {
            EffectsFragment effects = recorder.effectsFragment;
            if (effects.pageAdapter == null || effects.pageAdapter.fragments.size() < 2) return null;
            View page = effects.pageAdapter.fragments.get(1).getView();
            RecyclerView rv = page == null ? null : page.findViewById(R.id.rv_data);
            return rv != null && rv.findViewHolderForAdapterPosition(0) != null ? rv : null;
        });
        Tap.on(list.findViewHolderForAdapterPosition(0).itemView);
        EffectInfo effect = waitFor(() -> recorder.effectsViewModel.getEffectsLiveData().getValue());
        // The applied effect must have a filter id, and it must equal the id EffectManager gives
        // the selected effect's file.
        assertTrue(effect.getFilterId() != 0);
        assertEquals(effect.getFilterId(), EffectManager.getInstance().getEffectId(recorder.effectsViewModel.getSelectedEffectLiveData().getValue().getFile()));
    }

    @Test
    public void putsADownloadedStickerOnTheFace() throws Exception {
        RecorderActivity recorder = openRecorder();
        // On a phone the sticker entry shows once a recording round has left no clip.
        recordClip(recorder);
        // Deleting the only clip leaves none, which the sticker entry needs.
        Tap.on(recorder.findViewById(R.id.ivDelete));
        Tap.on(recorder.findViewById(R.id.ll_sticker));
        RecyclerView list = waitFor(() -> {
            View root = recorder.stickerFragment.getView();
            RecyclerView rv = root == null ? null : root.findViewById(R.id.rv_data);
            // Needs more than one item and a bound holder at position 1, the first sticker after
            // position 0, which noneTappedDuringAStickersDownloadStaysChosen taps as none.
            return rv != null && rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(1) != null ? rv : null;
        });
        Tap.on(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon));
        Sticker sticker = waitFor(() -> recorder.beautyModel.getStickerLiveData().getValue());
        AETemplateInfo chosen = recorder.stickerViewModel.getSelectedStickerLiveData().getValue();
        // The sticker the recorder applied must be the chosen template's data path, and that path
        // a directory.
        assertEquals(chosen.getDataPath(), sticker.getPath());
        assertTrue(new File(sticker.getPath()).isDirectory());
    }

    @Test
    public void noneTappedDuringAStickersDownloadStaysChosen() throws Exception {
        RecorderActivity recorder = openRecorder();
        recordClip(recorder);
        Tap.on(recorder.findViewById(R.id.ivDelete));
        Tap.on(recorder.findViewById(R.id.ll_sticker));
        RecyclerView list = waitFor(() -> {
            View root = recorder.stickerFragment.getView();
            RecyclerView rv = root == null ? null : root.findViewById(R.id.rv_data);
            return rv != null && rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(1) != null ? rv : null;
        });
        // the server answers no request while its store is held, so the download ends after "none" is tapped
        synchronized (StubServer.get().store()) {
            // Both taps happen while requests are held: first a sticker, then position 0, which is
            // none.
            Tap.on(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon));
            Tap.on(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon));
        }
        // Used here only for its waiting, joining the download threads and running what they
        // posted; the filter it returns is not needed.
        awaitDownload(recorder);
        assertNull(recorder.stickerViewModel.getSelectedStickerLiveData().getValue());
        // The late download is expected to leave nothing chosen or applied after none was tapped.
        assertNull(recorder.beautyModel.getStickerLiveData().getValue());
    }

    @Test
    public void pickedMusicIsAddedToTheRecording() throws Exception {
        // Points the common SDK's own network configuration at the stub server too; it is a
        // separate type from the one set in setUp.
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(new com.dalrivio.common.api.NetWorkConfiguration.Builder()
                .setTypeUrl(StubServer.start(0) + StubServer.SORT).setAppDataUrl(StubServer.start(0) + StubServer.DATA).get());
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tv_music));
        // Polls until the music button has started an activity for a result and keeps that intent
        // to answer it.
        Intent picker = waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(recorder).getNextStartedActivityForResult();
            return started == null ? null : started.intent;
        });
        // Writes a short WAV file in the cache directory to return as the picked tune.
        File wav = wav(new File(PathUtils.getCacheDirectory(), "tune.wav"));
        // The result carries the tune as MusicData along with the type music2.
        Intent data = new Intent().putExtra("_music_result_data", new MusicData(wav.getAbsolutePath())).putExtra("_music_result_type", "music2");
        // Delivers the answer to the recorder as the result of the picker it started.
        shadowOf(recorder).receiveResult(picker, Activity.RESULT_OK, data);
        idle(100);
        assertEquals(wav.getAbsolutePath(), recorder.cameraViewModel.getMusicMutableLiveData().getValue().getMusicPath());
        assertFalse(recorder.cameraViewModel.getNoMusicLiveData().getValue());
        // The music button is expected to show the file name once music is set.
        assertEquals("tune.wav", ((TextView) recorder.findViewById(R.id.tv_music)).getText().toString());
    }

    @Test
    public void appliesADownloadedTemplate() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.ivRecorderTemplet));
        RecyclerView list = waitFor(() -> {
            // Scans each template page for one whose adapter has items and whose list has bound a
            // first item; every child fragment is cast to RecorderTempFragment.
            for (Fragment f : recorder.templateFragment.getChildFragmentManager().getFragments()) {
                RecorderTempFragment page = (RecorderTempFragment) f;
                if (page.adapter != null && page.adapter.getItemCount() > 0) {
                    RecyclerView rv = page.getView().findViewById(R.id.rv_data);
                    if (rv.findViewHolderForAdapterPosition(0) != null) return rv;
                }
            }
            return null;
        });
        // Taps the ivItemImage2 view of the first template, which starts its download.
        Tap.on(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivItemImage2));
        AETemplateInfo template = waitFor(() -> recorder.cameraViewModel.getTemplateLiveData().getValue());
        assertTrue(new File(template.getDataPath(), "config.json").exists());
        // A downloaded template must have config.json in its data path, and the record button must
        // report status 103.
        assertEquals(103, ((RecorderProgressViewNew) recorder.findViewById(R.id.btnRecorder)).getStatue());
    }

    @Test
    public void theTemplateVoiceSwitchMutesMusicOnlyWhileTheRecorderIsShown() throws Exception {
        // Uses the controller rather than openRecorder so the test can pause and resume the
        // screen.
        ActivityController<RecorderActivity> screen = startRecorder();
        RecorderActivity recorder = screen.get();
        Tap.on(recorder.findViewById(R.id.ivRecorderTemplet));
        Tap.on(waitFor(() -> recorder.findViewById(R.id.btnVoiceSwitch)));
        AudioManager audio = recorder.getSystemService(AudioManager.class);
        // The switch mutes the music stream; pausing is expected to lift the mute and resuming to
        // restore it.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        screen.pause();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        screen.resume();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void segmentsAFrameIntoAMask() throws Exception {
        MLKitSegmentationEngine engine = new MLKitSegmentationEngine();
        // Array of one so the anonymous listener can store the mask the test then reads.
        Bitmap[] mask = new Bitmap[1];
        OnEngineSegmentationListener listener = new OnEngineSegmentationListener() {
            public void onSuccess(ByteBuffer m, int w, int h) {
            }

            public void onSuccess(Bitmap m) {
                mask[0] = m;
            }

            public void onFail(String error) {
                // Failure stores a 1×1 bitmap, so a width of 1 marks the failure path.
                mask[0] = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }
        };
        // Before init the call is expected to fail, and to report it before returning, since the
        // width is read with no wait.
        engine.segmentBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0, listener, 0);
        assertEquals(1, mask[0].getWidth());
        mask[0] = null;
        // After init the same call is expected to succeed with a mask wider than the 1×1 failure
        // bitmap.
        engine.init();
        engine.segmentBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0, listener, 0);
        Bitmap result = waitFor(() -> mask[0]);
        assertTrue(result.getWidth() > 1);
        engine.release();
    }

    /** Holds the record button for 1.5 s of the looper's clock, until the recorder keeps the clip. */
    static void recordClip(RecorderActivity recorder) throws Exception {
        View button = recorder.findViewById(R.id.btnRecorder);
        // Press at (0, 0) with down time 0; the event time is the current looper-clock time.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // waitFor stops on any non-null value, so false is mapped to null to keep polling until
        // recording starts.
        waitFor(() -> recorder.recording ? true : null);
        idle(1500);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits for exactly one kept clip, so this helper expects to start from no clips.
        waitFor(() -> recorder.cameraViewModel.getMediaListLiveData().getValue().size() == 1 ? true : null);
    }

    static File wav(File file) throws Exception {
        // 8000 samples at 8000 Hz is 1 s of sound.
        int samples = 8000;
        // 44-byte header plus 2 bytes per 16-bit sample: 16044 bytes; allocate zero-fills, so the
        // samples are silence.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard PCM WAV header: RIFF size 36 + 16000 = 16036 (file size minus 8), a 16-byte fmt
        // chunk, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second, 2-byte frames of 16
        // bits, then a 16000-byte data chunk.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        Files.write(file.toPath(), b.array());
        return file;
    }

    /** Waits for the filter downloads to end, runs what they posted and returns the recorder's filter. */
    static VisualFilterConfig awaitDownload(RecorderActivity recorder) throws InterruptedException {
        // Joins each live thread named DownLoadUtils-...; the set is taken once, so a download
        // thread started after this point is not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("DownLoadUtils-")) t.join();
        }
        // Runs the main-looper tasks the downloads posted, so the filter LiveData holds the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.cameraViewModel.getFilterLiveData().getValue();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the recorder's filter button; the filter panel once its list is filled. */
    private static FilterFragmentLookup openFilterList(RecorderActivity recorder) throws Exception {
        Tap.on(recorder.findViewById(R.id.tvFilter));
        // Waits until the lookup fragment exists and its filter adapter has items.
        return waitFor(() -> recorder.filterGroupFragment.lookupFragment != null
                && recorder.filterGroupFragment.lookupFragment.filterAdapter.getItemCount() > 0 ? recorder.filterGroupFragment.lookupFragment : null);
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            // Each round lets 20 ms of looper time pass, then checks; the 10 ms real sleep gives
            // background threads time to work.
            idle(20);
            T value = check.call();
            // Any non-null value ends the wait, Boolean false included, which is why callers map
            // false to null.
            if (value != null) return value;
            Thread.sleep(10);
        }
        // Reached only after 60 s of wall-clock time without a non-null result.
        throw new AssertionError("timed out");
    }

    @Test
    public void deletingAClipTakesItsTimeOffTheMinimumCheck() throws Exception {
        // Set before the recorder opens; the test expects both clips together to pass a minimum of
        // 2 and one alone to fall short.
        SdkEntry.getSdkService().getCameraConfiguration().videoMinTime = 2;
        RecorderActivity recorder = openRecorder();
        View button = recorder.findViewById(R.id.btnRecorder);
        for (int clips = 1; clips <= 2; clips++) {
            // Copied to an effectively final local so the lambda can read it.
            int count = clips;
            button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            waitFor(() -> recorder.recording ? true : null);
            idle(1500);
            button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            // Waits until the clip just recorded is kept, count clips so far.
            waitFor(() -> recorder.cameraViewModel.getMediaListLiveData().getValue().size() == count ? true : null);
        }
        Tap.on(recorder.findViewById(R.id.ivDelete));
        Tap.on(recorder.findViewById(R.id.ivComplete));
        // After the delete only one clip remains, so complete is expected to leave the screen
        // open.
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void returningToAMenuLeftAtNoneKeepsTheOtherMenusValues() throws Exception {
        RecorderActivity recorder = openRecorder();
        Tap.on(recorder.findViewById(R.id.tvBeautify));
        // Waits for the beauty fragment and its view; before it exists the check yields null.
        View panel = waitFor(() -> recorder.beautyFragment == null ? null : recorder.beautyFragment.getView());
        Tap.on(panel.findViewById(R.id.rbFilterLookup));
        // Leaves the lookup tab at none before switching to the other tab.
        Tap.on(panel.findViewById(R.id.btn_new_none_new));
        Tap.on(panel.findViewById(R.id.rbFilterConfig));
        Tap.on(panel.findViewById(R.id.btn_new_thin_face));
        SeekBar bar = panel.findViewById(R.id.sb_beauty);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        Tap.on(panel.findViewById(R.id.rbFilterLookup));
        // Going back to the tab left at none must not reset the thin-face value of 0.4 set on the
        // other tab.
        assertEquals(0.4f, recorder.beautyViewModel.getBeautyValueLiveData().getValue().thin_face, 0.001f);
    }

    @Test
    public void anOfflineTapOnAFilterNotYetDownloadedLeavesItUnpicked() throws Exception {
        RecorderActivity recorder = openRecorder();
        FilterFragmentLookup lookup = openFilterList(recorder);
        RecyclerView list = lookup.getView().findViewById(R.id.recyclerViewFilter);
        View first = waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        // Clears the active network on the ConnectivityManager shadow, so network queries report
        // none.
        shadowOf(recorder.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Tap.on(first);
        // An offline tap on a filter not yet downloaded is expected to pick nothing (index -1) and
        // leave the strength bar disabled.
        assertEquals(-1, lookup.currentIndex);
        assertFalse(lookup.strengthSeekBar.isEnabled());
    }
}
