/*
 * KTV caption settings page with two color groups. Group 0 sets the caption's text or stroke color
 * through AnimEffectCallback. Group 1 sets the KTV highlight color or outline color in an
 * activity-scoped view model. The group field records which group the last eyedropper or swatch
 * action targeted, and colors arriving from outside through applyColor, applyColorPickerEnd and
 * setStarawColor are routed by it. Whenever the view model emits a non-empty KTV value, its
 * destination animation is passed to the callback with type 3.
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.databinding.VemultitrackFragmentCaptionKtvLayoutBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.vm.KtvConfigFragmentViewModel;
import com.alvaza.models.caption.CaptionItem;

/**
 * ktv 配置页面
 */
public class KtvConfigFragment extends BaseFragment {
    private AnimEffectCallback mAnimEffectCallback;
    private VemultitrackFragmentCaptionKtvLayoutBinding mBinding;
    private KtvConfigFragmentViewModel mViewModel;
    private String mSortId;
    /**
     * Holds the eyedropper color when its row is visible and -2 otherwise, and is passed to
     * onSwatchesColor.
     */
    private int mSwatcheColor;
    /**
     * Pushed into the view model on creation and on every show, so a change through
     * setEnableKtvScale takes effect at the next of those.
     */
    private boolean enableKtvScale = false;
    private Callback mCallback;
    /**
     * GROUP_0 is left at its default of 0, so group starts at group 0 until a group 1 eyedropper
     * or swatch button is tapped.
     */
    private static int GROUP_0;
    private static int GROUP_1 = 1;
    private int group = GROUP_0;

    /**
     * Writes the KTV color when rbKtvColor is checked, and the KTV outline color in every other
     * case.
     */
    private void applyGroup1Color(int color) {
        if (mBinding.rbKtvColor.isChecked()) {
            mViewModel.setKtvColor(color);
        } else {
            mViewModel.setKtvOutlineColor(color);
        }
    }

    /**
     * Writes the text color when rbText is checked, and otherwise the stroke color together with
     * the view model's current outline size.
     */
    private void applyGroupOColor(int color) {
        if (mBinding.rbText.isChecked()) {
            mAnimEffectCallback.onTextColor(color);
        } else {
            mAnimEffectCallback.onTextStrokeColor(color, mViewModel.getOutlineSize());
        }
    }

    /**
     * Skipped when the callback has no caption item, so the view model and the palettes keep their
     * current state.
     */
    private void restore() {
        CaptionItem captionItem = mAnimEffectCallback.getCaptionItem();
        if (captionItem != null) {
            mViewModel.restore(captionItem);
            restoreUI();
        }
    }

    /**
     * Each palette shows the stored color of whichever radio in its group is checked. If neither
     * radio in a group is checked, that palette is left as it is.
     */
    private void restoreUI() {
        if (mBinding.rbText.isChecked()) {
            mBinding.color.setSelectColor(mAnimEffectCallback.getCaptionItem().getTextColor());
        } else if (mBinding.rbStroke.isChecked()) {
            mBinding.color.setSelectColor(mAnimEffectCallback.getCaptionItem().getOutlineColor());
        }

        if (mBinding.rbKtvColor.isChecked()) {
            mBinding.color1.setSelectColor(mViewModel.getKtvColor());
        } else if (mBinding.rbKtvStroke.isChecked()) {
            mBinding.color1.setSelectColor(mViewModel.getKtvOutlineColor());
        }
    }


