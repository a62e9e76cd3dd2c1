package com.dalrivio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the panels. The subclasses keep their root view as mRoot, rootView or contentView,
 * their tag as TAG or logTag, and read the context as mContext or context.
 */
public class BaseFragment extends Fragment {
    public String TAG = "BaseFragment";
    public String logTag = "BaseFragment";
    public String mPageName = "";
    public View mRoot;
    public View rootView;
    public View contentView;
    public Context mContext;
    public Context context;
    /** True from onCreate to onDestroy; work finishing later leaves the views alone. */
    public boolean isRunning;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    private View root() {
        if (mRoot != null) {
            return mRoot;
        }
        if (rootView != null) {
            return rootView;
        }
        if (contentView != null) {
            return contentView;
        }
        return getView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View root = root();
        return root == null ? null : (T) root.findViewById(id);
    }

    public void onToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onToast(int resId) {
        if (mContext != null) {
            onToast(mContext.getString(resId));
        }
    }

    /**
     * Back pressed while this panel shows; a result of 0 or more means it was handled here.
     */
    public int onBackPressed() {
        return -1;
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows fragment in the container, hiding the others there; a fragment already added is only
     * shown again.
     */
    public void changeFragment(int containerId, Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f != fragment && f.getId() == containerId) {
                transaction.hide(f);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
