/*
 * Hosts a filter panel that swaps one of three child fragments (a lookup list, a parameter panel
 * and an effects panel) into the R.id.fragmentChild container. The filterlookup argument decides
 * whether the lookup or the parameter panel is shown first. The NetWorkConfiguration argument
 * supplies the type and data URLs that the lookup and effects children are built with. Parameter
 * edits land in the shared mediaParam object, which is posted to the activity-scoped
 * CameraViewModel's tone LiveData on each value change or apply. Both confirm buttons report back
 * through OnFilterClickListener.onSure, and newInstance must be used so that onCreate finds its
 * arguments.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.lifecycle.ViewModelProvider;

import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.utils.IMediaFilter;
import com.dalrivio.camera.utils.IMediaParamImp;
import com.dalrivio.camera.viewmodel.CameraViewModel;

/**
 * <code><pre>
 * Description:  滤镜集成
 * </pre></code>
 */
public class FilterGroupFragment extends BaseFragment {
    /**
     * Children are created lazily by the show methods and then reused, so switching tabs keeps the
     * same child instance.
     */
    public FilterFragmentLookup lookupFragment;//滤镜
    public FilterConfigFragment configFragment;//参数
    public OnFilterClickListener filterClickListener;

    /**
     * The same instance is handed to the config child through getParams and posted to the tone
     * LiveData, so observers always receive this one object.
     */
    public IMediaParamImp mediaParam = new IMediaParamImp();

    public EffectsFragment effectsFragment;//视频特效

    /**
     * Obtained from the activity's ViewModelProvider in onCreateView, so it is shared with the
     * host activity and stays null until the view is built.
     */
    public CameraViewModel viewModel;

    /**
     * Read from the arguments in onCreate; it picks the first child shown and which radio button
     * starts checked.
     */
    public boolean filterlookup = false;//是否展示lookupfragment

    public RadioButton lookupRadio;
    public RadioButton configRadio;
    public RadioButton effectsRadio;
    public NetWorkConfiguration configuration;

    /**
     * Mirrors filterlookup onto the lookup and config radios only, leaving the effects radio
     * unchanged; with false, config is checked and lookup is cleared.
     */
    private void updateRadioButtons() {
        if (filterlookup) {
            lookupRadio.setChecked(true);
            configRadio.setChecked(false);
        } else {
            lookupRadio.setChecked(false);
            configRadio.setChecked(true);
        }
    }

    /**
     * Packs the configuration as a Parcelable and the flag as a boolean, which onCreate reads back
     * through getArguments.
     */
    public static FilterGroupFragment newInstance(NetWorkConfiguration configuration, boolean filterlookup) {
        FilterGroupFragment fragment = new FilterGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("configuration", configuration);
        args.putBoolean("filterlookup", filterlookup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mPageName = getString(R.string.filter);
        filterlookup = getArguments().getBoolean("filterlookup");
        configuration = getArguments().getParcelable("configuration");
    }

    public void showConfigFragment() {
        if (configFragment == null) {
            configFragment = FilterConfigFragment.newInstance();
        }
        // A new IMediaFilter is attached on every call, even when the cached child is reused.
        // LiveData.postValue hands the value to the main thread, and rapid updates collapse into
        // the latest one.
        configFragment.setMediaFilter(new IMediaFilter() {
            @Override
            public IMediaParamImp getParams() {
                return mediaParam;
            }

            @Override
            public void onAdjustStart(int res, float value) {
            }

            @Override
            public void onValueChanged(float value) {
                viewModel.getToneLiveData().postValue(mediaParam);
            }

            @Override
            public void applyParams() {
                viewModel.getToneLiveData().postValue(mediaParam);
            }
        });
        replaceFragment(R.id.fragmentChild, configFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vecamera_fragment_filter_group, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
        $(R.id.btnTempClose).setOnClickListener(v -> {
            if (filterClickListener != null) {
                filterClickListener.onSure();
            }
        });
        $(R.id.ll_filter).setOnClickListener(v -> {

        });

        lookupRadio = (RadioButton) $(R.id.rbFilterLookup);
        lookupRadio.setOnClickListener(v -> {
            showLookupFragment();
        });
        configRadio = (RadioButton) $(R.id.rbFilterConfig);
        configRadio.setOnClickListener(v -> {
            showConfigFragment();
        });
        effectsRadio = (RadioButton) $(R.id.rbEffects);
        effectsRadio.setOnClickListener(v -> {
            showEffectsFragment();
        });
        // The first child follows the filterlookup argument; the effects panel is reached only
        // through its radio.
        if (filterlookup) {
            showLookupFragment();
        } else {
            showConfigFragment();
        }

        // Deferred with post, so the radio states are set after onCreateView returns and the view
        // is attached.
        lookupRadio.post(new Runnable() {
            @Override
            public void run() {
                updateRadioButtons();
            }
        });

        $(R.id.ivSures).setOnClickListener(this::onSureClick);
        return mRoot;
    }

    public final void showLookupFragment() {
        if (lookupFragment == null) {
            lookupFragment = FilterFragmentLookup.newInstance();
            // The source URLs come from the configuration read in onCreate and are set only when
            // the child is first created.
            lookupFragment.setSourceInfo(configuration.mTypeUrl, configuration.mAppDataUrl);
        }
        replaceFragment(R.id.fragmentChild, lookupFragment);
    }

    public final void showEffectsFragment() {
        if (effectsFragment == null) {
            effectsFragment = EffectsFragment.newInstance(this.configuration.mTypeUrl, this.configuration.mAppDataUrl);
        }
        replaceFragment(R.id.fragmentChild, effectsFragment);
    }


    public void setOnFilterClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }


    public final void onSureClick(View v) {
        if (this.filterClickListener != null) {
            this.filterClickListener.onSure();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these cached children makes the next view build create fresh lookup and config
        // instances.
        configFragment = null;
        lookupFragment = null;
    }

    public interface OnFilterClickListener {
        void onSure();
    }

}
