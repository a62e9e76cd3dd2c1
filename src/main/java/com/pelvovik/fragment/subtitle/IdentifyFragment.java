/*
 * Shows the speech-recognition options panel. The user picks a source (video, audio or recording),
 * whether to clear existing entries, and optionally a recognition language; the confirm button
 * reports these through OnClickListener.onSure. The language row appears only for three ASR model
 * names from the SDK UI config. For those, the ViewModel loads the language list, and its observer
 * picks a default once. Tapping the row opens a language panel run by MoreLanguageHelper, which
 * back-press closes before the base handling. setHasAudio and setHasRecorder must be called before
 * the view is created, because onViewCreated reads them.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.tts.language.MoreCallback;
import com.pelvovik.fragment.subtitle.tts.language.MoreLanguageHelper;
import com.pelvovik.model.ISortApi;
import com.pelvovik.vm.IdentifyFragmentViewModel;
import com.dalrivio.api.manager.ChangeLanguageHelper;

public class IdentifyFragment extends BaseFragment {
    private OnClickListener mListener;
    private boolean bHasAudio;
    private boolean bHasRecord = false;
    private RadioButton mRbVideo, mRbAudio, mRbRecording;
    private Switch mSwClear;
    private IdentifyFragmentViewModel mViewModel;
    private ISortApi mISortApi;
    private MoreLanguageHelper mMoreLanguageHelper;
    private View mMoreLayout;
    private ViewStub mStubMore;
    private TextView tvLanguage;
    private LinearLayout mLlText;

    public void setLlText(LinearLayout ll_text) {
        mLlText = ll_text;
    }

    public static IdentifyFragment newInstance() {
        Bundle args = new Bundle();
        IdentifyFragment fragment = new IdentifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.vemultitrack_fragment_identify, container, false);
        mRoot = parentView;
        mViewModel = new ViewModelProvider(this).get(IdentifyFragmentViewModel.class);
        // A default is chosen only while nothing is selected, so a reload keeps the user's choice.
        // It takes index 1 for an English locale and index 0 otherwise.
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), item -> {
            if (item != null && item.size() > 0) {
                if (mISortApi == null) {
                    mISortApi = item.get(ChangeLanguageHelper.isEn(requireContext()) ? 1 : 0);
                }
                tvLanguage.setText(mISortApi.getName());
            }
        });

        initView();
        $(R.id.ivNext).setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
        // Assigned after the observer is registered. LiveData delivers only once the view
        // lifecycle has started, by which time this field is set.
        tvLanguage = $(R.id.tvMore);
        tvLanguage.setOnClickListener(v -> onMore());
        final String model = SdkEntry.getSdkService().getUIConfig().getAsrModel();
        // Only these three model names get a language choice; for any other model the row is
        // hidden and no list is loaded.
        if (TextUtils.equals(model, "fast-whisper") || TextUtils.equals(model, "funasr") || TextUtils.equals(model, "asr_tencent")) {

            mViewModel.loadSort(requireContext(), SdkEntry.getSdkService().getUIConfig().getAsrModel());
            tvLanguage.setVisibility(View.VISIBLE);
        } else
            tvLanguage.setVisibility(View.GONE);
        return parentView;
    }

    /**
     * The stub is inflated on the first tap and only shown again afterwards. A new helper is built
     * each time with the current language list.
     */
    private void onMore() {
        if (mStubMore == null) {
            mStubMore = (ViewStub) mRoot.findViewById(R.id.vStubMoreLayout);
            mMoreLayout = mStubMore.inflate();
        } else {
            mStubMore.setVisibility(View.VISIBLE);
        }
        mMoreLanguageHelper = new MoreLanguageHelper(mRoot, mViewModel.getLiveData().getValue());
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
                // Picking an item replaces the selection and its label; the chosen id is what
                // btnSure later sends.
                mISortApi = item;
                tvLanguage.setText(mISortApi.getName());
            }
        });

    }


    /**
     * While the language panel is visible, back hides it and returns -1 instead of passing the
     * event to the base class.
     */
    @Override
    public int onBackPressed() {
        if (mMoreLayout != null && mMoreLayout.getVisibility() == View.VISIBLE) {
            if (mMoreLanguageHelper != null) {
                mMoreLanguageHelper.onBackPressed();
            }
            mMoreLanguageHelper.onBackPressed();
            mMoreLanguageHelper.removeInputListener();
            mStubMore.setVisibility(View.GONE);
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables the audio and recording options from the flags set before the view was created;
        // with false they stay disabled.
        mRbAudio.setEnabled(bHasAudio);
        mRbRecording.setEnabled(bHasRecord);
    }

    private void initView() {
        $(R.id.btnSure).setOnClickListener(v -> {
            if (mListener != null) {
                // Type codes: 0 means no source is checked, 1 video, 2 audio, 3 recording. The
                // language id is null when no language was chosen.
                int type = 0;
                if (mRbVideo.isChecked()) {
                    type = 1;
                } else if (mRbAudio.isChecked()) {
                    type = 2;
                } else if (mRbRecording.isChecked()) {
                    type = 3;
                }

                mListener.onSure(type, mSwClear.isChecked(), mISortApi != null ? mISortApi.getId() : null);


            }
        });
        mRbVideo = $(R.id.rb_only_video);
        mRbAudio = $(R.id.rb_only_audio);
        mRbRecording = $(R.id.rb_only_recording);
        mSwClear = $(R.id.sw_clear);
    }

    public void setHasAudio(boolean bHasAudio) {
        this.bHasAudio = bHasAudio;
    }

    public void setHasRecorder(boolean bHasRecord) {
        this.bHasRecord = bHasRecord;
    }

    /**
     * Implemented by the host to receive the cancel tap and the confirmed options.
     */
    public interface OnClickListener {
        void onCancel();

        void onSure(int type, boolean clear, String languageId);
    }

    public void setListener(OnClickListener l) {
        mListener = l;
    }

}
