/*
 * Shows a four-column grid of title text templates fetched from the server and applies the chosen
 * template's colors, stroke, size, font and background image to a HighlightControlView in Title
 * mode. The control view is taken from the application's widget bean on first selection, or pushed
 * in through the "setTextControlView" event. The selected position is kept in curFontSampleId,
 * mirrored into the view's text alignment, and the bean is saved as JSON under
 * "key_template_title". Title text is edited in a bottom-sheet dialog, and a global layout
 * listener on the decor view tracks the soft keyboard to pad or close that dialog.
 */
package com.ixmevik.bossip.ui.fragment.tabs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.TitleAdapter;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.model.TextTemplateBean;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.GsonUtil;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 描述：标题样式
 */
public class TitleFragment extends BaseFragment2 {

    private View emptyLayout;
    private ImageView ivEmpty;
    private TextView tvEmpty, tvRetry;
    private HighlightControlView textControlView;
    private CompositeDisposable disposables;
    private View loading;
    private RecyclerView fontSampleView;
    private TitleAdapter fontSampleAdapter;
    /**
     * Adapter position of the selected template, starting at 1; it is also written into the
     * control view's text alignment, which is how setCurControlView recovers it for a newly
     * supplied view.
     */
    private int curFontSampleId = 1;
    private TextTemplateBean currentBean;
    private Space fontKeyboardSpace;
    private TextView inputEdt;
    private Dialog editDialog;
    private EditText edittext;
    /**
     * Keyboard height from the previous layout pass; the listener returns early while it is
     * unchanged, so padding and dismissal react only to changes.
     */
    private int lastHeight;
    /**
     * Last real title text; it survives view recreation and is put into inputEdt in onViewCreated.
     */
    private String defaultText;
    /**
     * Mirrors onHiddenChanged so showEditDialog, called through the event bus, opens only on the
     * visible tab.
     */
    private boolean isHidden;
    private Object mLock = new Object();
    /**
     * Kept in a field so onDestroyView can remove the same instance from the decor view's
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public static TitleFragment newInstance() {
        Bundle args = new Bundle();
        TitleFragment fragment = new TitleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_title, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The listener sits on the activity's decor view, which outlives this fragment's view, so
        // it has to be removed here.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        // Pending Glide callbacks check this field and return early once it is null.
        textControlView = null;
        // After dispose the composite cannot take new work, so onViewCreated builds a fresh one
        // each time.
        disposables.clear();
        disposables.dispose();
        fontSampleAdapter.clearItems();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = view.findViewById(R.id.empty_iv);
        tvEmpty = view.findViewById(R.id.empty_tv);
        tvRetry = view.findViewById(R.id.btn_retry);
        loading = view.findViewById(R.id.loading);
        inputEdt = view.findViewById(R.id.input_edt);
        if (!TextUtils.isEmpty(defaultText)) {
            inputEdt.setText(defaultText);
        }
        fontSampleView = view.findViewById(R.id.font_sample_view);
        fontSampleView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // The adapter starts with the remembered selection so the highlighted cell matches
        // curFontSampleId.
        fontSampleAdapter = new TitleAdapter(curFontSampleId, "标题样式");
        fontSampleView.setAdapter(fontSampleAdapter);
        // Shares the fragment's composite so adapter work is cleared along with fragment requests.
        fontSampleAdapter.disposables = disposables;
        fontSampleAdapter.setListener((sampleId, bean) -> {
            // Selection updates both the id and the bean, so they are changed together under one
            // lock.
            synchronized (mLock) {
                curFontSampleId = sampleId;
                currentBean = bean;

                if (textControlView == null) {
                    // If no control view was delivered by event yet, the Title child of the
                    // application's widget bean is used.
                    if (MyApplication.getApplication().getWidgetBean() != null) {
                        textControlView = MyApplication.getApplication().getWidgetBean().getChildView(HighlightControlView.ViewMode.Title);
                    }
                }
                if (textControlView != null) {
                    bean.setPosition(sampleId);
                    String json = "";
                    // A view type of -1 resets the view to the application's default title
                    // typeface with no background, posts "removeControlView", and leaves json
                    // empty, so an empty string is saved instead of a template.
                    if (bean.getViewType() == -1) {
                        // Typeface loading is skipped here because the default font is set on the
                        // next line.
                        resetTextControlView(sampleId, bean, false);
                        textControlView.setFont(1, "MaokenAssortedSans", MyApplication.getApplication().getDefaultTitleTypeface());
                        textControlView.setBackgroundBitmap(null);
                        textControlView.postInvalidateView();
                        EventBus.getDefault().post(textControlView.viewMode, "removeControlView");
                    } else {
                        // Other templates get full styling, including font download and
                        // background, and their bean is serialized for saving.
                        resetTextControlView(sampleId, bean, true);
                        EventBus.getDefault().post(textControlView.viewMode, "resetControlView");
                        json = GsonUtil.toJson(bean);
                    }
                    // Saving happens only when a control view exists.
                    SPUtils.putUserString(MyApplication.getApplication(), "key_template_title", json);
                }
            }
        });
        tvRetry.setOnClickListener(v -> initData());
        inputEdt.setOnClickListener(v -> showEditDialog(null));
        listenKeyboardVisible();
        initData();
    }

    private void initData() {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The request is bound to DESTROY and also added to disposables, so onHiddenChanged and
        // loadTypeface can cancel it by clearing the composite.
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getTextTemplate(0).compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<TextTemplateBean>>() {
            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);

                // A single adapter item is treated as no templates loaded; the error screen shows
                // only then, otherwise the existing grid stays.
                if (fontSampleAdapter.isSingleItem()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_network_error);
                    tvEmpty.setText("哎呀,网络出错啦~");
                    tvRetry.setText("重试");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void success(Rsp<List<TextTemplateBean>> textTemplateRsp) {
                loading.setVisibility(View.GONE);

                if (textTemplateRsp.getCode() == 200) {
                    List<TextTemplateBean> data = textTemplateRsp.getData();
                    // Items are added only for code 200; any other code falls through to the
                    // emptiness check below.
                    fontSampleAdapter.addItems(data);
                }

                if (fontSampleAdapter.isSingleItem()) {
                    fontSampleView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_null_status);
                    tvEmpty.setText("暂无数据");
                    tvRetry.setText("刷新");
                } else {
                    fontSampleView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // Restores the remembered selection when it indexes a loaded item. With the
                    // default 1 and three items, item 1 is applied with its typeface and
                    // background; with one item, this branch is never reached.
                    if (curFontSampleId >= 0 && curFontSampleId < fontSampleAdapter.getItems().size()) {
                        currentBean = fontSampleAdapter.getItem(curFontSampleId);
                        resetTextControlView(curFontSampleId, currentBean, true);
                    }

                }
            }
        }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            // Refreshes the input field from defaultText, which event updates may have changed
            // while hidden.
            updateTitleText(defaultText);
            // A template list still loading when hidden was cancelled, so it is requested again.
            if (getView() != null && loading.getVisibility() == View.VISIBLE) {
                initData();
            }
        } else {
            // Clear, not dispose, cancels the list request or font download but keeps the
            // composite usable. Loading stays visible, which triggers the reload above on return.
            disposables.clear();
        }
    }

    @Override
    @Subscriber(tag = "setTextControlView")
    public void setCurControlView(HighlightControlView textControlView) {
        // Events for other modes are ignored.
        if (textControlView.viewMode != HighlightControlView.ViewMode.Title) return;
        this.textControlView = textControlView;
        // Alignment holds the template position; 0 or negative counts as 1.
        int textAlignment = textControlView.getTextAlignment() <= 0 ? 1 : textControlView.getTextAlignment();
        // A view still at position 1 while another template is selected gets the current
        // template's colors, stroke and background. For example, curFontSampleId 3 and alignment 0
        // give 1 ≠ 3, so the view is styled and set to 3. The typeface is not applied on this
        // path.
        if (textAlignment != curFontSampleId && textAlignment == 1 && currentBean != null) {
            textControlView.setTextColor(currentBean.getFontColor());
            textControlView.setStrokeColor(currentBean.getBorderColor());
            textControlView.setTextStrokeWidth(currentBean.getBorderWidth());
            textControlView.setTextAlignment(curFontSampleId);
            textAlignment = curFontSampleId;
            loadBackgroundUrl(currentBean.getBackgroundImage());
        }
        curFontSampleId = textAlignment;
        if (fontSampleAdapter != null) {
            fontSampleAdapter.setSelectedPosition(textAlignment);
        }
        // The input field follows the text of the newly supplied view.
        updateTitleText(textControlView.getText());
    }

    private void resetTextControlView(int sampleId, TextTemplateBean bean,boolean isLoadTypeface) {
        if (textControlView == null) return;
        textControlView.setTextColor(bean.getFontColor());
        textControlView.setStrokeColor(bean.getBorderColor());
        textControlView.setTextStrokeWidth(bean.getBorderWidth());
        textControlView.setTextAlignment(sampleId);
        // Font size is applied only when positive and is converted from dp to pixels.
        if (bean.getFontSize() > 0) {
            textControlView.setBaseTextSize(DensityUtils.dp2px(requireContext(), bean.getFontSize()));
        }
        if (isLoadTypeface) {
            // A downloaded typeface is cached on the bean; only a null typeface starts a download,
            // which then sets the font and background itself.
            if (bean.getTypeface() == null) {
                loadTypeface(bean);
            } else {
                textControlView.setFont(bean.getId(), bean.getFontFamilyTitle(), bean.getTypeface());
                loadBackgroundUrl(bean.getBackgroundImage());
            }
        }
    }

    private void loadTypeface(TextTemplateBean bean) {
        // Clearing cancels any earlier font download, so a quick reselection does not apply an
        // older font. It also cancels a pending template list request.
        disposables.clear();
        FileUtils.downloadFontFamily(requireContext(), bean.getFontFamily(), disposables, new HttpCallBackListener() {
            @Override
            public void onError(Exception e) {
                // The background is still loaded when the font fails. The work is posted to the UI
                // thread because it touches views.
                requireActivity().runOnUiThread(() -> loadBackgroundUrl(bean.getBackgroundImage()));
            }

            @Override
            public void onFinish(File file) {
                try {
                    // createFromFile can throw on an unreadable file; the catch below still loads
                    // the background.
                    Typeface typeface = Typeface.createFromFile(file);
                    bean.setTypeface(typeface);
                    if (textControlView != null) {
                        requireActivity().runOnUiThread(() -> {
                            textControlView.setFont(bean.getId(), bean.getFontFamilyTitle(), bean.getTypeface());
                            loadBackgroundUrl(bean.getBackgroundImage());
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (textControlView != null) {
                        requireActivity().runOnUiThread(() -> loadBackgroundUrl(bean.getBackgroundImage()));
                    }
                }
            }
        });
    }

    private void loadBackgroundUrl(String url) {
        // A null or empty url removes any previous background, so switching to a template without
        // one does not keep the old image.
        if (TextUtils.isEmpty(url)) {
            textControlView.setBackgroundBitmap(null);
            textControlView.postInvalidateView();
            return;
        }
        // RGB_565 uses 2 bytes per pixel instead of 4, which drops alpha. The timeout is 60 * 1000
        // = 60000 ms.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_editor_image_place_hold).timeout(60 * 1000).error(R.mipmap.ic_editor_image_place_hold);
        // A CustomTarget receives the decoded bitmap so it can be drawn by the control view
        // instead of shown in an ImageView.
        Glide.with(requireContext()).setDefaultRequestOptions(options).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The view may have been released in onDestroyView while the load was running.
                if (textControlView == null) return;
                textControlView.setBackgroundBitmap(resource);
                textControlView.postInvalidateView();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (textControlView == null) return;
                textControlView.setBackgroundBitmap(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Also reachable through the "showEditDialog" event; the argument is not read.
     */
    @Subscriber(tag = "showEditDialog")
    public void showEditDialog(String unused) {
        if (isHidden) return;
        // The dialog and its views are built once and reused; later calls only refill the text.
        if (editDialog == null) {
            editDialog = new BottomSheetDialog(requireContext(), R.style.NoBorderDialogTheme);
            editDialog.setContentView(R.layout.dialog_edittext);
            edittext = editDialog.findViewById(R.id.edittext);
            fontKeyboardSpace = editDialog.findViewById(R.id.font_keyboard_space);
            editDialog.findViewById(R.id.commit_iv).setOnClickListener(v -> {
                hidKeyboard(edittext);
                editDialog.dismiss();
            });
            // The 100 ms delay lets the dialog window show before focus and the keyboard are
            // requested.
            editDialog.setOnShowListener(dialog -> edittext.postDelayed(() -> showKeyboard(edittext), 100));
            // Dismissal is the single commit path: the commit button, back navigation and the
            // keyboard closing all end here and push the text to the input field, the control view
            // and "modifyUniTitle".
            editDialog.setOnDismissListener(dialog -> {
                String string = edittext.getText().toString();
                inputEdt.setText(string);
                if (textControlView != null) {
                    textControlView.setText(string);
                    textControlView.postInvalidateView();
                    EventBus.getDefault().post(string, "modifyUniTitle");
                }
            });
        }
        // The dialog starts from the input field's current text, with the cursor at its end.
        edittext.setText(inputEdt.getText());
        edittext.setSelection(inputEdt.getText().length());
        editDialog.show();
    }

