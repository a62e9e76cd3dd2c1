/*
 * Lets the user pick a language, a voice and a speed for speaking a caption's text. SortModel
 * loads the data: onSort fills mLanguages, picks the dub's language or the first, and asks for its
 * voices; onData then fills the voice row and checks the chosen voice. On Sure, TTSHandler makes
 * the sound, and applySound writes it into the host's dub list with an undo step and a draft save
 * before the panel closes. setText may come before or after the view exists. The host activity
 * must implement VideoHandlerListener.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.databinding.VemultitrackFragmentTtsBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.helper.ChoiceAdapter;
import com.pelvovik.fragment.subtitle.tts.EdgeHelper;
import com.pelvovik.fragment.subtitle.tts.ItemVoice;
import com.pelvovik.fragment.subtitle.tts.language.MoreCallback;
import com.pelvovik.fragment.subtitle.tts.language.MoreLanguageHelper;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.TTSItem;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.TTSHandler;
import com.alvaza.VirtualAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本朗读: speaks a text (or a text template's text) with a voice of the speech service (languages
 * and voices from the material server, type edge_tts_language) at a chosen speed. "Sure" has the
 * text spoken and puts the sound on the dubbing track, bound to the text (the dub it had is
 * replaced), then closes the panel.
 */
public class TextToSpeechFragment extends BaseFragment {

    /**
     * Material type of both the language list and each language's voice list.
     */
    static final String TYPE = "edge_tts_language";
    /** Mode of the undo step and the draft save of a dub. */
    static final int MODE = 300;
    /** Speed range, percent. */
    static final int MIN_SPEED = 50, MAX_SPEED = 200;

    /**
     * Null until onCreateView; setText checks it before touching the view.
     */
    private VemultitrackFragmentTtsBinding mBinding;
    private VideoHandlerListener mListener;
    private ViewGroup mLlText;
    private WordTemplateInfo mTemplateInfo;
    private WordBaseExt mText;
    /**
     * The dub being replaced; it is reused only if it is still in the host's list.
     */
    private SoundInfo mSound;
    private boolean mIsLite;

    private SortModel mModel;
    /**
     * Shared with MoreLanguageHelper. Its indexOf gives the position to check in the language row.
     */
    private final ArrayList<ISortApi> mLanguages = new ArrayList<>();
    private ChoiceAdapter<ISortApi> mSortAdapter;
    private ChoiceAdapter<ItemVoice> mVoiceAdapter;
    private CustomLoadingView mLoadingView;
    /**
     * The chosen voice, or one rebuilt from the dub. checkVoice swaps in the matching object from
     * the list.
     */
    private ItemVoice mVoice;
    /**
     * The language whose voices were last requested; the more-languages page reads it as the
     * current one.
     */
    private ISortApi mLanguage;
    /**
     * Percent; the bar holds mSpeed − 50, from 0 to 150.
     */
    private int mSpeed = 100;
    private View mLanguageLayout;
    private MoreLanguageHelper mMoreLanguageHelper;

