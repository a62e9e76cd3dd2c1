/*
 * Lets the user add two overlays to the edited video: a title text (word type 2) and an identity
 * bar (word type 4) that holds a name caption and an intro caption. Two tabs switch between them.
 * Each tab click runs onTabChanged, which finds the matching word in the project or creates it,
 * then hands it to the menu's drag handle for editing on the preview. Network results all come
 * back through one SortModelEx callback and are sorted by a type string. onBackPressed removes
 * words left empty or at their default text. mMenuListener must be set through setMenuListener
 * before the title tab is opened, because createTitle calls it without a null check.
 */
package com.pelvovik.fragment.aititle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.AiTitleAdapter;
import com.pelvovik.adapter.IDCardInfoAdapter;
import com.pelvovik.adapter.IDCardTemplateAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.OnMenuHandleListener;
import com.pelvovik.handler.WordListUnifiedHelper2;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.IDCardInfo;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.StringUtils;
import com.pelvovik.utils.helper.AutoWrapHelper;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits mRoot, mContext and the $ view lookup from BaseFragment; this class only assigns mRoot
 * and reads the others.
 */
public class AiTitleFragment extends BaseFragment {

    /**
     * Argument key for the data URL, which initData passes into SortModelEx.
     */
    private static final String DATA_URL = "data";
    private String mDataUrl;
    /**
     * Built in initData. Every response from it comes back through a single DataCallBack, sorted
     * by a type string.
     */
    private SortModelEx mModel;
    /**
     * mEdtSubtitleLayout and mLlWordEdit are both looked up from R.id.thelocation, so they refer
     * to the same view.
     */
    private View mAiTitleLayout, mEdtSubtitleLayout, mIdCardLayout;
    private RecyclerView mAITitleRecyclerView;
    private AiTitleAdapter mAITitleAdapter;
    private VideoHandlerListener mListener;
    private EditText edtSubtitle;
    private ImageView subtitleSave;
    private TextView tvSkip, tvNext, tvRefresh;
    private CustomLoadingView mLoadingView;
    /**
     * Kept so removeInputListener can detach exactly this listener; it is null whenever no
     * listener is registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * mTreeView is the activity's content view; its tree observer reports layout changes that show
     * the keyboard opening or closing.
     */
    private View mTreeView, mLlWordEdit, mTvCreate;
    /**
     * The keyboard state at the last layout pass. The layout listener acts only when this value
     * changes, not on every pass.
     */
    private boolean mShowKey = false;
    /**
     * Reused on every layout pass so measuring the visible frame allocates nothing.
     */
    private final Rect mRectVisible = new Rect();
    private OnMenuHandleListener mMenuListener;
    /**
     * mTitleInfo is the word of type 2 and mIdCardInfo the word of type 4. Null means the project
     * has no such word yet; onBackPressed nulls them again when it deletes them.
     */
    private WordInfoExt mTitleInfo, mIdCardInfo;
    /**
     * Time of the last draft save. Zero makes the next onSaveDraft call save at once.
     */
    private long mDraftTime = 0L;
    /**
     * Used twice in milliseconds: as the timeline length (0 to 3000) given to new words, and as
     * the minimum gap between draft saves.
     */
    private static final int DEFAULT_TIME = 3000;
    private View mTitleLayout, mContentLayout;

    private ImageView mAiTitleTab;
    private TextView mIdCardTab;
    private RecyclerView mIDCardRecyclerView;
    /**
     * View id of the selected tab. It stays 0 until the first onTabChanged, so neither tab branch
     * in onHiddenChanged matches before that.
     */
    private int mTabSelectedId;
    private View mTabIndicator;

    /*身份栏*/
    private IDCardTemplateAdapter mIDCardAdapter;
    private EditText mEdIDCard, mEdIDCardIntro;
    private View ivSwText;
    private TextView mIDCardClear, mIDCardSave;

