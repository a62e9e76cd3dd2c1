/*
 * Drives a search box: touching the field or pressing the keyboard's search action notifies the
 * callback, and a non-empty query opens a results fragment in the host fragment's child container,
 * replacing whatever was there. The results fragment is kept in mFragment so that reset and
 * onBackPressed can remove it, clear the text and hide the keyboard. Picking a MaterialLibrary
 * result passes its resolved material path to the library listener, if one has been set.
 */
package com.pelvovik.fragment.material;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;
import com.pelvovik.fragment.MaterialLibraryFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.listener.SearchCallback;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.ui.ClearEditText;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.InputUtls;

import java.util.ArrayList;

public class SearchHelper {

    /**
     * Id placed in the ISortApi built for each query, together with the typed key.
     */
    public final static String SEARCH_CLOUD_ID = "search";

    private Fragment mActivity;

    private ClearEditText mEtSearch;

    private String mDataUrl;
    private SearchCallback mCallback;

    private MaterialLibraryFragment.OnMaterialLibraryListener mLibraryListener;

    /**
     * Results fragment now showing. It is null when no search is showing, which is what
     * onBackPressed and reset test before removing anything.
     */
    private DataSelectionFragment mFragment;


    public SearchHelper(Fragment activity, ClearEditText etSearch, String dataUrl, SearchCallback callback) {
        mActivity = activity;
        mDataUrl = dataUrl;
        mCallback = callback;
        this.mEtSearch = etSearch;
        // Returning false lets the touch go on to the field, so normal focus and cursor handling
        // still happen after the callback fires on press.
        mEtSearch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCallback.onSearch();
            }
            return false;
        });
        // Only the keyboard search action is consumed; other actions return false and keep their
        // default handling.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });
        mEtSearch.setCallback(() -> {
        });
    }

    /**
     * Builds a new results fragment on each submit. An empty query only shows a toast and leaves
     * any current results in place.
     */
    private void onSearch() {
        String key = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            mCallback.onSearch();
            ISortApi api = new ISortApi(SEARCH_CLOUD_ID, key);
            mFragment = DataSelectionFragment.newInstance("cloud_video", mDataUrl, api, 0, false, 3);
            mFragment.setListener(new DataSelectionFragment.OnSelectionListener() {
                @Override
                public void onItemClick(int position, Object data, ISortApi api) {
                    if(mLibraryListener != null && data instanceof MaterialLibrary) {
                        mLibraryListener.onAddMedia(PathUtils.getMaterialPath(((MaterialLibrary) data).getUrl()));
                    }
                }

                @Override
                public void onData(int totalCount, ArrayList list) { }
            });
            // replace swaps out any earlier results fragment in the same container.
            // commitAllowingStateLoss avoids an exception when the host has already saved its
            // state, but then the transaction can be lost.
            mActivity.getChildFragmentManager().beginTransaction().replace(mCallback.getContainerViewId(), mFragment).commitAllowingStateLoss();
            InputUtls.hideKeyboard(mEtSearch);
        } else {
            Utils.autoToastNormal(mActivity.getContext(), R.string.vemultitrack_search_null_toast);
        }
    }

    /**
     * Clears the search only when results are showing, so a back press with no results keeps the
     * typed text.
     */
    public void onBackPressed() {
        if (mFragment != null) {
            reset();
        }
        mFragment = null;
    }

    public void reset() {
        mEtSearch.setText("");
        if (mFragment != null) {
            mActivity.getChildFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            mFragment = null;
        }
        InputUtls.hideKeyboard(mEtSearch);
        mEtSearch.clearFocus();
    }

    /**
     * Runs a search for a tag as if the user had typed it and pressed search. An empty tag ends in
     * the empty-query toast.
     */
    public void search(String tag) {
        mEtSearch.setText(tag);
        mCallback.onSearch();
        onSearch();
    }

    public void setLibraryListener(MaterialLibraryFragment.OnMaterialLibraryListener listener) {
        mLibraryListener = listener;
    }
}
