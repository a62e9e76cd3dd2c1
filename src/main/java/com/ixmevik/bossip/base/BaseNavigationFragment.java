/*
 * Inflates its layout once and keeps the root view, so each later view creation returns the same
 * tree. initViews runs only on the first onViewCreated, guarded by the initialized flag.
 * Subclasses supply the layout id and the view setup.
 */
package com.ixmevik.bossip.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseNavigationFragment extends BaseFragment2 {
    public View rootView;
    public boolean initialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    public abstract int getLayoutId();

    /**
     * 初始化Views
     */
    public abstract void initViews(@NonNull View view);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Later passes skip both super and initViews; views set up once stay set up because
        // rootView is reused.
        if (!initialized) {
            super.onViewCreated(view, savedInstanceState);
            initViews(view);
            initialized = true;
        }

    }
}