    /*切换身份*/
    private View mIDCardChangeLayout;
    private View mTvIDCardCancel, mTvIDCardCommit, mTvIDCardChange, mTvEDCardEmpty;
    private IDCardInfoAdapter mIDCardChangeAdapter;
    private RecyclerView mIDCardChangeRecyclerView;
    /**
     * Read back when the "delIdcard" response arrives, so it always refers to the most recent
     * delete request.
     */
    private int mDelIDCardPosition;
    /**
     * Set by the clear button so onBackPressed removes the identity bar even when its text is not
     * empty; reset after the removal.
     */
    private boolean isDeleteIDCard;

    /**
     * tabIndex 1 opens the title tab and 2 opens the identity tab; any other value leaves both
     * unselected.
     */
    public static AiTitleFragment newInstance(String data, int tabIndex) {
        Bundle bundle = new Bundle();
        AiTitleFragment fragment = new AiTitleFragment();
        bundle.putString(DATA_URL, data);
        bundle.putInt(TAB_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String TAB_INDEX = "tab_index";
    private int mTabIndex;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mListener is assigned only when the host activity implements VideoHandlerListener. Many
        // methods use it without a null check, so the host must implement it.
        if (context instanceof VideoHandlerListener) {
            mListener = (VideoHandlerListener) context;
        }
        // Arguments are read here so that mDataUrl and mTabIndex are set before onViewCreated uses
        // them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDataUrl = arguments.getString(DATA_URL);
            mTabIndex = arguments.getInt(TAB_INDEX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is kept for the $ lookups and for measuring the visible frame in the keyboard
        // listener.
        return mRoot = inflater.inflate(R.layout.fragment_ai_title, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mIdCardLayout = $(R.id.id_card_layout);
        mAiTitleLayout = $(R.id.ai_title_layout);
        mEdtSubtitleLayout = $(R.id.thelocation);
        mIDCardRecyclerView = $(R.id.recyclerView_id_card);
        mEdIDCardIntro = $(R.id.idcard_intro_ed);
        mIDCardClear = $(R.id.idcard_clear_tv);
        mIDCardSave = $(R.id.idcard_save_tv);
        mIDCardChangeLayout = $(R.id.id_card_change_layout);
        mTvIDCardCancel = $(R.id.idcard_cancel_tv);
        mTvIDCardCommit = $(R.id.idcard_commit_tv);
        mTvIDCardChange = $(R.id.change_id_card_tv);
        mIDCardChangeRecyclerView = $(R.id.idcard_change_recyclerview);
        mTvEDCardEmpty = $(R.id.idcard_empty_tv);
        ivSwText = $(R.id.ivNameSw);
        mEdIDCard = $(R.id.idcard_et);
        mAiTitleTab = $(R.id.tv_tab1);
        mIdCardTab = $(R.id.tv_tab2);
        mTabIndicator = $(R.id.root_menu_selected_view);
        mAITitleRecyclerView = $(R.id.recyclerView);
        tvSkip = $(R.id.skip_tv);
        tvNext = $(R.id.next_step_tv);
        mLoadingView = $(R.id.loading);
        edtSubtitle = $(R.id.subtitle_et);
        subtitleSave = $(R.id.subtitle_save);
        tvRefresh = $(R.id.refresh_tv);
        mLlWordEdit = $(R.id.thelocation);
        mTvCreate = $(R.id.create_tv);
        mTitleLayout = $(R.id.title_layout);
        mContentLayout = $(R.id.content_layout);
        $(R.id.tv_pack).setOnClickListener(v -> {
            onBackPressed();
            mListener.addRecordFunction("VideoEditorClip-TempPack", "模板包装", null, null);
        });
        // With no activity, mTreeView stays null and controlKeyboardLayout registers nothing.
        if (getActivity() != null)
            mTreeView = getActivity().findViewById(android.R.id.content);
        mAiTitleTab.setOnClickListener(v -> onTabChanged(v));
        mIdCardTab.setOnClickListener(v -> onTabChanged(v));
        // Order matters. The two init methods create the adapters, initData creates mModel, and
        // setTabIndex comes last because a tab click uses all three.
        initAiTile();
        initIdCard();
        initData();
        setTabIndex(mTabIndex);
        // Seeks the preview to the start so words placed on the 0–3000 ms timeline can be seen.
        mListener.onSeekTo(0, false);
    }

    private void initData() {
        mModel = new SortModelEx(getContext(), "", mDataUrl, "AiTitle", new SortModel.DataCallBack() {
            @Override
            public void onData(List data, String type) {
                mLoadingView.setVisibility(View.GONE);
                // Title suggestions: reveal the title and content areas and append the items to
                // the list.
                if ("aiTitle".equals(type)) {
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.VISIBLE);
                    mAITitleAdapter.addAll(data);
                } else if ("idcard".equals(type)) {
                    mIDCardAdapter.addAll((ArrayList<WordTemplateInfo>) data, -1);
                    mIDCardAdapter.setDefaultChecked(0);
                    mModel.getIDCardList();
                } else if ("idcardList".equals(type)) {
                    ArrayList<IDCardInfo> idCardList = (ArrayList<IDCardInfo>) data;
                    // An empty list shows the empty hint; a non-empty list hides it and is
                    // appended to the change-panel adapter.
                    if (idCardList.isEmpty()) {
                        mTvEDCardEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mTvEDCardEmpty.setVisibility(View.GONE);
                        mIDCardChangeAdapter.addAll(idCardList, -1);
                    }
                } else if ("delIdcard".equals(type)) {
                    // data.get(0) holds a status code. Only 200 removes the row at the remembered
                    // position, but the empty-hint check runs after any response.
                    if ((int) data.get(0) == 200) {
                        mIDCardChangeAdapter.removeItem(mDelIDCardPosition);
                    }
                    if (mIDCardChangeAdapter.getItemCount() == 0) {
                        mTvEDCardEmpty.setVisibility(View.VISIBLE);
                    }
                } else if ("submitIdcard".equals(type)) {
                    // A successful submit reloads the saved list, which comes back as
                    // "idcardList".
                    if ((int) data.get(0) == 200) {
                        mModel.getIDCardList();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // Failures replace the loading spinner with the error message and hide its cancel
                // option.
                mLoadingView.setHideCancel(true);
                mLoadingView.loadError(msg);
            }
        });
    }

    private void initAiTile() {
        edtSubtitle.addTextChangedListener(mTextWatcher);
        mAITitleAdapter = new AiTitleAdapter();
        mAITitleRecyclerView.setLayoutManager(new CenterLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mAITitleRecyclerView.setAdapter(mAITitleAdapter);
        // Does nothing until a title word exists. The chosen text is wrapped by fixLongText before
        // use. Setting edtSubtitle also fires mTextWatcher, which writes the same wrapped text
        // back into the word.
        mAITitleAdapter.setOnItemClickListener((position, item) -> {
            if (mTitleInfo != null) {
                String subtitle = (String) item;
                mMenuListener.setTitle(subtitle);
                fixLongText(mTitleInfo, subtitle);
                edtSubtitle.setText(mTitleInfo.getText());
                mTitleInfo.refresh(false);
            }
        });
        // Hides the create button, shows the spinner and sends the current captions text to the
        // model; the suggestions return as "aiTitle".
        tvRefresh.setOnClickListener(v -> {
            mTvCreate.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading("爆款标题生成中...");
            String captionsText = mMenuListener.getCaptionsText();
            mModel.getDigitalHumanAiTitle(captionsText);
            mListener.addRecordFunction("VideoEditorClip-AITitle-Create", "生成AI标题", null, null);
        });
        // The same button closes the keyboard while it is shown, and otherwise leaves the screen.
        subtitleSave.setOnClickListener(v -> {
            if (mShowKey) {
                hideInput();
            } else {
                onBackPressed();
            }
        });
        tvSkip.setOnClickListener(v -> {
            onBackPressed();
        });
        // Blocks leaving while the title field is empty and shows a toast instead.
        tvNext.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtSubtitle.getText().toString())) {
                onToast("请选择标题");
                return;
            }
            onBackPressed();
        });
        // The create button reuses the refresh click handler.
        mTvCreate.setOnClickListener(v -> {
            tvRefresh.performClick();
        });
        controlKeyboardLayout();
    }


    private void initIdCard() {
        mEdIDCard.addTextChangedListener(mIDCardTextWatcher);
        mEdIDCardIntro.addTextChangedListener(mIDCardIntroTextWatcher);
        // 4: word type of the identity bar
        mIdCardInfo = getWordBaseExt(4);
        mIDCardAdapter = new IDCardTemplateAdapter(getContext(), Glide.with(this));
        mIDCardAdapter.setOnItemClickListener((position, item) -> {
            // Position -1 means no template is selected, so no template is applied.
            if (position == -1) {
                return;
            }
            WordTemplateInfo templateInfo = (WordTemplateInfo) item;
            View container = mListener.getContainer();
            // Width-to-height ratio of the preview container used to lay out the template; for
            // example, 1080×1920 gives 0.5625.
            float widthHeight = container.getWidth() * 1f / container.getHeight();
            SubTemplateInfo info = SubTemplateManager.getInstance().parsingConfig(templateInfo.getTemplateLocalPath());
            WordListUnifiedHelper2.applyTemplate(mIdCardInfo, info, widthHeight,
                    templateInfo.getTemplateUrl(), templateInfo.getTemplateIcon(),
                    templateInfo.getTemplateCategory(), templateInfo.getTemplateResourceId(),
                    templateInfo.getTemplateLocalPath());
            // After the template is applied, its first two captions are copied into the name and
            // intro fields. onSwText skips empty captions, so those fields keep their earlier
            // text.
            mIdCardInfo.refresh(false);
            onSwText(0);
            onSwText(1);
            // The word is handed to the drag handle only while the identity tab is selected.
            if (mTabSelectedId == R.id.tv_tab2) {
                editNewWord(mIdCardInfo);
            }
        });
        mIDCardRecyclerView.setLayoutManager(new CenterLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mIDCardRecyclerView.setAdapter(mIDCardAdapter);
        // Sets the flag, then leaves, so onBackPressed deletes the identity bar whatever text it
        // holds.
        mIDCardClear.setOnClickListener(v -> {
            isDeleteIDCard = true;
            onBackPressed();
        });
        // Submits the name and intro only when both captions exist and that pair is not already in
        // the saved list, then leaves either way. A successful submit triggers a list reload.
        mIDCardSave.setOnClickListener(v -> {
            if (mIdCardInfo != null) {
                ArrayList<CaptionItem> captionAll = mIdCardInfo.getCaption().getCaptionAll();
                if (captionAll.size() >= 2) {
                    if (!mIDCardChangeAdapter.contains(captionAll.get(0).getTextContent(), captionAll.get(1).getTextContent()))
                        mModel.submitIDCard(captionAll.get(0).getTextContent(), captionAll.get(1).getTextContent());
                }
            }
            onBackPressed();
        });
        mIDCardChangeRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.VERTICAL, false));
        mIDCardChangeAdapter = new IDCardInfoAdapter(getContext());
        mIDCardChangeRecyclerView.setAdapter(mIDCardChangeAdapter);
        // Tapping a row does nothing. Delete stores the row position and asks the model to delete
        // by id; the result returns as "delIdcard".
        mIDCardChangeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {

            }

            @Override
            public void onItemDeleteClick(int position, Object item) {
                mDelIDCardPosition = position;
                mModel.deleteIDCardList(((IDCardInfo) item).getId());
            }
        });
        mTvIDCardChange.setOnClickListener(v -> {
            showIDCardChangeDialog();
        });
        mTvIDCardCancel.setOnClickListener(v -> {
            dismissIDCardChangeDialog();
        });
        // Closes the panel, then fills both fields from the checked entry. Their text watchers
        // write the name into caption 0 and the intro into caption 1, so this needs at least two
        // captions.
        mTvIDCardCommit.setOnClickListener(v -> {
            dismissIDCardChangeDialog();
            IDCardInfo checkedItem = mIDCardChangeAdapter.getCheckedItem();
            if (checkedItem != null && mIdCardInfo != null && mIdCardInfo.getCaption().getCaptionAll().size() >= 2) {
                mEdIDCard.setText(checkedItem.getName());
                mEdIDCardIntro.setText(checkedItem.getIntro());
                mIdCardInfo.refresh(false);
            }
        });
    }

    /**
     * Fetches the saved list only while the adapter is empty; otherwise the already loaded rows
     * are shown.
     */
    private void showIDCardChangeDialog() {
        mIDCardChangeLayout.setVisibility(View.VISIBLE);
        if (mIDCardChangeAdapter.getItemCount() == 0) {
            mModel.getIDCardList();
        }
    }

    private void dismissIDCardChangeDialog() {
        mIDCardChangeLayout.setVisibility(View.GONE);
    }

    private void controlKeyboardLayout() {
        // Detaches any earlier listener first, so repeated calls never stack observers.
        removeInputListener();
        if (mTreeView == null || mLlWordEdit == null) {
            return;
        }
        // The keyboard height is the root view's height minus the visible frame's height, and
        // anything over 200 px counts as an open keyboard. For example, a root of 2340 and a
        // visible height of 1500 give 840, so it is open. Only a change of state swaps the save
        // icon; closing also calls hideInput.
        mGlobalLayoutListener = () -> {
            mRoot.getWindowVisibleDisplayFrame(mRectVisible);
            int keyboardHeight = mRoot.getRootView().getHeight() - mRectVisible.height();
            if (keyboardHeight > 200) {
                if (mShowKey)
                    return;
                mShowKey = true;
                subtitleSave.setImageResource(R.drawable.vemultitrack_input_close);
            } else {
                if (!mShowKey)
                    return;
                subtitleSave.setImageResource(R.drawable.vemultitrack_sub_sure);
                hideInput();
                mShowKey = false;
            }
        };
        mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void removeInputListener() {
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
    }

    /**
     * Creates a title word only when none exists: it is registered with the param handler as type
     * 2, center positioning is enabled, and it spans 0–3000 ms.
     */
    private void startTitleEdit() {
        if (mTitleInfo == null) {
            mTitleInfo = new WordInfoExt();
            mListener.getParamHandler().addWordNewInfo(mTitleInfo, false);
            // 2: word type of the title
            mTitleInfo.setWordType(2);
            mTitleInfo.getCaption().setEnableCenterPosition(true);
            mTitleInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            mTitleInfo.initDefault(getDefaultHint());
            mTitleInfo.setTimeline(0, DEFAULT_TIME);
            // After 500 ms, the hint and text are reset to the default hint and the word is
            // measured again. The null check covers a word removed in the meantime.
            edtSubtitle.postDelayed(() -> {
                if (mTitleInfo == null) {
                    return;
                }
                mTitleInfo.getCaptionItem().setHintContent(getDefaultHint());
                mTitleInfo.getCaptionItem().setTextContent(getDefaultHint());
                mTitleInfo.refreshMeasuring();
            }, 500);
            // Zeroing the save time lets the next onSaveDraft save immediately.
            mDraftTime = 0L;
            RectF showRectF = mTitleInfo.getShowRectF();
            // Centers the word horizontally with its top at 13% of the preview, keeping its
            // measured size. A width of 0.6 gives left 0.2 and right 0.8.
            showRectF.set(0.5f - showRectF.width() / 2, 0.13f, showRectF.width() / 2 + 0.5f, 0.13f + showRectF.height());
            mTitleInfo.refreshShow(showRectF);
        }
    }

    private String getDefaultHint() {
        return getString(R.string.sub_hint);
    }

    /**
     * Same steps as startTitleEdit for type 4, with the default name as its text. It keeps its
     * size and places its top-left corner at (0.2, 0.65) of the preview. It does not reset
     * mDraftTime.
     */
    private void startIDCardEdit() {
        if (mIdCardInfo == null) {
            mIdCardInfo = new WordInfoExt();
            mListener.getParamHandler().addWordNewInfo(mIdCardInfo, false);
            mIdCardInfo.setWordType(4);
            mIdCardInfo.getCaption().setEnableCenterPosition(true);
            mIdCardInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            mIdCardInfo.initDefault(getDefaultHintName());
            mIdCardInfo.setTimeline(0, DEFAULT_TIME);
            edtSubtitle.postDelayed(() -> {
                if (mIdCardInfo == null) {
                    return;
                }
                mIdCardInfo.getCaptionItem().setHintContent(getDefaultHintName());
                mIdCardInfo.getCaptionItem().setTextContent(getDefaultHintName());
                mIdCardInfo.refreshMeasuring();
            }, 500);
            RectF showRectF = mIdCardInfo.getShowRectF();
            showRectF.set(0.2f, 0.65f, 0.2f + showRectF.width(), 0.65f + showRectF.height());
            mIdCardInfo.refreshShow(showRectF);
        }
    }

    private String getDefaultHintName() {
        return "示例名称";
    }

    /**
     * Mirrors every change in the title field into the title word and refreshes it; nothing is
     * written while no title word exists.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTitleInfo != null) {
                String text = s.toString();
                mTitleInfo.setText(text);
                mTitleInfo.refresh(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher mIDCardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes to caption 0 with no size check, so the identity bar word must hold at least
            // one caption.
            if (mIdCardInfo != null) {
                String text = s.toString();
                mIdCardInfo.getCaption().getCaptionAll().get(0).setTextContent(text);
                mIdCardInfo.refresh(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher mIDCardIntroTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIdCardInfo != null) {
                String text = s.toString();

                int size = mIdCardInfo.getCaption().getCaptionAll().size();
                // Intro edits are dropped while the identity bar has fewer than two captions.
                if (size <= 1)
                    return;
                mIdCardInfo.getCaption().getCaptionAll().get(1).setTextContent(text);
                mIdCardInfo.refresh(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void onTabChanged(View v) {
        int selectedId = v.getId();
        // Clicking the already selected tab changes nothing; switching always closes the change
        // panel first.
        if (mTabSelectedId == selectedId) {
            return;
        }
        dismissIDCardChangeDialog();
        if (selectedId == R.id.tv_tab1) {
            mAiTitleTab.setImageResource(R.drawable.ic_ai_title);
            mIdCardTab.setTextColor(Color.parseColor("#99FFFFFF"));
            // The indicator moves by pinning its start and end constraints to the chosen tab.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTabIndicator.getLayoutParams();
            layoutParams.startToStart = R.id.tv_tab1;
            layoutParams.endToEnd = R.id.tv_tab1;
            mTabIndicator.setLayoutParams(layoutParams);
            mAiTitleLayout.setVisibility(View.VISIBLE);
            mEdtSubtitleLayout.setVisibility(View.VISIBLE);
            mIdCardLayout.setVisibility(View.GONE);
            // Looks up the project's title word again on every switch, then creates it if missing
            // and prefills it from the menu's title.
            mTitleInfo = getWordBaseExt(2);
            createTitle();
            editNewWord(mTitleInfo);
            mListener.addRecordFunction("VideoEditorClip-AITitle", "AI标题", null, null);
            //身份栏
        } else if (selectedId == R.id.tv_tab2) {
            mAiTitleTab.setImageResource(R.drawable.ic_ai_title_dark);
            mIdCardTab.setTextColor(Color.WHITE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTabIndicator.getLayoutParams();
            layoutParams.startToStart = R.id.tv_tab2;
            layoutParams.endToEnd = R.id.tv_tab2;
            mTabIndicator.setLayoutParams(layoutParams);
            mAiTitleLayout.setVisibility(View.GONE);
            mEdtSubtitleLayout.setVisibility(View.GONE);
            mIdCardLayout.setVisibility(View.VISIBLE);
            // Checked before startIDCardEdit, which creates the word when it is missing.
            boolean isFirst = mIdCardInfo == null;
            startIDCardEdit();
            // If no templates are loaded yet, they are requested; the response checks the first
            // one and loads the saved list. Otherwise the first template is checked only for a
            // newly created word, and the word goes to the drag handle.
            if (mIDCardAdapter.getItemCount() <= 0) {
                mModel.getIDCardTemplate();
            } else {
                if (isFirst) {
                    mIDCardAdapter.setDefaultChecked(0);
                }
                editNewWord(mIdCardInfo);
            }
            mListener.addRecordFunction("VideoEditorClip-IDCard", "身份栏", null, null);
        }
        hideInput();
        // Stored last, so during the branches above mTabSelectedId still holds the previous tab.
        mTabSelectedId = selectedId;
    }

    private void onSaveDraft() {
        // Saves at most once per 3000 ms. If the last save was at 10000, a call at 12000 is
        // skipped and a call at 13500 saves.
        if (System.currentTimeMillis() - mDraftTime > DEFAULT_TIME) {
            mDraftTime = System.currentTimeMillis();
            mListener.getParamHandler().onSaveDraft(3002);
        }
    }

    /**
     * Makes sure the title word exists, then, when the menu already has a non-empty title, wraps
     * it and puts it into both the field and the word.
     */
    private void createTitle() {
        startTitleEdit();
        if (mTitleInfo != null) {
            String title = mMenuListener.getTitle();
            if (!TextUtils.isEmpty(title)) {
                fixLongText(mTitleInfo, title);
                edtSubtitle.setText(mTitleInfo.getText());
                mTitleInfo.refresh(false);
            }
        }
    }

    private void editNewWord(WordInfoExt wordBaseExt) {
        // Does nothing when no menu listener is set or no word is given.
        if (mMenuListener != null && wordBaseExt != null) {
            mMenuListener.getDragHandle().editNewWord(wordBaseExt);
        }
    }

    /**
     * The text size comes from TemplateUtils, using the wrapped text size and the preview width. A
     * preview at least as wide as it is tall allows 12 lines; a taller one allows 7. For example,
     * 1080×1920 gives 0.5625, so 7 lines. AutoWrapHelper then wraps the text to the preview width.
     */
    private void fixLongText(WordInfoExt wordInfo, String s) {
        TextPaint textPaint = new TextPaint();
        int previewWidth = mListener.getEditor().getPreviewWidth();
        textPaint.setTextSize(TemplateUtils.getTextSize(StringUtils.wrapTextSize(s), previewWidth));
        float scale = previewWidth * 1f / mListener.getEditor().getPreviewHeight();
        int maxLine = scale >= 1 ? 12 : 7;
        String result = AutoWrapHelper.fixLongText(s, textPaint, previewWidth, maxLine);
        wordInfo.setText(result);
    }

    /**
     * Removes the word from the param handler, records a delete step, drops its caption objects
     * and saves a draft if the throttle allows. The editor is refreshed even when the word is
     * null.
     */
    public void deleteWordNewInfo(WordBaseExt wordBaseExt) {
        if (wordBaseExt != null) {
            mListener.getParamHandler().deleteWordNewInfo(wordBaseExt);
            mListener.getParamHandler().onDeleteStep();
            wordBaseExt.getCaption().removeListLiteObject();
            onSaveDraft();
        }
        mListener.getEditor().refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the preview seeks to 0. A missing title is recreated only on the title
        // tab. A missing identity bar is looked up again and created only on the identity tab.
        // Then the active tab's word goes to the drag handle.
        if (!hidden) {
            mListener.onSeekTo(0, false);
            if (mTitleInfo == null && mTabSelectedId == R.id.tv_tab1) {
                mTitleInfo = getWordBaseExt(2);
                createTitle();
            }

            if (mIdCardInfo == null) {
                mIdCardInfo = getWordBaseExt(4);
                if (mTabSelectedId == R.id.tv_tab2) {
                    startIDCardEdit();
                    mIDCardAdapter.setDefaultChecked(0);
                }
            }
            if (mTabSelectedId == R.id.tv_tab1) {
                editNewWord(mTitleInfo);
            } else if (mTabSelectedId == R.id.tv_tab2) {
                editNewWord(mIdCardInfo);
            }
        }
    }

    public void setMenuListener(OnMenuHandleListener menuListener) {
        this.mMenuListener = menuListener;
    }

    private WordInfoExt getWordBaseExt(int type) {
        // Linear search that returns the first word with the given type, or null when there is
        // none or the list is empty.
        ArrayList<WordInfoExt> list = mListener.getParamHandler().getPipTextWordNewList();
        if (list != null && !list.isEmpty()) {
            for (WordInfoExt item : list) {
                if (item.getWordType() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    private void hideInput() {
        InputUtls.hideKeyboard(edtSubtitle);
    }

    @Override
    public int onBackPressed() {
        hideInput();
        // A title still showing the default hint, or left empty, is deleted rather than kept.
        if (mTitleInfo != null) {
            String text = mTitleInfo.getCaption().getText();
            if (getDefaultHint().equals(text) || TextUtils.isEmpty(text)) {
                deleteWordNewInfo(mTitleInfo);
                mTitleInfo = null;
            }
        }

        if (mIdCardInfo != null) {
            // An empty or cleared identity bar is removed from the drag view, its name field is
            // cleared and its template is unchecked. Clearing the field fires its watcher while
            // mIdCardInfo is still set, which writes "" into caption 0 before the word is deleted.
            if (TextUtils.isEmpty(mIdCardInfo.getCaption().getText()) || isDeleteIDCard) {
                mMenuListener.getDragHandle().getDragView().getListener().onDelete();
                mEdIDCard.setText("");
                ivSwText.setVisibility(View.GONE);
                mIDCardAdapter.setChecked(-1);
                deleteWordNewInfo(mIdCardInfo);
                isDeleteIDCard = false;
                mIdCardInfo = null;
            }
        }

        if (mMenuListener != null) {
            mMenuListener.getDragHandle().cancelEdit();
        }
        // After any cleanup, drag editing is cancelled and the host is told onSure(false) before
        // the base class handles the back press.
        mListener.onSure(false);
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the activity's content view, which outlives this view, so it must
        // be detached here.
        removeInputListener();
    }

    /**
     * Index 0 fills the name field and index 1 fills the intro field, with the cursor placed at
     * the end. Out-of-range indexes and empty captions leave the fields as they are.
     */
    private void onSwText(int pageIndex) {
        if (mIdCardInfo == null) {
            return;
        }
        ArrayList<CaptionItem> captionList = mIdCardInfo.getCaption().getCaptionAll();
        if (pageIndex >= 0 && pageIndex < captionList.size()) {
            String textContent = captionList.get(pageIndex).getTextContent();
            if (pageIndex == 0) {
                if (!TextUtils.isEmpty(textContent)) {
                    mEdIDCard.setText(textContent);
                    mEdIDCard.setSelection(textContent.length());
                }
            } else {
                if (!TextUtils.isEmpty(textContent)) {
                    mEdIDCardIntro.setText(textContent);
                    mEdIDCardIntro.setSelection(textContent.length());
                }
            }
        }
    }

    /**
     * Goes through performClick so onTabChanged runs as if the user had tapped the tab. Before the
     * views exist, the null checks make this a no-op.
     */
    public void setTabIndex(int tabIndex) {
        if (tabIndex == 1) {
            if (mAiTitleTab != null) {
                mAiTitleTab.performClick();
            }
        }
        if (tabIndex == 2) {
            if (mIdCardTab != null) {
                mIdCardTab.performClick();
            }
        }
    }
}
