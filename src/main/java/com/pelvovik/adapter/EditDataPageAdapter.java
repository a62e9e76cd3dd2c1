package com.pelvovik.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a material panel: one DataSelectionFragment a category (the pager under the
 * category strip). It keeps the pages it made so the panel can check, find and scroll items on a
 * page by its index or its category id.
 */
public class EditDataPageAdapter extends FragmentStateAdapter {
    private final ArrayList<ISortApi> mSorts = new ArrayList<>();
    private final ArrayList<DataSelectionFragment> mPages = new ArrayList<>();
    private final String mDataUrl;
    private final String mType;
    private final boolean mFlag;
    private final int mSpanCount;
    private final DataSelectionFragment.OnSelectionListener mListener;
    private VirtualVideoView mEditor;
    private VirtualVideo mVirtualVideo;
    private int mCurrent;

    public EditDataPageAdapter(Fragment fragment, List<ISortApi> sorts, String dataUrl, String type, boolean flag,
                               int spanCount, DataSelectionFragment.OnSelectionListener listener) {
        super(fragment);
        if (sorts != null) {
            mSorts.addAll(sorts);
        }
        mDataUrl = dataUrl;
        mType = type;
        mFlag = flag;
        mSpanCount = spanCount;
        mListener = listener;
        for (int i = 0; i < mSorts.size(); i++) {
            mPages.add(null);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        DataSelectionFragment page = DataSelectionFragment.newInstance(mType, mDataUrl, mSorts.get(position), position, mFlag, mSpanCount);
        page.setListener(mListener);
        if (mEditor != null || mVirtualVideo != null) {
            page.setVideo(mEditor, mVirtualVideo);
        }
        mPages.set(position, page);
        return page;
    }

    @Override
    public int getItemCount() {
        return mSorts.size();
    }

    /** The preview the pages play their items on. */
    public void setVideo(VirtualVideoView editor, VirtualVideo virtualVideo) {
        mEditor = editor;
        mVirtualVideo = virtualVideo;
        for (DataSelectionFragment page : mPages) {
            if (page != null) {
                page.setVideo(editor, virtualVideo);
            }
        }
    }

    /** The pager moved from page last to page current. */
    public void setChecked(int last, int current) {
        mCurrent = current;
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void scrollToPosition(int page, int position) {
        DataSelectionFragment fragment = getPage(page);
        if (fragment != null) {
            fragment.scrollToPosition(position);
        }
    }

    /** The item at position on page, or null when the page is not made yet. */
    public Object getObject(int page, int position) {
        DataSelectionFragment fragment = getPage(page);
        return fragment == null ? null : fragment.getObject(position);
    }

    /**
     * Checks the item at position on the page of category sortId (-1 none) and clears the check
     * on every other page: one item of the whole panel is checked.
     */
    public void setPosition(String sortId, int position) {
        for (int i = 0; i < mSorts.size(); i++) {
            DataSelectionFragment fragment = mPages.get(i);
            if (fragment != null) {
                boolean same = sortId != null && sortId.equals(mSorts.get(i).getId());
                fragment.setChecked(same ? position : -1);
            }
        }
    }

    /** Checks the item of id on page (clearing the other pages). */
    public void setPosition(int page, String id) {
        for (int i = 0; i < mPages.size(); i++) {
            DataSelectionFragment fragment = mPages.get(i);
            if (fragment != null) {
                if (i == page) {
                    fragment.setCheckedById(id);
                } else {
                    fragment.setChecked(-1);
                }
            }
        }
    }

    /** Releases the pages (before the panel makes a new adapter). */
    public void recycler() {
        for (DataSelectionFragment page : mPages) {
            if (page != null) {
                page.recycle();
            }
        }
        mPages.clear();
    }

    private DataSelectionFragment getPage(int page) {
        return page >= 0 && page < mPages.size() ? mPages.get(page) : null;
    }
}
