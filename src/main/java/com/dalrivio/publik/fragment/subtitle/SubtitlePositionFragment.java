/*
 * Reports clicks from a grid of placement buttons and four nudge buttons to an
 * IPositionChangeListener. Placement buttons send their own view id, and nudge buttons send a step
 * of 0.01 along one axis. The static getFixCenter turns such a placement id and the current
 * rectangle into a rectangle of the same size anchored at that spot, in coordinates normalized to
 * 0..1. Clicks are dropped while no listener is set.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.dalrivio.publik.R;
import com.dalrivio.publik.base.BaseFragment;

public class SubtitlePositionFragment extends BaseFragment {
    public static SubtitlePositionFragment newInstance() {

        Bundle args = new Bundle();

        SubtitlePositionFragment fragment = new SubtitlePositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_position_layout;
    }

    @Override
    public void initView(View contentView) {
        $(R.id.btn_left_top).setOnClickListener(cornerClickListener);
        $(R.id.btn_right_top).setOnClickListener(cornerClickListener);
        $(R.id.btn_left_bottom).setOnClickListener(cornerClickListener);
        $(R.id.btn_right_bottom).setOnClickListener(cornerClickListener);
        $(R.id.btn_center_top).setOnClickListener(cornerClickListener);
        $(R.id.btn_center_bottom).setOnClickListener(cornerClickListener);
        $(R.id.btn_left_center).setOnClickListener(cornerClickListener);
        $(R.id.btn_right_center).setOnClickListener(cornerClickListener);
        $(R.id.btn_center).setOnClickListener(cornerClickListener);
        $(R.id.btn_move_top).setOnClickListener(moveClickListener);
        $(R.id.btn_move_bottom).setOnClickListener(moveClickListener);
        $(R.id.btn_move_left).setOnClickListener(moveClickListener);
        $(R.id.btn_move_right).setOnClickListener(moveClickListener);
    }

    /**
     * Passes the clicked view id through unchanged, so the receiver can hand it to getFixCenter.
     */
    private View.OnClickListener cornerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (positionListener != null) {
                positionListener.onChangePosition(v.getId());
            }
        }
    };


    /**
     * Each step moves 1% of the normalized frame; y grows downward, so the top button sends -0.01.
     * Any other id is ignored.
     */
    private View.OnClickListener moveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (positionListener != null) {
                if (v.getId() == R.id.btn_move_left) {
                    positionListener.onMove(-0.01f, 0);
                } else if (v.getId() == R.id.btn_move_right) {
                    positionListener.onMove(0.01f, 0);
                } else if (v.getId() == R.id.btn_move_top) {
                    positionListener.onMove(0, -0.01f);
                } else if (v.getId() == R.id.btn_move_bottom) {
                    positionListener.onMove(0, 0.01f);
                }
            }
        }
    };
    /**
     * Only the width and height of mDestRectF are used, and its position is discarded. For width
     * 0.4 and height 0.2, center_bottom gives (0.3, 0.8, 0.7, 1.0) and center gives (0.3, 0.4,
     * 0.7, 0.6). An unknown id returns the same object that was passed in. The result is not
     * clamped, so a width above 1 yields a negative left edge.
     */
    public static RectF getFixCenter(RectF mDestRectF, int id) {
        RectF rectF = new RectF();
        if (id == R.id.btn_left_top) {
            rectF.set(0, 0, mDestRectF.width(), mDestRectF.height());
        } else if (id == R.id.btn_right_top) {
            rectF.set(1.0f - mDestRectF.width(), 0f, 1.0f, mDestRectF.height());
        } else if (id == R.id.btn_left_bottom) {
            rectF.set(0, 1.0f - mDestRectF.height(), mDestRectF.width(), 1.0f);
        } else if (id == R.id.btn_right_bottom) {
            rectF.set(1.0f - mDestRectF.width(), 1.0f - mDestRectF.height(), 1.0f, 1.0f);
        } else if (id == R.id.btn_center_bottom) {
            rectF.set(0.5f - mDestRectF.width() / 2f, 1.0f - mDestRectF.height(), 0.5f + mDestRectF.width() / 2f, 1.0f);
        } else if (id == R.id.btn_center_top) {
            rectF.set(0.5f - mDestRectF.width() / 2f, 0, 0.5f + mDestRectF.width() / 2f, mDestRectF.height());
        } else if (id == R.id.btn_center) {
            rectF.set(0.5f - mDestRectF.width() / 2f, 0.5f - mDestRectF.height() / 2f, 0.5f + mDestRectF.width() / 2f, 0.5f + mDestRectF.height() / 2f);
        } else if (id == R.id.btn_left_center) {
            rectF.set(0, 0.5f - mDestRectF.height() / 2f, mDestRectF.width(), 0.5f + mDestRectF.height() / 2f);
        } else if (id == R.id.btn_right_center) {
            rectF.set(1.0f - mDestRectF.width(), 0.5f - mDestRectF.height() / 2f, 1.0f, 0.5f + mDestRectF.height() / 2f);
        } else {
            return mDestRectF;
        }
        return rectF;
    }

    /**
     * Set after construction; setting null silences both click listeners.
     */
    private IPositionChangeListener positionListener;

    public void setPositionListener(IPositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }
    public interface IPositionChangeListener {
        void onChangePosition(int id);
        void onMove(float x, float y);
    }
}
