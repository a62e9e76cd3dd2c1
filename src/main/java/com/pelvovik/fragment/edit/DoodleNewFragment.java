/*
 * A brush doodle panel that reuses DoodleFragment's board, swatches, width bar and saving. It
 * looks up the activity's doodle view when none was set, shows the eyedropper button only when a
 * TextColorpickerView was supplied, and stores the drawing as a DoodleInfo in the doodle list
 * instead of the graffiti list.
 */
package com.pelvovik.fragment.edit;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.TextColorpickerView;

/**
 * The brush doodle (edit mode 12): as the graffiti board, with the eyedropper for the brush colour;
 * the drawing becomes a doodle item of the project.
 */
public class DoodleNewFragment extends DoodleFragment {
    private static final String KEY_LITE = "lite";

    public static DoodleNewFragment newInstance(boolean lite) {
        DoodleNewFragment fragment = new DoodleNewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LITE, lite);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextColorpickerView mTextColorpickerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before super.onCreateView, whose start() uses mDoodleView to clear and
        // show the board.
        if (mDoodleView == null && getActivity() != null) {
            mDoodleView = getActivity().findViewById(R.id.doodleView);
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View straw = $(R.id.tvStraw);
        // setTextColorpickerView must be called before the view is created for the eyedropper
        // button to appear.
        straw.setVisibility(mTextColorpickerView != null ? View.VISIBLE : View.GONE);
        straw.setOnClickListener(v -> onStraw());
        return root;
    }

    @Override
    int getTitle() {
        return R.string.vemultitrack_doodle;
    }

    public void setTextColorpickerView(TextColorpickerView view) {
        mTextColorpickerView = view;
    }

    /**
     * The listener is set again on each tap; a picked colour hides the picker and goes through
     * setColor, which updates the paint and the swatch row.
     */
    private void onStraw() {
        mTextColorpickerView.setVisibility(View.VISIBLE);
        mTextColorpickerView.setListener(new ColorpickerView.ColorListener() {
            @Override
            public void hide(boolean isShow) {
            }

            @Override
            public void onColorSelected(int color) {
                mTextColorpickerView.setVisibility(View.GONE);
                setColor(color);
            }
        });
    }

    @Override
    void add(String path, int start, int end) {
        DoodleInfo info = new DoodleInfo();
        info.setPath(path);
        info.setShowRectF(new RectF(0, 0, 1, 1));
        info.setRectOriginal(new RectF(0, 0, 1, 1));
        info.setTimelineRange(start, end);
        mListener.getParamHandler().getDoodleList().add(info);
    }
}
