package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.pelvovik.R;
import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.utils.helper.VideoObHelper;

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
    private static String sBase;
    private EditorTestHelper ed;

    @BeforeClass
    public static void server() {
        sBase = StubServer.start(0);
    }

    @Before
    public void open() throws Exception {
        int id = EditorTestHelper.storeDraft(Color.RED, Color.BLUE);
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = ui.soundTypeUrl = sBase + StubServer.SORT;
        ui.soundUrl = ui.transitionUrl = ui.effectUrl = sBase + StubServer.DATA;
        ed = EditorTestHelper.open(id);
        ed.tab(R.id.rb_edit);
    }

    private MediaObject clip() {
        return ed.scenes().get(0).getAllMedia().get(0);
    }

    /** The tool the button opens, with its choices shown (n of them at least). */
    private <T extends Fragment> T tool(int button, Class<T> type, int n) {
        Fragment f = ed.menu(button);
        assertTrue(String.valueOf(f), type.isInstance(f));
        ed.waitFor(() -> ((ViewGroup) f.requireView().findViewById(R.id.ll_items)).getChildCount() >= n, 5000);
        return type.cast(f);
    }

    private void choose(Fragment f, int index) {
        ((ViewGroup) f.requireView().findViewById(R.id.ll_items)).getChildAt(index).performClick();
        ed.idle(100);
    }

    private void slide(Fragment f, int progress) {
        SeekBar bar = f.requireView().findViewById(R.id.sb_volume);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ed.idle(50);
    }

    @Test
    public void volume() {
        slide(tool(R.id.btn_volume_volume, VolumeFragment.class, 0), 40);
        assertEquals(40, clip().getMixFactor());
        assertTrue(ed.data().canUndo());
    }

    @Test
    public void noise() {
        choose(tool(R.id.btn_noise, NoiseFragment.class, 4), 2);
        assertEquals(2, clip().getMusicNsLevel());
    }

    @Test
    public void voiceChanger() {
        choose(tool(R.id.btn_sound_changer, VoiceChangerFragment.class, 2), 1);
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY, clip().getMusicFilterType());
    }

    @Test
    public void equalizer() {
        choose(tool(R.id.btn_equalizer, EqualizerFragment.class, 2), 1);
        assertTrue(VideoObHelper.initVideoOb(clip()).getEqualizerId() != 0);
    }

    @Test
    public void speed() {
        float length = clip().getDuration();
        slide(tool(R.id.btn_speed_conventional, SpeedFragment.class, 0), 20);
        assertEquals(2f, clip().getSpeed(), 0.001f);
        assertEquals(length / 2, clip().getDuration(), 0.01f);
    }

    @Test
    public void transition() {
        choose(tool(R.id.btn_transition, TransitionFragment.class, 2), 1);
        assertNotNull(ed.scenes().get(0).getTransition());
    }

    @Test
    public void mediaAnim() {
        choose(tool(R.id.btn_anim, MediaAnimFragment.class, 2), 1);
        ed.waitFor(() -> VideoObHelper.initVideoOb(clip()).getInAnimInfo() != null, 5000);
        assertTrue(clip().getAnimation(1) != null);
    }
}
