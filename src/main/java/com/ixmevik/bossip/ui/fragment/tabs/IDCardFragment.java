/*
 * Shows a grid of ID-card text templates fetched from the server and applies the chosen one to a
 * shared HighlightControlView in ID_CARD mode: colors, stroke, alignment, size, a downloaded
 * typeface and a background image. The name and description fields open one reused bottom-sheet
 * editor; on dismiss the text is saved in user preferences and drawn on the control view as two
 * lines. The control view arrives through the "setTextControlView" EventBus tag or, on first
 * click, from the application's widget bean. currentBean, curFontSampleId and textControlView tie
 * the click handler, the load callbacks and setCurControlView together. onViewCreated must run
 * first, since it creates both disposable composites and registers with EventBus, which
 * onDestroyView undoes.
 */
package com.ixmevik.bossip.ui.fragment.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.ixmevik.bossip.ui.adapter.IDCardAdapter;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.model.CharacterBean;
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

public class IDCardFragment extends BaseFragment2 {

    /**
     * Lock held by the template click handler so that its updates of curFontSampleId, currentBean
     * and the control view happen as one step.
     */
    private Object mLock = new Object();
    private View emptyLayout;
    private ImageView ivEmpty;
    private TextView tvEmpty, tvRetry;
    private View nameLayout;
    private View introLayout;
    private View loading;
    private TextView nameEdt;
    private TextView desEdt;
    private RecyclerView fontSampleView;
    /**
     * Holds template-list and character requests and is shared with the adapter; it is cleared
     * when the tab is hidden and disposed with the view.
     */
    private CompositeDisposable disposables;
    /**
     * Holds only font downloads, so a new template choice cancels the previous download without
     * touching other requests.
     */
    private CompositeDisposable fontDisposables;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private IDCardAdapter fontSampleAdapter;
    /**
     * Selected template position, compared against the control view's text alignment in
     * setCurControlView.
     */
    private int curFontSampleId;
    private HighlightControlView textControlView;
    /**
     * Mirrors the last onHiddenChanged value so EventBus-driven dialogs do not open while the tab
     * is hidden.
     */
    private boolean isHidden;
    private BottomSheetDialog editDialog;
    private EditText edittext;
    private Space fontKeyboardSpace;
    /**
     * Last measured gap below the visible window, used to skip layout passes where the keyboard
     * height has not changed.
     */
    private int lastHeight;
    /**
     * Template whose colors are reapplied when a control view is attached; it is the first loaded
     * item until the user picks another.
     */
    private TextTemplateBean currentBean;
    /**
     * Set only after a character query returns 200, so a failed query leaves it false and a later
     * call may ask again.
     */
    private boolean hasQueryCharacter;

