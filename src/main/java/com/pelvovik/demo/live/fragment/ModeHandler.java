/*
 * Binds three matting-mode tiles (faster, better, quality) inside a supplied view and outlines the
 * active one in orange. The active tile is the one matching
 * AppConfiguration.getMattingModelType(). A tap on another tile calls the callback and posts the
 * tile's index, 0 to 2, to the view model's mLiveSelectMode. AppConfiguration is never written
 * here, so the highlight only moves when the owner calls refresh after the mode takes effect.
 */
package com.pelvovik.demo.live.fragment;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.dalrivio.camera.ui.AppConfiguration;

/**
 * 选择模式
 */
class ModeHandler {
    private LiveRoomViewModel mViewModel;
    private Callback mCallback;
    private View mView;

    private ShapeableImageView mIvFaster;
    private ShapeableImageView mIvBetter;
    private ShapeableImageView mIvQuality;
    private TextView mTvFaster;
    private TextView mTvBetter;
    private TextView mTvQuality;

    /**
     * Stroke colors for the idle tile (transparent) and the active one (main orange).
     */
    private ColorStateList colorN;
    private ColorStateList colorP;

    private  <T extends View> T findView(int id) {
        return mView.findViewById(id);
    }

    public ModeHandler(View view, LiveRoomViewModel viewModel, Callback callback) {
        mViewModel = viewModel;
        mCallback = callback;
        mView = view;
        mIvFaster = findView(R.id.iv_faster);
        mIvBetter = findView(R.id.iv_better);
        mIvQuality = findView(R.id.iv_quality);
        mTvFaster = findView(R.id.tvFaster);
        mTvBetter = findView(R.id.tvBetter);
        mTvQuality = findView(R.id.tvQuality);

        last =  AppConfiguration.getMattingModelType();
        colorN = AppCompatResources.getColorStateList(view.getContext(), R.color.transparent);
        colorP = AppCompatResources.getColorStateList(view.getContext(), R.color.main_orange);

        refresh();
        findView(R.id.llFaster).setOnClickListener(v -> {
            onCheckItem(0);
        });
        findView(R.id.llBetter).setOnClickListener(v -> {
            onCheckItem(1);
        });
        findView(R.id.llQuality).setOnClickListener(v -> {
            onCheckItem(2);
        });
    }

    private void changeMode(int lastSelect){
        // postValue hands the value to observers on the main thread, and several quick posts may
        // reach them as only the latest.
        mViewModel.mLiveSelectMode.postValue(lastSelect);
    }

    /**
     * The mode read by the latest refresh; the constructor overwrites the initial -1 before any
     * tap is possible.
     */
    private int last = -1;
    /**
     * A tap on the already-active mode is ignored. Position maps straight to mode, so with last =
     * 0 a tap on llQuality calls onItem and posts 2. last is not updated here, so repeated taps
     * before a refresh each post again.
     */
    private void onCheckItem(int position){
        if (last != position){
            mCallback.onItem();
            int select = 0;
            if (position ==  1){
                select = 1;
            } else if (position == 2){
                select = 2;
            }
            changeMode(select);
        }
    }

    /**
     * Tiles are matched by reference; passing null for both clears every highlight, which is what
     * clearSelect does.
     */
    private void refreshImp(ShapeableImageView iamgeView, TextView tvQuality) {
        mIvFaster.setStrokeColor( iamgeView == mIvFaster ? colorP : colorN);
        mIvFaster.setSelected(iamgeView == mIvFaster);
        mTvFaster.setSelected( tvQuality == mTvFaster);

        mIvBetter.setStrokeColor(iamgeView == mIvBetter ? colorP : colorN);
        mIvBetter.setSelected(iamgeView == mIvBetter);
        mTvBetter.setSelected(tvQuality == mTvBetter);

        mIvQuality.setStrokeColor(iamgeView == mIvQuality ? colorP : colorN);
        mIvQuality.setSelected( iamgeView == mIvQuality);
        mTvQuality.setSelected( tvQuality == mTvQuality);
    }


    public void clearSelect(){
        refreshImp(null, null);
    }

    /**
     * Any stored mode outside 0 to 2 leaves no tile highlighted.
     */
    public void refresh(){
        int mode =  AppConfiguration.getMattingModelType();
        last = mode;
        if (mode == 1){
            refreshImp(mIvBetter, mTvBetter);
        } else if (mode == 2){
            refreshImp(mIvQuality, mTvQuality);
        } else if (mode == 0){
            refreshImp(mIvFaster, mTvFaster );
        } else {
            refreshImp(null, null);
        }
    }

    public interface Callback{
        void onItem();
    }
}
