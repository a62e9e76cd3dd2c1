/*
 * Shows a two-row horizontal grid of jump-effect images and turns a picked image into a caption
 * animation. The list and the current selection live in a view model shared with the parent
 * fragment. Picking an item merges it with the sort id into an AnimInfo and adds a scale value
 * from the seek bar and a repeat count from the switch. The result is posted to the view model and
 * passed to the callback with type 0. The selected animation enables or disables the extra
 * controls, and later seek bar or switch edits rewrite parameters on it.
 */
package com.pelvovik.fragment.subtitle.effect;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.AnimJumpAdapter;
import com.pelvovik.contracts.SelectMediaContract;
import com.pelvovik.databinding.VemultitrackCaptionEffectJumpBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.vm.EffectJumpFragmentViewModel;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.ImageBean;
import com.pelvovik.utils.manager.CaptionAnimManager;
import com.pelvovik.utils.manager.CaptionJumpMergeHelper;
import com.alvaza.models.ScriptParam;
import com.dalrivio.helper.UriUtils;

import java.util.ArrayList;

public class EffectJumpFragment extends BaseFragment {
    /**
     * Null between onDestroyView and the next onCreateView, so handlers must only run while a view
     * exists.
     */
    private VemultitrackCaptionEffectJumpBinding mBinding;
    private AnimEffectCallback mCallback;
    private ActivityResultLauncher mAlbumLauncher;
    private String mSortId;
    private EffectJumpFragmentViewModel mViewModel;
    /**
     * Created on the first non-empty list delivery and cleared in onDestroyView, which makes the
     * next view build the grid again.
     */
    private AnimJumpAdapter mAdapter;
    private ApplyEffectAllHandler mApplyEffectAllHandler;

    /**
     * Both keys are used by apply and by the later seek bar and switch handlers, so every path
     * writes the same parameter names.
     */
    private static final String KEY_COUNT = "imageRepeatCount";
    private static final String KEY_SCALE = "imageScale";

    /**
     * Does nothing unless CaptionAnimManager reports the merged info as registered. Scale is
     * progress divided by max as a float, for example 30 of 100 gives 0.3. The 1.0f factor keeps
     * integer division from rounding every value below max down to 0.
     */
    private void apply(AnimInfo animInfo) {
        if (CaptionAnimManager.getInstance().registered(animInfo)) {
            animInfo.addParam(KEY_SCALE, scaleParam(mBinding.seekbar.getProgress() * 1.0f / mBinding.seekbar.getMax()));
            animInfo.addParam(KEY_COUNT, countParam());
            mViewModel.postAnim(animInfo);
            mCallback.apply(0, animInfo);
        }
    }

    /**
     * A single keyframe at time 0 holding 5 when the switch is checked and 1 otherwise.
     */
    private ScriptParam countParam() {
        ScriptParam countParam = new ScriptParam(KEY_COUNT, "int");
        countParam.addFrame(new ScriptParam.Frame(0f, mBinding.menuLayout.swDrag.isChecked() ? 5f : 1f));
        return countParam;
    }

    /**
     * Runs only from the list observer while mAdapter is null. It fills the grid with -1 as the
     * index, the same value the observer passes when nothing is selected.
     */
    private void initData(ArrayList<ImageBean> arrayList) {
        mAdapter = new AnimJumpAdapter(getContext(), Glide.with(this));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mBinding.rvData.setLayoutManager(staggeredGridLayoutManager);
        mBinding.rvData.setAdapter(mAdapter);
        mAdapter.addAll(arrayList, -1);

        mAdapter.setOnItemClickListener((OnItemClickListener<ImageBean>) (position, bean) -> {
            // Position 0 clears the effect in both the view model and the callback. Position 2
            // opens the album picker instead of applying an image, and every other position is
            // merged and applied.
            if (position == 0) {//不显示
                mViewModel.postAnim(null);
                mCallback.apply(0, null);
                return;
            } else if (position == 2) {
                mAlbumLauncher.launch(new SelectMediaContract.IParam(2, false));
                return;
            }

            AnimInfo animInfo = CaptionJumpMergeHelper.merge(getContext(), mSortId, bean.getResourceId(), bean.getLocalPath());
            apply(animInfo);
        });
        // When the deleted image is the current selection, the selection is cleared before the
        // image is removed, so the caption does not keep an effect whose entry is gone.
        mAdapter.setOnImAgeDeleteListener(position -> {
            ImageBean item = mAdapter.getItem(position);
            AnimInfo anim = mViewModel.getSelectAnim().getValue();
            if (anim != null && anim.getResourceId().equals(item.getResourceId())) {
                mViewModel.postAnim(null);
                mCallback.apply(0, null);
            }
            mViewModel.removeLocal(item);
        });
    }

    /**
     * A single float keyframe at time 0, built the same way as countParam.
     */
    private ScriptParam scaleParam(float progress) {
        ScriptParam scale = new ScriptParam(KEY_SCALE, "float");
        scale.addFrame(new ScriptParam.Frame(0f, progress));
        return scale;
    }

