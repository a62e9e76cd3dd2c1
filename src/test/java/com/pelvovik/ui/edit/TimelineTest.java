/*
 * Builds the main track by hand, a scroll view holding a row with the thumbnail line, over two 2 s
 * picture clips, one red and one blue. It checks the drawn thumbnails, the mapping from time to
 * scroll with its listener report, and a tap that selects a clip. Native graphics mode renders
 * real pixels, so the colours can be read back. A duration of 4000 ms over a line width of 400 px
 * gives 10 ms a pixel, and the checks read the track at half the screen width plus the time in
 * pixels.
 */
package com.pelvovik.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main track: thumbnails from the clips' frames, the time under the centre line, tapping a clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {

    /**
     * Writes a 64x64 PNG of one colour and wraps it as a 2 s clip, used whole, alone in a new
     * scene.
     */
    private static Scene imageScene(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaObject media = new MediaObject(app, file.getAbsolutePath());
        media.setIntrinsicDuration(2f);
        media.setTimeRange(0f, 2f);
        return new Scene().addMedia(media);
    }

    @Test
    public void trackShowsClipFramesAndReportsTimeAndTaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        ThumbHorizontalScrollView scroll = new ThumbHorizontalScrollView(app);
        LinearLayout content = new LinearLayout(app);
        ThumbNailLineGroup nail = new ThumbNailLineGroup(app);
        content.addView(nail, new LinearLayout.LayoutParams(screen + 400, 50));
        scroll.addView(content);
        scroll.setDuration(4000);
        scroll.setLineWidth(400);
        List<int[]> reports = new ArrayList<>();
        // Each report is stored as {x, fromUser, immediately}, with the flags as 0 or 1, for the
        // check near the end.
        scroll.setScrollViewListener((x, fromUser, immediately) -> reports.add(new int[]{x, fromUser ? 1 : 0, immediately ? 1 : 0}));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, screen, 50);

        int[] clicked = {-1};
        nail.setListener(new ThumbNailLineGroup.OnNailLineListener() {
            @Override
            public void onClickScene(int index) {
                clicked[0] = index;
            }

            @Override
            public void onClickTransition(int index) {
            }
        });
        nail.setSceneList(Arrays.asList(imageScene(app, "red", Color.RED), imageScene(app, "blue", Color.BLUE)));

        // Thumbnails (50 px = 500 ms each) are taken on a worker thread; the first clip's show red,
        // the second's blue.
        int half = screen / 2;
        Bitmap shot = Bitmap.createBitmap(screen + 400, 50, Bitmap.Config.ARGB_8888);
        long end = System.nanoTime() + 60_000_000_000L; // a net for a loaded machine
        // Each pass sleeps so the thumbnail worker can run, idles the main looper to deliver its
        // results and redraws the line, until the blue thumbnail shows or 60 s pass; the asserts
        // then fail instead of the loop spinning.
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            nail.draw(new Canvas(shot));
        } while (shot.getPixel(half + 330, 25) != Color.BLUE && System.nanoTime() < end);
        // half + 120 px is 1200 ms, inside the red clip's 0..2000 ms; half + 330 px is 3300 ms,
        // inside the blue clip's 2000..4000 ms.
        assertEquals(Color.RED, shot.getPixel(half + 120, 25));
        assertEquals(Color.BLUE, shot.getPixel(half + 330, 25));

        // The scroll position is the time under the centre line.
        scroll.appScrollTo(scroll.getScrollX(2500), false);
        // 2500 ms at 10 ms a pixel is 250 px, and getProgress maps 250 px back to 2500 ms; since
        // fromUser is false, the last report must be {250, 0, 0}.
        assertEquals(250, scroll.getScrollX());
        assertEquals(2500, scroll.getProgress());
        int[] last = reports.get(reports.size() - 1);
        assertTrue(Arrays.equals(new int[]{250, 0, 0}, last));

        // A tap on the second clip selects it.
        long t = SystemClock.uptimeMillis();
        // half + 300 px is 3000 ms, inside the second clip, so a down and an up there 50 ms apart
        // select index 1.
        nail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, half + 300, 25, 0));
        nail.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, half + 300, 25, 0));
        assertEquals(1, clicked[0]);
        assertEquals(1, nail.getIndex());
    }
}
