/*
 * Adds four tabs to the shared text panel: bubble, animation, position and mask. Their sub-panels
 * are created on first use and kept until the fragment is destroyed. A tab click goes through
 * onClickMenuOther to a menu method that sets mMenuType, brings the sub-panel in line with
 * mCurrentInfo and swaps it in with changeFragment. Sub-panel callbacks that edit the text first
 * check for a current text, call onSaveStep, change mCurrentInfo and then refresh. The paint
 * callback is kept in mPaintCallback so an animation panel created later still gets it.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.bean.BubbleBean;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.listener.paint.PaintCallback;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.AnimationObject;

import java.util.List;

/**
 * The text panel (add / edit a text of the text track): the common tabs of
 * {@link TextBaseFragment} plus bubble, animation, position and mask.
 */
public class SubtitleNewFragment extends TextBaseFragment implements ChangePaintListener {

    /**
     * Ordinals of MenuType, so reordering that enum changes them.
     */
    public static final int BUBBLE = MenuType.BUBBLE.ordinal();
    public static final int POSITION = MenuType.POSITION.ordinal();
    public static final int ANIM = MenuType.ANIM.ordinal();

    private View mMenuLayout;
    private RadioButton mRbAnim, mRbBubble, mRbPosition, mRbMask;

    private SubtitleAnimFragment mAnimFragment;
    private SubtitlePositionFragment mPositionFragment;
    private SubtitleBubbleFragment mBubbleFragment;
    private SubtitleMaskFragment mMaskFragment;
    private PaintCallback mPaintCallback;

