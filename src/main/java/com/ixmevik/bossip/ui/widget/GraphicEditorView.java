/*
 * Hosts a video-creation editor as a uni-app native component. A preview canvas (previewCurtain)
 * holds highlight views for the digital human, background, title, captions, material and identity
 * bar, and tab and bottom-panel fragments edit them. Edits arrive three ways: clicks handled here,
 * EventBus subscriber methods posted by the panel fragments, and @UniJSMethod calls from the page.
 * All of them write into previewCurtain.widgetBean and the cached control-view fields. Results go
 * back to the page as "onCallBack" events whose detail map carries an action code. Generating
 * reads the widget into a DigitalHumanGenerateDTO, then chains uploads of rendered video-start,
 * title and identity images before the DTO is sent as JSON.
 */
package com.ixmevik.bossip.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.base.BaseUniComponent;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpUploadUtils;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.BgImgAdapter;
import com.ixmevik.bossip.ui.crop.CropCurtainView;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.crop.OnCropCurtainListener;
import com.ixmevik.bossip.ui.dto.DigitalHumanGenerateDTO;
import com.ixmevik.bossip.ui.dto.DigitalHumanGraphicalObjectDTO;
import com.ixmevik.bossip.ui.dto.DigitalHumanImageTextDTO;
import com.ixmevik.bossip.ui.dto.DigitalHumanTaskMaterialDTO;
import com.ixmevik.bossip.ui.dto.DigitalHumanTextObjectDTO;
import com.ixmevik.bossip.ui.fragment.BgFragment;
import com.ixmevik.bossip.ui.fragment.BossIPFragment;
import com.ixmevik.bossip.ui.fragment.FontFragment;
import com.ixmevik.bossip.ui.fragment.ImageFragment;
import com.ixmevik.bossip.ui.fragment.LayerFragment;
import com.ixmevik.bossip.ui.fragment.MaterialFragment;
import com.ixmevik.bossip.ui.fragment.MusicFragment;
import com.ixmevik.bossip.ui.fragment.RecorderFragment;
import com.ixmevik.bossip.ui.fragment.VideoEndFragment;
import com.ixmevik.bossip.ui.fragment.VideoStartFragment;
import com.ixmevik.bossip.ui.fragment.VoiceFragment;
import com.ixmevik.bossip.ui.fragment.tabs.CaptionsFragment;
import com.ixmevik.bossip.ui.fragment.tabs.IDCardFragment;
import com.ixmevik.bossip.ui.fragment.tabs.TitleFragment;
import com.ixmevik.bossip.ui.model.AudioInfoBean;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.ui.model.DigitalHumanBean;
import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;
import com.ixmevik.bossip.ui.model.MusicBean;
import com.ixmevik.bossip.ui.model.VoiceBean;
import com.ixmevik.bossip.ui.vo.BgImgVO;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.ui.vo.ImageVO;
import com.ixmevik.bossip.ui.vo.VideoEndVO;
import com.ixmevik.bossip.ui.vo.VideoStartVO;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.BitmapUtils;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.GsonUtil;
import com.ixmevik.bossip.utils.SPUtils;
import com.ixmevik.bossip.utils.ToastUtils;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as listener for the canvas (OnCropCurtainListener, GraphicEditorListener), for its own
 * clicks and for the checkboxes, so callbacks from all of these land in one instance and share the
 * fields below. previewCurtain.widgetBean is the model that generateDigitalHuman reads when
 * building the request.
 */
