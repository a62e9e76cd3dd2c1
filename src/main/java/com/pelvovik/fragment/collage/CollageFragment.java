/*
 * A panel that shows collage materials in a three-column grid and sends the chosen image's
 * material path to an OnCollageListener. The host Activity must implement VideoHandlerListener.
 * Creating the view saves an undo step with its param handler, and closing through the next button
 * deletes that step and calls onSure(false). The album button instead hands control to the menu
 * listener's onReplaceMaterial. setCallBack must be called before onViewCreated for the grid to be
 * filled.
 */
package com.pelvovik.fragment.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.CollageAdapter;
import com.pelvovik.databinding.VemultitrackFragmentCollageLayoutBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.Illustration;
import com.pelvovik.utils.PathUtils;

/**
 * 画中画素材选择界面
 */
public class CollageFragment extends BaseFragment {

    private OnEditMenuListener mMenuListener;
    private CollageInfo mCollageInfo;
    private OnCollageListener collageListener;
    private CollageAdapter mMaterialAdapter;

    private RecyclerView rvData;

    private VemultitrackFragmentCollageLayoutBinding mBinding;
    private VideoHandlerListener mListener;

    public CollageFragment() {

    }

    public static CollageFragment newInstance() {
        Bundle args = new Bundle();
        CollageFragment fragment = new CollageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public int onBackPressed() {
        // Removes the step saved in onCreateView before closing the panel with onSure(false).
        mListener.getParamHandler().onDeleteStep();
        mListener.onSure(false);
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentCollageLayoutBinding.inflate(inflater, container, false);
        // Saves a step labelled with the replace string each time the view is created;
        // onBackPressed deletes it.
        mListener.getParamHandler().onSaveStep(getString(R.string.replace), 5);
        return mBinding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.ivNext.setOnClickListener(v -> onBackPressed());
        rvData = mBinding.rvData;
        rvData.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mMaterialAdapter = new CollageAdapter(getContext(), Glide.with(requireContext()));
        mMaterialAdapter.setOnItemClickListener((position, data) -> {
            if (collageListener != null) {
                // Only Illustration.Image items are acted on; any other item type is ignored.
                if (data instanceof Illustration.Image) {
                    collageListener.onAddMedia(PathUtils.getMaterialPath(((Illustration.Image) data).getUrl()));
                }
            }
        });
        rvData.setAdapter(mMaterialAdapter);

        // If the callback is set only after this point, the grid stays empty. getCollageInfo must
        // not return null here.
        if (collageListener != null)
            mMaterialAdapter.addAll(collageListener.getCollageInfo().getImages());


        // The album button does nothing without a menu listener. Unlike the next button, this path
        // calls onSure(false) without onDeleteStep.
        mBinding.tvAlbum.setOnClickListener(v -> {
            if (mMenuListener != null) {
                mMenuListener.onReplaceMaterial();
                mListener.onSure(false);
            }

        });
    }

    public void setCallBack(OnCollageListener listener) {
        collageListener = listener;
    }

    public interface OnCollageListener {
        void onAddMedia(String path);

        void onSure();

        CollageInfo getCollageInfo();
    }

    public void setMenuListener(OnEditMenuListener menuListener) {
        this.mMenuListener = menuListener;
    }
}
