/*
 * Keeps the selected clip's placement and the drag frame on the preview in step, in both
 * directions. Drag events from the frame arrive in container pixels: onChanged turns them into
 * 0..1 fractions, writes them to the first media of the selected scene and updates the centre
 * guides. onUp hides the guides, adds a keyframe, redraws the thumbnail line's keyframe marks and
 * saves the draft. apply works the other way, turning fractions into pixels for the frame. init
 * must run before drags reach this handler, and the lock observers follow whichever view model was
 * set last.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.vm.RectAdjustFragmentViewModel;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Dragging the selected clip on the preview: the drag frame moves, scales and turns the clip
 * (its show rect as 0..1 of the preview and its show angle); the centre guides show while the clip
 * is centred; letting go adds a keyframe (when the clip has keyframes) and saves the draft.
 */
public class EditDragSceneHandler {

    /**
     * The host supplies the scene list and the selected index that getMedia reads, and performs
     * keyframe adding and draft saving for onUp and apply.
     */
    public interface Callback {
        int getCurrentPosition();

        int getFrameIndex();

        int getIndex();

        int[] getIndexTime(int time);

        void onSaveDraft(int result);

        void addMediaKeyframe(boolean isMirror);

        boolean clickJudgePIP(float x, float y, boolean isDeleteInclude);

        List<Scene> getSceneList();

        float getLastLinePx();
    }

    /** How near (px) the clip's centre must be to the preview's centre to show a guide. */
    private static final float CENTRE = 8f;

    private final Context mContext;
    private final Callback mCallback;
    private final VideoHandlerListener mListener;
    private final EditKeyframeHandler mKeyframeHandler;
    private final ThumbNailLineGroup mNailLine;
    private final DragBorderLineView mBorderView;
    private final EditDragMediaView mDragView;
    /**
     * Kept so its lock observers can be detached when another model is set.
     */
    private RectAdjustFragmentViewModel mViewModel;
    private final Observer<Boolean> mLockSizeObserver;
    private final Observer<Boolean> mLockAngleObserver;

    public EditDragSceneHandler(Context context, Callback callback, VideoHandlerListener listener,
                                EditKeyframeHandler keyframeHandler, ThumbNailLineGroup nailLine,
                                DragBorderLineView borderView, EditDragMediaView dragView) {
        mContext = context;
        mCallback = callback;
        mListener = listener;
        mKeyframeHandler = keyframeHandler;
        mNailLine = nailLine;
        mBorderView = borderView;
        mDragView = dragView;
        // Boolean.TRUE.equals treats a null LiveData value as unlocked.
        mLockSizeObserver = lock -> mDragView.setLockSize(Boolean.TRUE.equals(lock));
        mLockAngleObserver = lock -> mDragView.setLockAngle(Boolean.TRUE.equals(lock));
    }

