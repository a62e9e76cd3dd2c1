package com.pelvovik.fragment.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the editor's tool panels. A panel inflates its view into {@link #mRoot} and finds its
 * views with {@link #$(int)}; the editor asks it to go back with {@link #onBackPressed()} and tells
 * it of a change of the selected clip with {@link #switchScene()}.
 */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected View mRoot;
    protected Context mContext;
    /** True while a panel puts its controls back to the state of the item being edited. */
    protected boolean mIsRestoreSelection = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }

    public void onToast(String msg) {
        if (!TextUtils.isEmpty(msg) && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onToast(@StringRes int msgId) {
        if (mContext != null) {
            onToast(mContext.getString(msgId));
        }
    }

    /**
     * Back inside the panel. 0: nothing handled here (the editor closes the panel); 1: the panel
     * went back one level of its own; -1: the panel has closed itself.
     */
    public int onBackPressed() {
        return 0;
    }

    /** The manager sub-panels are placed with; panels that hold their own return their child one. */
    @NonNull
    public FragmentManager getFragmentManagerImp() {
        return getParentFragmentManager();
    }

    /** Shows a sub-panel in the container, in place of the one there. */
    public void changeFragment(int containerId, Fragment newFragment) {
        getFragmentManagerImp().beginTransaction().replace(containerId, newFragment).commitAllowingStateLoss();
    }

    /** The selected clip changed while the panel is open: show the new clip's values. */
    public void switchScene() {
    }
}
