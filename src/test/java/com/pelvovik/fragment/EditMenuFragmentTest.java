/*
 * Hosts EditMenuFragment with a listener built as a dynamic Proxy that logs each call as its
 * method name plus its arguments. It then checks the menu's levels, its special mark and the log
 * that its buttons produce. Page changes and level changes are driven both by direct calls and by
 * taps on the fragment's buttons. The final assertion fixes the exact order of every listener call
 * across the test.
 */
package com.pelvovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvovik.R;
import com.pelvovik.listener.OnEditMenuListener;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The edit menu: its levels, the buttons' listener calls and the main clip opened over a page. */
@RunWith(RobolectricTestRunner.class)
public class EditMenuFragmentTest {

    @Test
    public void menuLevelsAndButtons() {
        List<String> calls = new ArrayList<>();
        OnEditMenuListener listener = (OnEditMenuListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnEditMenuListener.class}, (p, m, args) -> {
                    // Arguments are rendered with Arrays.toString. offsetTime(-0.1f), for example,
                    // is logged as "offsetTime[-0.1]".
                    calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                    // Boolean methods get false. Every other call gets null, which suits void
                    // methods.
                    return m.getReturnType() == boolean.class ? false : null;
                });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditMenuFragment menu = new EditMenuFragment();
        menu.setListener(listener);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        View root = menu.getView();

        // the effect page, then a clip is opened over it: the page's mode is remembered
        menu.onClickMenu(5);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_effects).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_split).getVisibility());
        menu.onClickMenu(1);
        assertTrue(menu.isSpecialMark());
        assertEquals(6, menu.getSpecialMark());
        Tap.on(root.findViewById(R.id.btn_split));
        // resetOriginal returns the remembered mark 6 once and clears it. The next call returns 0,
        // and the effect page's buttons are back.
        assertEquals(6, menu.resetOriginal());
        assertFalse(menu.isSpecialMark());
        assertEquals(0, menu.resetOriginal());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_effects).getVisibility());

        // an audio item's menu, a nudge, then back up the levels
        menu.onClickModeLevel3(4, 32);
        menu.menu3Audio(true);
        assertEquals(3, menu.getCurrentLevel());
        Tap.on(root.findViewById(R.id.btn_audio_change));
        menu.onClickModeLevel3(1, 1);
        Tap.on(root.findViewById(R.id.btn_subtle_left));
        // btn_speed logs nothing. It only raises the level to 4.
        Tap.on(root.findViewById(R.id.btn_speed));
        assertEquals(4, menu.getCurrentLevel());
        Tap.on(root.findViewById(R.id.btn_speed_curve));
        // Each back press returns the level it leaves and logs the matching cancel: 4 logs
        // onCancelFour and 3 logs onCancelThree. From level 2 it returns 2 with onCancel, and one
        // more press returns 0 with no call.
        assertEquals(4, menu.onBackPressed());
        assertEquals(3, menu.onBackPressed());
        assertEquals(2, menu.getCurrentLevel());
        assertEquals(2, menu.onBackPressed());
        assertEquals(0, menu.onBackPressed());
        assertEquals(Arrays.asList("onSplit", "onVoiceChanger", "offsetTime[-0.1]", "onSpeedCurve",
                "onCancelFour", "onCancelThree", "onCancel"), calls);
    }
}
