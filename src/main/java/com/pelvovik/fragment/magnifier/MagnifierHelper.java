/*
 * Links a MagnifierView overlay to MagnifierFragmentVM: gestures for size, angle, mask centre and
 * centre are written to the VM, throttled onto a worker thread when the effect has keyframes.
 * While the centre is dragged, it also shows a zoomed crop of the current video frame in a
 * FloatSegmentView, using a frame that loadBitmap fetches in the background. A switch decides
 * whether the centre may be offset from the mask centre. init(context, ...) must create the view
 * before resetCenter, enableDragCenter or init(center, maskCenter) are called. initOffSet must run
 * before reset or init(center, maskCenter), which use the switch. recycle frees the frame and
 * hides the views.
 */
package com.pelvovik.fragment.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.pelvovik.R;
import com.pelvovik.activity.AbstractEditActivity;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.ui.edit.MagnifierView;
import com.pelvovik.ui.magnifier.FloatSegmentView;
import com.pelvovik.ui.magnifier.ICenterCallback;
import com.pelvovik.vm.MagnifierFragmentVM;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

public class MagnifierHelper implements ICenterCallback {
    private static final String TAG = "MagnifierHelper";
    private MagnifierFragmentVM mVM;
    /**
     * Written on a worker thread and read on the UI thread by the touch handlers.
     */
    private volatile Bitmap mSrc;
    /**
     * Load generation; recycle increments it so that a frame load started earlier discards its
     * result instead of storing it.
     */
    private int mLoadGen;
    private FloatSegmentView mFloatSegmentView;
    private IShotFrame mIShotFrame;
    /**
     * Minimum gap in ms between throttled VM updates when the effect has keyframes.
     */
    private final int LIMIT = 150;
    private MagnifierView mMagnifierView;
    /**
     * True from startTouchCenter until endTouchCenter, whether or not a frame was available to
     * show.
     */
    private boolean bStart = false;
    private ViewGroup swParent;
    private Switch swOffset;

    public void setSWOffSet(boolean enable) {
        mVM.setEnableSwOffSet(enable);
    }

    public interface Callback {
        void onOffset(boolean enable);
    }

    public MagnifierHelper(MagnifierFragmentVM VM) {
        this.mVM = VM;
    }

    public void initFloatSegmentView(AbstractEditActivity activity, IShotFrame IShotFrame) {
        this.mIShotFrame = IShotFrame;
        mFloatSegmentView = activity.mFloatSegmentView;
        if (mFloatSegmentView != null) {
            mFloatSegmentView.enableCenterMode();
        }
    }