    public static IDCardFragment newInstance() {
        Bundle args = new Bundle();
        IDCardFragment fragment = new IDCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the soft keyboard only when the given field is the active input target; requireContext
     * throws IllegalStateException once the fragment is detached, which is caught and logged.
     */
    private void hidKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(editText)) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner, hides content and the empty state, then requests the template list bound
     * to the fragment's DESTROY event.
     */
    private void initData() {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.GONE);
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getTextTemplate(1).compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<TextTemplateBean>>() {

            @Override
            public void error(Rsp rsp) {
                // On failure, a list that is still at the adapter's single item gets the
                // network-error state with a retry button; otherwise the templates already loaded
                // stay visible.
                loading.setVisibility(View.GONE);
                if (fontSampleAdapter.isSingleItem()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_network_error);
                    tvEmpty.setText("哎呀,网络出错啦~");
                    tvRetry.setText("重试");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.VISIBLE);
                    introLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // Only a 200 code adds data; the first template becomes currentBean and
                // setCurControlView reapplies it, returning at once if no control view is attached
                // yet.
                if (rsp.getCode() == 200) {
                    List<TextTemplateBean> data = (List<TextTemplateBean>) rsp.getData();
                    if (data != null && !data.isEmpty()) {
                        currentBean = data.get(0);
                        setCurControlView(textControlView);
                    }
                    fontSampleAdapter.addItems(data);
                }
                // Whatever the code, a list still at a single item shows the no-data state, whose
                // button calls initData again.
                if (fontSampleAdapter.isSingleItem()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_null_status);
                    tvEmpty.setText("暂无数据");
                    tvRetry.setText("刷新");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.VISIBLE);
                    introLayout.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    /**
     * Loads the template background as an RGB_565 bitmap, which takes half the memory of
     * ARGB_8888, with a 60 second timeout and full disk caching. A ready bitmap becomes the
     * control view's background; a failure only redraws without setting a new bitmap.
     */
    private void loadBackgroundUrl(String fontBg) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_editor_image_place_hold)
                .timeout(60 * 1000)
                .error(R.mipmap.ic_editor_image_place_hold);
        Glide.with(requireContext()).setDefaultRequestOptions(options).asBitmap().load(fontBg)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        textControlView.postInvalidateView();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        textControlView.setBackgroundBitmap(resource);
                        textControlView.postInvalidateView();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Downloads the template's font file, then applies it and the background on the UI thread. The
     * typeface is stored on the item, so a later click on the same template takes the cached
     * branch in the click handler and skips the download. If the download or parsing fails, only
     * the background is loaded.
     */
    private void loadTypeface(TextTemplateBean item) {
        // Font downloads use their own composite, so clearing it here cancels only an earlier
        // font download.
        fontDisposables.clear();
        FileUtils.downloadFontFamily(requireContext(), item.getFontFamily(), fontDisposables, new HttpCallBackListener() {
            @Override
            public void onError(Exception e) {
                requireActivity().runOnUiThread(() -> {
                    loadBackgroundUrl(item.getBackgroundImage());
                });
            }

            @Override
            public void onFinish(File file) {
                try {
                    // A bad font file throws here and is caught, and then only the background is loaded.
                    Typeface typeface = Typeface.createFromFile(file);
                    item.setTypeface(typeface);
                    // No font is applied if the view was torn down meanwhile, since onDestroyView
                    // sets textControlView to null.
                    if (textControlView != null) {
                        requireActivity().runOnUiThread(() -> {
                            textControlView.setFont(item.getId(), item.getFontFamilyTitle(), item.getTypeface());
                            loadBackgroundUrl(item.getBackgroundImage());
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        textControlView = null;
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        disposables.clear();
        disposables.dispose();
        fontDisposables.dispose();
        fontSampleAdapter.clearItems();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (hidden) {
            // Hiding cancels pending requests and downloads. The flag is read by
            // showEditDialogEvent. A template list still loading is requested again when shown.
            disposables.clear();
        } else if (getView() != null && loading.getVisibility() == View.VISIBLE) {
            initData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Both composites are created before the adapter and initData, which both add to
        // disposables.
        disposables = new CompositeDisposable();
        fontDisposables = new CompositeDisposable();
        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = view.findViewById(R.id.empty_iv);
        tvEmpty = view.findViewById(R.id.empty_tv);
        tvRetry = view.findViewById(R.id.btn_retry);
        nameLayout = view.findViewById(R.id.name_layout);
        introLayout = view.findViewById(R.id.intro_layout);
        loading = view.findViewById(R.id.loading);
        nameEdt = view.findViewById(R.id.input_name_edt);
        desEdt = view.findViewById(R.id.input_des_edt);
        nameEdt.setMovementMethod(new ScrollingMovementMethod());
        desEdt.setMovementMethod(new ScrollingMovementMethod());
        fontSampleView = view.findViewById(R.id.font_sample_view);
        // Four template samples per row.
        fontSampleView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // The adapter starts with curFontSampleId selected and a two-line sample text.
        fontSampleAdapter = new IDCardAdapter(curFontSampleId, "人物名称\n人物介绍");
        // The adapter gets the fragment's own composite. Any clear() from here or from
        // onHiddenChanged also cancels the adapter's subscriptions.
        fontSampleAdapter.disposables = disposables;
        fontSampleView.setAdapter(fontSampleAdapter);
        // Handles a template pick: remembers it, takes the control view from the application's
        // widget bean if none came through EventBus, then styles that view.
        fontSampleAdapter.setOnItemClickListener((id, item) -> {
            synchronized (mLock) {
                curFontSampleId = id;
                currentBean = item;
                if (textControlView == null) {
                    if (MyApplication.getApplication().getWidgetBean() != null) {
                        textControlView = MyApplication.getApplication().getWidgetBean().getChildView(HighlightControlView.ViewMode.ID_CARD);
                    }
                }
                if (textControlView != null) {
                    item.setPosition(id);
                    textControlView.setTextColor(item.getFontColor());
                    textControlView.setStrokeColor(item.getBorderColor());
                    textControlView.setTextStrokeWidth(item.getBorderWidth());
                    // Position 0 maps to alignment 1 and other positions are used as they are,
                    // e.g. position 2 gives alignment 2; setCurControlView later reads this
                    // alignment back to choose the selected position.
                    textControlView.setTextAlignment(id == 0 ? 1 : id);
                    // Size is in dp and converted to pixels; zero or a negative value keeps the
                    // current size.
                    if (item.getFontSize() > 0) textControlView.setBaseTextSize(DensityUtils.dp2px(requireContext(), item.getFontSize()));
                    if (item.getTypeface() != null) {
                        textControlView.setFont(item.getId(), item.getFontFamilyTitle(), item.getTypeface());
                        loadBackgroundUrl(item.getBackgroundImage());
                    } else {
                        loadTypeface(item);
                    }
                    String data = "";
                    // View type -1 removes the control view and stores an empty string under the
                    // template key; any other type resets the view and stores the template as
                    // JSON.
                    if (item.getViewType() == -1) {
                        EventBus.getDefault().post(textControlView.viewMode, "removeControlView");
                    } else {
                        EventBus.getDefault().post(textControlView.viewMode, "resetControlView");
                        data = GsonUtil.toJson(item);
                    }
                    SPUtils.putUserString(MyApplication.getApplication(), "key_template_id_card", data);
                }
            }
        });
        nameEdt.setOnClickListener(v -> {
            showEditDialog(nameEdt);
        });
        desEdt.setOnClickListener(v -> {
            showEditDialog(desEdt);
        });
        tvRetry.setOnClickListener(v -> {
            initData();
        });
        // The keyboard listener is installed once per view and removed in onDestroyView.
        listenKeyboardVisible();
        initData();
    }

    /**
     * EventBus entry for the "setTextControlView" tag, also called after the list loads; only
     * ID_CARD views are taken. When the view's alignment is 1 and differs from the selection (e.g.
     * selection 0, alignment 1), currentBean's colors, stroke and background are applied to it.
     * The alignment then becomes the selected position, and the name and description are filled
     * in.
     */
    @Subscriber(tag = "setTextControlView")
    @Override
    public void setCurControlView(HighlightControlView controlView) {
        if (controlView == null) return;
        if (controlView.viewMode != HighlightControlView.ViewMode.ID_CARD) return;
        textControlView = controlView;
        int textAlignment = controlView.getTextAlignment();
        if (textAlignment != curFontSampleId && textAlignment == 1) {
            if (currentBean != null) {
                controlView.setTextColor(currentBean.getFontColor());
                controlView.setStrokeColor(currentBean.getBorderColor());
                controlView.setTextStrokeWidth(currentBean.getBorderWidth());
                loadBackgroundUrl(currentBean.getBackgroundImage());
            }
        }
        curFontSampleId = textAlignment;
        if (fontSampleAdapter != null) {
            fontSampleAdapter.setSelectedPosition(textAlignment);
        }
        queryCharacter();
    }

    /**
     * Saved name and description in user preferences win when both are non-empty. Otherwise the
     * server is asked only if no earlier query succeeded and both fields are empty. The
     * disposables check skips all of this before onViewCreated has run.
     */
    private void queryCharacter() {
        if (disposables == null) return;
        if (nameEdt != null && desEdt != null) {
            String name = SPUtils.getUserString(MyApplication.getApplication(), "id_card_name");
            String des = SPUtils.getUserString(MyApplication.getApplication(), "id_card_des");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(des)) {
                updateCharacter(name, des);
                return;
            }
        }
        String name = nameEdt == null ? "" : nameEdt.getText().toString();
        String des = desEdt == null ? "" : desEdt.getText().toString();
        if (!hasQueryCharacter && TextUtils.isEmpty(name) && TextUtils.isEmpty(des)) {
            disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).queryCharacter(), new OnResponse<CharacterBean>() {
                @Override
                public void success(Rsp rsp) {
                    if (rsp.getCode() == 200) {
                        hasQueryCharacter = true;
                        CharacterBean data = (CharacterBean) rsp.getData();
                        if (nameEdt != null && desEdt != null && data != null) {
                            // The character's job fills the description field.
                            updateCharacter(data.getName(), data.getJob());
                        }
                    }
                }

                @Override
                public void error(Rsp rsp) {
                }
            }));
        }
    }

    /**
     * Sets both fields and redraws without saving to preferences, so a server-supplied character
     * is stored only after the user edits it.
     */
    private void updateCharacter(String name, String des) {
        nameEdt.setText(name);
        desEdt.setText(des);
        updateText();
    }

    /**
     * Builds the dialog once and reuses it; filters, text and listeners are reset on every call so
     * they refer to the field being edited. The name is capped at 10 characters and the
     * description at 50. Dismissing by the commit button, by back or through the keyboard listener
     * copies the text back, saves it under id_card_name or id_card_des and redraws.
     */
    private void showEditDialog(TextView tv) {
        if (editDialog == null) {
            editDialog = new BottomSheetDialog(requireContext(), R.style.NoBorderDialogTheme);
            editDialog.setContentView(R.layout.dialog_edittext);
            edittext = editDialog.findViewById(R.id.edittext);
            fontKeyboardSpace = editDialog.findViewById(R.id.font_keyboard_space);
        }
        if (tv == nameEdt) {
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (tv == desEdt) {
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        edittext.setHint(tv.getHint());
        edittext.setText(tv.getText());
        edittext.setSelection(tv.getText().length());
        editDialog.findViewById(R.id.commit_iv).setOnClickListener(v -> {
            hidKeyboard(edittext);
            editDialog.dismiss();
        });
        editDialog.setOnShowListener(dialog -> {
            edittext.postDelayed(() -> {
                showKeyboard(edittext);
            }, 100);
        });
        editDialog.setOnDismissListener(dialog -> {
            tv.setText(edittext.getText());
            if (tv == nameEdt) SPUtils.putUserString(MyApplication.getApplication(), "id_card_name", tv.getText().toString());
            else if (tv == desEdt) SPUtils.putUserString(MyApplication.getApplication(), "id_card_des", tv.getText().toString());
            updateText();
        });
        editDialog.show();
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Detects the keyboard from global layouts of the activity's decor view, taking the gap
     * between the root height and the bottom of the visible frame as its height. Example: root
     * 2000 px and visible bottom 1200 give a gap of 800, above 300 (15%), so the dialog's spacer
     * grows to 800 to lift the input above the keyboard. A gap at or below 15% means the keyboard
     * closed, and the dialog is dismissed, which commits the edit.
     */
    private void listenKeyboardVisible() {
        View decorView = requireActivity().getWindow().getDecorView();
        if (decorView == null) return;
        keyboardListener = () -> {
            // Uses Fragment's isHidden() result, so a hidden tab ignores layout changes.
            if (isHidden()) return;
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getRootView().getHeight();
            int heightDifference = screenHeight - r.bottom;
            if (lastHeight == heightDifference) return;
            // more than 15% of the screen covered means the keyboard is showing
            if (heightDifference > screenHeight * 0.15) {
                // The spacer only grows, so a smaller keyboard later keeps the larger height.
                if (fontKeyboardSpace != null && fontKeyboardSpace.getMeasuredHeight() < heightDifference) fontKeyboardSpace.setMinimumHeight(heightDifference);
            } else {
                if (editDialog != null) editDialog.dismiss();
            }
            lastHeight = heightDifference;
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Draws the two fields as two lines on the control view, with placeholders for empty ones;
     * e.g. an empty name and "Engineer" give "姓名\nEngineer". Nothing happens without a control
     * view.
     */
    private void updateText() {
        if (textControlView != null) {
            String name = nameEdt.getText().toString();
            String des = desEdt.getText().toString();
            if (TextUtils.isEmpty(name)) name = "姓名";
            if (TextUtils.isEmpty(des)) des = "人物介绍";
            textControlView.setText(name + "\n" + des);
            textControlView.postInvalidateView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_card, container, false);
    }

    /**
     * EventBus entry for the "showEditDialog" tag; the posted value is unused. It opens the first
     * empty field: an empty name opens the name; a set name and an empty description open the
     * description; two filled fields open the name.
     */
    @Subscriber(tag = "showEditDialog")
    public void showEditDialogEvent(String value) {
        if (isHidden) return;
        String name = nameEdt == null ? "" : nameEdt.getText().toString();
        String des = desEdt == null ? "" : desEdt.getText().toString();
        TextView tv = TextUtils.isEmpty(name) ? nameEdt : (TextUtils.isEmpty(des) ? desEdt : nameEdt);
        showEditDialog(tv);
    }
}
