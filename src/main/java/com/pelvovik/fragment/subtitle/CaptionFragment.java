/*
 * Runs the caption-style editing panel: it inflates a menu from a ViewStub and switches between an
 * effect child panel and a text-layout child panel, keeping each child cached once created. The
 * children call back into this class for animations, colours, alignment and spacing, and those
 * calls are forwarded to the base-class implementations. An animation change saves an undo step,
 * rewrites the current caption, refreshes, and then previews it. When the AI-style flag is on,
 * each change is also copied onto the list passed to setAllStyle. That method must run before
 * initViewStub, because initViewStub reads its flags to decide which buttons show.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.effect.AnimEffectCallback;
import com.pelvovik.fragment.subtitle.effect.TextLayoutFragment;
import com.pelvovik.fragment.subtitle.effect.callback.Callback;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.listener.paint.PaintCallback;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.alvaza.models.caption.CaptionItem;

import java.util.List;

public class CaptionFragment extends TextBaseFragment implements ChangePaintListener, AnimEffectCallback, Callback {
    /**
     * Both constants are ordinals of MenuType, so they shift if the enum order changes.
     */
    public static final int EFFECT = MenuType.Effect.ordinal();
    public static final int LAYOUT = MenuType.LAYOUT.ordinal();


    private ViewStub mVSCaption;
    private View mMenuLayout;
    private RadioButton mRbEffect;
    private RadioButton mRbLayout;


    private CaptionEffectFragment mEffectFragment;


    private TextLayoutFragment mTextLayoutFragment;


    /**
     * Target list for apply-all propagation, handed unchanged to WordListUnifiedHelper2 in
     * checkImportantApplyAll.
     */
    private List<WordBaseExt> mApplyAllList;

    /**
     * Reuses the cached effect panel and sets its callback again on every switch. It also hides
     * the apply-all control while this panel is shown.
     */
    private void menuEffect() {
        mMenuType = MenuType.Effect;
        if (mEffectFragment == null) {
            mEffectFragment = CaptionEffectFragment.newInstance();
        }
        mEffectFragment.setCallback(this);
        changeFragment(mEffectFragment);
        if (mApplyAllHandler != null) {
            mApplyAllHandler.forceGone();
        }
    }

    /**
     * Unlike menuEffect, this does not hide the apply-all control; onClickMenuOther restores its
     * last visibility after calling this.
     */
    private void menuLayout() {
        mMenuType = MenuType.LAYOUT;
        if (mTextLayoutFragment == null) {
            mTextLayoutFragment = TextLayoutFragment.newInstance();
        }
        mTextLayoutFragment.setCallback(this);
        changeFragment(mTextLayoutFragment);
    }


    /**
     * The cover-mode flag travels in the fragment arguments under the key "mode_cover", so it
     * survives fragment recreation.
     */
    public static CaptionFragment newInstance(boolean modeCover) {
        CaptionFragment fragment = new CaptionFragment();
        Bundle args = new Bundle();
        args.putBoolean("mode_cover", modeCover);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getMenuMode() {
        return 3003;
    }

    /**
     * Only stores the values; they take effect the next time initViewStub or
     * checkImportantApplyAll reads them.
     */
    public void setAllStyle(boolean enableAiStyle, boolean enableEditImportantStyle, List<WordBaseExt> list) {
        this.enableAiStyle = enableAiStyle;
        this.enableEditImportantStyle = enableEditImportantStyle;
        mApplyAllList = list;
    }

    @Override
    public void setPipText(Boolean pipText) {
        super.setPipText(pipText);
    }

    @Override
    public int getContainerId() {
        return R.id.ll_fragment_caption;
    }

    @Override
    public void initViewAbstract() {
        mRbEffect = findMenu(R.id.menu_effect);
        mRbEffect.setOnClickListener(view -> onClickMenu(R.id.menu_effect));
        mRbLayout = findMenu(R.id.menu_layout);
        mRbLayout.setOnClickListener(view -> onClickMenu(R.id.menu_layout));
    }

    @Override
    public WordBaseExt initBean() {
        return new WordCaptionInfoExt();
    }

    @Override
    public WordBaseExt getWord() {
        return mCurrentInfo;
    }

    @Override
    public void initViewStub() {
        // A ViewStub can be inflated only once, so later calls reuse mMenuLayout and just make it
        // visible again.
        mVSCaption = $(R.id.vsCaptionMenu);
        if (mMenuLayout == null)
            mMenuLayout = mVSCaption.inflate();
        else
            mMenuLayout.setVisibility(View.VISIBLE);
        View view = mMenuLayout.findViewById(R.id.ivCaptionSure);
        if (view != null) {
            int visibility = View.VISIBLE;
            // The confirm button shows only in AI-style mode, and tapping it closes the panel
            // through onBackPressed.
            if (!enableAiStyle) {
                visibility = View.GONE;
            }
            view.setVisibility(visibility);
            view.setOnClickListener(v -> onBackPressed());
        }
        // Editing the important-word style hides the layout, effect and template menus, leaving
        // only the other menus.
        if (enableEditImportantStyle) {
            mMenuLayout.findViewById(R.id.menu_layout).setVisibility(View.GONE);
            mMenuLayout.findViewById(R.id.menu_effect).setVisibility(View.GONE);
            mMenuLayout.findViewById(R.id.menu_text_template).setVisibility(View.GONE);
        }
    }

    @Override
    public void restoreSelectionAbstract() {

    }

    @Override
    public WordBaseExt copyCurrent() {
        // The cast relies on mCurrentInfo having been built by initBean as a WordCaptionInfoExt;
        // any other type throws ClassCastException.
        return ((WordCaptionInfoExt) mCurrentInfo).copy();

    }

    @Override
    public WordBaseExt copyLast() {
        return ((WordCaptionInfoExt) mLastItemWord).copy();
    }

    @Override
    public void onClickMenuOther(int id) {
        // Each branch leaves select mode, checks the matching radio button, swaps the child panel,
        // and scrolls the button to the centre. Unknown ids are only logged.
        if (id == R.id.menu_effect) {
            closeSelectMode();
            mRbEffect.setChecked(true);
            menuEffect();
            autoCenter(mRbEffect);
        } else if (id == R.id.menu_layout) {
            closeSelectMode();
            mRbLayout.setChecked(true);
            menuLayout();
            autoCenter(mRbLayout);
            mApplyAllHandler.resetLastVisible();
        } else
            Log.e(TAG, "onClickMenu: error... " + id);
    }


    @Override
    public void apply(int index, AnimInfo animInfo) {
        // Does nothing without a current word. Otherwise onSaveStep runs before setAnim, so the
        // undo step holds the state from before the change.
        if (mCurrentInfo == null) {
            return;
        }
        onSaveStep();
        ((WordCaptionInfoExt) mCurrentInfo).setAnim(mCurrentInfo.getCaption().getIndex(), index, animInfo, true);
        refresh();
        checkImportantApplyAll();
        // The preview stops 50 before the caption end; for example, an end of 3000 previews up to
        // 2950.
        mListener.onPreview(mCurrentInfo.getTimeLineFrom(), mCurrentInfo.getStart(), mCurrentInfo.getEnd() - 50);
    }

    @Override
    public void onPaint(AnimPaint paint) {
    }

    @Override
    public void checkImportantApplyAll() {
        if (enableAiStyle) {//显示的时候才需要应用到全部
            if (enableEditImportantStyle) {
                // Important-style mode copies only the child style to the list. Otherwise the full
                // style is applied with a loading indicator, which requires the host activity to
                // implement ILoading, or the cast throws.
                WordListUnifiedHelper2.applyChildStyle2All(getContext(), mListener, mCurrentInfo, mApplyAllList);
            } else {
                WordListUnifiedHelper2.applyAllStyle(getContext(), mListener, mCurrentInfo, mApplyAllList, (ILoading) requireActivity(), true);
            }
        }

    }

    @Override
    public void applyColorPickerEnd(int action) {
        mEffectFragment.applyColorPickerEnd(action);
    }

    @Override
    public void onAlign(int paramInt1, int paramInt2, int paramInt3) {
        onAlignImp(paramInt1, paramInt2, paramInt3);
    }

    @Override
    public void onSpacing(float paramFloat1, float paramFloat2) {
        onSpacingImp(paramFloat1, paramFloat2);
    }

    @Override
    public void onTextColor(int paramInt) {
        textColorImp(paramInt);
    }

    @Override
    public void onTextStrokeColor(int paramInt, float paramFloat) {
        textStrokeImp(paramInt, paramFloat);
    }

    /**
     * Returns true only while bIsEffectColor is set (onSwatchesColor sets it), meaning the effect
     * panel took the colour; false lets the caller handle it.
     */
    @Override
    public boolean applySetSubtitleColor(int toneColor) {
        if (bIsEffectColor) {
            mEffectFragment.applyColor(toneColor);
            return true;
        }
        return false;
    }

    @Override
    public void onStrawColor() {
        onStraw();
    }


    @Override
    public CaptionItem getCaptionItem() {
        return mCurrentInfo.getCaptionItem();
    }


    @Override
    public void onSwatchesColor(int color) {
        // Switches colour routing to the effect panel and hides the text colour picker before
        // applying the swatch.
        bIsEffectColor = true;
        mTextColorpickerView.setVisibility(View.GONE);
        onSwatches(color);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the effect panel reference so that a later menuEffect creates a new one.
        mEffectFragment = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden + " " + this + " " + mEffectFragment);
        // Hiding this fragment also makes the effect panel hide its own child fragment, so that
        // child does not stay visible on its own.
        if (hidden) {
            if (mEffectFragment != null) {
                mEffectFragment.forceHideChildFragment();
            }
        }
    }

    @Override
    public void setCallback(PaintCallback callback) {

    }


    @Override
    public void moveColor(boolean down, int color) {
        // Straw colour moves reach the effect panel only in effect-colour mode and are ignored
        // otherwise.
        if (bIsEffectColor) {
            mEffectFragment.setStarawColor(down, color);
        }
    }

    @Override
    public void onHideColorStraw() {
        mTextColorpickerView.setVisibility(View.GONE);
    }

    @Override
    public boolean enableApplyAll() {
        return mApplyAllHandler.enableAll;
    }


    /**
     * Looks only inside the inflated menu layout, so it works only after initViewStub has set
     * mMenuLayout.
     */
    @Override
    public <T extends View> T findMenu(int resId) {
        return mMenuLayout.findViewById(resId);
    }


}
