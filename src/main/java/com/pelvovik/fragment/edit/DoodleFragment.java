/*
 * Draws finger strokes on a DoodleView supplied from outside and stores them as a timed overlay.
 * start pauses playback, clears and shows the board and applies the paint; it runs when the view
 * is created and each time the fragment is shown again. The colour row and the width bar update
 * the paint through setPaint. Done renders the board to a PNG in the app's files directory,
 * records an undo step for mode 12, adds the picture over the whole frame from the playhead,
 * refreshes the editor and then closes. Subclasses change the title and where add puts the item.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.ui.DoodleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Doodle (graffiti, edit mode 12): the board over the preview takes finger strokes in the chosen
 * colour and width; done keeps the drawing as a picture over the video from the playhead (3 s),
 * clear wipes the board.
 */
public class DoodleFragment extends BaseFragment {
    /**
     * Length in ms of an added drawing, shortened to fit the project duration.
     */
    static final int DEFAULT_DURATION = 3000;
    /**
     * The swatch colours; the first is the starting brush colour.
     */
    static final int[] COLORS = {Color.RED, Color.WHITE, Color.BLACK, Color.YELLOW, Color.GREEN, Color.BLUE};

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    /**
     * Package-private so DoodleNewFragment can set the board and reach the listener.
     */
    VideoHandlerListener mListener;
    DoodleView mDoodleView;
    private LinearLayout mLlItems;
    private SeekBar mSbValue;
    private int mColor = COLORS[0];

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_doodle, container, false);
        ((TextView) $(R.id.tvTitle)).setText(getTitle());
        $(R.id.ivClose).setOnClickListener(v -> close());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvClear).setOnClickListener(v -> {
            if (mDoodleView != null) {
                mDoodleView.clear();
            }
        });
        mLlItems = $(R.id.llItems);
        mSbValue = $(R.id.sbValue);
        // Brush width in dp, 0 to 40, starting at 6; setPaint raises 0 to 1.
        mSbValue.setMax(40);
        mSbValue.setProgress(6);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change reapplies both colour and width to the board.
                setPaint();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showColors();
        // Every creation starts from a clean board; onHiddenChanged does the same when the panel
        // is shown again.
        start();
        return mRoot;
    }

    int getTitle() {
        return R.string.edit_menu_doodle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            start();
        }
    }

    /** The board the strokes are drawn on. */
    public void setDoodleView(DoodleView view) {
        mDoodleView = view;
    }

    /**
     * Rebuilds the swatch row so the selected mark moves; a colour that is not in COLORS leaves no
     * swatch selected.
     */
    void setColor(int color) {
        mColor = color;
        setPaint();
        showColors();
    }

    private void showColors() {
        mLlItems.removeAllViews();
        for (int color : COLORS) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            // A blank text keeps the inflated item sized while the swatch shows only its colour.
            tv.setText(" ");
            tv.setBackgroundColor(color);
            tv.setSelected(color == mColor);
            tv.setOnClickListener(v -> setColor(color));
            mLlItems.addView(tv);
        }
    }

    private void setPaint() {
        if (mDoodleView != null) {
            mDoodleView.setPaintColor(mColor);
            // Width in pixels is the bar value times the screen density: 6 on a density of 2 gives
            // 12 px, and 0 gives 2 px because of the max with 1.
            mDoodleView.setPaintWidth(Math.max(1, mSbValue.getProgress()) * getResources().getDisplayMetrics().density);
        }
    }

    /** Shows a clean board. */
    private void start() {
        // Playback is paused so strokes are drawn over a still frame.
        mListener.onVideoPause();
        if (mDoodleView != null) {
            mDoodleView.clear();
            mDoodleView.setVisibility(View.VISIBLE);
            setPaint();
        }
    }

    /** The board as a picture file (null when nothing is drawn or it cannot be written). */
    private File saveDrawing() {
        // An empty board or one that has not been laid out gives null, so done adds nothing and
        // only closes.
        if (mDoodleView == null || mDoodleView.isEmpty() || mDoodleView.getWidth() <= 0 || mDoodleView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mDoodleView.getWidth(), mDoodleView.getHeight(), Bitmap.Config.ARGB_8888);
        mDoodleView.draw(new Canvas(bitmap));
        File dir = new File(mContext.getFilesDir(), "doodle");
        dir.mkdirs();
        // The time-based name gives each saved drawing its own file.
        File file = new File(dir, "doodle_" + System.currentTimeMillis() + ".png");
        // If writing fails the error message is toasted and null returned; the finally block frees
        // the bitmap on both paths, after it has been compressed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            onToast(e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /** Adds the drawing at path from start to end (ms). */
    void add(String path, int start, int end) {
        GraffitiInfo info = new GraffitiInfo();
        info.setPath(path);
        // Both the shown and the original rectangle are the unit rectangle from 0,0 to 1,1.
        info.setShowRectF(new RectF(0, 0, 1, 1));
        info.setRectOriginal(new RectF(0, 0, 1, 1));
        info.setTimelineRange(start, end);
        // The item goes into the list returned by getPipSortList.
        mListener.getParamHandler().getPipSortList().add(info);
    }

    private void close() {
        if (mDoodleView != null) {
            mDoodleView.clear();
            mDoodleView.setVisibility(View.GONE);
        }
        mListener.onSure(false);
    }

    @Override
    public int onBackPressed() {
        File file = saveDrawing();
        if (file != null) {
            // The undo step is recorded before the item is added, so undo returns to the project
            // without the drawing.
            mListener.getParamHandler().onSaveStep(getString(getTitle()), 12);
            int start = mListener.getCurrentPosition();
            // Example: playhead 5000 with duration 6500 gives 5000–6500; at playhead 6500 the end
            // becomes 6501, so the range is never empty.
            int end = Math.min(start + DEFAULT_DURATION, mListener.getDuration());
            add(file.getAbsolutePath(), start, Math.max(end, start + 1));
            mListener.getParamHandler().onChange(true);
            mListener.getParamHandler().onSaveDraft(12);
            mListener.onRefresh(false);
            mListener.freshDataGroup();
        }
        // Always closes, whether or not a drawing was added.
        close();
        return -1;
    }
}