    private void showKeyboard(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Focus is requested first because showSoftInput acts on the focused view.
        edittext.requestFocus();
        imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hidKeyboard(EditText edittext) {
        // requireContext throws IllegalStateException once the fragment is detached, which is
        // caught here.
        try {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            if (imm.isActive(edittext)) {
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void listenKeyboardVisible() {
        View rootView = requireActivity().getWindow().getDecorView();
        if (rootView == null) return;
        keyboardListener = () -> {
            if (isHidden()) return;
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            // Keyboard height is the screen height minus the bottom of the visible window area.
            int keypadHeight = screenHeight - r.bottom;
            if (lastHeight == keypadHeight) {
                return;
            }
            // The 15% threshold separates the keyboard from smaller insets. For a 2000 px screen
            // with visible bottom 1200, 800 > 300 means open and the space grows to 800. A 120 px
            // difference counts as closed and dismisses the dialog.
            if (keypadHeight > screenHeight * 0.15) {
                if (fontKeyboardSpace != null && fontKeyboardSpace.getMeasuredHeight() < keypadHeight) {
                    fontKeyboardSpace.setMinimumHeight(keypadHeight);
                }
            } else if (editDialog != null) {
                editDialog.dismiss();
            }
            lastHeight = keypadHeight;
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Subscriber(tag = "updateTitleText")
    public void updateTitleText(String titleText) {
        // The placeholder string from def_title_text is treated as no title: the input is cleared
        // and defaultText is left unchanged.
        if (MyApplication.getApplication().getResources().getString(R.string.def_title_text).equals(titleText)) {
            titleText = "";
            if (inputEdt != null) {
                inputEdt.setText(titleText);
            }
            return;
        }
        // Stored even when empty, but the field is set only for non-empty text, so empty input
        // leaves the shown text unchanged.
        defaultText = titleText;
        if (inputEdt != null && !TextUtils.isEmpty(titleText)) {
            inputEdt.setText(titleText);
        }
    }
}
