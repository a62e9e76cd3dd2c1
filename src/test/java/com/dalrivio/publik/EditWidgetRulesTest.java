/*
 * Robolectric tests of two editing widgets. ThumbNailLines is laid out for a 10000 ms span, holds
 * one item from 1000 to 3000, and is driven with synthetic touches on its right handle; the
 * listener must report the new range, clamped to the span. SpeedCurveView starts from two speed
 * points; togglePoint then adds and removes a point at the play position, and the test checks the
 * lists and status codes its listener reports.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalrivio.publik.model.SpeedCurveInfo;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SpeedCurveView;
import com.dalrivio.publik.ui.edit.ThumbNailLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Rules the editing panels rest on: dragging an item's handle on the timeline, and curve points. */
@RunWith(RobolectricTestRunner.class)
public class EditWidgetRulesTest {

    /**
     * Each event is new, with its down and event times both "now", a fixed y of 10 and no meta
     * state.
     */
    private static void touch(ThumbNailLines lines, int action, float x) {
        long now = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void handleDragsChangeTheRangeWithinTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        ThumbNailLines lines = new ThumbNailLines(context);
        // A parent view is attached before the size is measured and the layout is applied.
        new FrameLayout(context).addView(lines);
        // 10000 is the same end value the drag is later clamped to.
        int[] size = lines.measureSize(10000, 0);
        lines.layout(0, 0, size[0], size[1]);
        lines.setCantouch(true);
        // The item has id 7 and runs from 1000 to 3000.
        lines.addItem(1000, 3000, "", 7);
        final int[] changed = new int[3];
        lines.setSubtitleThumbNailListener(new IThumbLineListener() {
            @Override
            public void onThumbChanged(int id, int startTime, int endTime) {
                changed[0] = id;
                changed[1] = startTime;
                changed[2] = endTime;
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onTouchUp() {
            }
        });
        // The press lands half a handle width past the x of the item's end, and the next check
        // shows this hits the right handle.
        float half = lines.getSelectedBmpWidth() / 2f;
        touch(lines, MotionEvent.ACTION_DOWN, lines.timeToX(3000) + half);
        assertEquals(ThumbNailLines.THUMB_RIGHT, lines.getPressedThumb());
        touch(lines, MotionEvent.ACTION_MOVE, lines.timeToX(5000) + half);
        // A 30 ms tolerance absorbs rounding between time and pixels.
        assertEquals(5000, changed[2], 30);
        // Dragging to twice the view's width pushes past the end, so the end clamps to 10000 while
        // the start stays at 1000.
        touch(lines, MotionEvent.ACTION_MOVE, size[0] * 2f);
        touch(lines, MotionEvent.ACTION_UP, size[0] * 2f);
        assertEquals(7, changed[0]);
        assertEquals(1000, changed[1]);
        assertEquals(10000, changed[2]);
        // The clamped end is stored on the item itself, not only reported to the listener.
        assertEquals(10000, lines.getItemTime(7)[1]);
    }

    @Test
    public void curvePointsAreAddedAndRemovedAtThePlayPosition() {
        SpeedCurveView view = new SpeedCurveView(RuntimeEnvironment.getApplication());
        final ArrayList<ArrayList<SpeedCurveInfo>> changes = new ArrayList<>();
        final int[] status = new int[1];
        view.setListener(new SpeedCurveView.OnSpeedCurveListener() {
            public void onSpeed(float speed) {
            }

            public void onDown() {
            }

            public void onProgress(float progress) {
            }

            public void onChange(ArrayList<SpeedCurveInfo> infoList) {
                // Each change is kept in order, so index 0 is the first toggle and index 1 the
                // second.
                changes.add(infoList);
            }

            public void onUp() {
            }

            public void onClickStatus(int s) {
                status[0] = s;
            }
        });
        ArrayList<SpeedCurveInfo> points = new ArrayList<>();
        points.add(new SpeedCurveInfo(0f, 1f));
        // The curve starts with speed 1 at position 0 and speed 3 at position 1.
        points.add(new SpeedCurveInfo(1f, 3f));
        view.setCurvePoints(points);
        view.setProgress(0.5f);
        // Status 1 is reported at position 0.5, where no point exists yet.
        assertEquals(1, status[0]);
        view.togglePoint();
        assertEquals(3, changes.get(0).size());
        // The new point takes the curve's value at 0.5: 1 + (3 - 1) * 0.5 = 2.
        assertEquals(2f, changes.get(0).get(1).speed, 0.01f);
        assertEquals(2, status[0]);
        // A second toggle at the same position removes the point it added, leaving the two
        // original points.
        view.togglePoint();
        assertEquals(2, changes.get(1).size());
        view.setProgress(1f);
        // Status 0 is reported at position 1, which holds an original point.
        assertEquals(0, status[0]);
    }
}
