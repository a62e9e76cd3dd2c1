package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Observer;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Picture-in-picture editing: the selected PIP (an item of the project's collage list) is shown
 * in the PIP drag frame, which moves, scales and turns it; copy, split, freeze, flip, rotate,
 * reset, delete and keyframes act on it with an undo step and a draft save.
 */
public class EditPIPHandler {

    public interface OnPIPHandlerListener {
        /** The timeline bars changed. */
        void onFreshView();

        /** The PIP's media was replaced: the panel reopens. */
        void onFresh();

        void onCutout(Bitmap bitmap);

        void onKeyframe(boolean isKeyframe);
    }

    /** A PIP must be at least this long (ms) on each side of a split. */
    private static final int MIN_PART = 100;
    /** How long a freeze frame stays (ms). */
    private static final int FREEZE = 3000;

    private final Context mContext;
    private final boolean mShowButtons;
    private final VideoHandlerListener mListener;
    private final EditKeyframeHandler mKeyframeHandler;
    private final MediaCutoutHandler mCutoutHandler;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EditDragMediaView mDragView;
    private View mBorderView;
    private View mLockButton;
    private OnPIPHandlerListener mPIPListener;
    private RectAdjustFragmentViewModel mViewModel;
    /** The selected PIP, null when none. */
    private CollageInfo mCurrent;
    private final Observer<Object> mLockSizeObserver = lock -> {
        if (mDragView != null) mDragView.setLockSize(Boolean.TRUE.equals(lock));
    };
    private final Observer<Object> mLockAngleObserver = lock -> {
        if (mDragView != null) mDragView.setLockAngle(Boolean.TRUE.equals(lock));
    };

    public EditPIPHandler(Context context, boolean showButtons, VideoHandlerListener listener) {
        mContext = context;
        mShowButtons = showButtons;
        mListener = listener;
        mKeyframeHandler = new EditKeyframeHandler(listener);
        mCutoutHandler = new MediaCutoutHandler(context, listener);
        mCutoutHandler.setListener(bitmap -> {
            if (mPIPListener != null) {
                mPIPListener.onCutout(bitmap);
            }
        });
    }

    public void setDrag(EditDragMediaView dragView, View borderView, View lockButton) {
        mDragView = dragView;
        mBorderView = borderView;
        mLockButton = lockButton;
        if (mDragView == null) {
            return;
        }
        mDragView.setDrawButton(mShowButtons);
        mDragView.setVisibility(View.GONE);
        mDragView.setListener(new EditDragMediaView.OnDragListener() {
            @Override
            public void onChanged(RectF rect, float angle) {
                MediaObject media = getPipMedia();
                View container = mListener.getContainer();
                if (media == null || container == null || container.getWidth() <= 0 || container.getHeight() <= 0) {
                    return;
                }
                float w = container.getWidth(), h = container.getHeight();
                media.setShowRectF(new RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h));
                media.setShowAngle(Math.round(angle));
                media.refresh();
            }

            @Override
            public void onUp() {
                if (mCurrent != null) {
                    addKeyframe(true);
                    mListener.getParamHandler().onSaveDraft(5);
                }
            }
        });
        if (mLockButton != null) {
            mLockButton.setOnClickListener(v -> {
                boolean lock = !mDragView.isLockSize();
                mDragView.setLockSize(lock);
                mDragView.setLockAngle(lock);
                mLockButton.setSelected(lock);
            });
        }
    }

    public void setListener(OnPIPHandlerListener listener) {
        mPIPListener = listener;
    }

    /** The lock switches of the rect adjust panel lock the drag frame. */
    public void setRectAdjustFragmentViewModel(RectAdjustFragmentViewModel viewModel) {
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

    public EditDragMediaView getDragView() {
        return mDragView;
    }

    public MediaObject getPipMedia() {
        return mCurrent == null ? null : mCurrent.getMediaObject();
    }

    public boolean isLockSize() {
        return mDragView != null && mDragView.isLockSize();
    }

    public boolean isLockAngle() {
        return mDragView != null && mDragView.isLockAngle();
    }

    /** Selects the PIP at index of the collage list (-1 keeps the selection and re-places the frame). */
    public void dragPIPMedia(int index) {
        if (index >= 0) {
            List<CollageInfo> list = mListener.getParamHandler().getCollageList();
            mCurrent = index < list.size() ? list.get(index) : null;
        }
        showFrame();
    }

    public void hideDragView() {
        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
        }
        if (mBorderView != null) {
            mBorderView.setVisibility(View.GONE);
        }
    }

    /** The frame shows while the play position is inside the selected PIP. */
    public void onProgress(int position) {
        if (mCurrent == null) {
            hideDragView();
            return;
        }
        if (position >= mCurrent.getStart() && position <= mCurrent.getEnd()) {
            showFrame();
        } else {
            hideDragView();
        }
    }

    private void showFrame() {
        MediaObject media = getPipMedia();
        View container = mListener.getContainer();
        if (media == null || mDragView == null || container == null) {
            hideDragView();
            return;
        }
        RectF r = media.getShowRectF();
        float w = container.getWidth(), h = container.getHeight();
        mDragView.setData(new RectF(r.left * w, r.top * h, r.right * w, r.bottom * h), media.getShowAngle());
        mDragView.setVisibility(View.VISIBLE);
    }

    public float getAngle() {
        MediaObject media = getPipMedia();
        return media == null ? 0 : media.getShowAngle();
    }

    public RectF getShowRectF() {
        MediaObject media = getPipMedia();
        return media == null ? new RectF() : new RectF(media.getShowRectF());
    }

    /** Puts the PIP at rect (0..1 of the preview), turned degree. */
    public void apply(RectF rect, float degree) {
        MediaObject media = getPipMedia();
        if (media == null || rect == null) {
            return;
        }
        media.setShowRectF(new RectF(rect));
        media.setShowAngle(Math.round(degree));
        media.refresh();
        showFrame();
        addKeyframe(true);
        mListener.getParamHandler().onSaveDraft(5);
    }

    /** Turns the PIP a quarter to the right. */
    public void setAngle() {
        MediaObject media = getPipMedia();
        if (media == null) {
            return;
        }
        step(R.string.prompt_adjust);
        media.setShowAngle((media.getShowAngle() + 90) % 360);
        media.refresh();
        done();
    }

    public void onFlipHorizontal() {
        flip(true);
    }

    public void onFlipVertical() {
        flip(false);
    }

    private void flip(boolean horizontal) {
        MediaObject media = getPipMedia();
        if (media == null) {
            return;
        }
        step(R.string.prompt_adjust);
        media.setFlipType(toggle(media.getFlipType(), horizontal));
        media.refresh();
        done();
    }

    /** The flip after mirroring once more across the given axis. */
    public static FlipType toggle(FlipType type, boolean horizontal) {
        boolean h = type == FlipType.FLIP_TYPE_HORIZONTAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = type == FlipType.FLIP_TYPE_VERTICAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (horizontal) h = !h;
        else v = !v;
        if (h && v) return FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (h) return FlipType.FLIP_TYPE_HORIZONTAL;
        if (v) return FlipType.FLIP_TYPE_VERTICAL;
        return FlipType.FLIP_TYPE_NONE;
    }

    /** Back to the full preview, upright, unflipped. */
    public void onReset() {
        MediaObject media = getPipMedia();
        if (media == null) {
            return;
        }
        step(R.string.prompt_adjust);
        media.setShowAngle(0);
        media.setFlipType(FlipType.FLIP_TYPE_NONE);
        media.setShowRectF(new RectF(0, 0, 1, 1));
        media.refresh();
        done();
    }

    /** A copy of the PIP right after it; false when none is selected. */
    public boolean onCopy() {
        if (mCurrent == null) {
            return false;
        }
        step(R.string.prompt_adjust);
        CollageInfo copy = mCurrent.copy();
        copy.setId(Utils.getId());
        float len = (mCurrent.getEnd() - mCurrent.getStart()) / 1000f;
        float start = mCurrent.getEnd() / 1000f;
        copy.updateLineTime(start, start + len);
        mListener.getParamHandler().addCollage(copy, false);
        mCurrent = copy;
        done();
        return true;
    }

    /**
     * Splits the PIP at the play position into two; false when none is selected or the position
     * leaves less than MIN_PART on a side.
     */
    public boolean onSplit() {
        int position = mListener.getCurrentPosition();
        if (mCurrent == null || mCurrent.getMediaObject() == null
                || position - mCurrent.getStart() < MIN_PART || mCurrent.getEnd() - position < MIN_PART) {
            return false;
        }
        step(R.string.prompt_adjust);
        CollageInfo second = split(mCurrent, position);
        mListener.getParamHandler().addCollage(second, false);
        done();
        return true;
    }

    /** Cuts info at position (ms): info keeps the first part, the returned copy holds the rest. */
    private static CollageInfo split(CollageInfo info, int position) {
        MediaObject media = info.getMediaObject();
        float from = media.getTimelineFrom(), to = media.getTimelineTo();
        float at = position / 1000f;
        float speed = media.getDuration() > 0 ? media.getDurationNoneSpeed() / media.getDuration() : 1f;
        float cut = media.getTrimStart() + (at - from) * speed;
        CollageInfo second = info.copy();
        second.setId(Utils.getId());
        MediaObject m2 = second.getMediaObject();
        m2.setTimeRange(cut, media.getTrimEnd());
        second.updateLineTime(at, to);
        media.setTimeRange(media.getTrimStart(), cut);
        info.updateLineTime(from, at);
        return second;
    }

    /**
     * Holds the PIP's frame at the play position for FREEZE ms: the PIP is split there, the
     * frame is inserted as a picture and the rest moves later. False when no video PIP is under
     * the play position.
     */
    public boolean onFreeze() {
        final int position = mListener.getCurrentPosition();
        final CollageInfo info = mCurrent;
        if (info == null || info.getMediaObject() == null
                || info.getMediaObject().getMediaType() != MediaType.MEDIA_VIDEO_TYPE
                || position < info.getStart() || position > info.getEnd()) {
            return false;
        }
        final MediaObject media = info.getMediaObject();
        final float time = Math.max(0, position / 1000f - media.getTimelineFrom());
        final MediaObject copy = media.copy();
        final int w = Math.max(1, media.getWidth()), h = Math.max(1, media.getHeight());
        new Thread(() -> {
            VirtualVideo video = new VirtualVideo();
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(copy);
            video.addScene(scene);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            String path = null;
            if (video.getSnapshot(mContext, time, bitmap, true)) {
                File file = new File(mContext.getCacheDir(), "freeze_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    path = null;
                }
            }
            final String picture = path;
            mHandler.post(() -> insertFreeze(info, position, picture));
        }, "freeze").start();
        return true;
    }

    private void insertFreeze(CollageInfo info, int position, String picture) {
        if (picture == null || info.getMediaObject() == null) {
            return;
        }
        step(R.string.prompt_adjust);
        EditDataHandler data = mListener.getParamHandler();
        float at = position / 1000f, hold = FREEZE / 1000f;
        if (position - info.getStart() >= MIN_PART && info.getEnd() - position >= MIN_PART) {
            CollageInfo rest = split(info, position);
            rest.updateLineTime(rest.getStart() / 1000f + hold, rest.getEnd() / 1000f + hold);
            data.addCollage(rest, false);
        }
        MediaObject still = new MediaObject(mContext, picture);
        MediaObject src = info.getMediaObject();
        still.setShowRectF(new RectF(src.getShowRectF()));
        still.setShowAngle(src.getShowAngle());
        still.setFlipType(src.getFlipType());
        still.setIntrinsicDuration(hold);
        still.setTimeRange(0, hold);
        CollageInfo frame = new CollageInfo(still, picture);
        frame.setId(Utils.getId());
        frame.updateLineTime(at, at + hold);
        data.addCollage(frame, false);
        done();
    }

    /** Deletes the selected PIP; false when none is selected. */
    public Boolean onDeleteMix() {
        if (mCurrent == null) {
            return false;
        }
        step(R.string.prompt_adjust);
        mListener.getParamHandler().deleteCollage(mCurrent, false);
        mCurrent = null;
        hideDragView();
        mListener.getParamHandler().onSaveDraft(5);
        if (mPIPListener != null) {
            mPIPListener.onFreshView();
        }
        return true;
    }

    /** The drag frame deforms the PIP (its corners move on their own). */
    public void onMorph() {
        if (mDragView != null && mCurrent != null) {
            mDragView.setMorphEnabled(true);
            showFrame();
        }
    }

    /** The PIP's picture at the play position goes to the listener's onCutout. */
    public void onCutout(MediaObject media) {
        if (media != null) {
            mCutoutHandler.onCutout(media);
        }
    }

    /** Toggles a keyframe of the PIP at the play position. */
    public void addKeyframe(boolean isAuto) {
        addKeyframe(isAuto, false);
    }

    /**
     * With isAuto, only a PIP that has keyframes gets one (the frame was just moved);
     * refresh only re-applies the keyframe where one already is.
     */
    public void addKeyframe(boolean isAuto, boolean refresh) {
        MediaObject media = getPipMedia();
        if (media == null) {
            return;
        }
        if (!isAuto && !refresh) {
            step(R.string.edit_menu_keyframe);
        }
        int[] indexTime = new int[]{mCurrent.getStart(), mCurrent.getEnd()};
        mKeyframeHandler.addKeyframeMedia(media, null, indexTime, false, isAuto || refresh);
        media.refresh();
        if (mPIPListener != null) {
            mPIPListener.onKeyframe(media.getAnimGroupList() != null && !media.getAnimGroupList().isEmpty());
        }
    }

    private void step(int desc) {
        mListener.getParamHandler().onSaveStep(mContext.getString(desc), 5);
    }

    private void done() {
        showFrame();
        mListener.getParamHandler().onSaveDraft(5);
        mListener.onRefresh(false);
        if (mPIPListener != null) {
            mPIPListener.onFreshView();
        }
    }

    public void release() {
        mCutoutHandler.release();
        setRectAdjustFragmentViewModel(null);
        mPIPListener = null;
        mCurrent = null;
    }
}
