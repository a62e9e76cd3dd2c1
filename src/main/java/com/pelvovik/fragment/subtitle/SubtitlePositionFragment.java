package com.pelvovik.fragment.subtitle;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 位置: snaps the text box to one of nine anchors of the frame, or nudges it by 1 % of the frame.
 */
public class SubtitlePositionFragment extends BaseFragment {

    public interface PositionListener {
        /** position is the id of the anchor button pressed; {@link #getFixCenter} turns it into a box. */
        void onChangePosition(int position);

        void onMove(float dx, float dy);
    }

    private static final int[] ANCHORS = {R.id.btn_left_top, R.id.btn_center_top, R.id.btn_right_top,
            R.id.btn_left_center, R.id.btn_center, R.id.btn_right_center,
            R.id.btn_left_bottom, R.id.btn_center_bottom, R.id.btn_right_bottom};

    private PositionListener mListener;

    public static SubtitlePositionFragment newInstance() {
        Bundle args = new Bundle();
        SubtitlePositionFragment fragment = new SubtitlePositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PositionListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_position_layout, container, false);
        for (int id : ANCHORS) {
            $(id).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onChangePosition(v.getId());
                }
            });
        }
        View.OnClickListener move = v -> {
            if (mListener == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_move_left) {
                mListener.onMove(-0.01f, 0);
            } else if (id == R.id.btn_move_right) {
                mListener.onMove(0.01f, 0);
            } else if (id == R.id.btn_move_top) {
                mListener.onMove(0, -0.01f);
            } else if (id == R.id.btn_move_bottom) {
                mListener.onMove(0, 0.01f);
            }
        };
        $(R.id.btn_move_left).setOnClickListener(move);
        $(R.id.btn_move_right).setOnClickListener(move);
        $(R.id.btn_move_top).setOnClickListener(move);
        $(R.id.btn_move_bottom).setOnClickListener(move);
        return mRoot;
    }

    /**
     * The box of the same size as rect (normalized 0..1, y down) placed at the anchor whose button
     * id is position; rect itself for any other id.
     */
    public RectF getFixCenter(RectF rect, int position) {
        float w = rect.width(), h = rect.height();
        int index = -1;
        for (int i = 0; i < ANCHORS.length; i++) {
            if (ANCHORS[i] == position) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return rect;
        }
        int col = index % 3, row = index / 3;
        float left = col == 0 ? 0 : (col == 1 ? 0.5f - w / 2f : 1f - w);
        float top = row == 0 ? 0 : (row == 1 ? 0.5f - h / 2f : 1f - h);
        return new RectF(left, top, left + w, top + h);
    }
}
