/*
 * Robolectric tests of two editing panels, each hosted in a LitePanelActivity subclass that also
 * acts as the music editor and the factor callback. open() stores the panel supplier statically,
 * writes a small picture, starts the host with it and idles the looper. The tests tap a sound
 * effect or drag the volume bar, then check the host's parameter data and what reaches the host
 * after the ✓ button is pressed.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.LitePanelActivity;
import com.dalrivio.publik.fragment.AudioVolumeFragment;
import com.dalrivio.publik.fragment.MusicEffectFragment;
import com.dalrivio.publik.fragment.helper.IFactorCallBack;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Supplier;

/** Editing panels of the publik package in a lite panel screen: sound effect and volume. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {
    /**
     * Read by createPanel while the host is being built, so open() must set it before building the
     * activity.
     */
    static Supplier<Fragment> nextPanel;

    /** A lite panel screen hosting the panel; it also plays the music editor's part and hears the volume. */
    public static class Host extends LitePanelActivity implements IVideoMusicEditor, IFactorCallBack {
        /**
         * Set only by onSure; factor stays at -1 until onFactorChanged is called.
         */
        boolean sure;
        int factor = -1;

        @Override
        public Fragment createPanel() {
            return nextPanel.get();
        }

        @Override
        public boolean isMuteOriginal() {
            return false;
        }

        @Override
        public void onSure() {
            sure = true;
        }

        @Override
        public void onFactorChanged(int factor) {
            this.factor = factor;
        }
    }

    private static Host open(Supplier<Fragment> fragment) throws Exception {
        nextPanel = fragment;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // ImageIO writes a 4x4 RGB PNG on the JVM side, so the host gets a real file to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The picture path goes under "extra_media_list" as a string list.
        Host host = Robolectric.buildActivity(Host.class, new Intent().putStringArrayListExtra("extra_media_list", paths))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void soundEffectPresetIsKeptAndConfirmed() throws Exception {
        Host host = open(() -> MusicEffectFragment.newInstance(false));
        RecyclerView effects = host.panel.getView().findViewById(R.id.recyclerViewFilter);
        Tap.on(effects.findViewHolderForAdapterPosition(2).itemView);
        // Tapping the item at position 2 stores MUSIC_FILTER_BOY's ordinal as the sound effect id.
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY.ordinal(), host.getParamData().getSoundEffectId());
        Tap.on(host.panel.getView().findViewById(R.id.ivSure));
        assertTrue(host.sure);
    }

    @Test
    public void originalVolumeFollowsTheBarAndIsConfirmed() throws Exception {
        Host host = open(AudioVolumeFragment::newInstance);
        SeekBar video = host.panel.getView().findViewById(R.id.sbarVideo);
        // x is the left padding plus 30/max of the track width. With a track 300 px wide, no
        // padding and a max of 100, that gives 90 px, which maps to a progress of 30.
        float x = video.getPaddingLeft() + (video.getWidth() - video.getPaddingLeft() - video.getPaddingRight()) * 30f / video.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same x set the bar to that point.
            video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, video.getHeight() / 2f, 0));
        }
        // The value is already in the parameter data before confirming; the host callback sees it
        // only after ✓.
        assertEquals(30, host.getParamData().getFactor());
        Tap.on(host.panel.getView().findViewById(R.id.ivSure));
        assertEquals(30, host.factor);
    }
}
