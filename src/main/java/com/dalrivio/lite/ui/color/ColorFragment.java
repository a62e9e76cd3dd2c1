/*
 * Builds in code a horizontal row: a StrawColorView showing the current colour, a ColorDragView of
 * swatches and a confirm label. The fragment keeps the current colour in one field: a swatch pick
 * updates it and the preview and reports it through onSubtitleColor, and confirm passes it to
 * onSure. setExtractColorViewColor can change the colour before or after the view exists.
 */
package com.dalrivio.lite.ui.color;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;

/**
 * The swatch panel: the extracted colour and a row of swatches; picking reports the colour,
 * confirm reports the chosen one.
 */
public class ColorFragment extends Fragment {

    /**
     * onSubtitleColor fires on each swatch pick; onSure fires on confirm.
     */
    public interface OnSubtitleColorListener {
        void onSubtitleColor(int color);

        void onSure(boolean isSubtitleColor, int color);
    }

    private OnSubtitleColorListener listener;
    /**
     * The colour that confirm reports; it is read from the arguments when the view is created.
     */
    private int color;
    private StrawColorView extractView;
    private ColorDragView colorView;

    public static ColorFragment newInstance(int color) {
        ColorFragment fragment = new ColorFragment();
        Bundle args = new Bundle();
        args.putInt("color", color);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSubtitleColorListener(OnSubtitleColorListener listener) {
        this.listener = listener;
    }

    /** The colour shown as the current one (the key or background colour). */
    public void setExtractColorViewColor(int color) {
        this.color = color;
        // Writing the colour into the arguments as well means a view created later starts from it.
        if (getArguments() != null) {
            getArguments().putInt("color", color);
        }
        // Both views are created together in onCreateView, so a non-null extractView also means a
        // non-null colorView. Before that, only the field and the arguments change.
        if (extractView != null) {
            extractView.setColor(color);
            colorView.selectColor(color);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Overwrites anything set earlier with the argument value, which
            // setExtractColorViewColor keeps in step.
            color = getArguments().getInt("color");
        }
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        extractView = new StrawColorView(getContext());
        extractView.setColor(color);
        extractView.setShowSelect(true);
        // A 40dp square preview.
        root.addView(extractView, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        colorView = new ColorDragView(getContext());
        colorView.selectColor(color);
        // A pick updates the field and the preview before it tells the listener.
        colorView.setColorChangedListener((c, position) -> {
            color = c;
            extractView.setColor(c);
            if (listener != null) {
                listener.onSubtitleColor(c);
            }
        });
        // A width of 0 with weight 1 lets the swatch row take the space left by the preview and
        // the label.
        root.addView(colorView, new LinearLayout.LayoutParams(0, (int) (40 * dp), 1));
        TextView sure = new TextView(getContext());
        sure.setId(R.id.ivSure);
        sure.setText(R.string.veliteuisdk_sure);
        sure.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        sure.setOnClickListener(v -> {
            if (listener != null) {
                // The first argument is false on every call from this fragment.
                listener.onSure(false, color);
            }
        });
        root.addView(sure);
        return root;
    }
}
