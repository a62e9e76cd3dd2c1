/*
 * Minimal fragment base that keeps the host activity, captured in onCreate, and the inflated
 * rootView used for view lookups.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseV4Fragment extends Fragment {
    public Context activity;
    public String tag = "BaseV4Fragment";

    public String instanceName = toString();

    public View rootView;

    /**
     * Unlike findViewById below, this throws NullPointerException when rootView is not yet set.
     */
    public <T extends View> T $(int resId) {
        return rootView.findViewById(resId);
    }

    public View findViewById(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

    }


}
