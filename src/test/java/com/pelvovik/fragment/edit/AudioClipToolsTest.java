/*
 * Each test stores a draft of a red and a blue picture clip and points the SDK's resource URLs at
 * the stub server, which is started once per class. It then opens the editor on the draft and
 * selects its edit tab. A tool is opened from the menu, its panel is waited for, and the test taps
 * an item or moves a slider before checking the draft data. tool() waits until the menu handler's
 * current fragment has the expected type and shows enough items. choose() and slide() then act on
 * it and idle long enough for the change to land.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import java.io.File;

import com.alvaza.models.MediaObject;
import com.hongri.multimedia.audio.AudioRecordManager;
import com.alvaza.models.MusicFilterType;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.mask.MaskFragment;
import com.pelvovik.fragment.particle.ParticleFragment;
import com.pelvovik.fragment.theme.ThemeFragment;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.helper.VideoObHelper;
import com.ve.demo.Tap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The audio and clip tools, each opened from the editor's menu on a draft of two picture clips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioClipToolsTest {
    /**
     * Base address returned by StubServer.start, shared by every test in the class.
     */
    private static String sBase;
    private EditorTestHelper ed;

    @BeforeClass
    public static void server() {
        sBase = StubServer.start(0);
    }

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void open() throws Exception {
        int id = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        // The category and sort addresses point at the SORT path, and the data addresses at the
        // DATA path.
        ui.mResTypeUrl = ui.soundTypeUrl = sBase + StubServer.SORT;
        // The app's tests leave the shared configs in deluxe mode, with a music service (music2).
        ui.deluxe = false;
        com.dalrivio.common.api.SdkEntry.getInstance().setNetWorkConfiguration(null);
        ui.soundUrl = ui.transitionUrl = ui.effectUrl = sBase + StubServer.DATA;
        ed = EditorTestHelper.open(id);
        // The edit tab is selected so the clip tools' buttons are reachable from the menu.
        ed.tab(R.id.rb_edit);
    }

    /**
     * The first clip of the first scene, which the clip tools act on by default.
     */
    private MediaObject clip() {
        return ed.scenes().get(0).getAllMedia().get(0);
    }

    /** The tool the button opens, with its choices shown (n of them at least). */
    private <T extends Fragment> T tool(int button, Class<T> type, int n) {
        // The first wait covers tools that fetch from the stub server before their panel becomes
        // current. With n = 0 the second wait passes at once, which suits slider-only tools.
        ed.menu(button);
        // some tools first ask a service, their panel follows
        ed.waitFor(() -> type.isInstance(ed.menuHandler().getCurrent()));
        Fragment f = ed.menuHandler().getCurrent();
        ed.waitFor(() -> ((ViewGroup) f.requireView().findViewById(R.id.ll_items)).getChildCount() >= n);
        return type.cast(f);
    }

    private void choose(Fragment f, int index) {
        Tap.on(((ViewGroup) f.requireView().findViewById(R.id.ll_items)).getChildAt(index));
        ed.idle(100);
    }

    private void slide(Fragment f, int progress) {
        SeekBar bar = f.requireView().findViewById(R.id.sb_volume);
        bar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // to apply the value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ed.idle(50);
    }

    @Test
    public void volume() {
        // The volume submenu must be open before its volume, noise, voice and equalizer buttons
        // can be tapped.
        ed.menu(R.id.btn_volume);
        slide(tool(R.id.btn_volume_volume, VolumeFragment.class, 0), 40);
        // Progress 40 becomes a mix factor of 40, and the change is recorded for undo.
        assertEquals(40, clip().getMixFactor());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void noise() {
        ed.menu(R.id.btn_volume);
        // The noise panel shows at least four levels. Item 2 sets the clip's noise level to 2.
        choose(tool(R.id.btn_noise, NoiseFragment.class, 4), 2);
        assertEquals(2, clip().getMusicNsLevel());
    }

    @Test
    public void voiceChanger() {
        ed.menu(R.id.btn_volume);
        choose(tool(R.id.btn_voice_change, VoiceChangerFragment.class, 2), 1);
        // Item 1 of the voice changer sets the boy filter.
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY, clip().getMusicFilterType());
    }

    @Test
    public void equalizer() {
        ed.menu(R.id.btn_volume);
        choose(tool(R.id.btn_equalizer, EqualizerFragment.class, 2), 1);
        // Item 1 of the equalizer gives the clip's video object a non-zero equalizer id.
        assertTrue(VideoObHelper.initVideoOb(clip()).getEqualizerId() != 0);
    }

    @Test
    public void speed() {
        float length = clip().getDuration();
        ed.menu(R.id.btn_speed);
        // Progress 20 means a speed of 2. The clip's duration is halved, so a 4 s clip becomes 2
        // s.
        slide(tool(R.id.btn_speed_conventional, SpeedFragment.class, 0), 20);
        assertEquals(2f, clip().getSpeed(), 0.001f);
        assertEquals(length / 2, clip().getDuration(), 0.01f);
    }

    @Test
    public void transition() {
        choose(tool(R.id.btn_transition, TransitionFragment.class, 2), 1);
        // The transition is applied asynchronously, so the test waits for it before checking its
        // filter id.
        ed.waitFor(() -> ed.scenes().get(0).getTransition() != null);
        assertTrue(ed.scenes().get(0).getTransition().getFilterId() > 0);
    }

    @Test
    public void mask() {
        choose(tool(R.id.btn_mask, MaskFragment.class, 2), 1);
        assertNotNull(clip().getMaskObject());
    }

    @Test
    public void freeze() {
        // The playhead moves to 500 ms, where the freeze frame is taken.
        ed.seekTo(500);
        FreezeFragment f = tool(R.id.btn_freeze, FreezeFragment.class, 1);
        choose(f, 0);
        ed.idle(500);
        Tap.on(f.requireView().findViewById(R.id.btnSure));
        // The clip is split at 0.5 s and the frame goes between the halves.
        ed.waitFor(() -> ed.scenes().size() == 4);
    }

    @Test
    public void theme() {
        // The theme tab opens ThemeFragment at once, without a menu button.
        ed.tab(R.id.rb_theme);
        Fragment f = ed.menuHandler().getCurrent();
        assertTrue(f instanceof ThemeFragment);
        ed.waitFor(() -> ((ViewGroup) f.requireView().findViewById(R.id.ll_items)).getChildCount() > 1);
        choose(f, 1);
        // Applying item 1 of the theme leaves three scenes.
        ed.waitFor(() -> ed.scenes().size() == 3);
        assertNotNull(ed.data().getThemeInfo());
    }

    @Test
    public void particle() {
        ed.tab(R.id.rb_effect);
        choose(tool(R.id.btn_particle, ParticleFragment.class, 1), 0);
        // A particle effect is added to the picture-in-picture sort list.
        ed.waitFor(() -> ed.data().getPipSortList().stream().anyMatch(p -> p instanceof ParticleInfo));
    }

    @Test
    public void soundEffect() {
        ed.tab(R.id.rb_audio);
        choose(tool(R.id.btn_sound_effects, SoundFragment.class, 1), 0);
        ed.waitFor(() -> ed.data().getSoundList().size() == 1);
    }

    @Test
    public void music() throws Exception {
        ed.tab(R.id.rb_audio);
        // Online item 1 adds one music track, and the panel then closes by itself.
        choose(tool(R.id.btn_music_many, MusicFragment.class, 2), 1);
        ed.waitFor(() -> ed.data().getMusicList().size() == 1);
        // the panel closed itself
        ed.waitFor(() -> ed.activity.findViewById(R.id.ll_root_menu_fragment).getVisibility() == android.view.View.GONE);
        // A file of the device: picked outside, handed back by the editor (request 100).
        choose(tool(R.id.btn_music_many, MusicFragment.class, 1), 0);
        Intent pick = shadowOf(ed.activity).getNextStartedActivityForResult().intent;
        File tune = new File(ed.activity.getCacheDir(), "tune.wav");
        // Writes a 1 s WAV file: 16000 zero bytes of 16-bit mono audio at 8000 Hz make 8000
        // frames.
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[16000]),
                new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false), 8000), javax.sound.sampled.AudioFileFormat.Type.WAVE, tune);
        shadowOf(ed.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tune)));
        ed.idle(50);
        // The picked file becomes the second music track, with its file path kept.
        assertEquals(tune.getPath(), ed.data().getMusicList().get(1).getPath());
    }

    /** Records from the playhead to 1 s: the recording is added. */
    private void record(int button, Class<? extends AudioFragment> type) {
        AudioFragment f = tool(button, type, 1);
        // The first tap starts the recording, and moving the playhead to 1 s makes it 1 s long.
        choose(f, 0);
        f.onGetCurrentPosition(1f);
        // the microphone's samples reached the file
        ed.waitFor(() -> new File(AudioRecordManager.c().a()).length() > 44);
        // The second tap stops the recording, which ends at 1000 ms.
        choose(f, 0);
        assertEquals(1000, ed.data().getAudios().get(0).getEnd());
    }

    @Test
    public void dubbing() {
        ed.tab(R.id.rb_audio);
        record(R.id.btn_audio, AudioFragment.class);
    }

    @Test
    public void pipRecorder() throws Exception {
        ed.pip();
        record(R.id.btn_pip_recorder, RecordFragment.class);
    }

    @Test
    public void mediaAnim() {
        // Item 1 gives the clip an entrance animation. The last item is expected to put an
        // animation on the second scene's clip as well.
        MediaAnimFragment f = tool(R.id.btn_anim, MediaAnimFragment.class, 3);
        choose(f, 1);
        ed.waitFor(() -> VideoObHelper.initVideoOb(clip()).getInAnimInfo() != null);
        assertTrue(clip().getAnimation(1) != null);
        ViewGroup items = f.requireView().findViewById(R.id.ll_items);
        choose(f, items.getChildCount() - 1);
        assertNotNull(ed.scenes().get(1).getAllMedia().get(0).getAnimation(1));
    }

    @Test
    public void musicVolume() {
        SoundInfo music = ed.music();
        // Volume progress 40 becomes the track's mix factor of 40.
        slide(tool(R.id.btn_audio_volume, VolumeFragment.class, 0), 40);
        assertEquals(40, music.getMixFactor());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void musicSpeed() {
        SoundInfo music = ed.music();
        // Progress 20 sets the track's speed to 2, and the track's end is then 1000 ms.
        slide(tool(R.id.btn_audio_speed, SpeedFragment.class, 0), 20);
        assertEquals(2f, music.getSpeed(), 0.001f);
        assertEquals(1000, music.getEnd());
    }

    @Test
    public void musicFade() {
        SoundInfo music = ed.music();
        // Progress 15 sets a 1.5 s fade-in, a tenth of the slider value.
        slide(tool(R.id.btn_audio_dilute, AudioDiluteFragment.class, 2), 15);
        assertEquals(1.5f, music.getFadeIn(), 0.001f);
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void musicBeats() {
        SoundInfo music = ed.music();
        KadianFragment f = tool(R.id.btn_audio_planted_point, KadianFragment.class, 3);
        // The playhead is put at 0.5 s before tapping, so the beat point is recorded at 500 ms.
        f.onGetCurrentPosition(0.5f);
        choose(f, 0);
        assertEquals("[500]", music.getBeatPoints().toString());
        assertTrue(ed.data().canUndo());
    }
}
