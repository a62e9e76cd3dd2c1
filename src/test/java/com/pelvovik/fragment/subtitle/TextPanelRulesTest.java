/*
 * Two Robolectric tests of text-panel rules. The first hosts a SubtitleStyleFragment on its own in
 * a plain FragmentActivity, with a dynamic-proxy listener that records each call's name and
 * arguments. It then taps tabs and colours and checks which callback received what. The second
 * calls getFixCenter on a box given in 0 to 1 units and checks where each anchor puts it.
 */
package com.pelvovik.fragment.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.style.MenuType;
import com.alvaza.models.caption.BackgroundConfig;
import com.ve.demo.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Rules of the text panels: where a colour goes on the style tabs, and the position anchors. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelRulesTest {

    @Test
    public void styleColourGoesToTheTabShown() {
        List<Object[]> calls = new ArrayList<>();
        // Every StyleListener call is recorded as {name, args}. It returns false for boolean and
        // 0f for float, because a proxy returning null for a primitive return type would throw
        // NullPointerException.
        SubtitleStyleFragment.StyleListener listener = (SubtitleStyleFragment.StyleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{SubtitleStyleFragment.StyleListener.class}, (p, m, args) -> {
                    calls.add(new Object[]{m.getName(), args});
                    return m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f : null;
                });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubtitleStyleFragment style = SubtitleStyleFragment.newInstance(false, false, false);
        style.setListener(listener);
        // commitNow adds the fragment at once, so getView() below already has the views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, style).commitNow();
        View root = style.getView();
        ViewGroup colors = root.findViewById(R.id.ll_style_color);

        // stroke tab: a colour is the stroke, with the stroke width shown
        Tap.on(root.findViewById(R.id.rb_style_stroke));
        assertSame(MenuType.STROKE, style.getStatue());
        // Cleared so that last() sees only the tap that follows.
        calls.clear();
        Tap.on(colors.getChildAt(3));
        Object[] stroke = last(calls, "onStroke");
        assertEquals(SubtitleStyleFragment.COLORS[3], stroke[0]);
        // The second argument of onStroke is the stroke width, expected as 2f.
        assertEquals(2f, (float) stroke[1], 0f);

        // label tab: a colour makes a label of it, "none" takes it off
        Tap.on(root.findViewById(R.id.rb_style_label));
        // Child 2 sends a label whose background is black. Child 0 is "none" and sends onLabel
        // with null.
        Tap.on(colors.getChildAt(2));
        assertEquals(Color.BLACK, ((BackgroundConfig) last(calls, "onLabel")[0]).getColor());
        Tap.on(colors.getChildAt(0));
        assertNull(last(calls, "onLabel")[0]);

        // text tab: "none" is no text colour, so nothing is sent
        Tap.on(root.findViewById(R.id.rb_style_text));
        calls.clear();
        Tap.on(colors.getChildAt(0));
        assertTrue(calls.stream().noneMatch(c -> "onColor".equals(c[0])));
    }

    @Test
    public void positionAnchorsKeepTheBoxSize() {
        SubtitlePositionFragment position = SubtitlePositionFragment.newInstance();
        RectF box = new RectF(0.1f, 0.1f, 0.5f, 0.2f);
        // The box is 0.4 wide and 0.1 high. center-bottom gives 0.5 ± 0.2 across and 1 - 0.1 down,
        // so 0.3, 0.9, 0.7, 1. right-top gives 1 - 0.4 = 0.6 to 1 across and 0 to 0.1 down.
        assertRect(0.3f, 0.9f, 0.7f, 1f, position.getFixCenter(box, R.id.btn_center_bottom));
        assertRect(0.6f, 0f, 1f, 0.1f, position.getFixCenter(box, R.id.btn_right_top));
        RectF center = position.getFixCenter(box, R.id.btn_center);
        assertEquals(0.5f, center.centerX(), 1e-6f);
        assertEquals(0.5f, center.centerY(), 1e-6f);
        // An id that is not an anchor returns the same box instance, unchanged.
        assertSame(box, position.getFixCenter(box, R.id.btn_move_left));
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, 1e-5f);
        assertEquals(t, rect.top, 1e-5f);
        assertEquals(r, rect.right, 1e-5f);
        assertEquals(b, rect.bottom, 1e-5f);
    }

    /**
     * Scans from the end and returns the arguments of the most recent call with that name. It
     * throws AssertionError if there was none.
     */
    private static Object[] last(List<Object[]> calls, String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (name.equals(calls.get(i)[0])) {
                return (Object[]) calls.get(i)[1];
            }
        }
        throw new AssertionError(name + " not called");
    }
}
