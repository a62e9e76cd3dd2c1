package com.pelvovik.handler.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pelvovik.R;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.face.FaceView;
import com.pelvovik.vm.RectAdjustFragmentViewModel;

import java.util.List;

/**
 * The drag / rotate / scale frame over the preview for the selected text, caption, sticker,
 * doodle, magnifier or watermark. It keeps which item is being edited, moves the item when the
 * frame is applied, and writes an undo step and the draft when the edit is saved.
 */
public class EditDragHandler {

    /** Touches on the frame (the lite editor shows its delete target with these). */
    public interface Callback {
        void touchDown();

        void touchUp();

        void rectChanged();
    }

    /** What the frame asks of the editor. */
    public interface OnEditFrameListener {
        void onClickPosition(float x, float y);

        void onDelete();

        void onEdit(boolean isText);

        void onFreshData();

        void onKeyframe(boolean isKeyframe);
    }

    /** The text input row (ll_input) shown or hidden, or its delete key. */
    public interface OnKeyboardListener {
        void onChange(boolean isShow);

        void onDelete();
    }

    private final Context mContext;
    private final VideoHandlerListener mListener;
    private final View mLlInput;
    private final boolean mIsLite;

    public EditDragView mDragView;
    /** The text being edited (null when another kind is). */
    public WordInfoExt mWordInfoExt;
    /** The sticker being edited (null when another kind is). */
    public StickerInfo mStickerInfo;
    private WordBaseExt mWordBase;
    private DoodleInfo mDoodleInfo;
    private MagnifierEffectInfo mMagnifier;
    private CollageInfo mWatermark;
    /** Edit mode of the item being edited; 0 when none. */
    private int mMode;
    /** True once the item changed since it was selected (an undo step is due). */
    private boolean mChanged;

    private View mBorderView;
    private ITrackerListener mTrackerListener;
    private FaceView mFaceView;
    private Callback mCallback;
    private OnEditFrameListener mFrameListener;
    private OnKeyboardListener mKeyListener;
    private RectAdjustFragmentViewModel mRectAdjustViewModel;
    private boolean mInputShown;
    /** A finger is moving the frame. */
    private boolean mTouching;
    private final ViewTreeObserver.OnGlobalLayoutListener mInputLayout;