    public static KtvConfigFragment newInstance() {
        Bundle args = new Bundle();
        KtvConfigFragment fragment = new KtvConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAnimEffectCallback(AnimEffectCallback animEffectCallback) {
        mAnimEffectCallback = animEffectCallback;
    }

    public void applyColor(int color) {
        if (group == GROUP_0) {
            applyGroupOColor(color);
        } else {
            applyGroup1Color(color);
        }
    }

    /**
     * 颜色吸取结束 回调
     *
     * @param color
     */
    public void applyColorPickerEnd(int color) {
        // Clears the active eyedropper button first, then applies the picked color, then shows it
        // in that group's eyedropper swatch.
        if (group == GROUP_0) {
            mBinding.colorStraw.setSelected(false);
        } else {
            mBinding.colorStraw1.setSelected(false);
        }
        applyColor(color);
        setStarawColor(true, color);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentCaptionKtvLayoutBinding.inflate(inflater, container, false);
        // Scoped to the activity, so KTV colors survive this fragment's views being recreated.
        // setSortId must be called before this runs, because the id is passed to init here.
        mViewModel = new ViewModelProvider(requireActivity()).get(KtvConfigFragmentViewModel.class);
        mViewModel.setEnableKtvScale(enableKtvScale);
        mViewModel.init(getContext(), mSortId);
        mViewModel.getLiveData().observe(this.getViewLifecycleOwner(), ktvAnim -> {
            if (!TextUtils.isEmpty(ktvAnim)) {
                mAnimEffectCallback.apply(3, mViewModel.getDstAnimInfo());
            }
        });
        // The callback must be set before the view is created, because it is read here with no
        // null check.
        mViewModel.restore(mAnimEffectCallback.getCaptionItem());
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * When shown, the scale flag is pushed again and state restored from the caption. When hidden,
     * the callback is told to close any open eyedropper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden + ">" + this);
        if (!hidden) {
            mViewModel.setEnableKtvScale(enableKtvScale);
            restore();
        } else {
            if (mAnimEffectCallback != null) {
                mAnimEffectCallback.onHideColorStraw();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.btnSure.setOnClickListener(v -> {
            mCallback.sure();
        });

        //选择了更改字幕文字的颜色
        mBinding.color.setShowSelect(true);
        // Picking from a palette deselects the eyedropper swatch of the same group before applying
        // the color.
        mBinding.color.setColorChangedListener((color, bitColor) -> {
            //选中了文字颜色  ，取色器 结束
            mBinding.starawColor.setShowSelect(false);
            applyGroupOColor(color);
        });

        mBinding.color1.setShowSelect(true);
        mBinding.color1.setColorChangedListener((color, bitColor) -> {
            mBinding.starawColor1.setShowSelect(false);
            applyGroup1Color(color);
        });

        //文本 取色器
        mBinding.colorStraw.setOnClickListener(v -> {
            group = GROUP_0;
            mBinding.colorStraw.setSelected(true);
            mAnimEffectCallback.onStrawColor();
            mBinding.llColorSelect.setVisibility(View.VISIBLE);
            //清除取色
            mBinding.starawColor.setShowSelect(false);
        });

        // 文本色卡
        mBinding.colorSwatches.setOnClickListener(v -> {
            group = GROUP_0;
            if (mBinding.llColorSelect.getVisibility() == View.VISIBLE) {
                mSwatcheColor = mBinding.starawColor.getColor();
            } else {
                mSwatcheColor = -2;
            }
            mAnimEffectCallback.onSwatchesColor(mSwatcheColor);
            mBinding.colorStraw.setSelected(false);

        });
        //KTV 取色器
        mBinding.colorStraw1.setOnClickListener(v -> {
            group = GROUP_1;
            mBinding.colorStraw1.setSelected(true);
            mAnimEffectCallback.onStrawColor();
            mBinding.llColorSelect1.setVisibility(View.VISIBLE);
            //清除取色
            mBinding.starawColor1.setShowSelect(false);
        });

        //KTV 色卡
        mBinding.colorSwatches1.setOnClickListener(v -> {
            group = GROUP_1;
            if (mBinding.llColorSelect1.getVisibility() == View.VISIBLE) {
                mSwatcheColor = mBinding.starawColor1.getColor();
            } else {
                mSwatcheColor = -2;
            }
            mAnimEffectCallback.onSwatchesColor(mSwatcheColor);
            mBinding.colorStraw1.setSelected(false);

        });

        // Always writes color 0 to group 1 and marks it in the palette, whatever the group field
        // holds.
        mBinding.btnColorNone.setOnClickListener(v -> {
            //无颜色，结束取色
            mBinding.colorStraw1.setSelected(false);
            mBinding.starawColor1.setShowSelect(false);

            applyGroup1Color(0);
            mBinding.color1.setSelectColor(0);
        });

        // Runs after the palette listeners are attached, so restored colors appear on the
        // palettes.
        restore();

        mBinding.rbText.setOnClickListener(v -> {
            // restoreUI is posted 50 ms after the click and reads the radio checked states then.
            v.postDelayed(() -> {
                restoreUI();
            }, 50);
        });
        mBinding.rbStroke.setOnClickListener(v -> {
            v.postDelayed(() -> {
                restoreUI();
            }, 50);
        });
        mBinding.rbKtvColor.setOnClickListener(v -> {
            v.postDelayed(() -> {
                restoreUI();
            }, 50);
        });
        mBinding.rbKtvStroke.setOnClickListener(v -> {
            v.postDelayed(() -> {
                restoreUI();
            }, 50);
        });
    }

    public void setSortId(String sortId) {
        mSortId = sortId;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void sure();
    }

    //文本配置颜色   false 不展示颜色 true 展示
    public void setStarawColor(boolean isDefault, int col) {
        if (group == GROUP_0) {
            if (isDefault) {
                mBinding.llColorSelect.setVisibility(View.VISIBLE);
                mBinding.starawColor.setColor(col);
                mBinding.starawColor.setShowSelect(true);
                mBinding.color.setSelectColor(-2);//清除颜色选中
            } else {
                mBinding.llColorSelect.setVisibility(View.GONE);
            }
        } else {
            if (isDefault) {
                mBinding.llColorSelect1.setVisibility(View.VISIBLE);
                mBinding.starawColor1.setColor(col);
                mBinding.starawColor1.setShowSelect(true);
                mBinding.color1.setSelectColor(-2);//清除颜色选中
            } else {
                mBinding.llColorSelect1.setVisibility(View.GONE);
            }
        }
    }

    public void setEnableKtvScale(boolean enableKtvScale) {
        this.enableKtvScale = enableKtvScale;
    }
}
