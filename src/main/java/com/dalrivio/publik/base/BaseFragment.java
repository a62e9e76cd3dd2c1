/*
 * Inflates the subclass's layout in onCreateView, keeps the root in rootView and hands it to
 * initView before returning it, so $ and findView work from initView on. Toasts show only while
 * the fragment has a context.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * A fragment built from one layout: subclasses name the layout and set up its views in initView.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Returns null instead of throwing until onCreateView has stored the root.
     */
    public View $(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) $(id);
    }

    /**
     * getString needs an attached fragment, which is why the context is checked before it.
     */
    public void onToast(int resId) {
        if (getContext() != null) {
            onToast(getString(resId));
        }
    }

    public void onToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
