/*
 * Drives two edit frames, each laid out at 1000x1000, with synthetic finger touches. One test
 * turns a text frame half a turn and taps where its delete control lands, expecting onDelete
 * alone. The other puts two fingers on a clip frame, lifts the first and moves the other,
 * expecting the frame to move by the same amount.
 */
package com.pelvovik.ui.edit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The frames over the preview: the controls of a turned text or sticker, a clip moved by the fingers. */
@RunWith(RobolectricTestRunner.class)
public class DragFrameTest {

    /** A touch event of the fingers at points ({x, y} each, pointer ids 0, 1 ...). */
    private static MotionEvent event(int action, float[]... points) {
        // Pointer ids equal their indexes, so the index bits in an action also name the pointer's
        // id.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = points[i][0];
            at[i].y = points[i][1];
        }
        // Times are 0 and precision is 1; the action is used as given, so any pointer index must
        // already be shifted into it.
        return MotionEvent.obtain(0, 0, action, points.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Gives the frame a 1000x1000 size at the origin, so touch points are in the frame's own
     * coordinates.
     */
    private static void laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    @Test
    public void turnedFrameDeletesAtItsDrawnDeleteControl() {
        Application app = RuntimeEnvironment.getApplication();
        EditDragView frame = new EditDragView(app);
        laidOut(frame);
        List<String> heard = new ArrayList<>();
        frame.setListener(new EditDragView.OnDragListener() {
            @Override
            public void onChanged(RectF rect, float angle) {
            }

            @Override
            public void onUp() {
            }

            @Override
            public void onEdit() {
                heard.add("edit");
            }

            @Override
            public void onCopy() {
                heard.add("copy");
            }

            @Override
            public void onDelete() {
                heard.add("delete");
            }
        });
        // The box's centre is (500, 500); a half turn maps its bottom-left corner (300, 600) to
        // (1000 - 300, 1000 - 600) = (700, 400), the point tapped below.
        frame.setData(new RectF(300, 400, 700, 600), 180);
        // Turned half a turn, the delete control (bottom left) is drawn at the top right.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{700, 400}));
        // A down and an up at the same point with no move between them make a tap, after which
        // heard must hold only delete.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[]{700, 400}));
        assertEquals(Arrays.asList("delete"), heard);
    }

    @Test
    public void clipFollowsTheFingerLeftOnItAfterTwo() {
        Application app = RuntimeEnvironment.getApplication();
        EditDragMediaView frame = new EditDragMediaView(app);
        laidOut(frame);
        frame.setData(new RectF(100, 100, 300, 300), 0);
        float[] first = {150, 150}, second = {250, 250};
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        // Second finger down: pointer index 1 is shifted into the action, matching the id 1 the
        // helper gives that pointer.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second));
        // The first finger is lifted; the second moves 10 px right and takes the clip with it.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, first, second));
        // The lift above carries no index bits, so it is index 0, the first finger. The move from
        // x 250 to 260 shifts the clip 10 px in x only, from 100..300 to 110..310.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{260, 250}));
        assertEquals(new RectF(110, 100, 310, 300), frame.getRect());
    }
}
