package com.pelvovik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment built from a layout: the subclass names it (getLayoutId) and sets up its views
 * (initView) once inflated.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        return mRoot;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }

    /** Back pressed: 0 when this fragment took it, -1 to leave it to the host. */
    public int onBackPressed() {
        return -1;
    }
}
