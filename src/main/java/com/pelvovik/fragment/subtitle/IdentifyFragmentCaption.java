/*
 * A view-binding variant of the recognition options panel. It offers video or recording as the
 * source, without audio, and two extra switches for important words and word clearing. The confirm
 * button reports all of this through its own OnClickListener.onSure. The language row, its default
 * choice and the language panel work as in IdentifyFragment: shown only for three ASR model names,
 * loaded by the ViewModel, and chosen by MoreLanguageHelper. The flags set through setHasRecorder
 * and setEnableClearAlready are read in onViewCreated, so they must be set before the view exists.
 * onDestroyView clears the binding and panel view so that a recreated view starts from a fresh
 * stub.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.databinding.VemultitrackFragmentIdentifyCaptionBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.tts.language.MoreCallback;
import com.pelvovik.fragment.subtitle.tts.language.MoreLanguageHelper;
import com.pelvovik.model.ISortApi;
import com.pelvovik.vm.IdentifyFragmentViewModel;
import com.dalrivio.api.manager.ChangeLanguageHelper;

public class IdentifyFragmentCaption extends BaseFragment {
    private OnClickListener mListener;
    private boolean bHasAudio;
    private boolean bHasRecord = false;
    /**
     * Controls whether the "clear existing" switch is shown; it stays hidden unless this is set to
     * true.
     */
    private boolean enableClearAlready = false;
    private VemultitrackFragmentIdentifyCaptionBinding mBinding;

    private IdentifyFragmentViewModel mViewModel;
    private ISortApi mISortApi;
    private View mMoreLayout;
    private MoreLanguageHelper mMoreLanguageHelper;
    private LinearLayout mLlText;

    public void setLlText(LinearLayout ll_text) {
        mLlText = ll_text;
    }

    public static IdentifyFragmentCaption newInstance() {
        Bundle args = new Bundle();
        IdentifyFragmentCaption fragment = new IdentifyFragmentCaption();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentIdentifyCaptionBinding.inflate(inflater, container, false);
        mViewModel = new ViewModelProvider(this).get(IdentifyFragmentViewModel.class);
        // A default language is chosen only while none is selected: index 1 for an English locale,
        // otherwise index 0. The label is then refreshed on every non-empty list.
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), item -> {
            if (item != null && !item.isEmpty()) {
                if (mISortApi == null) {
                    mISortApi = item.get(ChangeLanguageHelper.isEn(requireContext()) ? 1 : 0);
                }
                mBinding.tvMore.setText(mISortApi.getName());
            }
        });
        final String model = SdkEntry.getSdkService().getUIConfig().getAsrModel();
        // Only these three model names get a language row; for any other model the row is hidden
        // and no list is loaded.
        if (TextUtils.equals(model, "fast-whisper") || TextUtils.equals(model, "funasr") || TextUtils.equals(model, "asr_tencent")) {
            mViewModel.loadSort(requireContext(), SdkEntry.getSdkService().getUIConfig().getAsrModel());
            mBinding.tvMore.setVisibility(View.VISIBLE);
        } else
            mBinding.tvMore.setVisibility(View.GONE);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the view is gone. mMoreLayout is reset too, because a recreated
        // view has a new, uninflated stub that onMore must inflate again.
        mBinding = null;
        mMoreLayout = null;
    }

    private void onMore() {
        // The stub is inflated on the first tap and only shown again afterwards. The helper is
        // rebuilt each time around the inflated panel with the latest list.
        if (mMoreLayout == null) {
            mMoreLayout = mBinding.vStubMoreLayout.inflate();
        } else {
            mBinding.vStubMoreLayout.setVisibility(View.VISIBLE);
        }
        mMoreLanguageHelper = new MoreLanguageHelper(mMoreLayout, mViewModel.getLiveData().getValue());
        mMoreLanguageHelper.init(mRoot, mLlText, new MoreCallback() {
            @Override
            public void cancel() {
                onBackPressed();
            }

            @Override
            public ISortApi getCurrent() {
                return mISortApi;
            }

            @Override
            public void onItem(int position, ISortApi item) {
                // Replaces the selection and its label; btnSure sends this item's id.
                mISortApi = item;
                mBinding.tvMore.setText(mISortApi.getName());
            }
        });

    }


    @Override
    public int onBackPressed() {
        // While the language panel is visible, back hides it and returns -1 instead of passing the
        // event to the base class.
        if (mMoreLayout != null && mMoreLayout.getVisibility() == View.VISIBLE) {
            if (mMoreLanguageHelper != null) {
                mMoreLanguageHelper.onBackPressed();
            }
            mMoreLanguageHelper.onBackPressed();
            mMoreLanguageHelper.removeInputListener();
            mBinding.vStubMoreLayout.setVisibility(View.GONE);
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.ivNext.setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
        mBinding.tvMore.setOnClickListener(v -> onMore());
        mBinding.btnSure.setOnClickListener(v -> {
            if (mListener != null) {
                // Only 0 (nothing checked), 1 (video) and 3 (recording) are possible here, since
                // there is no audio option. The important and word-clear switches are sent as the
                // last two arguments.
                int type = 0;
                if (mBinding.rbOnlyVideo.isChecked()) {
                    type = 1;
                } else if (mBinding.rbOnlyRecording.isChecked()) {
                    type = 3;
                }
                mListener.onSure(type, mBinding.swClear.isChecked(), mISortApi != null ? mISortApi.getId() : null, mBinding.swImportant.isChecked(), mBinding.swWordClear.isChecked());
            }
        });
        // Applies the flags stored before the view was created; later calls to the setters do not
        // affect a view that already exists.
        mBinding.rbOnlyRecording.setEnabled(bHasRecord);
        mBinding.swClear.setVisibility(enableClearAlready ? View.VISIBLE : View.GONE);
    }


    public void setHasAudio(boolean bHasAudio) {
        this.bHasAudio = bHasAudio;
    }

    public void setHasRecorder(boolean bHasRecord) {
        this.bHasRecord = bHasRecord;
    }

    public void setEnableClearAlready(boolean enableClearAlready) {
        this.enableClearAlready = enableClearAlready;
    }


    /**
     * Implemented by the host; onSure also carries the important-word and word-clear switch
     * states.
     */
    public interface OnClickListener {
        void onCancel();

        void onSure(int type, boolean clear, String languageId, boolean important, boolean clearWord);
    }

    public void setListener(OnClickListener l) {
        mListener = l;
    }

}
