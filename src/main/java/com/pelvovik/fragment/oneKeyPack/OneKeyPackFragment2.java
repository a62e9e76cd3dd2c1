/*
 * Serves as a subtitle menu fragment with four sub-panels (bubble, animation, position and mask)
 * that live in a menu layout inflated from a ViewStub. Each panel's callbacks edit the current
 * word item (mCurrentInfo), call refresh, and then ask mListener to preview or update the playback
 * position. Panels are created on first use and reused after that; each time one opens it receives
 * the current item's state so that its selection matches. The cover, book and pip-text flags hide
 * the animation or mask buttons. initViewStub must run before findMenu or initViewAbstract,
 * because mMenuLayout stays null until the stub is inflated.
 */
package com.pelvovik.fragment.oneKeyPack;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.SubtitleAnimFragment;
import com.pelvovik.fragment.subtitle.SubtitleBubbleFragment;
import com.pelvovik.fragment.subtitle.SubtitleMaskFragment;
import com.pelvovik.fragment.subtitle.SubtitlePositionFragment;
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

import java.util.ArrayList;
import java.util.List;

public class OneKeyPackFragment2 extends OKPBaseFragment implements ChangePaintListener {

    /**
     * These ids are MenuType ordinals, so reordering the enum changes their values.
     */
    public static final int BUBBLE = MenuType.BUBBLE.ordinal();
    public static final int POSITION = MenuType.POSITION.ordinal();
    public static final int ANIM = MenuType.ANIM.ordinal();

    private View mMenuLayout;
    private RadioButton mRbAnim, mRbBubble, mRbPosition, mRbMask;
    private ViewStub mVSText;

    private SubtitleAnimFragment mAnimFragment;
    private SubtitlePositionFragment mPositionFragment;
    private SubtitleBubbleFragment mBubbleFragment;
    private SubtitleMaskFragment mMaskFragment;
    private PaintCallback mPaintCallback;

    /**
     * The cover flag is passed through the fragment arguments under the key mode_cover.
     */
    public static OneKeyPackFragment2 newInstance(boolean isCover) {
        OneKeyPackFragment2 fragment = new OneKeyPackFragment2();
        Bundle args = new Bundle();
        args.putBoolean("mode_cover", isCover);

        fragment.setArguments(args);
        return fragment;
    }