    public static SubtitleNewFragment newInstance(boolean modeCover) {
        SubtitleNewFragment fragment = new SubtitleNewFragment();
        Bundle args = new Bundle();
        args.putBoolean(MODE_COVER, modeCover);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getMenuMode() {
        return 3002;
    }

    @Override
    public void initViewStub() {
        ViewStub stub = $(R.id.vsTextMenu);
        // A ViewStub inflates once: a new view of the panel has a new stub, the same view keeps its menu.
        if (stub != null) {
            mMenuLayout = stub.inflate();
        }
        mMenuLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findMenu(int resId) {
        // Looks only inside the inflated menu, so initViewStub must run before initViewAbstract
        // and any other findMenu call.
        return (T) mMenuLayout.findViewById(resId);
    }

    @Override
    public void initViewAbstract() {
        mRbBubble = findMenu(R.id.menu_bubble);
        mRbAnim = findMenu(R.id.menu_anim);
        mRbPosition = findMenu(R.id.menu_position);
        mRbMask = findMenu(R.id.menu_mask);
        mRbBubble.setOnClickListener(v -> onClickMenu(R.id.menu_bubble));
        mRbAnim.setOnClickListener(v -> onClickMenu(R.id.menu_anim));
        mRbPosition.setOnClickListener(v -> onClickMenu(R.id.menu_position));
        mRbMask.setOnClickListener(v -> onClickMenu(R.id.menu_mask));
        // A cover has no animation; nor has a picture-in-picture text.
        mRbAnim.setVisibility(isPadCover || isCover || mIsPipText ? View.GONE : View.VISIBLE);
    }

    @Override
    public void restoreSelectionAbstract() {
        // With no text selected, the bubble panel is cleared with an empty category and id and the
        // animation panel gets null. Panels not yet created are skipped; their menu methods sync
        // them when they are first opened.
        if (mCurrentInfo == null) {
            if (mBubbleFragment != null) {
                mBubbleFragment.resetSelect("", "");
            }
            if (mAnimFragment != null) {
                mAnimFragment.setInfo(null);
            }
        } else {
            if (mBubbleFragment != null) {
                mBubbleFragment.resetSelect(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId());
            }
            if (mAnimFragment != null) {
                mAnimFragment.setInfo(mCurrentInfo);
            }
        }
    }

    @Override
    public void checkImportantApplyAll() {
    }

    @Override
    public WordBaseExt initBean() {
        return new WordInfoExt();
    }

    @Override
    public WordBaseExt copyLast() {
        // The cast requires the last text to be a WordInfoExt, the type initBean creates.
        return ((WordInfoExt) mLastItemWord).copy();
    }

    @Override
    public WordBaseExt copyCurrent() {
        return ((WordInfoExt) mCurrentInfo).copy();
    }

    @Override
    public void onClickMenuOther(int id) {
        if (id == R.id.menu_bubble) {
            closeSelectMode();
            mRbBubble.setChecked(true);
            menuBubble();
            autoCenter(mRbBubble);
        } else if (id == R.id.menu_anim) {
            closeSelectMode();
            mRbAnim.setChecked(true);
            menuAnim();
            autoCenter(mRbAnim);
        } else if (id == R.id.menu_position) {
            // Unlike the other tabs, position does not call closeSelectMode first.
            mRbPosition.setChecked(true);
            menuPosition();
            autoCenter(mRbPosition);
        } else if (id == R.id.menu_mask) {
            closeSelectMode();
            mRbMask.setChecked(true);
            menuMask();
            autoCenter(mRbMask);
        }
    }

    @Override
    public void moveColor(boolean isSnap, int nMoveColor) {
    }

    @Override
    public boolean applySetSubtitleColor(int color) {
        return false;
    }

    @Override
    public void applyColorPickerEnd(int nColor) {
    }

    private void menuBubble() {
        mMenuType = MenuType.BUBBLE;
        if (mBubbleFragment == null) {
            // Created once from the base panel's material URLs and minimum version; later visits
            // reuse it.
            mBubbleFragment = SubtitleBubbleFragment.newInstance(mTypeUrl, mDataUrl, mMinVer);
            mBubbleFragment.setListener(new SubtitleBubbleFragment.BubbleListener() {
                @Override
                public boolean onSelect(String category, StyleInfo info) {
                    // The base panel's onSelect decides, and its result goes back to the bubble
                    // panel.
                    return SubtitleNewFragment.this.onSelect(category, info);
                }

                @Override
                public void onSuccess() {
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailed() {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
        if (mCurrentInfo != null) {
            // Posted to the shared view model and also pushed straight into the panel.
            // LiveData.postValue delivers on the main thread later.
            mViewModel.getBubbleLiveData().postValue(new BubbleBean(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId()));
            mBubbleFragment.resetSelect(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId());
        }
        changeFragment(mBubbleFragment);
    }

    private void menuAnim() {
        mMenuType = MenuType.ANIM;
        if (mAnimFragment == null) {
            mAnimFragment = SubtitleAnimFragment.newInstance(mTypeUrl, mDataUrl);
            mAnimFragment.setAnimListener(new SubtitleAnimFragment.AnimListener() {
                @Override
                public void changKokColor(int color) {
                    if (mCurrentInfo == null) {
                        return;
                    }
                    // The step is saved before the text changes, as in every editing callback
                    // here.
                    onSaveStep();
                    mCurrentInfo.setKokColor(color);
                    refresh();
                    // Previews the whole text, stopping 50 ms before its end.
                    mListener.onPreview(-1, mCurrentInfo.getStart(), mCurrentInfo.getEnd() - 50);
                }

                @Override
                public void previewAnim(int type, AnimInfo inInfo, AnimInfo outInfo, AnimInfo loopInfo) {
                    if (mCurrentInfo == null) {
                        return;
                    }
                    onSaveStep();
                    mCurrentInfo.setAnim(mCurrentInfo.getCaption().getIndex(), inInfo, outInfo, loopInfo, true);
                    refresh();
                    // In: the start of the text for the animation's length; out: its end; loop: all of it.
                    int start = mListener.getCurrentPosition();
                    int end = start;
                    if (type == 1) {
                        start = mCurrentInfo.getStart();
                        // For example, a text at 2000..6000 ms with an in animation whose duration
                        // s2ms turns into 500 previews 2000..2450. Without an in animation, it
                        // runs to 50 ms before the end.
                        end = inInfo == null ? mCurrentInfo.getEnd() - 50 : start + Utils.s2ms(inInfo.getAnimDuration()) - 50;
                    } else if (type == 2) {
                        end = mCurrentInfo.getEnd() - 50;
                        // For the same text and an out duration giving 500, end is 5950 and start
                        // is 5450. Without an out animation, it starts 50 ms after the text's
                        // start.
                        start = outInfo == null ? mCurrentInfo.getStart() + 50 : end - Utils.s2ms(outInfo.getAnimDuration());
                    } else if (type == 3) {
                        start = mCurrentInfo.getStart();
                        end = mCurrentInfo.getEnd() - 50;
                    }
                    mListener.onPreview(mCurrentInfo.getTimeLineFrom(), start, end);
                }

                @Override
                public VirtualVideoView getEditor() {
                    return mListener.getEditor();
                }

                @Override
                public Object getData() {
                    return mCurrentInfo;
                }

                @Override
                public void onVideoPause() {
                    mListener.onVideoPause();
                }
            });
        }
        // Set on every visit, so a callback given to setCallback before this panel existed still
        // reaches it.
        mAnimFragment.setCallback(mPaintCallback);
        mAnimFragment.setInfo(mCurrentInfo);
        changeFragment(mAnimFragment);
    }

    private void menuMask() {
        mMenuType = MenuType.MASK;
        if (mMaskFragment == null) {
            mMaskFragment = SubtitleMaskFragment.newInstance();
            mMaskFragment.setListener(new SubtitleMaskFragment.OnMaskListener() {
                @Override
                public void onAlpha(float alpha) {
                    if (mCurrentInfo != null) {
                        onSaveStep();
                        mCurrentInfo.getCaption().setMaskAlpha(alpha);
                        refresh();
                    }
                }

                @Override
                public void onSelectColor(int color) {
                    if (mCurrentInfo != null) {
                        onSaveStep();
                        mCurrentInfo.getCaption().setMaskColor(color);
                        refresh();
                    }
                }
            });
        }
        if (mCurrentInfo != null) {
            // Loads the text's current mask values into the panel. With no text selected, the
            // panel keeps whatever it showed before.
            mMaskFragment.setCheck(mCurrentInfo.getCaption().getMaskColor(), mCurrentInfo.getCaption().getMaskAlpha());
        }
        changeFragment(mMaskFragment);
    }

    private void menuPosition() {
        mMenuType = MenuType.POSITION;
        if (mPositionFragment == null) {
            mPositionFragment = SubtitlePositionFragment.newInstance();
            mPositionFragment.setListener(new SubtitlePositionFragment.PositionListener() {
                @Override
                public void onChangePosition(int position) {
                    if (mCurrentInfo == null) {
                        return;
                    }
                    onSaveStep();
                    RectF rect = mCurrentInfo.getShowRectF();
                    // getFixCenter turns the anchor button id into a box of the same size at that
                    // anchor, or returns rect for an unknown id.
                    mCurrentInfo.refreshShow(mPositionFragment.getFixCenter(rect, position));
                    onPositionChanged();
                }

                @Override
                public void onMove(float dx, float dy) {
                    if (mCurrentInfo == null) {
                        return;
                    }
                    onSaveStep();
                    // A copy is offset, not the rectangle that getShowRectF returned.
                    RectF rect = new RectF(mCurrentInfo.getShowRectF());
                    // dx and dy come from the position panel as ±0.01, a 1 % step of the
                    // normalized frame.
                    rect.offset(dx, dy);
                    mCurrentInfo.refreshShow(rect);
                    onPositionChanged();
                }
            });
        }
        changeFragment(mPositionFragment);
    }

    /** A text with key frames gets one at the playhead; then the preview and the drag frame follow. */
    private void onPositionChanged() {
        // A key frame is added only when the caption already has some. mKeyframeHandler and
        // mDragHandler may be null and are then skipped.
        List<AnimationObject> list = mCurrentInfo.getCaption().getKeyFrameAnimateList();
        if (list != null && !list.isEmpty() && mKeyframeHandler != null) {
            mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
        }
        refresh();
        if (mDragHandler != null) {
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
        }
    }

    public void setCallback(PaintCallback callback) {
        mPaintCallback = callback;
        // An existing panel is updated now; otherwise menuAnim hands it mPaintCallback when the
        // panel is built.
        if (mAnimFragment != null) {
            mAnimFragment.setCallback(callback);
        }
    }

    @Override
    public void onPaint(AnimPaint paint) {
        // Paint events are forwarded only while the animation panel exists.
        if (mAnimFragment != null) {
            mAnimFragment.onPaint(paint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The panels are released with the fragment; the menu methods would build new ones on the
        // next visit.
        mBubbleFragment = null;
        mPositionFragment = null;
        mAnimFragment = null;
        mMaskFragment = null;
    }
}