    /**
     * Until this runs, the drag frame has no listener and drags change nothing.
     */
    public void init() {
        mDragView.setListener(new EditDragMediaView.OnDragListener() {
            @Override
            public void onChanged(RectF rect, float angle) {
                MediaObject media = getMedia();
                View container = mListener.getContainer();
                // A zero-sized container would make the division below produce infinite or NaN
                // fractions, so the event is dropped.
                if (media == null || container == null || container.getWidth() <= 0 || container.getHeight() <= 0) {
                    return;
                }
                float w = container.getWidth(), h = container.getHeight();
                showGuides(rect, w, h);
                // With a 1080x1920 container, a frame of (270, 480, 810, 1440) px is stored as
                // (0.25, 0.25, 0.75, 0.75).
                media.setShowRectF(new RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h));
                // The media keeps whole degrees, so 44.6 becomes 45.
                media.setShowAngle(Math.round(angle));
                media.refresh();
            }

            @Override
            public void onUp() {
                // The guides are hidden on release even when no clip is selected.
                if (mBorderView != null) {
                    mBorderView.setVisibility(View.GONE);
                }
                if (getMedia() != null) {
                    mCallback.addMediaKeyframe(false);
                    // The thumbnail line redraws the keyframe marks of the selected scene index.
                    if (mNailLine != null) {
                        mNailLine.freshKeyframe(mCallback.getIndex());
                    }
                    // The draft is saved after the keyframe is added, so it includes the keyframe.
                    mCallback.onSaveDraft(1);
                }
            }
        });
    }

    private void showGuides(RectF rect, float w, float h) {
        if (mBorderView == null) {
            return;
        }
        // With w = 1080 the centre is 540: a frame centre at 545 (off by 5) shows the vertical
        // line, while 549 (off by 9) does not.
        boolean vertical = Math.abs(rect.centerX() - w / 2) < CENTRE;
        boolean horizontal = Math.abs(rect.centerY() - h / 2) < CENTRE;
        mBorderView.setVerticalLine(vertical);
        mBorderView.setHorizontalLine(horizontal);
        // The guide view stays visible only while at least one line is shown.
        mBorderView.setVisibility(vertical || horizontal ? View.VISIBLE : View.GONE);
    }

    /** The first media of the selected clip, null when none is selected. */
    private MediaObject getMedia() {
        List<Scene> scenes = mCallback.getSceneList();
        int index = mCallback.getIndex();
        // Returns null for a missing list, an index out of range such as -1, or a scene without
        // media.
        if (scenes == null || index < 0 || index >= scenes.size() || scenes.get(index).getAllMedia().isEmpty()) {
            return null;
        }
        return scenes.get(index).getAllMedia().get(0);
    }

    public float getAngle() {
        MediaObject media = getMedia();
        return media == null ? 0 : media.getShowAngle();
    }

    public RectF getShowRectF() {
        MediaObject media = getMedia();
        // A new RectF is returned, and it is empty when no clip is selected.
        return media == null ? new RectF() : new RectF(media.getShowRectF());
    }

    /** Puts the clip at rect (0..1 of the preview), turned degree, and the drag frame with it. */
    public void apply(RectF rect, float degree) {
        MediaObject media = getMedia();
        if (media == null) {
            return;
        }
        media.setShowRectF(rect);
        media.setShowAngle(Math.round(degree));
        media.refresh();
        View container = mListener.getContainer();
        if (container != null) {
            // The fractions are turned back into pixels: a left of 0.25 in a 1080-wide container
            // puts the frame at 270.
            mDragView.setData(new RectF(rect.left * container.getWidth(), rect.top * container.getHeight(),
                    rect.right * container.getWidth(), rect.bottom * container.getHeight()), degree);
        }
        // This ends with the same keyframe and draft steps as a finished drag.
        mCallback.addMediaKeyframe(false);
        mCallback.onSaveDraft(1);
    }

    /**
     * With the size locked, every keyframe of the selected clip keeps its centre and takes the
     * size of rect; angle is the clip's angle.
     */
    public void fixAnimPointF(int angle, RectF rect) {
        MediaObject media = getMedia();
        // A clip without keyframe groups is left unchanged.
        if (media == null || media.getAnimGroupList() == null || media.getAnimGroupList().isEmpty()) {
            return;
        }
        List<AnimationObject> fixed = new ArrayList<>();
        for (AnimationGroup group : media.getAnimGroupList()) {
            for (AnimationObject object : group.getAnimationObjectList()) {
                RectF r = object.getRectPosition();
                // Each rebuilt keyframe carries over only its time and, when present, its rect.
                AnimationObject copy = new AnimationObject(object.getAtTime());
                if (r != null) {
                    float hw = rect.width() / 2, hh = rect.height() / 2;
                    // A keyframe centred at (0.5, 0.5) with a rect 0.4 wide and 0.2 tall becomes
                    // (0.3, 0.4, 0.7, 0.6).
                    copy.setRectPosition(new RectF(r.centerX() - hw, r.centerY() - hh, r.centerX() + hw, r.centerY() + hh));
                }
                fixed.add(copy);
            }
        }
        // The keyframes of every group are merged into this single list.
        media.setAnimationList_2(fixed);
        media.setAngle(angle);
        media.refresh();
    }

    /** The lock switches of the rect adjust panel lock the drag frame. */
    public void setRectAdjustFragmentViewModel(RectAdjustFragmentViewModel viewModel) {
        // observeForever is not tied to a lifecycle, so the old model's observers must be removed.
        // Passing null detaches them without attaching new ones.
        if (mViewModel != null) {
            mViewModel.getMutableLiveLockSize().removeObserver(mLockSizeObserver);
            mViewModel.getMutableLiveLockAngle().removeObserver(mLockAngleObserver);
        }
        mViewModel = viewModel;
        if (viewModel != null) {
            viewModel.getMutableLiveLockSize().observeForever(mLockSizeObserver);
            viewModel.getMutableLiveLockAngle().observeForever(mLockAngleObserver);
        }
    }
}