    public static OneKeyPackFragment2 newInstance(boolean isCover, Boolean b) {
        OneKeyPackFragment2 fragment = new OneKeyPackFragment2();
        Bundle args = new Bundle();
        args.putBoolean("mode_cover", isCover);
        // Auto-unboxing here means a null b throws NullPointerException.
        args.putBoolean("mode_book", b);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void applyColorPickerEnd(int color) {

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
        // The cast requires mLastItemWord to be a WordInfoExt; any other subtype throws
        // ClassCastException.
        return ((WordInfoExt) mLastItemWord).copy();
    }

    @Override
    public WordBaseExt copyCurrent() {
        return ((WordInfoExt) mCurrentInfo).copy();
    }

    @Override
    public int getMenuMode() {
        return 3002;
    }


    @Override
    public String getTitle() {
        return mMenuListener.getTitle();
    }

    @Override
    public void initViewStub() {
        mVSText = $(R.id.vsTextMenu);

        Log.e(TAG, "initViewStub: " + mVSText);
        // A ViewStub can be inflated only once, so the layout is kept and reused on later calls
        // instead of inflating again.
        if (mMenuLayout == null) {
            mMenuLayout = mVSText.inflate();
        }
        mMenuLayout.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findMenu(int id) {
        // The cast is unchecked, so the caller's target type must match the view behind the id;
        // otherwise the assignment throws ClassCastException.
        return (T) mMenuLayout.findViewById(id);
    }

    @Override
    public void initViewAbstract() {
        mRbBubble = findMenu(R.id.menu_bubble);
        mRbAnim = findMenu(R.id.menu_anim);
        mRbPosition = findMenu(R.id.menu_position);
        mRbMask = findMenu(R.id.menu_mask);

        // Each button passes its own id to the base class's onClickMenu rather than opening its
        // panel directly.
        mRbBubble.setOnClickListener(v -> onClickMenu(R.id.menu_bubble));
        mRbAnim.setOnClickListener(v -> onClickMenu(R.id.menu_anim));
        mRbPosition.setOnClickListener(v -> onClickMenu(R.id.menu_position));
        mRbMask.setOnClickListener(v -> onClickMenu(R.id.menu_mask));

        //封面挂件去掉动画
        if (isPadCover) {
            mRbAnim.setVisibility(View.GONE);
        } else {
            mRbAnim.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void moveColor(boolean isMove, int alpha) {

    }

    @Override
    public boolean applySetSubtitleColor(int color) {
        return false;
    }

    @Override
    public void onClickMenuOther(int id) {
        // Each branch checks its button, opens the matching panel and centres the button. Only the
        // position branch leaves select mode unchanged.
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
            mRbPosition.setChecked(true);
            menuPosition();
            autoCenter(mRbPosition);
        } else if (id == R.id.menu_mask) {
            closeSelectMode();
            mRbMask.setChecked(true);
            menuMask();
            autoCenter(mRbMask);
        } else {
            Log.e(TAG, "onClickMenu: error... " + id);
        }
    }

    /**
     * The listener is attached only when the panel is first created. The paint callback and the
     * current item are pushed on every open, so the panel always reflects the latest selection.
     */
    private void menuAnim() {
        mMenuType = MenuType.ANIM;
        if (null == mAnimFragment) {
            mAnimFragment = SubtitleAnimFragment.newInstance(mTypeUrl, mDataUrl);
            mAnimFragment.setAnimListener(new SubtitleAnimFragment.AnimListener() {
                @Override
                public void changKokColor(int color) {
                    mCurrentInfo.setKokColor(color);
                    refresh();
                    // The preview runs with timeline -1 from the item's start to 50 ms before its
                    // end.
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
                    int start = mListener.getCurrentPosition();
                    int end = start;
                    // Type 1 previews the in-animation: if the item starts at 1000 and s2ms gives
                    // 500 for the duration, the range is 1000 to 1450. Type 2 previews the
                    // out-animation: an end of 5000 gives 4950, and a 500 duration gives a start
                    // of 4450. Type 3 covers the whole item. Any other type previews a zero-length
                    // range at the current playback position.
                    if (type == 1) {
                        start = mCurrentInfo.getStart();
                        // With no in-animation, end falls 50 ms before start.
                        end = inInfo == null ? start - 50 : start + Utils.s2ms(inInfo.getAnimDuration()) - 50;
                    } else if (type == 2) {
                        end = mCurrentInfo.getEnd() - 50;
                        // With no out-animation, the range starts 50 ms after the item start.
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
        mAnimFragment.setCallback(mPaintCallback);
        mAnimFragment.setInfo(mCurrentInfo);
        changeFragment(mAnimFragment);
    }

    private void menuBubble() {
        mMenuType = MenuType.BUBBLE;
        if (mBubbleFragment == null) {
            mBubbleFragment = SubtitleBubbleFragment.newInstance(mTypeUrl, mDataUrl, mMinVer);
            mBubbleFragment.setListener(new SubtitleBubbleFragment.BubbleListener() {
                @Override
                public boolean onSelect(String tag, StyleInfo itemBean) {
                    return OneKeyPackFragment2.this.onSelect(tag, itemBean);
                }

                @Override
                public void onSuccess() {
                    // The loading view is hidden on both success and failure, so it never stays on
                    // screen after a load ends.
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailed() {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
        // postValue delivers the selection to observers asynchronously, while resetSelect updates
        // the panel at once. This method dereferences mCurrentInfo, so it must not be null when
        // the bubble menu opens.
        mViewModel.getBubbleLiveData().postValue(new BubbleBean(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId()));
        mBubbleFragment.resetSelect(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId());
        changeFragment(mBubbleFragment);
    }

    /**
     * 文本遮罩
     */
    private void menuMask() {
        mMenuType = MenuType.MASK;
        if (mMaskFragment == null) {
            mMaskFragment = SubtitleMaskFragment.newInstance();
            mMaskFragment.setListener(new SubtitleMaskFragment.OnMaskListener() {
                @Override
                public void onAlpha(float alpha) {
                    // The mask callbacks skip the edit when no item is current.
                    if (mCurrentInfo != null) {
                        mCurrentInfo.getCaption().setMaskAlpha(alpha);
                        refresh();
                    }
                }

                @Override
                public void onSelectColor(int color) {
                    if (mCurrentInfo != null) {
                        mCurrentInfo.getCaption().setMaskColor(color);
                        refresh();
                    }
                }
            });
        }
        // Seeds the panel with the item's mask colour and alpha; this requires a non-null
        // mCurrentInfo.
        mMaskFragment.setCheck(mCurrentInfo.getCaption().getMaskColor(), mCurrentInfo.getCaption().getMaskAlpha());
        changeFragment(mMaskFragment);
    }

    private void menuPosition() {
        mMenuType = MenuType.POSITION;
        if (mPositionFragment == null) {
            mPositionFragment = SubtitlePositionFragment.newInstance();
            mPositionFragment.setListener(new SubtitlePositionFragment.PositionListener() {
                @Override
                public void onChangePosition(int position) {
                    onSaveStep();
                    // getFixCenter derives a new display rect from the current rect and the chosen
                    // position index.
                    RectF rect = mCurrentInfo.getShowRectF();
                    mCurrentInfo.refreshShow(mPositionFragment.getFixCenter(rect, position));
                    List<AnimationObject> list = mCurrentInfo.getCaption().getKeyFrameAnimateList();
                    // When the caption already has keyframe animations, the keyframe handler is
                    // called for the moved item. An empty or null list, or a missing handler,
                    // skips that step.
                    if (null != list && !list.isEmpty() && null != mKeyframeHandler) {
                        mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
                    }
                    refresh();
                    // Passes the current playback position to the drag handler after the move.
                    mDragHandler.onGetPosition(mListener.getCurrentPosition());
                }

                @Override
                public void onMove(float dx, float dy) {
                    onSaveStep();
                    RectF rect = mCurrentInfo.getShowRectF();
                    // Shifts the rect returned by getShowRectF by dx and dy, then hands it to
                    // refreshShow.
                    rect.offset(dx, dy);
                    mCurrentInfo.refreshShow(rect);
                    List<AnimationObject> list = mCurrentInfo.getCaption().getKeyFrameAnimateList();
                    if (null != list && !list.isEmpty() && null != mKeyframeHandler) {
                        mKeyframeHandler.addKeyframeWordExt(mCurrentInfo, true);
                    }
                    refresh();
                    mDragHandler.onGetPosition(mListener.getCurrentPosition());
                }
            });
        }
        changeFragment(mPositionFragment);
    }

    @Override
    public void restoreSelectionAbstract() {
        // With no current item, the bubble selection is cleared with empty strings and the
        // animation panel gets null. Otherwise the style, bubble and animation panels are
        // re-synced; the mask and position panels are not touched here.
        if (mCurrentInfo == null) {
            if (mBubbleFragment != null) {
                mBubbleFragment.resetSelect("", "");
            }
            if (mAnimFragment != null) {
                mAnimFragment.setInfo(null);
            }
        } else {
            if (mStyleFragment != null) {
                mStyleFragment.reset(mCurrentInfo);
            }
            if (mBubbleFragment != null) {
                mBubbleFragment.resetSelect(mCurrentInfo.getBubbleCategory(), mCurrentInfo.getBubbleResourceId());
            }
            if (mAnimFragment != null) {
                mAnimFragment.setInfo(mCurrentInfo);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mRbAnim and mRbMask are dereferenced below, so they must already be assigned during
        // super.onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isCover) {
            mRbAnim.setVisibility(View.GONE);
        }
        if (isBook) {
            mRbMask.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these references makes the next menu open build fresh panels.
        mBubbleFragment = null;
        mPositionFragment = null;
        mAnimFragment = null;
    }

    @Override
    public WordBaseExt getTitleWordBaseExt() {
        // A cached title item wins. Otherwise the first pip text item with word type 2 is
        // returned, and null is returned when there is none or the list is null or empty.
        if (null != mTitleInfo)
            return mTitleInfo;
        ArrayList<WordInfoExt> list = mListener.getParamHandler().getPipTextWordNewList();
        if (null != list && !list.isEmpty()) {
            for (WordInfoExt info : list) {
                if (info.getWordType() == 2)
                    return info;
            }
        }
        return null;
    }

    @Override
    public void setCallback(PaintCallback callback) {
        // The callback only reaches the animation panel when menuAnim next runs, so it should be
        // set before that panel opens.
        mPaintCallback = callback;
    }

    @Override
    public void onPaint(AnimPaint animPaint) {
        // Paint events are dropped until the animation panel has been created.
        if (mAnimFragment != null) {
            mAnimFragment.onPaint(animPaint);
        }
    }

    @Override
    public void setPipText(Boolean pipText) {
        super.setPipText(pipText);
        if (null != mRbAnim)
            mRbAnim.post(() -> mRbAnim.setVisibility(View.GONE));
    }

}
