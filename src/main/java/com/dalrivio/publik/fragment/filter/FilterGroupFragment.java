package com.dalrivio.publik.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.camera.fragment.FilterConfigFragment;
import com.dalrivio.camera.utils.IMediaFilter;
import com.dalrivio.camera.utils.IMediaParamImp;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;

/**
 * The lite filter screen's panel: in filter mode the LUT list (FilterFragmentLookup on the UI
 * configuration's filterUrl), otherwise the tone adjustments (brightness, contrast ...), whose
 * values live in the host's IMediaParamImp and are applied by the host.
 */
public class FilterGroupFragment extends BaseFragment {

    public Callback callback;
    public boolean filterMode;
    public FilterFragmentLookup lookupFragment;
    public FilterConfigFragment configFragment;

    /**
     * filterMode: true the LUT filters, false the tone adjustments.
     */
    public static FilterGroupFragment newInstance(boolean filterMode) {
        FilterGroupFragment fragment = new FilterGroupFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_filter_mode", filterMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * goneBottomMenu: the host confirms with its own bar, so the panel's sure button is hidden.
     */
    public void setGoneBottomMenu(boolean goneBottomMenu) {
        getArguments().putBoolean("param_gone_bottom_menu", goneBottomMenu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterMode = getArguments().getBoolean("param_filter_mode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_filter_group, container, false);
        View sure = $(R.id.ivSure);
        sure.setVisibility(goneBottomMenu ? View.GONE : View.VISIBLE);
        sure.setOnClickListener(v -> ((IVideoEditorHandler) getActivity()).onSure());
        if (filterMode) {
            lookupFragment = FilterFragmentLookup.newInstance(
                    BaseSdkEntry.getSdkService().getUIConfig().filterUrl, true);
            changeFragment(R.id.fragmentChild, lookupFragment);
        } else {
            configFragment = FilterConfigFragment.newInstance();
            configFragment.setMediaFilter(new IMediaFilter() {
                @Override
                public IMediaParamImp getParams() {
                    return callback.getMediaParams();
                }

                @Override
                public void applyParams() {
                    callback.apply();
                }

                @Override
                public void onAdjustStart(int res, float value) {
                }

                @Override
                public void onValueChanged(float value) {
                    callback.apply();
                }
            });
            changeFragment(R.id.fragmentChild, configFragment);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lookupFragment != null) {
            lookupFragment.recycle();
            lookupFragment = null;
        }
        configFragment = null;
    }

    /**
     * The host of the tone adjustments: getMediaParams() gives its tone values, apply() puts them on the media.
     */
    public interface Callback {

        IMediaParamImp getMediaParams();

        void apply();
    }
}
