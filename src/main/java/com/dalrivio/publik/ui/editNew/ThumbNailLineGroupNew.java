/*
 * Shows one strip of square thumbnails across the full width, with a line at the play position.
 * The thumbnails come from a VirtualVideo built from all the scenes. setSceneList sums the scene
 * durations into duration, and startLoad then takes getWidth()/getHeight() snapshots spread evenly
 * over it on the shared edit pool and posts them back. loadGeneration lets a newer load, or
 * pauseLoad, make an older run stop and drop its results. The listener is only stored here.
 */
package com.dalrivio.publik.ui.editNew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.listener.PreviewPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of all the scenes in a row, for the screenshot panel: each scene gets as many
 * thumbnails as its length needs at the current zoom; the play position is a line over them.
 */
public class ThumbNailLineGroupNew extends View {

    /** The panel hosting the row: scenes, times and the actions on them. */
    public interface OnThumbNailListener {
        void onScene(int position);

        MediaObject getEnding();

        ArrayList getTimeList();

        void onSeekTo(int position);

        ThumbHorizontalScrollView getScroll();

        void onLoad(int position, boolean isIntervalLoad);

        void onTransition(int position);

        void onEnding();

        void onClickCover();

        boolean onLongBegin(int position);

        void onLongUp(boolean isLocation, int position);

        void onMute(boolean isMute);

        void onLongSort(int position, int toPosition);

        int getIndexStartTime(int index);

        void registerPositionListener(PreviewPositionListener previewPositionListener);

        List getSceneList();

        boolean isShowMenu();
    }

    public OnThumbNailListener listener;
    public List<Scene> sceneList = new ArrayList<>();
    public final ArrayList<Bitmap> thumbnails = new ArrayList<>();
    public int progress;
    public int duration;
    public boolean paused = false;
    /**
     * Bumped by each startLoad and pauseLoad; a worker compares its own number to stop early and
     * to decide whether to install its results.
     */
    private volatile int loadGeneration = 0;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();

    public ThumbNailLineGroupNew(Context context) {
        this(context, null);
    }

    public ThumbNailLineGroupNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        backPaint.setColor(0xFF3A3A3A);
    }

    public void setListener(OnThumbNailListener listener) {
        this.listener = listener;
    }

    public void setSceneList(List<Scene> scenes) {
        // A null list becomes an empty one, so later loops need no null check.
        sceneList = scenes == null ? new ArrayList<>() : scenes;
        duration = 0;
        for (Scene scene : sceneList) {
            // Each scene's duration × 1000, rounded, is added up; 2.5 and 4 give 6500.
            duration += Math.round(scene.getDuration() * 1000);
        }
    }

    /** The play position (ms). */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The zoom changed: the thumbnails are taken again for the new width. */
    public void zoomChanged() {
        // The mode argument is not used by startLoad.
        startLoad(0);
    }

    public void pauseLoad() {
        paused = true;
        // Bumping the generation makes a running load stop and drop its results; the thumbnails
        // already shown stay.
        loadGeneration++;
    }

    /** Takes one thumbnail per height of the row, on a worker thread. */
    public void startLoad(int mode) {
        paused = false;
        final int generation = ++loadGeneration;
        // Before layout the height is 0, so 1 is used and the division below cannot fail.
        final int height = getHeight() > 0 ? getHeight() : 1;
        // Thumbnails are squares the height of the row, and the count rounds down; width 1000 and
        // height 60 give 16, and before layout the count is 1.
        final int count = Math.max(1, getWidth() / height);
        // The generation was bumped before this check, so even an empty list cancels an older
        // load.
        if (sceneList.isEmpty() || duration <= 0) {
            return;
        }
        final VirtualVideo video = new VirtualVideo();
        for (Scene scene : sceneList) {
            video.addScene(scene);
        }
        final Context context = getContext();
        EditThreadPoolUtils.getInstance().execute(() -> {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            for (int i = 0; i < count && generation == loadGeneration; i++) {
                Bitmap bitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                // Snapshot i is taken at i/count of the duration in seconds; failed ones stay as
                // null slots so later thumbnails keep their places.
                loaded.add(video.getSnapshot(context, duration / 1000f * i / count, bitmap) ? bitmap : null);
            }
            post(() -> {
                // Installed on the UI thread, and only if no newer load or pause came in the
                // meantime.
                if (generation == loadGeneration) {
                    thumbnails.clear();
                    thumbnails.addAll(loaded);
                    invalidate();
                }
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);
        int size = getHeight();
        for (int i = 0; i < thumbnails.size(); i++) {
            Bitmap bitmap = thumbnails.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, i * size, 0, null);
            }
        }
        if (duration > 0) {
            // The play line sits at progress/duration of the full width; 3250 of 6500 ms on 1000
            // px puts it at 500.
            float x = getWidth() * (float) progress / duration;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