    public static EffectJumpFragment newInstance() {
        Bundle args = new Bundle();
        EffectJumpFragment fragment = new EffectJumpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackCaptionEffectJumpBinding.inflate(inflater, container, false);
        mApplyEffectAllHandler = new ApplyEffectAllHandler(mBinding.menuLayout.cbApplyAll);
        // Scoped to the parent fragment, so the list and selection outlive this fragment's views
        // and are shared with anything else using that scope.
        mViewModel = new ViewModelProvider(getParentFragment()).get(EffectJumpFragmentViewModel.class);
        Log.e(TAG, "onCreateView: " + this + " " + mViewModel);
        // Only the first returned uri is used. The resource id is "id_" plus the path's hash, so
        // picking the same file twice produces the same id. The image is appended to the local
        // list before apply posts it as the selection.
        mAlbumLauncher = registerForActivityResult(new SelectMediaContract(), uris -> {
            if (uris == null || uris.isEmpty()) {
                return;
            }
            String outputPath = UriUtils.getAbsolutePath(getContext(), uris.get(0));
            ImageBean imageBean = new ImageBean(outputPath, outputPath);
            imageBean.setResourceId("id_" + outputPath.hashCode());
            imageBean.setLocalPath(outputPath);

            AnimInfo animInfo = CaptionJumpMergeHelper.merge(getContext(), mSortId, imageBean.getResourceId(), outputPath);
            mViewModel.appendLocal(imageBean);
            apply(animInfo);
        });

        // A null or empty list shows the load-error view. The first non-empty list builds the
        // grid, and later lists refill it while keeping the selected item highlighted at the index
        // the view model finds.
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), arrayList -> {
            Log.e(TAG, "onCreateView: " + mAdapter + " " + arrayList);
            if (arrayList == null || arrayList.isEmpty()) {
                mBinding.loadingLayout.loading.loadError(getString(R.string.load_http_failed));
                mBinding.loadingLayout.loading.setVisibility(View.VISIBLE);
                return;
            }
            mBinding.loadingLayout.loading.setVisibility(View.GONE);
            if (mAdapter == null) {
                initData(arrayList);
                return;
            }
            AnimInfo animInfo = mViewModel.getSelectAnim().getValue();
            if (animInfo != null) {
                int index = mViewModel.index(arrayList, animInfo.getResourceId());
                mAdapter.addAll(arrayList, index);
            } else {
                mAdapter.addAll(arrayList, -1);
            }
        });

        // Starts loading the list, and the result arrives through the observer above.
        mViewModel.loadSort(getContext());
        // With no selection, the switch, the apply-all box and the seek bar row are inactive,
        // because their handlers only act on a selected animation.
        mViewModel.getSelectAnim().observe(getViewLifecycleOwner(), animInfo -> {
            if (animInfo == null) {
                mBinding.menuLayout.swDrag.setEnabled(false);
                mBinding.barLayout.setVisibility(View.INVISIBLE);
                mBinding.menuLayout.cbApplyAll.setEnabled(false);
            } else {
                mBinding.menuLayout.swDrag.setEnabled(true);
                mBinding.barLayout.setVisibility(View.VISIBLE);
                mBinding.menuLayout.cbApplyAll.setEnabled(true);
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: " + this);
        mBinding = null;
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * Each time the fragment is shown again, the apply-all state is resynced and the list is
     * reloaded if an earlier load left it empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden + " " + this);
        if (!hidden) {
            mApplyEffectAllHandler.check(mCallback.enableApplyAll());
            ArrayList<ImageBean> value = mViewModel.getLiveData().getValue();
            if (value == null || value.isEmpty()) {
                mViewModel.loadSort(getContext());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mCallback must already be set through setCallback, because it is read here with no null
        // check.
        mApplyEffectAllHandler.check(mCallback.enableApplyAll());
        mBinding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Scale changes are applied only when the drag ends.
                AnimInfo animInfo = mViewModel.getSelectAnim().getValue();
                if (animInfo != null) {
                    animInfo.addParam(KEY_SCALE, scaleParam(seekBar.getProgress() * 1.0f / seekBar.getMax()));
                    mViewModel.postAnim(animInfo);
                    mCallback.apply(0, animInfo);
                }
            }
        });

        mBinding.menuLayout.cbApplyAll.setOnClickListener(v -> {
        });

        mBinding.menuLayout.swDrag.setOnClickListener(v -> {
            // The count is read 50 ms after the click and sent only to the callback. Unlike apply,
            // nothing is posted to the view model here.
            v.postDelayed(() -> {
                AnimInfo animInfo = mViewModel.getSelectAnim().getValue();
                if (animInfo != null) {
                    animInfo.addParam(KEY_COUNT, countParam());
                    mCallback.apply(0, animInfo);
                }
            }, 50);
        });
    }

    /**
     * Must be called before the view is created and before any item is tapped, because every apply
     * path calls it directly.
     */
    public void setCallback(AnimEffectCallback callback) {
        mCallback = callback;
    }

    /**
     * Read at each merge, so the id in force at tap time is the one used.
     */
    public void setSortId(String sortId) {
        mSortId = sortId;
    }

}