    public static TextToSpeechFragment newInstance() {
        Bundle args = new Bundle();
        TextToSpeechFragment fragment = new TextToSpeechFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The panel's container in the host (hidden while the "more languages" page is up). */
    public void setLlText(ViewGroup llText) {
        mLlText = llText;
    }

    /**
     * The text to speak: ext, or else the template info; sound is the dub it has now (null: none),
     * whose voice and speed are offered again. lite: the lite editor (no undo steps).
     */
    public void setText(WordTemplateInfo info, WordBaseExt ext, SoundInfo sound, boolean lite) {
        mTemplateInfo = info;
        mText = ext;
        mSound = sound;
        mIsLite = lite;
        TTSItem item = sound != null ? sound.getTTSItem() : null;
        // The dub's speed and voice are offered again. checkVoice matches the voice by short name
        // once the list is there.
        if (item != null) {
            mSpeed = item.getSpeed();
            mVoice = new ItemVoice(item.getName(), item.getVoice(), item.getLocale());
        }
        if (mBinding != null) {
            showSpeed();
            checkVoice();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = VemultitrackFragmentTtsBinding.inflate(inflater, container, false);
        mRoot = mBinding.getRoot();
        View edge = mBinding.vStubEdge.inflate();
        View adjust = mBinding.vStubEdgeAdjust.inflate();
        mLoadingView = edge.findViewById(R.id.loading);
        RecyclerView rvSort = edge.findViewById(R.id.rv_sort);
        RecyclerView rvVoice = edge.findViewById(R.id.rvData);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvVoice.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mSortAdapter = new ChoiceAdapter<>(ISortApi::getName);
        mVoiceAdapter = new ChoiceAdapter<>(ItemVoice::getName);
        // Picking a language loads its voices. Picking a voice only records it; nothing is spoken
        // until Sure.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<ISortApi>) (position, item) -> loadVoices(item));
        mVoiceAdapter.setOnItemClickListener((OnItemClickListener<ItemVoice>) (position, item) -> mVoice = item);
        rvSort.setAdapter(mSortAdapter);
        rvVoice.setAdapter(mVoiceAdapter);
        edge.findViewById(R.id.tv_more_language).setOnClickListener(v -> showMoreLanguage());

        SeekBar speed = adjust.findViewById(R.id.sb_tts_speed);
        // Example: progress 50 gives speed 50 + 50 = 100.
        speed.setMax(MAX_SPEED - MIN_SPEED);
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mSpeed = MIN_SPEED + progress;
                    showSpeed();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBinding.btnSure.setOnClickListener(v -> onSure());
        showSpeed();
        loadLanguages();
        return mRoot;
    }

    private void showSpeed() {
        View root = mBinding.getRoot();
        // Found through the root because the bar sits in an inflated stub; the null check covers a
        // layout without it. Example: speed 120 sets progress 70.
        SeekBar bar = root.findViewById(R.id.sb_tts_speed);
        TextView tv = root.findViewById(R.id.tv_tts_speed);
        if (bar != null) {
            bar.setProgress(mSpeed - MIN_SPEED);
            tv.setText(getString(R.string.vemultitrack_tts_speed, mSpeed));
        }
    }

    private void loadLanguages() {
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        // Without both URLs, an error shows and no SortModel is created, so no languages or voices
        // load.
        if (TextUtils.isEmpty(ui.mResTypeUrl) || TextUtils.isEmpty(ui.subUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mLoadingView.showLoading(getString(R.string.loading));
        mModel = new SortModel(mContext, ui.mResTypeUrl, ui.subUrl, TYPE, new SortModel.SortAndDataCallBack<ItemVoice>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                mLanguages.clear();
                mLanguages.addAll(sortList);
                if (mLanguages.isEmpty()) {
                    // An empty language list is shown as a load error.
                    onFailed(getString(R.string.data_null));
                    return;
                }
                // The last language whose id matches the sort id of the remembered voice, else the
                // first.
                int index = 0;
                for (int i = 0; i < mLanguages.size(); i++) {
                    if (mVoice != null && TextUtils.equals(mLanguages.get(i).getId(), mVoice.getSortId())) {
                        index = i;
                    }
                }
                // The second argument is the position to check. Voices pass -1 and are checked
                // afterwards by checkVoice.
                mSortAdapter.addAll(mLanguages, index);
                loadVoices(mLanguages.get(index));
            }

            @Override
            public void onData(List<ItemVoice> list, String category) {
                mLoadingView.setVisibility(View.GONE);
                mVoiceAdapter.addAll(list, -1);
                checkVoice();
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.loadError(msg);
            }
        });
        mModel.getApiSort();
    }

    private void loadVoices(ISortApi language) {
        // The voices arrive in onData, which replaces the voice row.
        mLanguage = language;
        mLoadingView.showLoading(getString(R.string.loading));
        mModel.getAnchorList(language.getId(), TYPE);
    }

    /** Checks the voice chosen (or the one of the dub) when it is in the list shown. */
    private void checkVoice() {
        if (mVoiceAdapter == null) {
            return;
        }
        List<ItemVoice> list = mVoiceAdapter.getList();
        int index = -1;
        // The last match wins. With no voice or no match the index stays -1, and every voice is
        // shown unchecked.
        for (int i = 0; i < list.size() && mVoice != null; i++) {
            if (TextUtils.equals(list.get(i).getShortName(), mVoice.getShortName())) {
                index = i;
                mVoice = list.get(i);
            }
        }
        mVoiceAdapter.setChecked(index);
    }

    /** All languages, with a search: a pick loads its voices. */
    private void showMoreLanguage() {
        if (mLanguageLayout == null) {
            // The layout is inflated once, but a new helper is made on each open.
            mLanguageLayout = mBinding.vStubEdgeLanguage.inflate();
        }
        mLanguageLayout.setVisibility(View.VISIBLE);
        mMoreLanguageHelper = new MoreLanguageHelper(mLanguageLayout, mLanguages);
        mMoreLanguageHelper.init(mLanguageLayout, mLlText, new MoreCallback() {
            @Override
            public void cancel() {
                hideMoreLanguage();
            }

            @Override
            public ISortApi getCurrent() {
                return mLanguage;
            }

            @Override
            public void onItem(int position, ISortApi item) {
                hideMoreLanguage();
                // The row checks the language picked on the page, and its voices load.
                mSortAdapter.setChecked(mLanguages.indexOf(item));
                loadVoices(item);
            }
        });
    }

    private void hideMoreLanguage() {
        if (mMoreLanguageHelper != null) {
            // The helper is dropped here, and a new one is built on the next open.
            mMoreLanguageHelper.removeInputListener();
            mMoreLanguageHelper = null;
        }
        if (mLanguageLayout != null) {
            mLanguageLayout.setVisibility(View.GONE);
        }
        if (mLlText != null) {
            mLlText.setVisibility(View.VISIBLE);
        }
    }

    private String getSpeakText() {
        // The text takes precedence over the template; with neither, the result is null.
        if (mText != null) {
            return mText.getText();
        }
        return mTemplateInfo != null ? mTemplateInfo.getCaption().getText() : null;
    }

    /** Speaks the text with the voice chosen (the first one if none is) and puts the sound on the dubbing track. */
    private void onSure() {
        String text = getSpeakText();
        // The hint placeholder counts as no text.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, getString(R.string.sub_hint))) {
            onToast(R.string.vemultitrack_tts_no_text);
            return;
        }
        ItemVoice voice = mVoice;
        // With no voice chosen, the first voice of the row is used.
        if (voice == null && !mVoiceAdapter.getList().isEmpty()) {
            voice = mVoiceAdapter.getList().get(0);
        }
        if (voice == null) {
            onToast(R.string.data_null);
            return;
        }
        TTSItem item = new TTSItem(voice.getShortName(), voice.getName(), voice.getLocale(), mSpeed);
        new TTSHandler(item, new TTSHandler.Callback() {
            @Override
            public void start() {
                mLoadingView.showLoading(getString(R.string.loading));
            }

            @Override
            public void success(String path) {
                // The result can arrive after the fragment is removed, so a detached fragment
                // ignores it.
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                applySound(path, text, item);
                // Closes the panel after the dub is applied.
                mListener.onSure(false);
            }

            @Override
            public void failed(com.alvaza.tts.constant.Error error) {
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                EdgeHelper.ttsFailedToast(mContext, error);
            }
        }).process(mContext, text);
    }

    /**
     * The dub of the text: the sound at path from the text's start, as long as the sound (up to the
     * end of the video), with the id of the text; replaces the dub the text had.
     */
    private void applySound(String path, String text, TTSItem item) {
        // The media length × 1000, as milliseconds; a length of 0 or below stops here with a
        // toast.
        int length = (int) (VirtualAudio.getMediaInfo(path, null) * 1000);
        if (length <= 0) {
            onToast(getString(R.string.load_http_failed, path));
            return;
        }
        // With no text, the template info must be set.
        int id = mText != null ? mText.getId() : mTemplateInfo.getId();
        int start = mText != null ? mText.getStart() : mTemplateInfo.getStart();
        // Example: start 5000, length 3000 and duration 6000 give end min(8000, 6000) = 6000. If
        // the duration is at or before start, the end is start + 1.
        int end = Math.min(start + length, Math.max(mListener.getDuration(), start + 1));
        if (!mIsLite) {
            // The undo step is saved before the list is changed. The lite editor skips it.
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_tts_title), MODE);
        }
        List<SoundInfo> list = mListener.getParamHandler().getFictitiousCvList();
        // The old dub object is reused when it is still in the list; otherwise a new one is added
        // below.
        SoundInfo sound = mSound != null && list.contains(mSound) ? mSound : new SoundInfo();
        sound.setId(id);
        sound.setPath(path);
        sound.setMusic(null);
        sound.setName(text);
        sound.setTrimTime(0, length);
        sound.setLineTime(start, end);
        sound.setTTSItem(item);
        if (!list.contains(sound)) {
            list.add(sound);
        }
        mSound = sound;
        if (mText != null) {
            // Marks the text itself as dubbed, with this sound's path.
            mText.setSpeechPath(path);
            mText.setCV(true);
        }
        // The draft is saved after all changes, then the host refreshes.
        mListener.getParamHandler().onSaveDraft(MODE);
        mListener.onRefresh(false);
    }

    @Override
    public int onBackPressed() {
        // An open language page closes first and returns 1; otherwise the panel closes and -1 is
        // returned.
        if (mLanguageLayout != null && mLanguageLayout.getVisibility() == View.VISIBLE) {
            hideMoreLanguage();
            return 1;
        }
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            // Null when the URLs were missing.
            mModel.recycle();
        }
    }
}
