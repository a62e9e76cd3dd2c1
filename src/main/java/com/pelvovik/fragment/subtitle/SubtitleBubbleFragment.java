package com.pelvovik.fragment.subtitle;

import android.view.View;

import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.CommonStyleUtils;

import java.io.File;

/**
 * 气泡: the bubble styles of the material server (type sub_title), by category. A pick is handed
 * to the listener, which applies it to the text.
 */
public class SubtitleBubbleFragment extends SubtitleMaterialFragment<StyleInfo> {

    /** Applies a bubble (category, style) to the text being edited; false if it could not. */
    public interface BubbleCallback {
        boolean onSelect(String category, StyleInfo info);
    }

    public interface BubbleListener extends BubbleCallback {
        /** The lists loaded. */
        void onSuccess();

        void onFailed();
    }

    private BubbleListener mListener;

    public static SubtitleBubbleFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        SubtitleBubbleFragment fragment = new SubtitleBubbleFragment();
        fragment.setArguments(args(typeUrl, dataUrl, minVer));
        return fragment;
    }

    public void setListener(BubbleListener listener) {
        mListener = listener;
    }

    /** Checks the bubble of this category and resource id (empty or null: none). */
    public void resetSelect(String category, String resourceId) {
        check(category, resourceId);
    }

    @Override
    protected String getType() {
        return "sub_title";
    }

    @Override
    protected void loadData(SortModel model, String category) {
        model.getSubtitle(category);
    }

    @Override
    protected String getName(StyleInfo item) {
        return item.code;
    }

    @Override
    protected String getFileUrl(StyleInfo item) {
        return item.caption;
    }

    @Override
    protected boolean isReady(StyleInfo item) {
        return item.isdownloaded && exists(item.mlocalpath);
    }

    @Override
    protected void onReady(StyleInfo item, String localPath) {
        item.mlocalpath = localPath;
        item.isdownloaded = true;
        CommonStyleUtils.checkStyle(new File(localPath), item);
    }

    @Override
    protected String getId(StyleInfo item) {
        return item.resourceId;
    }

    @Override
    protected void onPick(int position, StyleInfo item) {
        if (mListener != null) {
            if (!mListener.onSelect(item.category, item)) {
                mDataAdapter.setChecked(-1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            if (mLoadingView.getVisibility() == View.GONE) {
                mListener.onSuccess();
            }
        }
    }
}