    /** Told when the edited caption laid itself out again: the frame follows it. */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWordBase != null) {
                mWordBase.bMeasureImmediately = false;
            }
            measureLayout();
        }
    };

    public EditDragHandler(Context context, VideoHandlerListener listener, View llInput, boolean isLite) {
        mContext = context;
        mListener = listener;
        mLlInput = llInput;
        mIsLite = isLite;
        mInputLayout = () -> {
            boolean shown = mLlInput.getVisibility() == View.VISIBLE;
            if (shown != mInputShown) {
                mInputShown = shown;
                if (mKeyListener != null) {
                    mKeyListener.onChange(shown);
                }
            }
        };
        if (mLlInput != null) {
            mInputShown = mLlInput.getVisibility() == View.VISIBLE;
            mLlInput.getViewTreeObserver().addOnGlobalLayoutListener(mInputLayout);
        }
    }

    public void setDragView(EditDragView dragView, View borderView, ITrackerListener trackerListener) {
        mDragView = dragView;
        mBorderView = borderView;
        mTrackerListener = trackerListener;
        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
            mDragView.setListener(new EditDragView.OnDragListener() {
                @Override
                public void onChanged(RectF rect, float angle) {
                    if (!mChanged) {
                        saveStep();
                    }
                    if (!mTouching && mCallback != null) {
                        mCallback.touchDown();
                    }
                    mTouching = true;
                    apply(toRelative(rect), angle, false);
                }

                @Override
                public void onUp() {
                    mTouching = false;
                    if (mCallback != null) {
                        mCallback.touchUp();
                    }
                }

                @Override
                public void onEdit() {
                    if (mFrameListener != null) {
                        mFrameListener.onEdit(mWordBase != null);
                    }
                }

                @Override
                public void onCopy() {
                    if (mFrameListener != null) {
                        RectF rect = getShowRectF();
                        FrameLayout container = mListener.getContainer();
                        if (container != null) {
                            mFrameListener.onClickPosition(rect.centerX() * container.getWidth(), rect.centerY() * container.getHeight());
                        }
                    }
                }

                @Override
                public void onDelete() {
                    if (mFrameListener != null) {
                        mFrameListener.onDelete();
                    }
                }
            });
            // The frame's pixels follow the view's size (none before its first layout).
            mDragView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                if (r - l != oldR - oldL || b - t != oldB - oldT) {
                    showFrame();
                }
            });
        }
    }

    /** rect (0..1 of the preview) in the frame view's pixels. */
    private RectF toPixels(RectF rect) {
        int w = mDragView.getWidth(), h = mDragView.getHeight();
        return new RectF(rect.left * w, rect.top * h, rect.right * w, rect.bottom * h);
    }

    /** rect in the frame view's pixels as 0..1 of the preview. */
    private RectF toRelative(RectF rect) {
        int w = Math.max(1, mDragView.getWidth()), h = Math.max(1, mDragView.getHeight());
        return new RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h);
    }

    /** The frame follows the edited item. */
    private void showFrame() {
        if (mDragView != null && getCurrentData() != null) {
            mDragView.setData(toPixels(getShowRectF()), getAngle());
        }
    }

    public EditDragView getDragView() {
        return mDragView;
    }

    public void setFaceView(FaceView faceView) {
        mFaceView = faceView;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setFrameListener(OnEditFrameListener listener) {
        mFrameListener = listener;
    }

    public void setKeyListener(OnKeyboardListener listener) {
        mKeyListener = listener;
    }

    public void setRectAdjustFragmentViewModel(RectAdjustFragmentViewModel viewModel) {
        mRectAdjustViewModel = viewModel;
    }

    public BroadcastReceiver getReceiver() {
        return mReceiver;
    }

    /** The item being edited (a WordInfoExt, StickerInfo, DoodleInfo, ...), or null. */
    public Object getCurrentData() {
        if (mWordBase != null) return mWordBase;
        if (mStickerInfo != null) return mStickerInfo;
        if (mDoodleInfo != null) return mDoodleInfo;
        if (mMagnifier != null) return mMagnifier;
        return mWatermark;
    }

    /**
     * Selects the item at index of the list the mode names: 3 / 3002 texts, 3001 text templates,
     * 21 captions, 30 shelters, sticker kinds above 30, 12 doodles, 20 magnifiers.
     */
    public void edit(int index, int mode) {
        onSave();
        Object item = null;
        EditDataHandler data = mListener.getParamHandler();
        if (mode == 3 || mode == 3002) {
            item = at(data.getWordNewList(), index);
        } else if (mode == 3001) {
            item = at(data.getWordTemplateList(), index);
        } else if (mode == 21) {
            item = at(data.getCaptionList(), index);
        } else if (mode == 30) {
            item = at(data.getShelterFromStickerList(), index);
        } else if (mode > 30) {
            item = at(data.getStickerList(), index);
        } else if (mode == 12) {
            item = at(data.getDoodleList(), index);
        } else if (mode == 20) {
            item = at(data.getMagnifierEffectInfos(), index);
        }
        select(item, mode);
    }

    /** Selects the text, caption, sticker, doodle or magnifier with this id; false if none has it. */
    public boolean editById(int id) {
        EditDataHandler data = mListener.getParamHandler();
        Object item = byId(data.getWordNewList(), id);
        int mode = 3;
        if (item == null) {
            item = byId(data.getCaptionList(), id);
            mode = 21;
        }
        if (item == null) {
            item = byId(data.getStickerList(), id);
            mode = 31;
        }
        if (item == null) {
            item = byId(data.getShelterFromStickerList(), id);
            mode = 30;
        }
        if (item == null) {
            item = byId(data.getDoodleList(), id);
            mode = 12;
        }
        if (item == null) {
            item = byId(data.getMagnifierEffectInfos(), id);
            mode = 20;
        }
        if (item == null) {
            return false;
        }
        onSave();
        select(item, mode);
        return true;
    }

    /** A text just made by a panel becomes the one edited. */
    public void editWordNew(WordBaseExt info) {
        onSave();
        select(info, 3);
    }

    public void editNewWord(WordInfoExt info) {
        editWordNew(info);
    }

    /** The watermark (the project's watermark item) becomes the one edited. */
    public void editWatermark() {
        CollageInfo watermark = mListener.getParamHandler().getWatermark();
        if (watermark == null) {
            return;
        }
        onSave();
        select(watermark, 0);
    }

    private void select(Object item, int mode) {
        if (item == null) {
            return;
        }
        mMode = mode;
        mChanged = false;
        if (item instanceof WordBaseExt) {
            mWordBase = (WordBaseExt) item;
            mWordInfoExt = item instanceof WordInfoExt ? (WordInfoExt) item : null;
            FrameLayout container = mListener.getContainer();
            if (container != null && mWordInfoExt != null) {
                mWordInfoExt.setParentSize(new Point(container.getWidth(), container.getHeight()));
            }
            registeredCaption();
        } else if (item instanceof StickerInfo) {
            mStickerInfo = (StickerInfo) item;
        } else if (item instanceof DoodleInfo) {
            mDoodleInfo = (DoodleInfo) item;
        } else if (item instanceof MagnifierEffectInfo) {
            mMagnifier = (MagnifierEffectInfo) item;
        } else if (item instanceof CollageInfo) {
            mWatermark = (CollageInfo) item;
        }
        if (mDragView != null) {
            mDragView.setCtrEdit(mWordBase != null || mStickerInfo != null);
            mDragView.setVisibility(View.VISIBLE);
            showFrame();
        }
        if (mFrameListener != null) {
            mFrameListener.onKeyframe(isKeyframe());
            mFrameListener.onFreshData();
        }
    }

    private boolean isKeyframe() {
        return mWordBase != null && mWordBase.getCaption() != null
                && !mWordBase.getCaption().getKeyFrameAnimateList().isEmpty();
    }

    /** The edited caption tells this handler (getReceiver) when it was laid out again. */
    public void registeredCaption() {
        if (mWordBase != null && mWordBase.getCaption() != null) {
            mWordBase.getCaption().cutoverCaption(mReceiver);
        }
    }

    /** The edited caption goes back to its own receiver. */
    public void unRegisteredCaption() {
        if (mWordBase != null && mWordBase.getCaption() != null) {
            mWordBase.getCaption().cutoverCaption(mWordBase.mReceiver);
        }
    }

    /** The play position moved: the frame shows only while the edited item is on screen. */
    public void onGetPosition(int position) {
        Object item = getCurrentData();
        if (!(item instanceof IPip) || mDragView == null) {
            return;
        }
        IPip pip = (IPip) item;
        boolean in = position >= pip.getStart() && position <= pip.getEnd();
        mDragView.setVisibility(in ? View.VISIBLE : View.GONE);
    }

    /** Re-reads the edited text's frame after it was measured again. */
    public void measureLayout() {
        if (mWordBase != null && mDragView != null) {
            showFrame();
        }
        if (mFrameListener != null) {
            mFrameListener.onFreshData();
        }
    }

    /** Toggles a keyframe of the edited text at the play position. */
    public void addKeyframe(boolean refresh) {
        if (mWordBase != null) {
            mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_keyframe), mMode);
            new EditKeyframeHandler(mListener).addKeyframeWordExt(mWordBase, true);
            if (mFrameListener != null) {
                mFrameListener.onKeyframe(isKeyframe());
            }
        }
    }

    /** Shown where the edited item is (0..1 of the preview), before its rotation. */
    public RectF getNormalShowRectF() {
        if (mWordBase != null) return new RectF(mWordBase.getShowRectF());
        if (mStickerInfo != null) return new RectF(mStickerInfo.getShowRectF());
        if (mMagnifier != null) {
            return mMagnifier.getDstShowRectF(mDragView.getWidth() / (float) Math.max(1, mDragView.getHeight())).getRectF();
        }
        if (mWatermark != null && mWatermark.getMediaObject() != null) {
            return new RectF(mWatermark.getMediaObject().getShowRectF());
        }
        return new RectF();
    }

    public RectF getShowRectF() {
        return getNormalShowRectF();
    }

    public float getAngle() {
        if (mWordBase != null) return mWordBase.getAngle();
        if (mStickerInfo != null) return mStickerInfo.getAngle();
        if (mMagnifier != null) return mMagnifier.getAngle();
        return 0f;
    }

    /** A panel moved the edited item to rect (0..1 of the preview) turned by degree. */
    public void apply(RectF rect, float degree) {
        apply(rect, degree, true);
    }

    /** As apply; fromPanel: the frame is moved to the item too (a finger on the frame moved it already). */
    private void apply(RectF rect, float degree, boolean fromPanel) {
        if (rect == null) {
            return;
        }
        if (mWordBase != null) {
            mWordBase.setAngle(degree);
            mWordBase.refreshShow(rect);
        } else if (mStickerInfo != null) {
            mStickerInfo.setShowRectF(new RectF(rect));
            mStickerInfo.setAngle(degree);
        } else if (mMagnifier != null) {
            (mMagnifier.isEnableOffset() ? mMagnifier.getDstCenter() : mMagnifier.getCenter()).set(rect.centerX(), rect.centerY());
            mMagnifier.setSize(rect.width());
            mMagnifier.setAngle(degree);
        } else if (mWatermark != null && mWatermark.getMediaObject() != null) {
            mWatermark.getMediaObject().setShowRectF(new RectF(rect));
        } else {
            return;
        }
        mChanged = true;
        if (fromPanel) {
            showFrame();
        }
        if (mCallback != null) {
            mCallback.rectChanged();
        }
        if (mFrameListener != null) {
            mFrameListener.onFreshData();
        }
        mListener.onRefresh(false);
    }

    /** An undo step for the change now being made to the edited item. */
    public void saveStep() {
        if (getCurrentData() != null) {
            mListener.getParamHandler().onSaveStep(mContext.getString(R.string.prompt_adjust), mMode);
            mChanged = true;
        }
    }

    /** Puts the edited text or sticker back upright and unscaled. */
    public void onReset() {
        if (mWordBase != null) {
            saveStep();
            mWordBase.setAngle(0);
            mWordBase.setScale(1f);
            mWordBase.refreshFontSize();
            showFrame();
            mListener.onRefresh(false);
        } else if (mStickerInfo != null && mStickerInfo.getRectOriginal() != null) {
            saveStep();
            mStickerInfo.setShowRectF(new RectF(mStickerInfo.getRectOriginal()));
            mStickerInfo.setAngle(0);
            showFrame();
            mListener.onRefresh(false);
        }
        if (mFrameListener != null) {
            mFrameListener.onFreshData();
        }
    }

    /** While previewing, the frame is hidden. */
    public void onPreview(boolean show) {
        if (mDragView != null && getCurrentData() != null) {
            mDragView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Ends the edit without keeping a step. */
    public void cancelEdit() {
        mChanged = false;
        clear();
    }

    /** Ends the edit: a changed item is saved to the draft, the frame is hidden. */
    public void onSave() {
        if (getCurrentData() == null) {
            return;
        }
        boolean changed = mChanged;
        int mode = mMode;
        clear();
        if (changed) {
            mListener.getParamHandler().onSaveDraft(mode);
        }
        if (mFrameListener != null) {
            mFrameListener.onFreshData();
        }
    }

    private void clear() {
        unRegisteredCaption();
        mWordBase = null;
        mWordInfoExt = null;
        mStickerInfo = null;
        mDoodleInfo = null;
        mMagnifier = null;
        mWatermark = null;
        mMode = 0;
        mChanged = false;
        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
        }
    }

    public void release() {
        clear();
        if (mLlInput != null) {
            mLlInput.getViewTreeObserver().removeOnGlobalLayoutListener(mInputLayout);
        }
        mFrameListener = null;
        mCallback = null;
        mKeyListener = null;
    }

    private static <T> T at(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static Object byId(List<?> list, int id) {
        if (list != null) {
            for (Object o : list) {
                if (o instanceof IPip && ((IPip) o).getId() == id) return o;
                if (o instanceof WordBaseExt && ((WordBaseExt) o).getId() == id) return o;
            }
        }
        return null;
    }
}