    /**
     * Fetches only when no frame is cached. Example: a load captures gen 0, recycle raises
     * mLoadGen to 1 before the frame arrives, and the worker sees 0 != 1 and recycles the stale
     * frame instead of keeping it.
     */
    public void loadBitmap() {
        if (mSrc == null) {
            final int gen = mLoadGen;
            ThreadPoolUtils.executeEx(() -> {
                Bitmap bmp = mIShotFrame.getCurrentFrame();
                // Locks the same monitor as recycle, so the generation check plus store cannot
                // interleave with the increment plus free.
                synchronized (MagnifierHelper.this) {
                    if (gen == mLoadGen) {
                        mSrc = bmp;
                        return;
                    }
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            });
        }
    }

    public void clear() {
        if (mMagnifierView != null) {
            mMagnifierView.clear();
        }
    }

    public void initOffSet(View root, Callback callback) {
        swParent = root.findViewById(R.id.swParent);
        swParent.setVisibility(View.VISIBLE);
        swOffset = root.findViewById(R.id.swOffset);
        swOffset.setOnClickListener(v -> {
            // Reads the switch state 100 ms after the click rather than inside the click handler.
            // When checked, it resets the view's centre, enables dragging, stores the flag in the
            // VM and reports it.
            swOffset.postDelayed(() -> {
                boolean enable = swOffset.isChecked();
                if (enable) {
                    resetCenter();
                }
                enableDragCenter(enable);
                mVM.setEnableSwOffSet(enable);
                callback.onOffset(enable);
            }, 100);
        });
    }

    public void resetCenter() {
        mMagnifierView.updateCenter(mVM.getCenter());
    }

    public void reset() {
        swOffset.setChecked(false);
        mVM.setEnableSwOffSet(false);
    }

    public void recycle() {
        if (swParent != null) {
            swParent.setVisibility(View.GONE);
        }
        if (mFloatSegmentView != null) {
            mFloatSegmentView.recycle();
            mFloatSegmentView.setVisibility(View.GONE);
        }
        synchronized (this) {
            mLoadGen++;
            if (mSrc != null) {
                if (!mSrc.isRecycled()) {
                    mSrc.recycle();
                }
                mSrc = null;
            }
        }

    }

    /**
     * Enabling pushes the VM centre into the view first. Disabling snaps the VM centre to a copy
     * of the mask centre, so afterwards isOffset and isChecked report no offset.
     */
    public void enableDragCenter(boolean enable) {
        if (enable) {
            mMagnifierView.updateCenter(mVM.getCenter());
        }
        mMagnifierView.setEnableDragCenter(enable);
        if (!enable) {
            mVM.setCenter(new PointF(mVM.getMaskCenter().x, mVM.getMaskCenter().y));
        }
    }

    /**
     * No offset when the core id is zero or negative; otherwise it needs the offset flag on and a
     * centre that differs from the mask centre.
     */
    private boolean isOffset() {
        if (mVM.getCoreId() <= 0) {
            return false;
        }
        PointF center = mVM.getCenter();
        PointF mask = mVM.getMaskCenter();
        return mVM.getEnableOffset() && center != null && !center.equals(mask);
    }


    public MagnifierView init(Context context, int w, int h, boolean isOffset) {
        mMagnifierView = new MagnifierView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMagnifierView.setLayoutParams(params);
        mMagnifierView.setCallback(new MagnifierView.Callback() {
            // One timestamp shared by all three throttled callbacks. Example: onCenter runs at
            // t=1000, onMaskCenter at t=1100 is dropped, and a call at t=1200 runs.
            long st = 0;

            @Override
            public void onSizeAngle(float size, float angle) {
                MagnifierEffectInfo info = mVM.getLiveData().getValue();
                // With keyframes, updates inside LIMIT are dropped and the rest run on the thread
                // pool; without keyframes every update is applied at once on the calling thread.
                if (info != null && info.getKeyFrames() != null && info.getKeyFrames().size() > 0) {
                    if (System.currentTimeMillis() - st > LIMIT) {
                        st = System.currentTimeMillis();
                        ThreadPoolUtils.executeEx(() -> {
                            mVM.setAngle(angle);
                            mVM.setSize(size);
                        });
                    }
                } else {
                    mVM.setAngle(angle);
                    mVM.setSize(size);
                }
            }


            @Override
            public void onMaskCenter(PointF point) {
                MagnifierEffectInfo info = mVM.getLiveData().getValue();
                // While centre dragging is off, the centre follows the mask through updateCenter
                // on every mask move.
                if (!mMagnifierView.isEnableDragCenter()) {
                    mVM.updateCenter(point);
                }
                if (info != null && info.getKeyFrames() != null && info.getKeyFrames().size() > 0) {
                    if (System.currentTimeMillis() - st > LIMIT) {
                        st = System.currentTimeMillis();
                        ThreadPoolUtils.executeEx(() -> mVM.setMaskCenter(point));
                    }
                } else {
                    mVM.setMaskCenter(point);
                }
            }

            @Override
            public void onCenter(PointF point) {
                MagnifierEffectInfo info = mVM.getLiveData().getValue();
                if (info != null && info.getKeyFrames() != null && info.getKeyFrames().size() > 0) {//关键帧
                    if (System.currentTimeMillis() - st > LIMIT) {
                        st = System.currentTimeMillis();
                        ThreadPoolUtils.executeEx(() -> mVM.setCenter(point));
                    }
                } else {
                    mVM.setCenter(point);
                }
            }

            @Override
            public void onEdit(String c) {

            }

            @Override
            public void startTouchCenter(float x, float y) {
                MagnifierHelper.this.startTouchCenter(x, y);
            }

            @Override
            public void moveTouchCenter(float x, float y) {
                MagnifierHelper.this.moveTouchCenter(x, y);
            }

            @Override
            public void endTouchCenter() {
                MagnifierHelper.this.endTouchCenter();
            }


            @Override
            public boolean onExit() {
                return true;
            }
        });
        return mMagnifierView;
    }

    /**
     * A move that arrives while bStart is false, such as one after endTouchCenter, is treated as
     * the start of a new drag.
     */
    @Override
    public void moveTouchCenter(float x, float y) {
        if (mFloatSegmentView != null && mSrc != null) {
            if (bStart) {
                Rect rect = getClipRect(x, y);
                mFloatSegmentView.setBitmap(mSrc, rect);
            } else
                startTouchCenter(x, y);
        }
    }

    @Override
    public void endTouchCenter() {
        // Cleared before the null check, so the next move starts a new preview even when no frame
        // was loaded.
        bStart = false;
        if (mFloatSegmentView != null && mSrc != null) {
            mFloatSegmentView.setVisibility(View.GONE);
            mFloatSegmentView.recycle();
        }
    }

    @Override
    public void startTouchCenter(float x, float y) {
        bStart = true;
        if (mFloatSegmentView != null && mSrc != null) {
            mFloatSegmentView.setVisibility(View.VISIBLE);
            Rect rect = getClipRect(x, y);
            mFloatSegmentView.setBitmap(mSrc, rect);
        }
    }


    /**
     * x and y are normalised 0–1. Example: a 1920×1080 frame gives size 108; at (0.5, 0.5), x1 =
     * min(max(0, 960−108), 1920−216) = 852 and y1 = 432, giving Rect(852, 432, 1068, 648), a
     * 216-pixel square centred on the touch. Near the left edge x1 clamps to 0.
     */
    private Rect getClipRect(float x, float y) {
        int w = mSrc.getWidth();
        int h = mSrc.getHeight();
        int size = (int) (Math.min(w, h) * 0.1f); //取一个短边 10%最为缩略的正方形
        int x1 = (int) Math.min(Math.max(0, x * w - size), w - 2 * size);
        int y1 = (int) Math.min(Math.max(0, y * h - size), h - 2 * size);
        return new Rect(x1, y1, x1 + size * 2, y1 + size * 2);
    }

    /**
     * Puts both points into the view and the VM, then sets the switch and drag state from isOffset
     * so the UI matches the restored effect.
     */
    public void init(PointF center, PointF maskCenter) {
        mMagnifierView.init(center, maskCenter, mVM.getSize());
        mVM.updateCenter(center);
        mVM.updateMaskCenter(maskCenter);
        boolean isOffset = isOffset();
        swOffset.setChecked(isOffset);
        mMagnifierView.setEnableDragCenter(isOffset);
    }

    /**
     * True only when the switch exists, is checked, and the centre differs from the mask centre.
     */
    public boolean isChecked() {
        PointF center = mVM.getCenter();
        PointF mask = mVM.getMaskCenter();
        return swOffset != null && swOffset.isChecked() && center != null && !center.equals(mask);
    }
}