public class GraphicEditorView extends BaseUniComponent
        implements View.OnClickListener, OnCropCurtainListener, CompoundButton.OnCheckedChangeListener, GraphicEditorListener {
    /**
     * The editing canvas; its widgetBean stores the chosen digital human, voice, background,
     * music, materials and video end, and its child views are what get exported.
     */
    private CropCurtainView previewCurtain;
    private TextView textInputTv;
    private QMUIPopup highlightingHelpPopup;
    /**
     * The checked state of textCbx, titleCbx and materialCbx mirrors whether the content, title
     * and material views are visible. A non-null tag set before setChecked marks a programmatic
     * change, so onCheckedChanged skips moving focus or copying text, then clears the tag.
     */
    private CheckBox textCbx, titleCbx, materialCbx, highlightingCbx;
    private View recordLayout, addMusicLayout, flEditor, fragTabContainer, layTabSecond, layTitle,
            btnFontEdit, layNav, tabDigitalHuman, layFont, layImage, laySticker, centerMenu,
            lastDigitalHumanTabView, voiceNameLayout, highlightingHelpView;
    private Space previewSpace, previewSpaceH;
    private TextView tvAudioDelete, tvName, tvCreateTime, tvAudioDuration, tvMaterialCount, tvVoiceName;
    private DragBorderLineView dblView;
    private ProgressBar loadingProgressBar;
    private ConstraintLayout layTabs;
    private ImageView clearText, ivAudio, ivTitleStatus, ivContentStatus, ivIDStatus, musicImageView, ivVoiceName, ivDigital, ivVideoEnd,
            ivVideoStart;
    /**
     * isPlaying tracks the recording preview player. When isNotChangeToCreatePage is true,
     * clearing the selection does not jump back to the first tab; removing the material view sets
     * it, and switching tabs or resetting the material view clears it.
     */
    private boolean isPlaying, isMaterialDialogVisible, isNotChangeToCreatePage;
    private String mTitle;
    /**
     * mFragment is the single bottom panel, and every opener returns early while it is non-null.
     * mDialogFragment is the fragment placed by replaceFragment. mTabFragment is the fragment
     * shown in the tab container below the tabs.
     */
    private Fragment mFragment, mDialogFragment, mTabFragment;
    private TextView tvDigitalMirror;
    private View btnIP, btnSave, tabSelectedView, lineAnchor;
    /**
     * Cached references to the canvas child views of each kind. onWidgetViewChanged refreshes them
     * from the widget bean, several handlers create them lazily, and destroy nulls them.
     */
    private HighlightControlView titleControlView, contentControlView, textControlView, materialControlView, digitalControlView, idCardControlView;
    /**
     * Background-music volume sent with music events and in the generate request; replaced by the
     * stored "musicVolume" preference during initComponentHostView.
     */
    private int musicVolume = 60;
    /**
     * Caps text by view mode: Title keeps 30 characters, Content keeps 1000, and every other mode
     * keeps 50. A 45-character title therefore becomes its first 30 characters. Empty and null
     * text are returned unchanged.
     */
    private static String checkAndCutText(String text, HighlightControlView.ViewMode mode) {
        int maxLength = 50;
        if (mode == HighlightControlView.ViewMode.Title) {
            maxLength = 30;
        } else if (mode == HighlightControlView.ViewMode.Content) {
            maxLength = 1000;
        }
        if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }
    /**
     * Id of the highlighted tab; starts on tab1, so clicking tab1 first does nothing until another
     * tab has been chosen.
     */
    private int selectedTabResId = R.id.tab1;
    /**
     * The player for the recording preview; playAudio creates it and releaseAudio stops it and
     * sets it back to null.
     */
    private MediaPlayer player;

    /**
     * Switches the editor tab. It moves the underline by re-anchoring tabSelectedView to the
     * clicked tab, restyles every child tagged "tab", and hides the previous tab fragment. It then
     * shows either the digital-human panel (tab1) or a tab fragment, focusing or creating the
     * matching canvas view. onSelectedChanged also calls it through performClick.
     */
    public void onLayTabItemClick(View v) {
        // Re-clicking the current tab is ignored, so tab fragments are not re-added and focus is
        // not reset.
        if (selectedTabResId == v.getId()) return;
        isNotChangeToCreatePage = false;
        selectedTabResId = v.getId();
        // Pointing start, end and top at the clicked tab's id places the underline centred under
        // that tab.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabSelectedView.getLayoutParams();
        params.startToStart = selectedTabResId;
        params.endToEnd = selectedTabResId;
        params.topToBottom = selectedTabResId;
        tabSelectedView.setLayoutParams(params);
        // The selected tab gets 16sp bold white text and the others get 14sp regular translucent
        // white; only TextViews tagged "tab" are touched.
        for (int i = 0; i < layTabs.getChildCount(); i++) {
            View child = layTabs.getChildAt(i);
            if (child.getTag() != null) {
                String tag = (String) child.getTag();
                if (child instanceof TextView && "tab".equals(tag)) {
                    TextView tabView = (TextView) child;
                    if (v == child) {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tabView.setTypeface(Typeface.DEFAULT_BOLD);
                        tabView.setTextColor(Color.WHITE);
                    } else {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tabView.setTypeface(Typeface.DEFAULT);
                        tabView.setTextColor(Color.parseColor("#99FFFFFF"));
                    }
                }
            }
        }
        // closeFragment only builds a hide transaction, so the previous tab fragment stays in the
        // manager and is shown again if its tab is reopened.
        if (mTabFragment != null) {
            closeFragment(mTabFragment).commit();
        }
        String event = "";
        // The first tab uses the inline digital-human panel instead of a fragment, and clearing
        // the focus view leaves no canvas view highlighted.
        if (v.getId() == R.id.tab1) {
            fragTabContainer.setVisibility(View.GONE);
            tabDigitalHuman.setVisibility(View.VISIBLE);
            event = "\u521b\u4f5c";
            previewCurtain.setFocusHighlightView(null);
        } else {
            fragTabContainer.setVisibility(View.VISIBLE);
            tabDigitalHuman.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.tab2:
                    String text = "";
                    // The title text passes to the material fragment only when the title view is
                    // idle, non-empty and not the default title string; otherwise it gets "".
                    if (titleControlView != null && titleControlView.isIdle() && !TextUtils.isEmpty(titleControlView.getText())
                            && !mUniSDKInstance.getContext().getResources().getString(R.string.def_title_text).equals(titleControlView.getText())) {
                        text = titleControlView.getText();
                    }
                    mTabFragment = getFragment(MaterialFragment.class, "tabMaterial");
                    // An existing MaterialFragment found by class and tag is reused, so the
                    // arguments of newInstance apply only the first time it is created.
                    if (mTabFragment == null) mTabFragment = MaterialFragment.newInstance(text, textInputTv.getText().toString());
                    addFragmentNoAnim(mTabFragment, "tabMaterial", R.id.fragTabContainer, true).commit();
                    // With no sub-tab selected, the material view is shown and focused. If it does
                    // not exist yet, checking materialCbx with a null tag goes through
                    // onCheckedChanged, which creates it and focuses it.
                    if (((MaterialFragment) mTabFragment).getSelectedTabId() <= 0) {
                        if (materialControlView != null) {
                            materialControlView.setViewVisibility(View.VISIBLE);
                            updateMaterialCount(previewCurtain.widgetBean);
                            previewCurtain.setFocusHighlightView(materialControlView);
                        } else {
                            materialCbx.setTag(null);
                            materialCbx.setChecked(true);
                        }
                    }
                    ((MaterialFragment) mTabFragment).updateMaterialSelectedData(previewCurtain.widgetBean);
                    event = "\u7d20\u6750";
                    break;
                case R.id.tab3:
                    mTabFragment = getFragment(TitleFragment.class, "title");
                    if (mTabFragment == null) mTabFragment = TitleFragment.newInstance();
                    addFragmentNoAnim(mTabFragment, "title", R.id.fragTabContainer, true).commit();
                    if (titleControlView != null) {
                        titleControlView.setViewVisibility(View.VISIBLE);
                        ivTitleStatus.setVisibility(View.VISIBLE);
                        previewCurtain.setFocusHighlightView(titleControlView);
                    } else {
                        titleCbx.setTag(null);
                        titleCbx.setChecked(true);
                    }
                    event = "\u6807\u9898";
                    break;
                case R.id.tab4:
                    mTabFragment = getFragment(CaptionsFragment.class, "captions");
                    if (mTabFragment == null) mTabFragment = CaptionsFragment.newInstance();
                    addFragmentNoAnim(mTabFragment, "captions", R.id.fragTabContainer, true).commit();
                    if (contentControlView != null) {
                        contentControlView.setViewVisibility(View.VISIBLE);
                        ivContentStatus.setVisibility(View.VISIBLE);
                        previewCurtain.setFocusHighlightView(contentControlView);
                    } else {
                        textCbx.setTag(null);
                        textCbx.setChecked(true);
                    }
                    event = "\u5b57\u5e55";
                    break;
                case R.id.tab5:
                    mTabFragment = getFragment(IDCardFragment.class, "idCard");
                    if (mTabFragment == null) mTabFragment = IDCardFragment.newInstance();
                    addFragmentNoAnim(mTabFragment, "idCard", R.id.fragTabContainer, true).commit();
                    // The identity bar view is created on first visit with the default identity
                    // text; later visits only make it visible again.
                    if (idCardControlView == null) {
                        idCardControlView = previewCurtain.createIdCardView(mUniSDKInstance.getContext().getString(R.string.def_id_text));
                    } else {
                        idCardControlView.setViewVisibility(View.VISIBLE);
                    }
                    previewCurtain.setFocusHighlightView(idCardControlView);
                    ivIDStatus.setVisibility(View.VISIBLE);
                    event = "\u8eab\u4efd\u680f";
                    break;
            }
        }
        // Records an analytics event for the tab switch; event stays empty when the id matches
        // none of the five tabs.
        MyApplication.addRecordFunction("CreateVideoChangeTab", "\u5207\u6362TAB", event, null);
    }

    /**
     * Guards the caption editor so that tapping the text field sends action "2" to the page only
     * once; onShow sets it back to true.
     */
    private boolean editorEnabled = true;
    /**
     * Speech volume and rate-slider position. Both are replaced from preferences on init and are
     * written back whenever the voice-setting sliders move.
     */
    private int volume = 75;
    private int rate = 10;
    /**
     * Set when a recording replaces typed captions. Its URL becomes audioUrl in the generate
     * request, and deleting the recording sets it back to null.
     */
    private AudioInfoBean digitalHumanAudioInfo;

    public GraphicEditorView(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public GraphicEditorView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Inflates the editor layout, binds views, attaches the click and checked-change listeners,
     * loads stored volume, rate and highlighting settings, and registers for EventBus events. The
     * uni-app framework calls it to get the component's root view.
     */
    @Override
    public View initComponentHostView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_graphic_editor, null);
        dblView = (DragBorderLineView) view.findViewById(R.id.dbl_view);
        tvDigitalMirror = (TextView) view.findViewById(R.id.digital_mirror_tv);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
        previewCurtain = (CropCurtainView) view.findViewById(R.id.previewCurtain);
        textCbx = (CheckBox) view.findViewById(R.id.text_cbx);
        titleCbx = (CheckBox) view.findViewById(R.id.title_cbx);
        materialCbx = (CheckBox) view.findViewById(R.id.material_cbx);
        textInputTv = (TextView) view.findViewById(R.id.text_input_tv);
        // Lets long caption text scroll inside the fixed-height field instead of being clipped.
        textInputTv.setMovementMethod(new ScrollingMovementMethod());
        lineAnchor = view.findViewById(R.id.line_anchor);
        previewSpace = (Space) view.findViewById(R.id.preview_space);
        previewSpaceH = (Space) view.findViewById(R.id.preview_space_h);
        // The canvas measures itself against previewSpace; the orientation button later swaps it
        // for previewSpaceH.
        previewCurtain.setPreviewSpace(previewSpace);
        previewCurtain.setOnCropCurtainListener(this);
        layTitle = view.findViewById(R.id.lay_title);
        layNav = view.findViewById(R.id.lay_nav);
        layTabSecond = view.findViewById(R.id.lay_tab_second);
        layFont = view.findViewById(R.id.lay_font);
        layImage = view.findViewById(R.id.lay_image);
        laySticker = view.findViewById(R.id.lay_sticker);
        btnFontEdit = view.findViewById(R.id.btn_font_edit);
        centerMenu = view.findViewById(R.id.center_menu);
        flEditor = view.findViewById(R.id.fl_editor);
        voiceNameLayout = view.findViewById(R.id.voice_name_layout);
        tvVoiceName = (TextView) view.findViewById(R.id.voice_name_tv);
        ivVoiceName = (ImageView) view.findViewById(R.id.voice_name_iv);
        clearText = (ImageView) view.findViewById(R.id.clear_text);
        addMusicLayout = view.findViewById(R.id.add_music_layout);
        ivDigital = (ImageView) view.findViewById(R.id.digital_iv);
        ivVideoEnd = (ImageView) view.findViewById(R.id.video_end_iv);
        ivVideoStart = (ImageView) view.findViewById(R.id.video_start_iv);
        highlightingCbx = (CheckBox) view.findViewById(R.id.highlighting_cbx);

        layTabs = (ConstraintLayout) view.findViewById(R.id.lay_tabs);
        tabDigitalHuman = view.findViewById(R.id.tab_digital_human);
        fragTabContainer = view.findViewById(R.id.fragTabContainer);
        tabSelectedView = view.findViewById(R.id.tab_selected_view);
        tvMaterialCount = (TextView) view.findViewById(R.id.material_count_tv);
        ivTitleStatus = (ImageView) view.findViewById(R.id.title_status_iv);
        ivContentStatus = (ImageView) view.findViewById(R.id.content_status_iv);
        ivIDStatus = (ImageView) view.findViewById(R.id.id_status_iv);
        highlightingHelpView = view.findViewById(R.id.highlighting_help_view);
        recordLayout = view.findViewById(R.id.record_layout);
        tvName = (TextView) recordLayout.findViewById(R.id.name_tv);
        tvCreateTime = (TextView) recordLayout.findViewById(R.id.create_time_tv);
        tvAudioDuration = (TextView) recordLayout.findViewById(R.id.audio_duration_tv);
        tvAudioDelete = (TextView) recordLayout.findViewById(R.id.audio_delete_tv);
        ivAudio = (ImageView) recordLayout.findViewById(R.id.audio_iv);
        tvAudioDelete.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        textCbx.setOnCheckedChangeListener(this);
        titleCbx.setOnCheckedChangeListener(this);
        materialCbx.setOnCheckedChangeListener(this);
        highlightingCbx.setOnCheckedChangeListener(this);
        highlightingHelpView.setOnClickListener(this);
        voiceNameLayout.setOnClickListener(this);
        clearText.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        textInputTv.setOnClickListener(this);
        btnIP = view.findViewById(R.id.btn_ip);
        btnIP.setOnClickListener(this);
        view.findViewById(R.id.btn_dubbing).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_image).setOnClickListener(this);
        view.findViewById(R.id.btn_music).setOnClickListener(this);
        view.findViewById(R.id.btn_text).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_image_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_font_cancel).setOnClickListener(this);
        btnFontEdit.setOnClickListener(this);
        view.findViewById(R.id.btn_font_style).setOnClickListener(this);
        view.findViewById(R.id.btn_font_sample).setOnClickListener(this);
        view.findViewById(R.id.btn_ip_image).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker_mirror).setOnClickListener(this);
        view.findViewById(R.id.btn_place).setOnClickListener(this);
        view.findViewById(R.id.btn_font_place).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker_place).setOnClickListener(this);
        view.findViewById(R.id.btnPreview).setOnClickListener(this);
        btnSave = view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        view.findViewById(R.id.btn_image_fit_center).setOnClickListener(this);
        view.findViewById(R.id.btn_image_center_crop).setOnClickListener(this);
        view.findViewById(R.id.add_video_end_flt).setOnClickListener(this);
        lastDigitalHumanTabView = view.findViewById(R.id.digital_flt);
        lastDigitalHumanTabView.setOnClickListener(this);
        view.findViewById(R.id.add_video_start_flt).setOnClickListener(this);
        view.findViewById(R.id.record_tv).setOnClickListener(this);
        tvDigitalMirror.setOnClickListener(this);
        view.findViewById(R.id.create_help_tv).setOnClickListener(this);
        view.findViewById(R.id.digital_orientation_tv).setOnClickListener(this);

        // Stored defaults: music volume 60, speech volume 65, rate position 10. A rate of 10 maps
        // to a speech rate of (5*10+50)/100 = 1.0.
        musicVolume = SPUtils.getIntOrDefault(mUniSDKInstance.getContext(), "musicVolume", 60);
        volume = SPUtils.getIntOrDefault(mUniSDKInstance.getContext(), "py_volume", 65);
        rate = SPUtils.getIntOrDefault(mUniSDKInstance.getContext(), "py_rate", 10);
        // The checked listener is already attached, so when the stored value differs from the
        // current state this also writes it back through onCheckedChanged.
        highlightingCbx.setChecked(SPUtils.getBoolean(MyApplication.getApplication(), "key_highlighting_checked", true));
        // Registration is needed for the @Subscriber methods below; onHide and destroy unregister
        // and onShow registers again.
        EventBus.getDefault().register(this);
        // Clears every fragment left in the host activity's manager before the editor starts, and
        // also stops any audio preview.
        removeAllFragment();
        // Tab clicks go to onLayTabItemClick instead of onClick; only TextViews tagged "tab" are
        // wired.
        for (int i = 0; i < layTabs.getChildCount(); i++) {
            View child = layTabs.getChildAt(i);
            if (child.getTag() != null) {
                String tag = (String) child.getTag();
                if (child instanceof TextView && "tab".equals(tag)) {
                    child.setOnClickListener(this::onLayTabItemClick);
                }
            }
        }
        return view;
    }

    /**
     * Tears down in order: stop receiving events, remove all fragments and audio, run the base
     * teardown, clear the application's shared widget bean, destroy canvas widgets, then drop
     * cached view references.
     */
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        removeAllFragment();
        super.destroy();
        MyApplication.getApplication().setWidgetBean(null);
        previewCurtain.destroyWidgets();
        titleControlView = null;
        contentControlView = null;
        materialControlView = null;
        digitalControlView = null;
        idCardControlView = null;
    }

    /**
     * The badge counts regular plus mixed materials and hides at zero; for example 2 materials and
     * 1 mixed one show "3".
     */
    private void updateMaterialCount(DigitalHumanWidgetBean widgetBean) {
        int count = widgetBean.getMaterialList().size() + widgetBean.getMixedMaterialsList().size();
        tvMaterialCount.setText(String.valueOf(count));
        tvMaterialCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the first material's URL as a bitmap and creates the material view on first load or
     * refreshes the existing one. The material list must be non-empty because get(0) is called,
     * and both callers check that first.
     */
    private void loadFirstMaterialUrl() {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_editor_image_place_hold).timeout(60 * 1000)
                .error(R.mipmap.ic_editor_image_place_hold);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                .load(previewCurtain.widgetBean.getMaterialList().get(0).getUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (materialControlView != null) {
                            materialControlView.setBitmap(resource);
                            materialControlView.postInvalidateView();
                        } else {
                            materialControlView = previewCurtain.createMaterialView(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * A missing width (0) defaults to 720 and larger widths are capped at 1080, so 1440 becomes
     * 1080 and 800 stays 800.
     */
    private int getHumanWidth(int width) {
        if (width == 0) return 720;
        return Math.min(width, 1080);
    }
    /**
     * A missing height (0) defaults to 1280 and larger heights are capped at 1920.
     */
    private int getHumanHeight(int height) {
        if (height == 0) return 1280;
        return Math.min(height, 1920);
    }

    /**
     * Sends the caption text to the page as action "17"; empty text is sent whenever captions are
     * cleared.
     */
    private void confirmCaptionsText(String text) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "17");
        detail.put("text", text);
        fireEvent("onCallBack", params);
    }
    /**
     * Every early exit and every finished or failed upload calls this, because the save click
     * disables the button before generation starts.
     */
    private void setSaveButtonClickEnable() {
        btnSave.setClickable(true);
    }

    /**
     * Builds and submits a render request. It validates the widget, reads every child view into a
     * DigitalHumanGenerateDTO scaled to output pixels, then hands off to the upload chain: video
     * start, then title, then identity bar, then submit. buildType is 1 from the preview button
     * and 2 from save.
     */
    private void generateDigitalHuman(int buildType) {
        // The widget found by findWidgetBean(0, 0) holds all the views being exported; without it
        // the method only re-enables save.
        DigitalHumanWidgetBean digitalWidget = previewCurtain.findWidgetBean(0, 0);
        if (digitalWidget == null) {
            setSaveButtonClickEnable();
            return;
        }
        HighlightControlView digitalView = digitalWidget.getChildView(HighlightControlView.ViewMode.DigitalHuman);
        // An id of -1 means no digital human was chosen; the IP picker opens and a failure is
        // recorded.
        if (digitalWidget.getDigitalHumanId() == -1 || digitalView == null) {
            Toast.makeText(mUniSDKInstance.getContext(), "\u8bf7\u9009\u62e9\u5f62\u8c61", Toast.LENGTH_SHORT).show();
            // performClick reaches onClick's btn_ip case, which opens the picker panel unless
            // another bottom panel is already open.
            btnIP.performClick();
            setSaveButtonClickEnable();
            MyApplication.addRecordFunction("CreateVideoGenerateVideoFailed", "\u521b\u4f5c\u89c6\u9891-\u751f\u6210\u89c6\u9891-\u5931\u8d25", null, "\u672a\u9009\u62e9\u8001\u677fIP\u6a21\u677f");
            return;
        }
        HighlightControlView background = digitalWidget.getChildView(HighlightControlView.ViewMode.Background);
        if (background == null) {
            Toast.makeText(mUniSDKInstance.getContext(), "\u8bf7\u9009\u62e9\u80cc\u666f\u56fe", Toast.LENGTH_SHORT).show();
            setSaveButtonClickEnable();
            return;
        }
        HighlightControlView title = digitalWidget.getChildView(HighlightControlView.ViewMode.Title);
        HighlightControlView content = digitalWidget.getChildView(HighlightControlView.ViewMode.Content);
        // Captions must exist, have at least 10 characters and differ from the default content
        // string; for example a 9-character text is rejected here.
        if (content == null || content.getText().length() < 10 || mUniSDKInstance.getContext().getResources().getString(R.string.def_content_text).equals(content.getText())) {
            Toast.makeText(mUniSDKInstance.getContext(), "\u8bf7\u6dfb\u52a0\u89c6\u9891\u6587\u6848(10~1000\u5b57)", Toast.LENGTH_SHORT).show();
            setSaveButtonClickEnable();
            MyApplication.addRecordFunction("CreateVideoGenerateVideoFailed", "\u521b\u4f5c\u89c6\u9891-\u751f\u6210\u89c6\u9891-\u5931\u8d25", null, "\u672a\u8f93\u5165\u89c6\u9891\u6587\u6848(10~1000\u5b57)");
            return;
        }
        HighlightControlView idCard = digitalWidget.getChildView(HighlightControlView.ViewMode.ID_CARD);
        // Without a login token the page gets action "24" and nothing is built.
        if (TextUtils.isEmpty(SPUtils.getToken(MyApplication.getApplication()))) {
            fireEventToPage("24");
            setSaveButtonClickEnable();
            return;
        }
        // Action "28" is sent once validation passes and before any upload starts.
        fireEventToPage("28");
        float viewWidth = previewCurtain.getPreviewSpace().getMeasuredWidth();
        float viewHeight = previewCurtain.getPreviewSpace().getMeasuredHeight();
        Log.d("generateDigitalHuman", "viewWidth = " + viewWidth + " viewHeight = " + viewHeight);
        DigitalHumanGenerateDTO dto = new DigitalHumanGenerateDTO();
        dto.buildType = buildType;
        dto.aspectRatio = 1;
        dto.width = digitalWidget.getDigitalHumanWidth();
        dto.height = digitalWidget.getDigitalHumanHeight();
        dto.platform = 2;
        // Maps preview pixels to output pixels by taking the smaller ratio. With a 1080x1920
        // output and a 360x640 preview, both ratios are 3, so scale is 3.
        float scale = Math.min(dto.width / viewWidth, dto.height / viewHeight);
        // A background without a bitmap is sent as a colour, otherwise as the stored image URL.
        if (background.bitmap == null) {
            dto.backgroundColor = background.getBackgroundColor();
        } else {
            dto.backgroundImageUrl = digitalWidget.getBackgroundImageUrl();
        }
        ArrayList<HighlightControlView> childViews = digitalWidget.getChildViews();
        // The loop index i is each child's position in getChildViews and becomes its order field,
        // so layering follows the canvas child order.
        for (int i = 0; i < childViews.size(); i++) {
            HighlightControlView controlView = childViews.get(i);
            // Free text views are exported only when isIdle() holds, as type 0 text objects.
            if (controlView.viewMode == HighlightControlView.ViewMode.Text && controlView.isIdle()) {
                DigitalHumanTextObjectDTO object = getTextObject(i, controlView, scale);
                object.type = 0;
                dto.textObjects.add(object);
            } else if (controlView.viewMode == HighlightControlView.ViewMode.Content) {
                // Idle captions are sent with full style as assStyle plus the text; otherwise only
                // the text is sent, capped at 1000 characters.
                if (controlView.isIdle()) {
                    DigitalHumanTextObjectDTO object = getTextObject(i, controlView, scale);
                    object.type = 1;
                    dto.assStyle = object;
                    dto.text = object.content;
                } else {
                    dto.text = checkAndCutText(controlView.getText(), content.viewMode);
                }
            } else if (controlView.viewMode == HighlightControlView.ViewMode.Title) {
                // The title text always goes into dto.title, capped at 30 characters, even when it
                // is later also rendered to an image.
                dto.title = checkAndCutText(controlView.getText(), controlView.viewMode);
            } else if (controlView.viewMode == HighlightControlView.ViewMode.IMAGE && controlView.isIdle()) {
                DigitalHumanGraphicalObjectDTO object = new DigitalHumanGraphicalObjectDTO();
                object.path = controlView.getDefaultText();
                object.order = i;
                setGraphicalObject(dto, object, controlView.getDisplayRect(), controlView.clipRect, scale);
                dto.overlayObjects.add(object);
            }
        }
        // The digital human is always exported; its order is its index among the children and flip
        // is 1 when mirrored.
        dto.digitalHumanId = digitalWidget.getDigitalHumanId();
        DigitalHumanGraphicalObjectDTO object = new DigitalHumanGraphicalObjectDTO();
        object.path = digitalWidget.getDigitalHumanUrl();
        object.order = childViews.indexOf(digitalView);
        setGraphicalObject(dto, object, digitalView.getDisplayRect(), digitalView.clipRect, scale);
        dto.digitalHumanStyle = object;
        dto.flip = digitalView.isMirror() ? 1 : 0;
        HighlightControlView material = digitalWidget.getChildView(HighlightControlView.ViewMode.Material);
        // Materials are sent only when the material view is idle and at least one material exists.
        // The first material supplies the placement, taken from cropRect rather than
        // getDisplayRect.
        if (material != null && material.isIdle() && !digitalWidget.getMaterialList().isEmpty()) {
            DigitalHumanGraphicalObjectDTO object2 = new DigitalHumanGraphicalObjectDTO();
            object2.path = digitalWidget.getMaterialList().get(0).getUrl();
            object2.order = childViews.indexOf(material);
            setGraphicalObject(dto, object2, material.cropRect, material.clipRect, scale);
            dto.materialStyle = object2;

            dto.materials = new ArrayList<>();
            for (FileVO fileVO : digitalWidget.getMaterialList()) {
                DigitalHumanTaskMaterialDTO materialDTO = new DigitalHumanTaskMaterialDTO();
                materialDTO.setPath(fileVO.getUrl());
                // File type 1 is sent as material type 2 and every other type as 1; the
                // mixed-materials loop below uses the same mapping.
                materialDTO.setType(fileVO.getFileType() == 1 ? 2 : 1);
                dto.materials.add(materialDTO);
            }
        }
        if (!digitalWidget.getMixedMaterialsList().isEmpty()) {
            dto.mixedMaterials = new ArrayList<>();
            for (FileVO fileVO : digitalWidget.getMixedMaterialsList()) {
                DigitalHumanTaskMaterialDTO materialDTO = new DigitalHumanTaskMaterialDTO();
                materialDTO.setPath(fileVO.getUrl());
                materialDTO.setType(fileVO.getFileType() == 1 ? 2 : 1);
                dto.mixedMaterials.add(materialDTO);
            }
        }
        dto.musicId = digitalWidget.getMusicId();
        dto.musicVolume = musicVolume;
        if (digitalWidget.getVoiceBean() != null) {
            if (digitalWidget.getVoiceBean().getType() == 0) {
                // Voice type 0 sends digitalHumanVoiceId, with id 0 sent as null; any other type
                // sends voiceTemplateId.
                dto.digitalHumanVoiceId = digitalWidget.getVoiceBean().getId() == 0 ? null : digitalWidget.getVoiceBean().getId();
            } else {
                dto.voiceTemplateId = digitalWidget.getVoiceBean().getId();
            }
        }
        dto.volume = volume;
        // Converts the slider position to a speech rate: 0 gives 0.5, 10 gives 1.0 and 20 gives
        // 1.5.
        dto.speechRate = (5 * rate + 50) / 100d;
        // A video-end id of -1 means none is chosen, and then the field is left unset.
        if (digitalWidget.getVideoEndId() != -1) {
            dto.videoEndId = digitalWidget.getVideoEndId();
        }
        dto.smartHighlightingEnabled = highlightingCbx.isChecked() ? 1 : 0;
        if (digitalHumanAudioInfo != null) {
            dto.audioUrl = digitalHumanAudioInfo.getUrl();
        }
        // If a video-start widget exists, its rendered image is uploaded before the title step;
        // otherwise the chain starts at the title.
        DigitalHumanWidgetBean videoStartWidget = previewCurtain.findWidgetBean(1, 0);
        if (videoStartWidget != null) {
            saveVideoStartImage(dto, childViews, title, idCard, videoStartWidget, scale);
        } else {
            saveTitleViewToImage(dto, childViews, title, idCard, scale);
        }
    }

    /**
     * Renders the video-start widget's children into an off-screen VideoStartView sized exactly to
     * the output (dto.width x dto.height). It saves the result as a file and uploads it, then
     * continues to saveTitleViewToImage on success.
     */
    private void saveVideoStartImage(DigitalHumanGenerateDTO dto, ArrayList<HighlightControlView> childViews, HighlightControlView title, HighlightControlView idCard, DigitalHumanWidgetBean videoStartWidget, float scale) {
        VideoStartView startView = new VideoStartView(mUniSDKInstance.getContext());
        // Measuring with EXACTLY and laying out at 0,0 is needed because the view is never
        // attached to a window, so draw would otherwise have no size.
        startView.measure(View.MeasureSpec.makeMeasureSpec(dto.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dto.height, View.MeasureSpec.EXACTLY));
        startView.layout(0, 0, startView.getMeasuredWidth(), startView.getMeasuredHeight());
        startView.setHighlights(videoStartWidget.getChildViews(), scale);
        Bitmap bitmap = Bitmap.createBitmap(startView.getMeasuredWidth(), startView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        startView.draw(canvas);
        // Files go into the app-specific external "videoImage" directory, named with the current
        // time in milliseconds to avoid overwriting earlier renders.
        File externalFilesDir = MyApplication.getApplication().getExternalFilesDir("videoImage");
        String fileName = "videoStart" + System.currentTimeMillis();
        String filePath = BitmapUtils.saveBitmapAndGetPath(bitmap, externalFilesDir.getAbsolutePath(), fileName);
        startView.clearHighlights();
        // On failure the chain stops: the page gets action "29", a toast is shown and save is
        // re-enabled.
        HttpUploadUtils.uploadFileToOss("temp/", filePath, 15000, new HttpUploadUtils.UploadListener() {
            @Override
            public void fail(String errorMsg) {
                fireEventToPage("29");
                ToastUtils.showFail((Activity) mUniSDKInstance.getContext(), "\u4fdd\u5b58\u7247\u5934\u5931\u8d25");
                setSaveButtonClickEnable();
            }

            @Override
            public void onProgressUpdate(int percent) {
            }

            @Override
            public void success(int ossIndex, String path) {
                // Only an ossIndex of 0 records the uploaded URL, but the chain continues in
                // either case.
                if (ossIndex == 0) {
                    dto.videoStartUrl = path;
                }
                saveTitleViewToImage(dto, childViews, title, idCard, scale);
            }
        });
    }

    /**
     * Renders the title as an image when it is idle and not the default text, uploads it, and
     * fills imageTitleStyle. In every case the chain moves on to saveIDCardToImage, except when
     * the upload fails.
     */
    private void saveTitleViewToImage(DigitalHumanGenerateDTO dto, ArrayList<HighlightControlView> childViews, HighlightControlView title, HighlightControlView idCard, float scale) {
        if (title != null && title.isIdle() && !mUniSDKInstance.getContext().getResources().getString(R.string.def_title_text).equals(title.getText())) {
            // Output width is the scaled crop width plus scaled side paddings: a crop width of
            // 200, paddings of 10 and a scale of 3 give 600 + 30 + 30 = 660.
            int width = Math.round((title.cropRect.right - title.cropRect.left) * scale);
            width += Math.round(title.getPaddingLeft() * scale) + Math.round(title.getPaddingRight() * scale);
            float textSize = title.getBaseTextSize() * scale;
            GradientTextView textView = new GradientTextView(mUniSDKInstance.getContext());
            textView.setTextSize(textSize);
            textView.setAlignment(Layout.Alignment.ALIGN_CENTER);
            textView.setTextColor(title.getTextColor());
            textView.setGradient(title.getTextGradient());
            textView.setFontBackground(title.getBackgroundBitmap());
            textView.setStrokeWidth(title.getTextStrokeWidth());
            textView.setStrokeColor(title.getStrokeColor());
            textView.setTextTypeface(title.getTypeface());
            textView.setPadding(
                    Math.round(title.getPaddingLeft() * scale),
                    Math.round(title.getPaddingTop() * scale),
                    Math.round(title.getPaddingRight() * scale),
                    Math.round(title.getPaddingBottom() * scale)
            );
            textView.setText(title.getText());
            // With UNSPECIFIED mode the mode bits are zero, so the spec value equals the plain
            // size; that is why it is used directly as the bitmap and layout size below.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
            int height = textView.measureHeight(widthMeasureSpec);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            // Height comes from measureHeight at the given width; layout and the bitmap then use
            // those two spec values as pixel sizes.
            textView.layout(0, 0, widthMeasureSpec, heightMeasureSpec);
            Bitmap bitmap = Bitmap.createBitmap(widthMeasureSpec, heightMeasureSpec, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            textView.draw(canvas);
            File externalFilesDir = MyApplication.getApplication().getExternalFilesDir("fontImage");
            String fileName = "titleFont" + System.currentTimeMillis();
            // The file is saved under "fontImage" with a time-stamped name and uploaded to the
            // same "temp/" prefix as the video start.
            HttpUploadUtils.uploadFileToOss("temp/", BitmapUtils.saveBitmapAndGetPath(bitmap, externalFilesDir.getAbsolutePath(), fileName), 15000, new HttpUploadUtils.UploadListener() {
                @Override
                public void fail(String errorMsg) {
                    fireEventToPage("29");
                    ToastUtils.showFail((Activity) mUniSDKInstance.getContext(), "\u4fdd\u5b58\u6807\u9898\u5931\u8d25");
                    setSaveButtonClickEnable();
                }

                @Override
                public void onProgressUpdate(int percent) {
                }

                @Override
                public void success(int index, String path) {
                    // Position is measured from the clip origin minus padding, so the rendered
                    // padding lines up with the on-screen text; for example crop left 50, clip
                    // left 0, padding 10 and scale 3 give x = 120.
                    if (index == 0) {
                        dto.imageTitleStyle = new DigitalHumanImageTextDTO();
                        dto.imageTitleStyle.setPath(path);
                        dto.imageTitleStyle.setWidth(widthMeasureSpec);
                        dto.imageTitleStyle.setHeight(heightMeasureSpec);
                        dto.imageTitleStyle.setX(Math.round((title.cropRect.left - title.clipRect.left - title.getPaddingLeft()) * scale));
                        dto.imageTitleStyle.setY(Math.round((title.cropRect.top - title.clipRect.top - title.getPaddingTop()) * scale));
                        dto.imageTitleStyle.setOrder(childViews.indexOf(title));
                    }
                    saveIDCardToImage(dto, childViews, idCard, scale);
                }
            });
        } else {
            // A missing, non-idle or default title skips rendering and goes straight to the
            // identity bar step.
            saveIDCardToImage(dto, childViews, idCard, scale);
        }
    }

    /**
     * Renders the identity bar like the title, but left-aligned, and also splits its text into
     * ipName and job before uploading. It then submits the request on success, or directly when
     * the bar is missing, not idle or still the default text.
     */
    private void saveIDCardToImage(DigitalHumanGenerateDTO dto, ArrayList<HighlightControlView> childViews, HighlightControlView idCard, float scale) {
        if (idCard != null && idCard.isIdle() && !mUniSDKInstance.getContext().getString(R.string.def_id_text).equals(idCard.getText())) {
            int width = Math.round((idCard.cropRect.right - idCard.cropRect.left) * scale);
            width += Math.round(idCard.getPaddingLeft() * scale) + Math.round(idCard.getPaddingRight() * scale);
            float textSize = idCard.getBaseTextSize() * scale;
            String text = idCard.getText();
            // ipName is the text before the first line break and job is the text after the last
            // one, so "Name\nRole" gives "Name" and "Role".
            dto.ipName = text.substring(0, text.indexOf("\n"));
            dto.job = text.substring(text.lastIndexOf("\n") + 1);
            GradientTextView textView = new GradientTextView(mUniSDKInstance.getContext());
            textView.setTextSize(textSize);
            textView.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            textView.setTextColor(idCard.getTextColor());
            textView.setGradient(idCard.getTextGradient());
            textView.setFontBackground(idCard.getBackgroundBitmap());
            textView.setStrokeWidth(idCard.getTextStrokeWidth());
            textView.setStrokeColor(idCard.getStrokeColor());
            textView.setTextTypeface(idCard.getTypeface());
            textView.setPadding(
                    Math.round(idCard.getPaddingLeft() * scale),
                    Math.round(idCard.getPaddingTop() * scale),
                    Math.round(idCard.getPaddingRight() * scale),
                    Math.round(idCard.getPaddingBottom() * scale)
            );
            textView.setText(idCard.getText());
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
            int height = textView.measureHeight(widthMeasureSpec);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            textView.layout(0, 0, widthMeasureSpec, heightMeasureSpec);
            Bitmap bitmap = Bitmap.createBitmap(widthMeasureSpec, heightMeasureSpec, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            textView.draw(canvas);
            File externalFilesDir = MyApplication.getApplication().getExternalFilesDir("fontImage");
            String fileName = "idCardFont" + System.currentTimeMillis();
            HttpUploadUtils.uploadFileToOss("temp/", BitmapUtils.saveBitmapAndGetPath(bitmap, externalFilesDir.getAbsolutePath(), fileName), 15000, new HttpUploadUtils.UploadListener() {
                @Override
                public void fail(String errorMsg) {
                    fireEventToPage("29");
                    ToastUtils.showFail((Activity) mUniSDKInstance.getContext(), "\u4fdd\u5b58\u8eab\u4efd\u680f\u5931\u8d25");
                    setSaveButtonClickEnable();
                }

                @Override
                public void onProgressUpdate(int percent) {
                }

                @Override
                public void success(int index, String path) {
                    if (index == 0) {
                        dto.identityStyle = new DigitalHumanImageTextDTO();
                        dto.identityStyle.setPath(path);
                        dto.identityStyle.setWidth(widthMeasureSpec);
                        dto.identityStyle.setHeight(heightMeasureSpec);
                        dto.identityStyle.setX(Math.round((idCard.cropRect.left - idCard.clipRect.left - idCard.getPaddingLeft()) * scale));
                        dto.identityStyle.setY(Math.round((idCard.cropRect.top - idCard.clipRect.top - idCard.getPaddingTop()) * scale));
                        dto.identityStyle.setOrder(childViews.indexOf(idCard));
                    }
                    // The last upload step: the DTO now holds every uploaded URL and is sent to
                    // the page.
                    submitDigitalHumanGenerate(dto);
                }
            });
        } else {
            submitDigitalHumanGenerate(dto);
        }
    }

    /**
     * Sends the finished DTO to the page as JSON under action "12" and re-enables save.
     */
    private void submitDigitalHumanGenerate(DigitalHumanGenerateDTO dto) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "12");
        detail.put("params", GsonUtil.toJson(dto));
        fireEvent("onCallBack", params);
        setSaveButtonClickEnable();
    }

    /**
     * Converts a text view into a subtitle style object: content capped by mode, font size and
     * margins scaled to output pixels, and outline colour left null when there is no outline.
     */
    private static DigitalHumanTextObjectDTO getTextObject(int index, HighlightControlView controlView, float scale) {
        DigitalHumanTextObjectDTO object = new DigitalHumanTextObjectDTO();
        object.order = index;
        object.content = checkAndCutText(controlView.getText(), controlView.viewMode);
        object.fontName = controlView.getFontName();
        // The size is truncated rather than rounded: a base size of 16.5 at scale 3 gives 49.
        object.fontSize = (int) (controlView.getBaseTextSize() * scale);
        object.primaryColour = controlView.getTextColor();
        object.outline = controlView.getTextStrokeWidth();
        object.outlineColour = object.outline == 0 ? null : controlView.getStrokeColor();
        // Margins use the same clip-relative offset minus padding as the title image, so a text
        // view at crop left 50 with padding 10 and scale 3 gets marginL 120.
        object.marginL = Math.round((controlView.cropRect.left - controlView.clipRect.left - controlView.getPaddingLeft()) * scale);
        object.marginV = Math.round((controlView.cropRect.top - controlView.clipRect.top - controlView.getPaddingTop()) * scale);
        // The keyword colour fields are filled from getLabelText and getHintText of the control
        // view.
        object.keywordPrimaryColour = controlView.getLabelText();
        object.keywordOutlineColour = controlView.getHintText();
        return object;
    }

    /**
     * Places an image object in output pixels. A view whose display rect has the same size as the
     * clip rect fills the whole output frame at 0,0; otherwise its size and offset from the clip
     * origin are multiplied by scale.
     */
    private void setGraphicalObject(DigitalHumanGenerateDTO dto, DigitalHumanGraphicalObjectDTO object, RectF displayRect, RectF clipRect, float scale) {
        float clipWidth = clipRect.right - clipRect.left;
        float clipHeight = clipRect.bottom - clipRect.top;
        float displayWidth = displayRect.right - displayRect.left;
        float displayHeight = displayRect.bottom - displayRect.top;
        // Exact float equality selects the full-frame case; a view 1 pixel narrower than the clip
        // is scaled instead. For example a 100x200 view at offset 50,0 with scale 3 becomes
        // 300x600 at x = 150.
        if (clipWidth == displayWidth && clipHeight == displayHeight) {
            object.width = dto.width;
            object.height = dto.height;
            object.x = 0;
            object.y = 0;
        } else {
            object.width = Math.round(displayWidth * scale);
            object.height = Math.round(displayHeight * scale);
            object.x = Math.round((displayRect.left - clipRect.left) * scale);
            object.y = Math.round((displayRect.top - clipRect.top) * scale);
        }
    }

    /**
     * Looks up an existing fragment in the host activity's manager by exact class and tag, so an
     * instance of a subclass, or one added under another tag, is not matched.
     */
    public Fragment getFragment(Class clazz, String tag) {
        List<Fragment> fragments = ((FragmentActivity) (mUniSDKInstance.getContext())).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass() == clazz) {
                if (tag.equals(fragment.getTag())) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Adds with the canvas made untouchable while the panel is open.
     */
    public FragmentTransaction addFragment(Fragment fragment, String tag, int containerViewId) {
        return addFragment(fragment, tag, containerViewId, false);
    }

    /**
     * Returns an uncommitted transaction that shows the fragment if it is already in the manager
     * or adds it under tag otherwise, with fade animations. The caller must commit. Canvas touch
     * is set from isEnableTouch.
     */
    public FragmentTransaction addFragment(Fragment fragment, String tag, int containerViewId, boolean isEnableTouch) {
        previewCurtain.setTouchAble(isEnableTouch);
        FragmentManager fragmentManager = ((FragmentActivity) (mUniSDKInstance.getContext())).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Fragments stay in the manager after closeFragment hides them, so reopening a panel shows
        // the existing instance instead of adding a duplicate.
        if (fragments.contains(fragment)) {
            return fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .show(fragment);
        } else {
            return fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .add(containerViewId, fragment, tag);
        }
    }

    /**
     * Same as addFragment without animations; used for tab fragments so switching tabs is
     * immediate.
     */
    public FragmentTransaction addFragmentNoAnim(Fragment fragment, String tag, int containerViewId, boolean isEnableTouch) {
        this.previewCurtain.setTouchAble(isEnableTouch);
        FragmentManager fragmentManager = ((FragmentActivity) mUniSDKInstance.getContext()).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.contains(fragment)) {
            return fragmentManager.beginTransaction().show(fragment);
        } else {
            return fragmentManager.beginTransaction().add(containerViewId, fragment, tag);
        }
    }

    /**
     * Hides instead of removing, so fragment state survives for the next show, and canvas touch is
     * turned back on. Returns an uncommitted transaction.
     */
    public FragmentTransaction closeFragment(Fragment fragment) {
        previewCurtain.setTouchAble(true);
        FragmentManager fragmentManager = ((FragmentActivity) mUniSDKInstance.getContext()).getSupportFragmentManager();
        return fragmentManager.beginTransaction().hide(fragment);
    }

    /**
     * Dispatches every button wired in initComponentHostView. Bottom-panel openers do nothing
     * while mFragment is set, so only one panel is open at a time until closeFragment clears it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_delete_tv:
                showDeleteAudioDialog();
                break;
            case R.id.audio_iv:
                // The audio icon toggles: stop when playing, otherwise play the attached recording
                // if one exists.
                if (isPlaying) {
                    releaseAudio();
                } else {
                    if (digitalHumanAudioInfo != null) {
                        playAudio(digitalHumanAudioInfo.getUrl());
                    }
                }
                break;
            // Preview uses build type 1 and, unlike save, does not disable the save button.
            case R.id.btnPreview:
                generateDigitalHuman(1);
                break;
            case R.id.btn_background:
                previewCurtain.setRemoveFocus(true);
                // The background panel receives the current background id only when it is first
                // created.
                if (mFragment == null) {
                    mFragment = getFragment(BgFragment.class, "bg");
                    if (mFragment == null) {
                        mFragment = BgFragment.newInstance(previewCurtain.widgetBean.getBackgroundId());
                    }
                    addFragment(mFragment, "bg", R.id.fragContainer).commit();
                }
                MyApplication.addRecordFunction("createVideoOpenBackground", "\u6253\u5f00\u80cc\u666f");
                break;
            case R.id.btn_cancel:
            case R.id.btn_font_cancel:
            case R.id.btn_image_cancel:
                previewCurtain.deselectFocusedView();
                break;
            case R.id.btn_delete:
                previewCurtain.closeFocusedView();
                break;
            case R.id.btn_dubbing:
            case R.id.voice_name_layout:
                previewCurtain.setRemoveFocus(true);
                if (mFragment == null) {
                    mFragment = getFragment(VoiceFragment.class, "voice");
                    // The selected voice id and type default to -1 and 0 when no voice is set, and
                    // a reused fragment is updated through updateTab.
                    int voiceId = -1;
                    if (previewCurtain.widgetBean.getVoiceBean() != null) {
                        voiceId = previewCurtain.widgetBean.getVoiceBean().getId();
                    }
                    int type = 0;
                    if (previewCurtain.widgetBean.getVoiceBean() != null) {
                        type = previewCurtain.widgetBean.getVoiceBean().getType();
                    }
                    if (mFragment == null) {
                        mFragment = VoiceFragment.newInstance(voiceId, type);
                    } else {
                        ((VoiceFragment) mFragment).updateTab(voiceId, type);
                    }
                    addFragment(mFragment, "voice", R.id.fragContainer).commit();
                }
                MyApplication.addRecordFunction("createVideoOpenVoice", "\u6253\u5f00\u914d\u97f3");
                break;
            case R.id.btn_font_edit:
                // Font-related buttons pass false to setRemoveFocus while the panel-wide buttons
                // pass true; showFontFragment's tab index picks the initial font tab (0, 1 or 2).
                previewCurtain.setRemoveFocus(false);
                showFontFragment(true, 0);
                break;
            case R.id.btn_font_sample:
                previewCurtain.setRemoveFocus(false);
                showFontFragment(true, 2);
                break;
            case R.id.btn_font_style:
                previewCurtain.setRemoveFocus(false);
                showFontFragment(true, 1);
                break;
            case R.id.btn_image:
                previewCurtain.setRemoveFocus(true);
                if (mFragment == null) {
                    mFragment = getFragment(ImageFragment.class, "image");
                    if (mFragment == null) mFragment = ImageFragment.newInstance();
                    addFragment(mFragment, "image", R.id.fragContainer).commit();
                }
                MyApplication.addRecordFunction("createVideoOpenImage", "\u6253\u5f00\u8d34\u56fe");
                break;
            case R.id.btn_image_center_crop:
                if (materialControlView != null) materialControlView.setShowImage(true);
                break;
            case R.id.btn_image_fit_center:
                if (materialControlView != null) materialControlView.setShowImage(false);
                break;
            case R.id.btn_ip:
            case R.id.btn_ip_image:
                openBossIpFragment(false);
                MyApplication.addRecordFunction("createVideoOpenBossIP", "\u6253\u5f00\u8001\u677fIP");
                break;
            case R.id.btn_mirror:
            case R.id.btn_sticker_mirror:
                // Mirrors whatever view was last selected; nothing happens with no selection.
                if (lastSelectedView != null) lastSelectedView.setMirror(!lastSelectedView.isMirror());
                break;
            case R.id.btn_music:
                previewCurtain.setRemoveFocus(true);
                if (mFragment == null) {
                    mFragment = getFragment(MusicFragment.class, "music");
                    if (mFragment == null) mFragment = MusicFragment.newInstance(musicVolume);
                    addFragment(mFragment, "music", R.id.fragContainer).commit();
                }
                MyApplication.addRecordFunction("createVideoOpenMusic", "\u6253\u5f00\u97f3\u4e50");
                break;
            // The button stays unclickable until the generation chain calls
            // setSaveButtonClickEnable.
            case R.id.btn_save:
                btnSave.setClickable(false);
                generateDigitalHuman(2);
                break;
            case R.id.btn_text:
                previewCurtain.setRemoveFocus(false);
                showFontFragment(false, 0);
                break;
            case R.id.btn_font_place:
            case R.id.btn_place:
            case R.id.btn_sticker_place:
                previewCurtain.setRemoveFocus(false);
                // The layer panel hides the editor bar, leaves the canvas touchable and receives
                // the canvas and the selected view after the commit is scheduled.
                if (mFragment == null) {
                    flEditor.setVisibility(View.GONE);
                    mFragment = getFragment(LayerFragment.class, "layer");
                    if (mFragment == null) mFragment = LayerFragment.newInstance();
                    addFragment(mFragment, "layer", R.id.fragContainer, true).commit();
                    ((LayerFragment) mFragment).setCurCurtainView(previewCurtain);
                    ((LayerFragment) mFragment).setCurControlView(lastSelectedView);
                }
                break;
            case R.id.clear_text:
                showClearDialog();
                break;
            case R.id.digital_orientation_tv:
                // Toggles orientation by reading the current preview aspect: a wider-than-tall
                // preview is laid out against previewSpace, otherwise against previewSpaceH.
                boolean isLandscape = previewCurtain.getPreviewSpace().getMeasuredWidth() > previewCurtain.getPreviewSpace().getMeasuredHeight();
                previewCurtain.relayoutForPreview(isLandscape ? previewSpace : previewSpaceH);
                break;
            case R.id.iv_close:
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                params.put("detail", detail);
                detail.put("action", "1");
                fireEvent("onCallBack", params);
                break;
            case R.id.text_input_tv:
                // Only the first tap sends action "2"; later taps are ignored until onShow
                // re-enables the editor.
                if (editorEnabled) {
                    editorEnabled = false;
                    Map<String, Object> params2 = new HashMap<>();
                    Map<String, Object> detail2 = new HashMap<>();
                    params2.put("detail", detail2);
                    detail2.put("action", "2");
                    fireEvent("onCallBack", params2);
                }
                break;
            case R.id.digital_flt:
                btnIP.performClick();
                MyApplication.addRecordFunction("createVideoOpenBossIP", "\u6253\u5f00\u8001\u677fIP");
                break;
            case R.id.digital_mirror_tv:
                if (digitalControlView != null) {
                    digitalControlView.setMirror(!digitalControlView.isMirror());
                    tvDigitalMirror.setSelected(digitalControlView.isMirror());
                }
                break;
            case R.id.add_video_end_flt:
                VideoEndFragment dialog = VideoEndFragment.newInstance(previewCurtain.widgetBean.getVideoEndId());
                replaceFragment(dialog, "videoEnd", R.id.dialogContainer);
                MyApplication.addRecordFunction("createVideoOpenVideoEnd", "\u6253\u5f00\u7247\u5c3e");
                break;
            case R.id.add_video_start_flt:
                // Both the video-start and record buttons require a login token and send action
                // "24" to the page instead.
                if (TextUtils.isEmpty(SPUtils.getToken(MyApplication.getApplication()))) {
                    fireEventToPage("24");
                    return;
                }
                // Marks the video-start tab selected and makes the canvas select widget (1, 0).
                digitalHumanTabChanged(v);
                previewCurtain.selectWidget(1, 0);
                break;
            case R.id.record_tv:
                if (TextUtils.isEmpty(SPUtils.getToken(MyApplication.getApplication()))) {
                    fireEventToPage("24");
                    return;
                }
                releaseAudio();
                fireEventToPage("25");
                MyApplication.addRecordFunction("createVideoOpenRecord", "\u6253\u5f00\u5f55\u97f3");
                break;
            case R.id.create_help_tv:
                showCreateHelpDialog();
                break;
            case R.id.highlighting_help_view:
                // The help popup is built once, 150dp wide with a white 10sp label, and reused on
                // later taps.
                if (highlightingHelpPopup == null) {
                    Context context = mUniSDKInstance.getContext();
                    int helpWidth = DensityUtils.dp2px(context, 150.0F);
                    highlightingHelpPopup = new QMUIPopup(context, helpWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView helpView = new TextView(context);
                    helpView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
                    helpView.setTextColor(Color.WHITE);
                    helpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    helpView.setPadding(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10),
                            DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10));
                    helpView.setText(R.string.highlighting_help);
                    highlightingHelpPopup.view(helpView).shadow(true)
                            .radius(DensityUtils.dp2px(context, 5))
                            .bgColor(0xFF000000).borderWidth(0)
                            .arrowSize(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10));

                }
                highlightingHelpPopup.show(highlightingHelpView);
                break;
        }
    }

    /**
     * Keeps exactly one digital-human sub-tab selected by clearing the previous one first.
     */
    private void digitalHumanTabChanged(View tabView) {
        if (lastDigitalHumanTabView != null) lastDigitalHumanTabView.setSelected(false);
        tabView.setSelected(true);
        lastDigitalHumanTabView = tabView;
    }

    /**
     * Opens the IP picker unless another panel is open. A new fragment gets the current id, the
     * flag and the category; a reused one gets only the flag and category.
     */
    private void openBossIpFragment(boolean isFromGreenDialog) {
        if (mFragment == null) {
            mFragment = getFragment(BossIPFragment.class, "bossip");
            if (mFragment == null) {
                mFragment = BossIPFragment.newInstance(previewCurtain.widgetBean.getDigitalHumanId(), isFromGreenDialog,
                        previewCurtain.widgetBean.getDigitalHumanCategoryId());
            } else {
                ((BossIPFragment) mFragment).setFromGreenDialog(isFromGreenDialog, previewCurtain.widgetBean.getDigitalHumanCategoryId());
            }
            addFragment(mFragment, "bossip", R.id.fragContainer).commit();
        }
    }

    /**
     * Asks before clearing captions; only the confirm button calls clearCaptionsText.
     */
    private void showClearDialog() {
        View dialogLayout = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_message, null);
        Dialog dialog = new Dialog(mUniSDKInstance.getContext());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogLayout);
        TextView titleTv = (TextView) dialogLayout.findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        TextView messageTv = (TextView) dialogLayout.findViewById(R.id.message_tv);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setText("\u786e\u8ba4\u8981\u6e05\u7a7a\u6587\u6848\uff1f");
        TextView cancelTv = (TextView) dialogLayout.findViewById(R.id.cancel_tv);
        TextView confirmTv = (TextView) dialogLayout.findViewById(R.id.confirm_tv);
        cancelTv.setOnClickListener(view -> dialog.dismiss());
        confirmTv.setOnClickListener(view -> {
            dialog.dismiss();
            clearCaptionsText();
        });
        dialog.show();
    }

    /**
     * Empties the caption field and content view, hides the clear and highlighting controls, and
     * tells the page the text is now "".
     */
    private void clearCaptionsText() {
        textInputTv.setText("");
        clearText.setVisibility(View.GONE);
        highlightingCbx.setVisibility(View.GONE);
        highlightingHelpView.setVisibility(View.GONE);
        if (contentControlView != null) {
            contentControlView.setText("");
            contentControlView.postInvalidateView();
        }
        confirmCaptionsText("");
    }

    /**
     * Confirming removes the attached recording: playback stops, captions are cleared on the page,
     * the typed-text field returns and the content view goes back to the default text.
     */
    private void showDeleteAudioDialog() {
        View dialogLayout = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_message, null);
        Dialog dialog = new Dialog(mUniSDKInstance.getContext());
        dialog.setContentView(dialogLayout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleTv = (TextView) dialogLayout.findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        TextView messageTv = (TextView) dialogLayout.findViewById(R.id.message_tv);
        messageTv.setText("\u786e\u8ba4\u5220\u9664\u5f55\u97f3?");
        messageTv.setGravity(Gravity.CENTER);
        dialogLayout.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        dialogLayout.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            releaseAudio();
            confirmCaptionsText("");
            // Reverses useDigitalHumanAudio, which hid the text field and made it unclickable.
            recordLayout.setVisibility(View.GONE);
            textInputTv.setVisibility(View.VISIBLE);
            textInputTv.setClickable(true);
            textInputTv.setText("");
            // Without a recording, generation sends no audioUrl and the audio icon has nothing to
            // play.
            digitalHumanAudioInfo = null;
            if (contentControlView != null) {
                contentControlView.setText(MyApplication.getApplication().getString(R.string.def_content_text));
                contentControlView.postInvalidateView();
            }
        });
        dialog.show();
    }

    /**
     * Hides the current bottom panel, frees the panel slot so another can open, and restores the
     * title bar and editor bar hidden by some panels.
     */
    private void closeFragment() {
        // Exceptions while hiding are only printed, so mFragment is cleared and the bars restored
        // even if the hide fails.
        try {
            closeFragment(mFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFragment = null;
        layTitle.setVisibility(View.VISIBLE);
        flEditor.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the font panel unless another panel is open, hiding the centre menu and editor bar.
     * isAllFont is false only when switching function on a selected content view.
     */
    private void showFontFragment(boolean switchFunc, int tabIndex) {
        if (mFragment == null) {
            centerMenu.setVisibility(View.GONE);
            flEditor.setVisibility(View.GONE);
            mFragment = getFragment(FontFragment.class, "font");
            boolean isAllFont = !switchFunc || lastSelectedView == null || lastSelectedView.viewMode != HighlightControlView.ViewMode.Content;
            if (mFragment == null) {
                mFragment = FontFragment.newInstance(switchFunc, tabIndex, isAllFont);
            } else {
                ((FontFragment) mFragment).setData(switchFunc, tabIndex, isAllFont);
            }
            addFragment(mFragment, "font", R.id.fragContainer).commit();
            // The fragment receives the selected view only when opened for an existing view
            // (switchFunc true); the add-text path passes none.
            if (switchFunc && lastSelectedView != null) {
                ((FontFragment) mFragment).setCurControlView(lastSelectedView);
            }
        }
    }

    /**
     * Double-tapping captions asks the page for the text editor (action "2"); title and identity
     * views open the native edit dialog through the "showEditDialog" event.
     */
    @Override
    public void onControlViewDoubleClicked(HighlightControlView controlView) {
        if (controlView != null) {
            if (controlView.viewMode == HighlightControlView.ViewMode.Content) {
                fireEventToPage("2");
            } else if (controlView.viewMode == HighlightControlView.ViewMode.Title
                    || controlView.viewMode == HighlightControlView.ViewMode.ID_CARD) {
                EventBus.getDefault().post("", "showEditDialog");
            }
        }
    }

    /**
     * Stops EventBus delivery while the page is hidden so panel events are not handled in the
     * background.
     */
    @UniJSMethod
    public void onHide() {
        Log.d("GraphicEditorView", "onHide");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-enables the caption editor, registers for events again and tells subscribers the page is
     * visible.
     */
    @UniJSMethod
    public void onShow() {
        editorEnabled = true;
        Log.d("GraphicEditorView", "onShow");
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("", "onShow");
    }

    /**
     * Keeps fragments and tabs in step with the canvas selection. A null selection restores the
     * main navigation and, unless suppressed, returns to the first tab; a selected view is passed
     * to the open fragments and its matching tab is opened.
     */
    @Override
    public void onSelectedChanged(HighlightControlView controlView) {
        lastSelectedView = controlView;
        // lastSelectedView is set before the null check, so a cleared selection also leaves mirror
        // and layer actions without a target.
        if (controlView == null) {
            layTabSecond.setVisibility(View.GONE);
            layNav.setVisibility(View.VISIBLE);
            // Removing the material view sets isNotChangeToCreatePage, which keeps the current tab
            // when this deselection follows.
            if (!isNotChangeToCreatePage) layTabs.findViewById(R.id.tab1).performClick();
            return;
        }
        // Both the bottom panel and the tab fragment get the new selection when they are
        // BaseFragment2 instances.
        if (mFragment != null && mFragment instanceof BaseFragment2) {
            ((BaseFragment2) mFragment).setCurControlView(controlView);
        }
        if (mTabFragment != null && mTabFragment instanceof BaseFragment2) {
            ((BaseFragment2) mTabFragment).setCurControlView(lastSelectedView);
        }
        // Each view kind opens its own tab: digital human tab1, material tab2, title tab3,
        // captions tab4, identity bar tab5; other kinds leave the tab unchanged.
        if (controlView.viewMode == HighlightControlView.ViewMode.DigitalHuman) {
            if (selectedTabResId != R.id.tab1) layTabs.findViewById(R.id.tab1).performClick();
        } else if (controlView.viewMode == HighlightControlView.ViewMode.Material) {
            if (selectedTabResId != R.id.tab2) layTabs.findViewById(R.id.tab2).performClick();
        } else if (controlView.viewMode == HighlightControlView.ViewMode.Title) {
            if (selectedTabResId != R.id.tab3) layTabs.findViewById(R.id.tab3).performClick();
        } else if (controlView.viewMode == HighlightControlView.ViewMode.Content) {
            if (selectedTabResId != R.id.tab4) layTabs.findViewById(R.id.tab4).performClick();
        } else if (controlView.viewMode == HighlightControlView.ViewMode.ID_CARD) {
            if (selectedTabResId != R.id.tab5) layTabs.findViewById(R.id.tab5).performClick();
        }
    }

    /**
     * Rebuilds the cached view references and checkbox states from a new or switched widget bean.
     * A null bean changes nothing.
     */
    @Override
    public void onWidgetViewChanged(DigitalHumanWidgetBean widgetBean) {
        if (widgetBean != null) {
            titleControlView = widgetBean.getChildView(HighlightControlView.ViewMode.Title);
            if (titleControlView != null && titleControlView.isIdle()) {
                ivTitleStatus.setVisibility(View.VISIBLE);
                // The tag marks the change as programmatic so onCheckedChanged skips moving focus.
                titleCbx.setTag("onWidgetViewChanged");
                titleCbx.setChecked(true);
            } else {
                ivTitleStatus.setVisibility(View.GONE);
                titleCbx.setChecked(false);
            }
            contentControlView = widgetBean.getChildView(HighlightControlView.ViewMode.Content);
            String text = "";
            // The default content string is shown as an empty field rather than copied into the
            // caption field.
            if (contentControlView != null && !mUniSDKInstance.getContext().getResources().getString(R.string.def_content_text).equals(contentControlView.getText())) {
                text = contentControlView.getText();
            }
            textInputTv.setText(text);
            // The page is told the caption text every time the widget changes, even when it is
            // empty.
            confirmCaptionsText(textInputTv.getText().toString());
            if (contentControlView != null && contentControlView.isIdle()) {
                ivContentStatus.setVisibility(View.VISIBLE);
                textCbx.setTag("onWidgetViewChanged");
                textCbx.setChecked(true);
            } else {
                ivContentStatus.setVisibility(View.GONE);
                textCbx.setChecked(false);
            }
            digitalControlView = widgetBean.getChildView(HighlightControlView.ViewMode.DigitalHuman);
            // The digital human and material references are replaced even with null, so a widget
            // without these views clears them.
            materialControlView = widgetBean.getChildView(HighlightControlView.ViewMode.Material);
            if (materialControlView != null && materialControlView.isIdle()) {
                updateMaterialCount(widgetBean);
                materialCbx.setTag("onWidgetViewChanged");
                materialCbx.setChecked(true);
            } else {
                materialCbx.setChecked(false);
            }
            idCardControlView = widgetBean.getChildView(HighlightControlView.ViewMode.ID_CARD);
            if (idCardControlView != null && idCardControlView.isIdle()) {
                ivIDStatus.setVisibility(View.VISIBLE);
            } else {
                ivIDStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the alignment guides while a view is dragged.
     */
    @Override
    public void onMove(boolean showVerticalLine, boolean showHorizontalLine) {
        dblView.setVerticalLine(showVerticalLine);
        dblView.setHorizontalLine(showHorizontalLine);
    }

    /**
     * Clears references or status marks for the closed view, then treats the close as a
     * deselection.
     */
    @Override
    public void onChildViewClosed(HighlightControlView controlView) {
        // Only free text and digital-human references are nulled; closed title, content and
        // material views stay referenced and their checkboxes are unchecked instead.
        if (controlView == textControlView) {
            textControlView = null;
        } else if (controlView == digitalControlView) {
            ivDigital.setImageBitmap(null);
            digitalControlView = null;
        } else if (controlView == contentControlView) {
            ivContentStatus.setVisibility(View.GONE);
            textCbx.setChecked(false);
        } else if (controlView == titleControlView) {
            ivTitleStatus.setVisibility(View.GONE);
            titleCbx.setChecked(false);
        } else if (controlView == materialControlView) {
            materialCbx.setChecked(false);
        } else if (controlView == idCardControlView) {
            ivIDStatus.setVisibility(View.GONE);
        }
        // Goes through the null-selection path, which may switch back to the first tab.
        onSelectedChanged(null);
    }

    /**
     * Opens the speech-setting sheet with volume and rate sliders. Each move is stored in
     * preferences and sent to the page (action "6" for volume, "7" for rate). The test button
     * sends "4" and dismissing sends "5".
     */
    @UniJSMethod
    @Subscriber(tag = "showVoiceSetting")
    public void showVoiceSetting(String action) {
        View dialogLayout = ((Activity) mUniSDKInstance.getContext()).getLayoutInflater().inflate(R.layout.dialog_voice_test, null);
        dialogLayout.findViewById(R.id.create_test_tv).setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            params.put("detail", detail);
            detail.put("action", "4");
            fireEvent("onCallBack", params);
        });
        SeekBar volumeBar = (SeekBar) dialogLayout.findViewById(R.id.volume_bar);
        TextView volumeTv = (TextView) dialogLayout.findViewById(R.id.volume_tv);
        // The slider value is stored directly as the volume, both in the field and in the
        // "py_volume" preference.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume = progress;
                SPUtils.putInt(mUniSDKInstance.getContext(), "py_volume", volume);
                volumeTv.setText(String.valueOf(progress));
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                params.put("detail", detail);
                detail.put("action", "6");
                detail.put("value", progress);
                fireEvent("onCallBack", params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar rateBar = (SeekBar) dialogLayout.findViewById(R.id.rate_bar);
        TextView rateTv = (TextView) dialogLayout.findViewById(R.id.rate_tv);
        rateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rate = progress;
                SPUtils.putInt(mUniSDKInstance.getContext(), "py_rate", rate);
                // The label shows the derived speech rate, not the slider position: progress 4
                // gives (50+20)/100 = 0.7.
                float value = (50 + progress * 5) / 100f;
                rateTv.setText(String.valueOf(value));
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                params.put("detail", detail);
                detail.put("action", "7");
                detail.put("value", value);
                fireEvent("onCallBack", params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The dialog can be closed by back, by tapping outside or by the close icon, and each path
        // triggers the dismiss listener.
        BottomSheetDialog dialog = new BottomSheetDialog(mUniSDKInstance.getContext(), R.style.NoBorderDialogTheme2);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogLayout);
        // Listeners are attached before these calls, so if the stored values differ from the
        // sliders' initial positions, actions "6" and "7" are sent and stored once as the dialog
        // opens.
        volumeBar.setProgress(volume);
        rateBar.setProgress(rate);
        dialogLayout.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());
        // The page is told the sheet closed no matter how it was dismissed.
        dialog.setOnDismissListener(dialogInterface -> {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            params.put("detail", detail);
            detail.put("action", "5");
            fireEvent("onCallBack", params);
        });
        dialog.show();
    }

    /**
     * Shows a two-button notice from the page; only the confirm button reports back, as action
     * "16" with the button text.
     */
    @UniJSMethod
    public void showCharacterDialog(String content, String btnText) {
        View dialogLayout = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_character, null);
        TextView titleTv = (TextView) dialogLayout.findViewById(R.id.title_tv);
        TextView messageTv = (TextView) dialogLayout.findViewById(R.id.message_tv);
        TextView cancelTv = (TextView) dialogLayout.findViewById(R.id.cancel_tv);
        TextView confirmTv = (TextView) dialogLayout.findViewById(R.id.confirm_tv);
        Dialog dialog = new Dialog(mUniSDKInstance.getContext());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogLayout);
        titleTv.setText("\u6e29\u99a8\u63d0\u793a");
        messageTv.setText(content);
        cancelTv.setText("\u6211\u77e5\u9053\u4e86");
        confirmTv.setText(btnText);
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        confirmTv.setOnClickListener(v -> {
            dialog.dismiss();
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            params.put("detail", detail);
            detail.put("action", "16");
            detail.put("btnText", btnText);
            fireEvent("onCallBack", params);
        });
        dialog.show();
    }

    /**
     * Handles a chosen video start: closes the dialog fragment, stores the choice and shows its
     * cover as a thumbnail scaled to 428x762.
     */
    @Subscriber(tag = "updateVideoStart")
    public void updateVideoStart(VideoStartVO videoStart) {
        // Routes through graphicEditorView so the dialog fragment is removed and mDialogFragment
        // cleared.
        graphicEditorView("removeDialog");
        previewCurtain.widgetBean.setVideoStart(videoStart);
        // Unlike other loaders there is no error image, so a failed cover load leaves the
        // placeholder.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote).override(428, 762).timeout(60 * 1000);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                .load(videoStart.getCoverUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivVideoStart.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Stores the chosen video end id, where -1 means none. A real id loads its cover into the
     * thumbnail and -1 clears it.
     */
    @Subscriber(tag = "updateVideoEnd")
    public void updateVideoEnd(VideoEndVO videoEnd) {
        graphicEditorView("removeDialog");
        previewCurtain.widgetBean.setVideoEndId(videoEnd.getId());
        // With -1, generateDigitalHuman leaves videoEndId unset.
        if (videoEnd.getId() != -1) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.ic_mote).override(428, 762).timeout(60 * 1000);
            Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                    .load(videoEnd.getCoverUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivVideoEnd.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } else {
            ivVideoEnd.setImageBitmap(null);
        }
    }

    /**
     * Adds a sticker image: closes the panel, loads the cover, then creates an image view on the
     * canvas.
     */
    @Subscriber(tag = "addImageInCanvas")
    public void addImageInCanvas(ImageVO image) {
        // Closing first frees the panel slot and restores the title and editor bars before the
        // image loads.
        closeFragment();
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote).override(428, 762).timeout(60 * 1000)
                .error(R.mipmap.ic_mote);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                .load(image.getCoverUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        HighlightControlView controlView = previewCurtain.createImageView(resource);
                        // The full image URL is kept as the view's default text because
                        // generateDigitalHuman exports getDefaultText as the image path.
                        controlView.setDefaultText(image.getImageUrl());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Replaces whatever is in the container with the given fragment and remembers it as
     * mDialogFragment, so refreshVideoEnd, refreshVideoStart, pickAudio and removeDialog can reach
     * it.
     */
    public void replaceFragment(Fragment dialog, String tag, int containerId) {
        mDialogFragment = dialog;
        ((FragmentActivity) mUniSDKInstance.getContext()).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(containerId, dialog, tag).commit();
    }

    /**
     * Applies string commands posted by panels. All but "removeDialog" act only while a bottom
     * panel is open. "addText" creates and selects an empty text view, and "removeText" discards
     * the text view added in that session.
     */
    @Subscriber(tag = "graphicEditorView")
    public void graphicEditorView(String text) {
        // "close", "exitMusic" and "removeText" close the panel; "exitMusic" and "stopMusic" also
        // send action "14".
        if (mFragment != null) {
            if ("close".equals(text)) {
                closeFragment();
            } else if ("addText".equals(text)) {
                textControlView = previewCurtain.createTextView("");
                onSelectedChanged(textControlView);
            } else if ("removeText".equals(text)) {
                closeFragment();
                if (textControlView != null) {
                    previewCurtain.removeHighlightView(textControlView);
                    textControlView = null;
                }
            } else if ("exitMusic".equals(text)) {
                closeFragment();
                fireEventToPage("14");
            } else if ("stopMusic".equals(text)) {
                fireEventToPage("14");
            }
        }
        // Dialog removal is independent of the panel so video start and end choices can close
        // their dialog while no panel is open.
        if (mDialogFragment != null && "removeDialog".equals(text)) {
            removeFragment(mDialogFragment);
        }
    }

    /**
     * The canvas view most recently reported by onSelectedChanged; mirror, layer and font actions
     * act on it.
     */
    private HighlightControlView lastSelectedView;

    /**
     * Removes the fragment with a committed transaction when it is non-null, and always clears
     * mDialogFragment, even when the fragment was null.
     */
    public void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = ((FragmentActivity) mUniSDKInstance.getContext()).getSupportFragmentManager();
        if (fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        mDialogFragment = null;
    }


    /**
     * Stores the background id, then applies a colour directly for view type 2 or goes through the
     * style dialog for image backgrounds.
     */
    @Subscriber(tag = "backgroundChange")
    public void backgroundChange(BgBean bgBean) {
        previewCurtain.widgetBean.setBackgroundId(bgBean.getId());
        // Setting the bitmap to null is what makes generateDigitalHuman send backgroundColor
        // instead of an image URL.
        if (bgBean.getViewType() == 2) {
            if (previewCurtain.getBackgroundView() != null) {
                previewCurtain.getBackgroundView().setBackgroundColor(bgBean.getColor());
                previewCurtain.getBackgroundView().setBitmap(null);
                previewCurtain.postInvalidate();
            }
        } else {
            showBackgroundDialog(bgBean);
        }
    }

    /**
     * Resets the background view to the colour #313133 and drops its bitmap.
     */
    @Subscriber(tag = "removeBackground")
    public void removeBackground(BgBean bgBean) {
        if (previewCurtain.getBackgroundView() != null) {
            previewCurtain.getBackgroundView().setBackgroundColor("#313133");
            previewCurtain.getBackgroundView().setBitmap(null);
            previewCurtain.postInvalidate();
        }
    }

    /**
     * When both blurred variants exist, the user picks one of three image URLs in a bottom sheet.
     * Otherwise the plain URL loads at once.
     */
    private void showBackgroundDialog(BgBean bgBean) {
        // The three entries are the plain, full-blur and gradient-blur URLs in that order, and
        // each row's name shows in the label when tapped.
        if (bgBean.getBlurUrl() != null && bgBean.getGradientBlurUrl() != null) {
            BottomSheetDialog dialog = new BottomSheetDialog(mUniSDKInstance.getContext(), R.style.NoBorderDialogTheme);
            dialog.setContentView(R.layout.dialog_background);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
            TextView typeNameTv = (TextView) dialog.findViewById(R.id.type_name_tv);
            TextView confirmTv = (TextView) dialog.findViewById(R.id.btn_confirm);
            recyclerView.setLayoutManager(new LinearLayoutManager(mUniSDKInstance.getContext(), LinearLayoutManager.HORIZONTAL, false));
            BgImgAdapter adapter = new BgImgAdapter();
            adapter.setItemListener((action, data) -> typeNameTv.setText(data.getName()));
            adapter.addItem(new BgImgVO("\u9ad8\u6e05", bgBean.getUrl()));
            adapter.addItem(new BgImgVO("\u5168\u5c4f\u865a\u5316", bgBean.getBlurUrl()));
            adapter.addItem(new BgImgVO("\u56db\u5468\u865a\u5316", bgBean.getGradientBlurUrl()));
            recyclerView.setAdapter(adapter);
            confirmTv.setOnClickListener(v -> {
                // Confirming with nothing selected keeps the sheet open and shows a toast.
                if (adapter.getSelected() == null) {
                    Toast.makeText(mUniSDKInstance.getContext(), "\u8bf7\u9009\u62e9\u80cc\u666f\u56fe\u6837\u5f0f", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadBackgroundUrl(adapter.getSelected().getUrl());
                dialog.dismiss();
            });
            dialog.show();
        } else {
            loadBackgroundUrl(bgBean.getUrl());
        }
    }

    /**
     * Stores the URL first, so generation uses it even while the bitmap is loading, then loads the
     * image at 428x762 into the background view.
     */
    private void loadBackgroundUrl(String url) {
        previewCurtain.widgetBean.setBackgroundImageUrl(url);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote).override(428, 762).timeout(60 * 1000)
                .error(R.mipmap.ic_mote);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (previewCurtain.getBackgroundView() != null) {
                            previewCurtain.getBackgroundView().setBitmap(resource);
                            previewCurtain.postInvalidate();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Switches captions to a recording: clears typed text, sends the recording's words to the
     * page, shows the recording card in place of the text field and removes the dialog fragment.
     */
    @Subscriber(tag = "useDigitalHumanAudio")
    public void useDigitalHumanAudio(AudioInfoBean audioInfo) {
        // Clearing first sends an empty caption to the page and hides the clear and highlighting
        // controls; the next line sends the words.
        clearCaptionsText();
        confirmCaptionsText(audioInfo.getWord());
        digitalHumanAudioInfo = audioInfo;
        textInputTv.setText(audioInfo.getWord());
        recordLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the field's space in the layout and setClickable(false) stops taps from
        // opening the editor while the card covers it.
        textInputTv.setVisibility(View.INVISIBLE);
        textInputTv.setClickable(false);
        tvName.setText(audioInfo.getName());
        tvCreateTime.setText(audioInfo.getCreateTime());
        // Duration in seconds is shown as minutes and seconds: 125 gives "02:05".
        tvAudioDuration.setText(String.format("%02d:%02d", audioInfo.getDuration() / 60, audioInfo.getDuration() % 60));
        if (contentControlView != null) {
            contentControlView.setText(audioInfo.getWord());
            contentControlView.postInvalidateView();
        }
        // Removes whatever dialog fragment opened the recording, typically the recorder.
        removeFragment(mDialogFragment);
    }

    /**
     * Plays a recording URL, stopping any previous player first. Playback starts in the prepared
     * listener and the player is released on completion. Any exception releases the player and
     * shows a toast.
     */
    private void playAudio(String path) {
        try {
            releaseAudio();
            player = new MediaPlayer();
            player.setDataSource(path);
            // isPlaying and the stop icon are set only once the player is prepared, so the audio
            // icon keeps toggling correctly.
            player.setOnPreparedListener(mp -> {
                isPlaying = true;
                ivAudio.setImageResource(R.mipmap.ic_stop_player);
                player.start();
            });
            player.setOnCompletionListener(mp -> releaseAudio());
            player.prepare();
        } catch (Exception e) {
            if (player != null) {
                player.release();
                player = null;
            }
            Toast.makeText(mUniSDKInstance.getContext(), "\u64ad\u653e\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the icon and isPlaying, then stops and releases the player; does nothing when no
     * player exists.
     */
    private void releaseAudio() {
        if (player != null) {
            ivAudio.setImageResource(R.mipmap.ic_boss_voice);
            isPlaying = false;
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Applies caption and title text from the page: the title is capped at 30 characters and
     * broadcast, captions fill the input field, and missing content or title views are created.
     */
    @UniJSMethod
    public void updateText(String text, String title) {
        title = checkAndCutText(title, HighlightControlView.ViewMode.Title);
        EventBus.getDefault().post(title, "updateTitleText");
        mTitle = title;
        textInputTv.setText(text);
        // Creating views here puts text on the canvas even when the matching checkboxes were never
        // checked.
        if (contentControlView == null) {
            contentControlView = previewCurtain.createContentView();
        }
        contentControlView.setText(text);
        if (titleControlView == null) {
            titleControlView = previewCurtain.createTitleView();
        }
        titleControlView.setText(title);
        previewCurtain.postInvalidate();
        // The clear button is hidden while a recording replaces the typed text
        boolean showClear = !TextUtils.isEmpty(text) && recordLayout.getVisibility() != View.VISIBLE;
        clearText.setVisibility(showClear ? View.VISIBLE : View.GONE);
        highlightingCbx.setVisibility(showClear? View.VISIBLE : View.GONE);
        highlightingHelpView.setVisibility(showClear ? View.VISIBLE : View.GONE);
    }


    /**
     * Converts the page's chosen files into FileVO entries and routes them through selectMaterial;
     * null or empty data changes nothing.
     */
    @UniJSMethod
    public void setMaterialData(JSONArray data) {
        if (data == null || data.isEmpty()) return;
        isMaterialDialogVisible = true;
        materialCbx.setTag(null);
        materialCbx.setChecked(true);
        List<FileVO> fileList = new ArrayList<>();
        // selectMaterial drops the leading add entry (id -1) that the material panel's lists carry
        FileVO addEntry = new FileVO();
        addEntry.setId(-1);
        fileList.add(addEntry);
        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            int id = jsonObject.getIntValue("id");
            int type = jsonObject.getIntValue("type");
            String path = jsonObject.getString("path");
            jsonObject.getString("coverImg");
            FileVO fileVO = new FileVO();
            fileVO.setId(id);
            fileVO.setUrl(path);
            fileVO.setFileType(type);
            fileVO.setDropEnable(true);
            fileVO.setDragEnable(true);
            fileList.add(fileVO);
        }
        selectMaterial(fileList);
    }

    /**
     * Forwards a picked audio path only when the current dialog fragment is the recorder.
     */
    @UniJSMethod
    public void pickAudio(String path) {
        if (mDialogFragment != null && mDialogFragment instanceof RecorderFragment) {
            ((RecorderFragment) mDialogFragment).pickAudio(path);
        }
    }

    /**
     * The recorder replaces whatever is in the bottom panel container and becomes mDialogFragment,
     * which pickAudio relies on.
     */
    @UniJSMethod
    public void openRecordPage() {
        Fragment recorderFragment = RecorderFragment.newInstance();
        replaceFragment(recorderFragment, "recorder", R.id.fragContainer);
    }

    /**
     * Applies a recording and the voice it was made with: the audio becomes the captions, and the
     * voice becomes the widget's voice, is shown in the voice chip and is stored per digital
     * human.
     */
    @UniJSMethod
    public void useAudio(JSONObject audioJson, JSONObject voiceJson) {
        AudioInfoBean audioInfoBean = new AudioInfoBean();
        audioInfoBean.setName(audioJson.getString("name"));
        audioInfoBean.setWord(audioJson.getString("word"));
        audioInfoBean.setUrl(audioJson.getString("url"));
        audioInfoBean.setCreateTime(audioJson.getString("createTime"));
        audioInfoBean.setDuration(audioJson.getDouble("duration").intValue());
        useDigitalHumanAudio(audioInfoBean);
        VoiceBean voiceBean = new VoiceBean();
        Object voiceTemplateId = voiceJson.getObject("voiceTemplateId", Object.class);
        Object digitalHumanVoiceId = voiceJson.getObject("digitalHumanVoiceId", Object.class);
        int type = 0;
        // An Integer voiceTemplateId marks a template voice (type 1); anything else, including
        // null, falls back to the digital human's own voice (type 0).
        if (voiceTemplateId == null || (!(voiceTemplateId instanceof Integer))) {
            type = 0;
        } else {
            type = 1;
        }
        // The chosen id is unboxed to int, so the selected id field must hold a number.
        int voiceId = type == 0 ? (int) digitalHumanVoiceId : (int) voiceTemplateId;
        voiceBean.setId(voiceId);
        voiceBean.setType(type);
        voiceBean.setName(voiceJson.getString("name"));
        voiceBean.setVolume(voiceJson.getIntValue("volume"));
        voiceBean.setSpeechRate(voiceJson.getJSONObject("rate").getDoubleValue("value"));
        voiceBean.setImg(voiceJson.getString("image"));
        String voiceStr = GsonUtil.toJson(voiceBean);
        previewCurtain.widgetBean.setVoiceBean(voiceBean);
        tvVoiceName.setText(voiceBean.getName());
        loadVoiceIcon(voiceBean.getPreviewImage());
        voiceNameLayout.setVisibility(View.VISIBLE);
        // Stored under a key built from the digital human id, so setDigitalHuman restores this
        // voice when the same human is chosen again.
        SPUtils.putUserString(MyApplication.getApplication(), "key_selected_voice_" + previewCurtain.widgetBean.getDigitalHumanId(), voiceStr);
    }

    /**
     * Handles a voice tapped in the voice panel. Tapping a new voice applies the current volume
     * and rate, sends action "3" and opens the settings sheet.
     */
    @Subscriber(tag = "playVoice")
    public void playVoice(VoiceBean voice) {
        VoiceBean currentVoice = previewCurtain.widgetBean.getVoiceBean();
        if (currentVoice != null && previewCurtain.widgetBean.getVoiceBean().getId() == voice.getId() && !voice.isSelected()) {
            // Deselecting the current voice falls back to the digital human's own voice
            if (previewCurtain.widgetBean.getDigitalHumanId() != -1) {
                voice = new VoiceBean();
                voice.setType(0);
                voice.setId(previewCurtain.widgetBean.getDigitalHumanVoiceId());
                voice.setName(TextUtils.isEmpty(previewCurtain.widgetBean.getDigitalHumanName())
                        ? "\u6570\u5b57\u4eba\u58f0\u97f3" : previewCurtain.widgetBean.getDigitalHumanName());
                voice.setImg(previewCurtain.widgetBean.getDigitalHumanUrl());
                voice.setSpeechRate((5 * rate + 50) / 100d);
                voice.setVolume(volume);
                updateVoiceConfig("31", voice);
            } else {
                voice = null;
            }
        } else {
            // The voice takes the current slider volume and derived rate, for example rate 10
            // gives 1.0.
            voice.setVolume(volume);
            voice.setSpeechRate((5 * rate + 50) / 100d);
            updateVoiceConfig("3", voice);
            showVoiceSetting("");
        }
        if (voice != null) {
            previewCurtain.widgetBean.setVoiceBean(voice);
            tvVoiceName.setText(voice.getName());
            loadVoiceIcon(voice.getPreviewImage());
            voiceNameLayout.setVisibility(View.VISIBLE);
        } else {
            previewCurtain.widgetBean.setVoiceBean(null);
            voiceNameLayout.setVisibility(View.GONE);
        }
        // The stored value is the voice's JSON, or "" when the voice was cleared.
        SPUtils.putUserString(MyApplication.getApplication(), "key_selected_voice_" + previewCurtain.widgetBean.getDigitalHumanId(),
                voice != null ? GsonUtil.toJson(voice) : "");
    }

    /**
     * Replaces the material list with the given one minus its first entry and updates the badge.
     * It checks the material box if materials now exist, and shows the first material or a
     * placeholder image.
     */
    @Subscriber(tag = "selectMaterial")
    public void selectMaterial(List<FileVO> materialList) {
        previewCurtain.widgetBean.getMaterialList().clear();
        previewCurtain.widgetBean.getMaterialList().addAll(materialList);
        // Index 0 is dropped unconditionally, so the list must start with the add entry and must
        // not be empty.
        previewCurtain.widgetBean.getMaterialList().remove(0);
        updateMaterialCount(previewCurtain.widgetBean);
        // performClick toggles the box to checked, and onCheckedChanged then creates and focuses
        // the material view.
        if (!previewCurtain.widgetBean.getMaterialList().isEmpty() && !materialCbx.isChecked()) {
            materialCbx.performClick();
        }
        // An existing material view with no materials shows the bundled placeholder image.
        if (materialControlView != null) {
            if (!previewCurtain.widgetBean.getMaterialList().isEmpty()) {
                loadFirstMaterialUrl();
            } else {
                materialControlView.setBitmap(BitmapFactory.decodeResource(mUniSDKInstance.getContext().getResources(), R.mipmap.ic_editor_image_place_hold));
                materialControlView.postInvalidateView();
            }
        }
    }

    /**
     * Same as selectMaterial for mixed materials: the first entry is dropped and the badge is
     * recounted.
     */
    @Subscriber(tag = "selectMixedMaterialsList")
    public void selectMixedMaterialsList(List<FileVO> mixedMaterialsList) {
        previewCurtain.widgetBean.getMixedMaterialsList().clear();
        previewCurtain.widgetBean.getMixedMaterialsList().addAll(mixedMaterialsList);
        previewCurtain.widgetBean.getMixedMaterialsList().remove(0);
        updateMaterialCount(previewCurtain.widgetBean);
    }

    /**
     * Tapping the selected music again clears it; any other music replaces it. The page is sent
     * action "10" either way, with the id, playback URL and current music volume.
     */
    @Subscriber(tag = "selectMusic")
    public void selectMusic(MusicBean music) {
        if (previewCurtain.widgetBean.getMusicId() != null && previewCurtain.widgetBean.getMusicId() == music.getId()) {
            previewCurtain.widgetBean.setMusicId(null);
        } else {
            previewCurtain.widgetBean.setMusicId(music.getId());
        }
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "10");
        detail.put("id", music.getId());
        detail.put("playbackUrl", music.getPlaybackUrl());
        detail.put("volume", musicVolume);
        fireEvent("onCallBack", params);
    }

    /**
     * Shows the view of the given kind again. Title, content and material go through their
     * checkboxes with a null tag so they also take focus; the identity bar is created if needed
     * and focused.
     */
    @Subscriber(tag = "resetControlView")
    public void resetControlView(HighlightControlView.ViewMode viewMode) {
        if (viewMode == HighlightControlView.ViewMode.Title) {
            titleCbx.setTag(null);
            titleCbx.setChecked(true);
        } else if (viewMode == HighlightControlView.ViewMode.Content) {
            textCbx.setTag(null);
            textCbx.setChecked(true);
        } else if (viewMode == HighlightControlView.ViewMode.ID_CARD) {
            if (idCardControlView == null) {
                idCardControlView = previewCurtain.createIdCardView(mUniSDKInstance.getContext().getString(R.string.def_id_text));
            }
            previewCurtain.setFocusHighlightView(idCardControlView);
            ivIDStatus.setVisibility(View.VISIBLE);
        } else if (viewMode == HighlightControlView.ViewMode.Material) {
            // Clears the suppression set by removeControlView, so later deselection returns to the
            // first tab again.
            isNotChangeToCreatePage = false;
            materialCbx.setTag(null);
            materialCbx.setChecked(true);
        }
    }

    /**
     * Hides the view of the given kind on the canvas without destroying it. Removing the material
     * view also keeps the current tab on the next deselection.
     */
    @Subscriber(tag = "removeControlView")
    public void removeControlView(HighlightControlView.ViewMode viewMode) {
        HighlightControlView controlView = null;
        if (viewMode == HighlightControlView.ViewMode.Title) {
            controlView = titleControlView;
        } else if (viewMode == HighlightControlView.ViewMode.Content) {
            controlView = contentControlView;
        } else if (viewMode == HighlightControlView.ViewMode.ID_CARD) {
            controlView = idCardControlView;
        } else if (viewMode == HighlightControlView.ViewMode.Material) {
            controlView = materialControlView;
            isNotChangeToCreatePage = true;
        }
        if (controlView != null) previewCurtain.hideHighlightView(controlView);
    }

    /**
     * Persists the chosen digital human, applies it without a server refresh, then sends it to the
     * page as action "18".
     */
    @Subscriber(tag = "digitalHumanChange")
    public void digitalHumanChange(DigitalHumanBean digitalHuman) {
        SPUtils.putUserString(MyApplication.getApplication(), "key_digital_human", GsonUtil.toJson(digitalHuman));
        updateDigitalHuman(digitalHuman.getId(), digitalHuman.getVoiceName(), digitalHuman.getPreviewImage(), digitalHuman.isGreenScreen(),
                digitalHuman.getWidth(), digitalHuman.getHeight(), digitalHuman.getCategoryId(), digitalHuman.getVoiceId(),
                digitalHuman.getVoicePreviewImage(), digitalHuman.getVoicePlatform(), false);
        syncDigitalHuman(digitalHuman);
    }

    /**
     * Applies a digital human described by the page. Unless a server refresh is requested, the
     * given fields are stored as the current digital human before being applied.
     */
    @UniJSMethod
    public void updateImage(JSONObject digitalHumanJson) {
        int id = digitalHumanJson.getIntValue("digitalRobotId");
        String name = digitalHumanJson.getString("name");
        String previewImage = digitalHumanJson.getString("previewImage");
        boolean greenScreen = digitalHumanJson.getBooleanValue("isGreenScreen");
        int width = digitalHumanJson.getIntValue("width");
        int height = digitalHumanJson.getIntValue("height");
        int categoryId = digitalHumanJson.getIntValue("categoryId");
        int voiceId = digitalHumanJson.getIntValue("voiceId");
        String voiceName = digitalHumanJson.getString("voiceName");
        String voicePreviewImage = digitalHumanJson.getString("voicePreviewImage");
        int voicePlatform = digitalHumanJson.getIntValue("voicePlatform");
        boolean isNeedRequestDigitalHuman = digitalHumanJson.getBooleanValue("isNeedRequestDigitalHuman");
        if (!isNeedRequestDigitalHuman) {
            DigitalHumanBean digitalHuman = new DigitalHumanBean();
            digitalHuman.setId(id);
            digitalHuman.setName(name);
            digitalHuman.setPreviewImage(previewImage);
            digitalHuman.setGreenScreen(greenScreen);
            digitalHuman.setWidth(width);
            digitalHuman.setHeight(height);
            digitalHuman.setCategoryId(categoryId);
            digitalHuman.setVoiceId(voiceId);
            digitalHuman.setVoicePreviewImage(voicePreviewImage);
            digitalHuman.setVoiceName(voiceName);
            digitalHuman.setVoicePlatform(voicePlatform);
            SPUtils.putUserString(MyApplication.getApplication(), "key_digital_human", GsonUtil.toJson(digitalHuman));
        }
        // The voiceName value is what gets passed in the name position.
        updateDigitalHuman(id, voiceName, previewImage, greenScreen, width, height, categoryId, voiceId, voicePreviewImage, voicePlatform, isNeedRequestDigitalHuman);
    }

    /**
     * Chooses which data to apply. With a refresh requested and a stored digital human, category 0
     * is refetched from the API and other categories use the stored record. Otherwise, or with
     * nothing stored, the given arguments apply.
     */
    private void updateDigitalHuman(int id, String name, String previewImage, boolean greenScreen, int width, int height, int categoryId, int voiceId, String voicePreviewImage, int voicePlatform, boolean isNeedRequestDigitalHuman) {
        if (isNeedRequestDigitalHuman) {
            DigitalHumanBean digitalHuman = (DigitalHumanBean) SPUtils.getObject(MyApplication.getApplication(), "key_digital_human", DigitalHumanBean.class);
            if (digitalHuman != null) {
                // The server copy replaces the stored fields only with response code 200 and
                // status 1; any other result, or a request error, falls back to the given
                // arguments.
                if (digitalHuman.getCategoryId() == 0) {
                    ApiManager.load(ApiManager.getApi(ApiManagerService.class).digitalHumanInfo(digitalHuman.getId()), new OnResponse<DigitalHumanBean>() {
                        @Override
                        public void success(Rsp<DigitalHumanBean> rsp) {
                            if (rsp.getCode() == 200) {
                                DigitalHumanBean newDigital = rsp.getData();
                                if (newDigital.getStatus() == 1) {
                                    digitalHuman.setVoiceName(newDigital.getVoiceName());
                                    digitalHuman.setPreviewImage(newDigital.getPreviewImage());
                                    digitalHuman.setGreenScreen(newDigital.isGreenScreen());
                                    digitalHuman.setOriginalVideo(newDigital.getOriginalVideo());
                                    digitalHuman.setWidth(newDigital.getWidth());
                                    digitalHuman.setHeight(newDigital.getHeight());
                                    digitalHuman.setVoiceId(newDigital.getVoiceId());
                                    digitalHuman.setVoicePlatform(newDigital.getVoicePlatform());
                                    digitalHuman.setVoicePreviewImage(newDigital.getVoicePreviewImage());
                                    setDigitalHuman(digitalHuman.getId(), digitalHuman.getVoiceName(), digitalHuman.getPreviewImage(),
                                            digitalHuman.isGreenScreen(), digitalHuman.getWidth(), digitalHuman.getHeight(),
                                            digitalHuman.getCategoryId(), digitalHuman.getVoiceId(), digitalHuman.getVoicePreviewImage(),
                                            digitalHuman.getVoicePlatform());
                                    syncDigitalHuman(digitalHuman);
                                    return;
                                }
                            }
                            setDigitalHuman(id, name, previewImage, greenScreen, width, height, categoryId, voiceId, voicePreviewImage, voicePlatform);
                        }

                        @Override
                        public void error(Rsp<DigitalHumanBean> rsp) {
                            setDigitalHuman(id, name, previewImage, greenScreen, width, height, categoryId, voiceId, voicePreviewImage, voicePlatform);
                        }
                    });
                } else {
                    // Non-zero categories use the stored record as is and are sent to the page
                    // without a network call.
                    setDigitalHuman(digitalHuman.getId(), digitalHuman.getVoiceName(), digitalHuman.getPreviewImage(),
                            digitalHuman.isGreenScreen(), digitalHuman.getWidth(), digitalHuman.getHeight(),
                            digitalHuman.getCategoryId(), digitalHuman.getVoiceId(), digitalHuman.getVoicePreviewImage(),
                            digitalHuman.getVoicePlatform());
                    syncDigitalHuman(digitalHuman);
                }
                return;
            }
        }
        setDigitalHuman(id, name, previewImage, greenScreen, width, height, categoryId, voiceId, voicePreviewImage, voicePlatform);
    }

    /**
     * Writes the digital human into the widget bean, loads its preview image into the canvas and
     * thumbnails, then restores the voice saved for this human or builds a default one and sends
     * it as action "31".
     */
    private void setDigitalHuman(int id, String name, String previewImage, boolean greenScreen, int width, int height, int categoryId, int voiceId, String voicePreviewImage, int voicePlatform) {
        previewCurtain.widgetBean.setDigitalHumanId(id);
        previewCurtain.widgetBean.setDigitalHumanUrl(previewImage);
        // Sizes pass through getHumanWidth and getHumanHeight, so 0x0 becomes 720x1280 and
        // 1440x2560 becomes 1080x1920.
        previewCurtain.widgetBean.setDigitalHumanWidth(getHumanWidth(width));
        previewCurtain.widgetBean.setDigitalHumanHeight(getHumanHeight(height));
        previewCurtain.widgetBean.setGreenScreen(greenScreen);
        previewCurtain.widgetBean.setDigitalHumanCategoryId(categoryId);
        previewCurtain.widgetBean.setDigitalHumanVoiceId(voiceId);
        previewCurtain.widgetBean.setDigitalHumanName(name);
        if (!TextUtils.isEmpty(previewCurtain.widgetBean.getDigitalHumanUrl())) {
            float viewWidth = previewCurtain.getPreviewSpace().getMeasuredWidth();
            float viewHeight = previewCurtain.getPreviewSpace().getMeasuredHeight();
            // Fits the output size into the preview: a 360x640 preview with a 1080x1920 human
            // gives scale 1/3 and a request for 360x640 pixels, rounded up by ceil.
            float scale = Math.min(viewWidth / previewCurtain.widgetBean.getDigitalHumanWidth(),
                    viewHeight / previewCurtain.widgetBean.getDigitalHumanHeight());
            int width2 = (int) Math.ceil(previewCurtain.widgetBean.getDigitalHumanWidth() * scale);
            int height2 = (int) Math.ceil(previewCurtain.widgetBean.getDigitalHumanHeight() * scale);
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.ic_mote).override(width2, height2).timeout(60 * 1000)
                    .error(R.mipmap.ic_mote);
            Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                    .load(previewCurtain.widgetBean.getDigitalHumanUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A type 1 widget only updates the video-start thumbnail; other
                            // widgets update the human thumbnail, and also the video-start one
                            // when no start widget exists.
                            if (previewCurtain.widgetBean.getType() == 1) {
                                ivVideoStart.setImageBitmap(resource);
                            } else {
                                if (previewCurtain.findWidgetBean(1, 0) == null) ivVideoStart.setImageBitmap(resource);
                                ivDigital.setImageBitmap(resource);
                            }
                            // The first load creates the canvas view; later loads swap its bitmap
                            // and redraw.
                            if (digitalControlView == null) {
                                digitalControlView = previewCurtain.createDigitalHumanView(resource);
                            } else {
                                digitalControlView.setBitmap(resource);
                                digitalControlView.postInvalidateView();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
        // A voice saved earlier for this digital human id takes priority; otherwise a type 0 voice
        // is built from the human's own voice id and name, with the current rate and volume.
        VoiceBean voiceBean = (VoiceBean) SPUtils.getObject(MyApplication.getApplication(),
                "key_selected_voice_" + previewCurtain.widgetBean.getDigitalHumanId(), VoiceBean.class);
        if (voiceBean == null) {
            voiceBean = new VoiceBean();
            voiceBean.setId(voiceId);
            voiceBean.setName(TextUtils.isEmpty(name) ? "\u6570\u5b57\u4eba\u58f0\u97f3" : name);
            voiceBean.setType(0);
            voiceBean.setImg(voicePreviewImage);
            voiceBean.setSpeechRate((5 * rate + 50) / 100d);
            voiceBean.setVoicePlatform(voicePlatform);
            voiceBean.setVolume(volume);
        }
        previewCurtain.widgetBean.setVoiceBean(voiceBean);
        tvVoiceName.setText(voiceBean.getName());
        voiceNameLayout.setVisibility(View.VISIBLE);
        loadVoiceIcon(voiceBean.getPreviewImage());
        updateVoiceConfig("31", voiceBean);
    }

    /**
     * Loads the voice image as a 40x40 bitmap into the voice chip, with a placeholder and an error
     * image.
     */
    private void loadVoiceIcon(String url) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_mote).override(40, 40).timeout(60 * 1000)
                .error(R.mipmap.ic_mote);
        Glide.with(mUniSDKInstance.getContext()).setDefaultRequestOptions(requestOptions).asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivVoiceName.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Sends a voice to the page under the given action code with its id, name, type, preview
     * audio, image and platform.
     */
    private void updateVoiceConfig(String action, VoiceBean voice) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", action);
        detail.put("id", voice.getId());
        detail.put("name", voice.getName());
        detail.put("type", voice.getType());
        detail.put("previewVoice", voice.getPreviewVoice());
        detail.put("image", voice.getPreviewImage());
        detail.put("voicePlatform", voice.getVoicePlatform());
        fireEvent("onCallBack", params);
    }

    /**
     * Sends every field of a digital human to the page as action "18" so the page's copy matches
     * the one applied here.
     */
    private void syncDigitalHuman(DigitalHumanBean digitalHuman) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "18");
        detail.put("id", digitalHuman.getId());
        detail.put("previewImage", digitalHuman.getPreviewImage());
        detail.put("isGreenScreen", digitalHuman.isGreenScreen());
        detail.put("width", digitalHuman.getWidth());
        detail.put("height", digitalHuman.getHeight());
        detail.put("categoryId", digitalHuman.getCategoryId());
        detail.put("name", digitalHuman.getName());
        detail.put("voiceId", digitalHuman.getVoiceId());
        detail.put("voiceName", digitalHuman.getVoiceName());
        detail.put("voicePreviewImage", digitalHuman.getVoicePreviewImage());
        detail.put("voicePlatform", digitalHuman.getVoicePlatform());
        fireEvent("onCallBack", params);
    }

    /**
     * Updates the music cover only after showAddMusicDialog has set musicImageView; before that
     * the call does nothing.
     */
    @UniJSMethod
    public void updateMusicImage(String url) {
        if (musicImageView != null) {
            AppUtils.loadImage(mUniSDKInstance.getContext(), url, musicImageView, R.mipmap.music_cover_default);
            addMusicLayout.findViewById(R.id.music_img_tv).setVisibility(View.GONE);
        }
    }

    @UniJSMethod
    public void showToast(String text) {
        Toast.makeText(mUniSDKInstance.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the material tab to reload its files, only when the material tab fragment is current.
     */
    @UniJSMethod
    public void updateDiskFiles() {
        if (mTabFragment != null && mTabFragment instanceof MaterialFragment) {
            ((MaterialFragment) mTabFragment).updateDiskFiles("");
        }
    }

    @UniJSMethod
    public void refreshLocMusic() {
        EventBus.getDefault().post("", "refreshMusicItems");
    }

    @UniJSMethod
    public void refreshMyBackground() {
        if (mFragment != null && mFragment instanceof BgFragment) {
            ((BgFragment) mFragment).refreshMyBackground("");
        }
    }

    @UniJSMethod
    public void refreshVideoEnd() {
        if (mDialogFragment != null && mDialogFragment instanceof VideoEndFragment) {
            ((VideoEndFragment) mDialogFragment).refresh();
        }
    }

    @UniJSMethod
    public void refreshVideoStart() {
        if (mDialogFragment != null && mDialogFragment instanceof VideoStartFragment) {
            ((VideoStartFragment) mDialogFragment).refresh();
        }
    }

    /**
     * Stores the new music volume for future sessions and generation, and sends it to the page as
     * action "15".
     */
    @Subscriber(tag = "musicVolumeSetting")
    public void musicVolumeSetting(int volume) {
        musicVolume = volume;
        SPUtils.putInt(mUniSDKInstance.getContext(), "musicVolume", volume);
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "15");
        detail.put("volume", volume);
        fireEvent("onCallBack", params);
    }

    /**
     * Forwards a title change to the page as action "22".
     */
    @Subscriber(tag = "modifyUniTitle")
    public void modifyUniTitle(String title) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", "22");
        detail.put("title", title);
        fireEvent("onCallBack", params);
    }

    /**
     * Sends a bare action code to the page; fragments post it through EventBus under the same tag.
     */
    @Subscriber(tag = "fireEventToPage")
    public void fireEventToPage(String eventAction) {
        // Action "9" also closes the current bottom panel before the page is notified.
        if ("9".equals(eventAction)) {
            closeFragment();
        }
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        params.put("detail", detail);
        detail.put("action", eventAction);
        fireEvent("onCallBack", params);
    }

    /**
     * Shows the add-music card with the name and a default cover. The cover sends action "19" and
     * the add button sends "20", then hides the card. Listeners are set again on each call,
     * replacing earlier ones.
     */
    @UniJSMethod
    public void showAddMusicDialog(String musicName, UniJSCallback action) {
        TextView nameTv = (TextView) addMusicLayout.findViewById(R.id.name_tv);
        nameTv.setText(musicName);
        addMusicLayout.findViewById(R.id.close_iv).setOnClickListener(v -> {
            addMusicLayout.setVisibility(View.GONE);
        });
        // musicImageView is kept so updateMusicImage can replace the default cover later.
        musicImageView = (ImageView) addMusicLayout.findViewById(R.id.image_iv);
        musicImageView.setImageResource(R.mipmap.music_cover_default);
        addMusicLayout.findViewById(R.id.music_img_tv).setVisibility(View.VISIBLE);
        musicImageView.setOnClickListener(v -> {
            fireEventToPage("19");
        });
        addMusicLayout.findViewById(R.id.add_tv).setOnClickListener(v -> {
            fireEventToPage("20");
            addMusicLayout.setVisibility(View.GONE);
        });
        addMusicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Annotated to run on the UI thread because it changes view visibility when called from the
     * page.
     */
    @UniJSMethod(uiThread = true)
    public void showLoadingDigitalHuman() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @UniJSMethod(uiThread = true)
    public void hideLoadingDigitalHuman() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Applies checkbox changes to the canvas. The highlighting box only stores its preference.
     * Material, captions and title boxes create their view on first check, show or hide it, and
     * update the status marks.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is read before handling and cleared at the end, so a programmatic mark
        // suppresses only this one change.
        Object tag = buttonView.getTag();
        HighlightControlView controlView;
        switch (buttonView.getId()) {
            case R.id.highlighting_cbx:
                SPUtils.putBoolean(MyApplication.getApplication(), "key_highlighting_checked", isChecked);
                break;
            case R.id.material_cbx:
                // First check with no materials shows a placeholder view; with materials the view
                // appears only after the first image loads.
                if (isChecked) {
                    if (materialControlView == null) {
                        if (previewCurtain.widgetBean.getMaterialList().isEmpty()) {
                            materialControlView = previewCurtain.createMaterialView(BitmapFactory.decodeResource(mUniSDKInstance.getContext().getResources(), R.mipmap.ic_editor_image_place_hold));
                        } else {
                            loadFirstMaterialUrl();
                        }
                    } else {
                        materialControlView.setViewVisibility(View.VISIBLE);
                    }
                    // Only user-driven or reset checks focus the material view; changes from
                    // onWidgetViewChanged carry a tag and leave focus alone.
                    if (tag == null) {
                        previewCurtain.setFocusHighlightView(materialControlView);
                    }
                } else if (!isChecked && materialControlView != null) {
                    materialControlView.setViewVisibility(View.GONE);
                }
                updateMaterialCount(previewCurtain.widgetBean);
                break;
            case R.id.text_cbx:
                controlView = contentControlView;
                if (isChecked) {
                    if (controlView == null) {
                        controlView = previewCurtain.createContentView();
                        contentControlView = controlView;
                    }
                    controlView.setViewVisibility(View.VISIBLE);
                    ivContentStatus.setVisibility(View.VISIBLE);
                    // A user check copies the trimmed field text into the content view when it is
                    // non-empty and differs.
                    if (tag == null) {
                        String text = textInputTv.getText().toString().trim();
                        if (!TextUtils.isEmpty(text) && !text.equals(controlView.getText())) {
                            controlView.setText(text);
                            controlView.postInvalidateView();
                        }
                    }
                } else if (!isChecked && controlView != null) {
                    controlView.setViewVisibility(View.GONE);
                    ivContentStatus.setVisibility(View.GONE);
                }
                break;
            case R.id.title_cbx:
                controlView = titleControlView;
                if (isChecked) {
                    if (controlView == null) {
                        controlView = previewCurtain.createTitleView();
                        titleControlView = controlView;
                        // A newly created title view takes the last title from updateText, if any.
                        if (!TextUtils.isEmpty(mTitle)) {
                            controlView.setText(mTitle);
                            controlView.postInvalidateView();
                        }
                    }
                    controlView.setViewVisibility(View.VISIBLE);
                    ivTitleStatus.setVisibility(View.VISIBLE);
                    if (tag == null) {
                        previewCurtain.setFocusHighlightView(controlView);
                    }
                } else if (!isChecked && controlView != null) {
                    controlView.setViewVisibility(View.GONE);
                    ivTitleStatus.setVisibility(View.GONE);
                }
                break;
        }
        // Clearing here makes the next change count as user-driven unless a caller sets the tag
        // again.
        buttonView.setTag(null);
    }

    /**
     * A help sheet that both its close icon and its confirm button dismiss.
     */
    private void showCreateHelpDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(mUniSDKInstance.getContext(), R.style.NoBorderDialogTheme);
        dialog.setContentView(R.layout.dialog_create_video_help);
        dialog.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Removes every fragment in the host activity's manager in one committed transaction,
     * including ones this editor did not add, then stops audio playback.
     */
    public void removeAllFragment() {
        FragmentManager fragmentManager = ((FragmentActivity) mUniSDKInstance.getContext())
                .getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commit();
        releaseAudio();
    }
}
