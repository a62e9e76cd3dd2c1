/*
 * Drives the text-editing panel of a graphic editor: an input box, a keyboard/template/style tab
 * bar, font family, style and sample pickers, a colour palette and a size/stroke seek bar. Each
 * picker, the text watcher and the seek bar write straight into the currently bound
 * HighlightControlView and ask it to redraw; while no view is bound, their handlers do nothing.
 * The bound view arrives on the EventBus tag "setTextControlView", and setCurControlView then
 * re-syncs the pickers, seek bar and input text from it. The style list is fetched first and the
 * family list only after it succeeds. A window layout listener tracks the soft keyboard height to
 * size a spacer and to switch tabs when the keyboard closes.
 */
package com.ixmevik.bossip.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.ColorAdapter;
import com.ixmevik.bossip.ui.adapter.FontFamilyAdapter;
import com.ixmevik.bossip.ui.adapter.FontSampleAdapter;
import com.ixmevik.bossip.ui.adapter.FontStyleAdapter;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.model.FontFamilyBean;
import com.ixmevik.bossip.ui.model.FontStyleBean;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.GsonUtil;
import com.ixmevik.bossip.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FontFragment extends BaseFragment2 {

    private RecyclerView fontColorView, fontFamilyView, fontStyleView, fontSampleView;
    private ColorAdapter colorAdapter;
    private FontFamilyAdapter fontFamilyAdapter;
    private FontStyleAdapter fontStyleAdapter;
    private FontSampleAdapter fontSampleAdapter;
    private EditText inputEdt;
    private LinearLayout tabLayout, colorTabLayout;
    /**
     * The element being edited; every listener checks it for null before writing to it, and the
     * close button sets it back to null.
     */
    private HighlightControlView textControlView;
    /**
     * isAddOrSub marks a progress change made by the plus/minus buttons, so the seek bar listener
     * applies it even though it is not user-driven; isKeyboardShown is set by the layout listener
     * and cleared by hidKeyboard.
     */
    private boolean isEditor, keyboardVisible, isAddOrSub, isKeyboardShown;
    /**
     * lastHeight is the keyboard-covered height from the previous layout pass; tabId picks the
     * main tab (0 keyboard, 1 style, 2 sample) and colorTabId picks the seek bar mode (0 text size
     * and colour, 1 stroke width and colour).
     */
    private int lastHeight, tabId, colorTabId;
    private SeekBar sizeSeekBar;
    private TextView keyboardTextView, sampleTextView, styleTextView, labelText, sizeText;
    private Space fontKeyboardSpace;
    private View fontContentLayout;
    private CompositeDisposable disposables;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private ImageView loading;
    /**
     * Offset between seek bar progress and text size, so progress 0 means size 6.
     */
    private final int baseFontSize = 6;
    /**
     * Only curFontSampleId gets an explicit initial value of 1; the other two start at the int
     * default of 0.
     */
    private int curFontFamilyId, curFontStyleId, curFontSampleId = 1;

    public FontFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three options into the arguments bundle under the same keys that onViewCreated
     * reads back.
     */
    public static FontFragment newInstance(boolean isEditor, int tabId, boolean keyboardVisible) {
        FontFragment fragment = new FontFragment();
        Bundle args = new Bundle();
        args.putBoolean("editor", isEditor);
        args.putInt("tabId", tabId);
        args.putBoolean("keyboardVisible", keyboardVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults apply when no arguments were set: not editor mode, keyboard tab, keyboard
        // visible.
        if (getArguments() != null) {
            this.isEditor = getArguments().getBoolean("editor", false);
            this.tabId = getArguments().getInt("tabId", 0);
            this.keyboardVisible = getArguments().getBoolean("keyboardVisible", true);
        }
        disposables = new CompositeDisposable();
        // Registered before any listener runs so setCurControlView can receive the bound view;
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            hidKeyboard();
            // An empty input asks the editor to remove the element, any other text just closes the
            // panel.
            if (TextUtils.isEmpty(inputEdt.getText().toString())) {
                EventBus.getDefault().post("removeText", "graphicEditorView");
            } else {
                EventBus.getDefault().post("close", "graphicEditorView");
            }
            // The view is detached before the input is cleared, so the text watcher finds it null
            // and does not push the empty string into the element just closed.
            this.textControlView = null;
            curFontStyleId = curFontFamilyId = curFontSampleId = 0;
            inputEdt.setText("");
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        loading = view.findViewById(R.id.loading);
        Glide.with(loading).load(R.mipmap.loading_img).into(loading);
        inputEdt = view.findViewById(R.id.input_edt);
        fontContentLayout = view.findViewById(R.id.font_content_layout);
        fontSampleView = view.findViewById(R.id.font_sample_view);
        fontFamilyView = view.findViewById(R.id.font_family_view);
        fontStyleView = view.findViewById(R.id.font_style_view);
        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke copies the whole input into the bound element and redraws it.
                if (textControlView != null) {
                    textControlView.setText(charSequence.toString());
                    textControlView.postInvalidateView();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Opening on the sample tab shows the sample grid in place of the family/style content
        // area.
        if (this.tabId == 2) {
            fontSampleView.setVisibility(View.VISIBLE);
            fontContentLayout.setVisibility(View.GONE);
        }
        fontFamilyView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adapters are built with the ids held by this instance, so a recreated view keeps the
        // last selection.
        fontFamilyAdapter = new FontFamilyAdapter(curFontFamilyId);
        fontFamilyAdapter.disposables = disposables;
        fontFamilyView.setAdapter(fontFamilyAdapter);
        fontStyleView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        fontStyleAdapter = new FontStyleAdapter(curFontStyleId);
        fontStyleView.setAdapter(fontStyleAdapter);
        // Sample presets are shown four per row.
        fontSampleView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        fontSampleAdapter = new FontSampleAdapter(curFontSampleId, "文字样式");
        fontSampleView.setAdapter(fontSampleAdapter);
        // Title elements get a 30-character limit and gradient presets read from a JSON asset; all
        // other elements get a 50-character limit and the presets from StringUtils.
        if (this.textControlView != null && this.textControlView.viewMode == HighlightControlView.ViewMode.Title) {
            inputEdt.setHint("请输入文本(0~30字)");
            inputEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            fontSampleAdapter.addItems(GsonUtil.readJsonListFromAssets(requireContext(), "titleLinearGradient.json", FontStyleBean.class));
        } else {
            fontSampleAdapter.addItems(StringUtils.buildFontStyles());
            inputEdt.setHint("请输入文本(0~50字)");
            inputEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        // The clicked style's position is stored through setLineSpacing, and setCurControlView
        // reads it back with getLineSpacing to restore the selection.
        fontStyleAdapter.setOnItemClickListener((position, fontStyleBean) -> {
            if (textControlView != null) {
                textControlView.setTextColor(fontStyleBean.getPrimaryColour());
                textControlView.setStrokeColor(fontStyleBean.getOutlineColour());
                textControlView.setTextStrokeWidth(fontStyleBean.getBorderStyle());
                textControlView.setLineSpacing(position);
                textControlView.postInvalidateView();
            }
        });
        fontFamilyAdapter.setItemListener((position, fontFamilyBean) -> {
            if (textControlView != null) {
                // A family without a loaded typeface resets the element to id 0 with no font name
                // and no typeface.
                if (fontFamilyBean.getTypeface() != null) {
                    textControlView.setFont(fontFamilyBean.getId(), fontFamilyBean.getFontNameLinux(), fontFamilyBean.getTypeface());
                } else {
                    textControlView.setFont(0, null, null);
                }
                textControlView.postInvalidateView();
            }
        });
        // As with styles, the sample position is stored through setTextAlignment and read back by
        // setCurControlView to reselect the item.
        fontSampleAdapter.setOnItemClickListener((position, fontStyleBean) -> {
            if (textControlView != null) {
                textControlView.setTextGradient(fontStyleBean.getGradient());
                textControlView.setTextColor(fontStyleBean.getPrimaryColour());
                textControlView.setStrokeColor(fontStyleBean.getOutlineColour());
                textControlView.setTextStrokeWidth(fontStyleBean.getBorderStyle());
                textControlView.setTextAlignment(position);
                textControlView.postInvalidateView();
            }
        });
        sizeText = view.findViewById(R.id.size_tv);
        sizeSeekBar = view.findViewById(R.id.font_size_bar);
        labelText = view.findViewById(R.id.font_size_label_tv);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
                // setProgress from initSeekBar arrives with byUser false and no flag set, so
                // syncing the bar from the element never writes the value back; the plus/minus
                // buttons set the flag for exactly one change.
                if (byUser || isAddOrSub) {
                    isAddOrSub = false;
                    if (textControlView == null) {
                        return;
                    }
                    // In size mode progress 14 gives text size 20; in stroke mode the progress is
                    // the stroke width as is.
                    if (colorTabId == 0) {
                        textControlView.setBaseTextSize(i + baseFontSize);
                        sizeText.setText(String.valueOf(i + baseFontSize));
                    } else {
                        textControlView.setTextStrokeWidth(i);
                        sizeText.setText(String.valueOf(i));
                    }
                    textControlView.postInvalidateView();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        view.findViewById(R.id.sub_value_tv).setOnClickListener(v -> {
            // Each tap moves the bar by one step within 0 to max, and setProgress then triggers
            // onProgressChanged.
            if (sizeSeekBar.getProgress() > 0) {
                isAddOrSub = true;
                sizeSeekBar.setProgress(sizeSeekBar.getProgress() - 1);
            }
        });
        view.findViewById(R.id.add_value_tv).setOnClickListener(v -> {
            if (sizeSeekBar.getProgress() < sizeSeekBar.getMax()) {
                isAddOrSub = true;
                sizeSeekBar.setProgress(sizeSeekBar.getProgress() + 1);
            }
        });
        colorTabLayout = view.findViewById(R.id.color_tab_layout);
        fontColorView = view.findViewById(R.id.font_color_view);
        this.addColorTabItem(0, "颜色");
        this.addColorTabItem(1, "描边");
        fontColorView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter();
        fontColorView.setAdapter(colorAdapter);
        // The colour tab decides whether the picked colour becomes the text fill or the stroke.
        colorAdapter.setItemListener((position, bgBean) -> {
            if (textControlView != null) {
                if (colorTabId == 0) {
                    textControlView.setTextColor(bgBean.getColor());
                } else {
                    textControlView.setStrokeColor(bgBean.getColor());
                }
                textControlView.postInvalidateView();
            }
        });
        // Tabs are added in the order keyboard, sample, style, so their tags, not their positions,
        // carry the ids the click handler tests.
        keyboardTextView = this.addTabItem(0, "键盘");
        sampleTextView = this.addTabItem(2, "模板");
        styleTextView = this.addTabItem(1, "样式");
        fontKeyboardSpace = view.findViewById(R.id.font_keyboard_space);
        this.getFontStyleList();
        // The short delay gives the input box time to take focus before the keyboard is requested.
        if (this.tabId == 0) {
            inputEdt.requestFocus();
            keyboardTextView.postDelayed(this::showKeyboard, 100);
        }
        // Called with false, so no tab click is simulated here; the tab styling already comes from
        // addTabItem comparing against tabId.
        this.initView(false);
        this.initSeekBar();
        this.listenKeyboardVisible();
        this.initText();
    }

    private void showKeyboard() {
        // Hides the content area and shows the spacer, which the layout listener grows to the
        // keyboard height so the panel sits above the keyboard.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            fontContentLayout.setVisibility(View.GONE);
            fontKeyboardSpace.setVisibility(View.VISIBLE);
            imm.showSoftInput(inputEdt, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, which is
     * caught so closing or switching tabs still finishes.
     */
    private void hidKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(inputEdt)) {
                imm.hideSoftInputFromWindow(inputEdt.getWindowToken(), 0);
                isKeyboardShown = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fragment becomes visible again, a click on the tab for tabId is simulated so
     * visibility and keyboard state follow the stored tab.
     */
    private void initView(boolean onHiddenChanged) {
        if (onHiddenChanged) {
            if (this.tabId == 1) {
                styleTextView.performClick();
            } else if (this.tabId == 2) {
                sampleTextView.performClick();
            } else {
                keyboardTextView.performClick();
            }
        }
        if (!this.isEditor) {
            // Outside editor mode the editor is asked to add a new text element after 400 ms.
            inputEdt.postDelayed(() -> EventBus.getDefault().post("addText", "graphicEditorView"), 400);
        }
        // Hides both the input and the keyboard tab when keyboard input is turned off.
        if (this.keyboardVisible) {
            inputEdt.setVisibility(View.VISIBLE);
            keyboardTextView.setVisibility(View.VISIBLE);
        } else {
            keyboardTextView.setVisibility(View.GONE);
            inputEdt.setVisibility(View.GONE);
        }
    }

    private void listenKeyboardVisible() {
        View windowView = requireActivity().getWindow().getDecorView();
        if (windowView == null) {
            return;
        }
        // Runs on every global layout of the window; a hidden fragment ignores it.
        keyboardLayoutListener = () -> {
                    if (isHidden()) {
                        return;
                    }
                    Rect r = new Rect();
                    windowView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = windowView.getRootView().getHeight();
                    // Height hidden below the visible frame, e.g. a 2000 px screen with r.bottom
                    // 1200 gives 800, which is above the 300 px threshold, so the keyboard counts
                    // as shown.
                    int currentVisibleHeight = screenHeight - r.bottom;
                    // Layout passes with an unchanged covered height are skipped.
                    if (lastHeight == currentVisibleHeight) {
                        return;
                    }
                    // The keyboard counts as shown once it covers more than 15% of the screen
                    if (currentVisibleHeight > screenHeight * 0.15) {
                        isKeyboardShown = true;
                        // The spacer only grows, so a smaller keyboard later keeps the largest
                        // height seen.
                        if (fontKeyboardSpace.getMeasuredHeight() < currentVisibleHeight) {
                            fontKeyboardSpace.setMinimumHeight(currentVisibleHeight);
                        }
                    } else {
                        // When a shown keyboard closes, the sample tab is selected, whose handler
                        // calls hidKeyboard and so clears isKeyboardShown.
                        if (isKeyboardShown) {
                            sampleTextView.performClick();
                        }
                    }
                    // Recorded on both branches so the next pass compares against this height.
                    lastHeight = currentVisibleHeight;
                };
        windowView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Reconfigures the bar for the current colour tab and reads the current value from the bound
     * element, or uses defaults when none is bound; it returns early while the views are not yet
     * created.
     */
    private void initSeekBar() {
        if (labelText == null) {
            return;
        }
        if (colorTabId == 0) {
            labelText.setText("字号");
            // Max 394 plus the offset of 6 gives text sizes 6 to 400.
            sizeSeekBar.setMax(394);
            if (textControlView != null) {
                sizeSeekBar.setProgress(textControlView.getBaseTextSize() - baseFontSize);
                colorAdapter.setSelectedColor(textControlView.getTextColor());
            } else {
                // Progress 14 shows a size of 20 when no element is bound.
                sizeSeekBar.setProgress(14);
            }
            sizeText.setText((sizeSeekBar.getProgress() + baseFontSize) + "");
        } else {
            labelText.setText("粗细");
            // Stroke width runs from 0 to 20 with no offset.
            sizeSeekBar.setMax(20);
            if (textControlView != null) {
                sizeSeekBar.setProgress(textControlView.getTextStrokeWidth());
                colorAdapter.setSelectedColor(textControlView.getStrokeColor());
            } else {
                sizeSeekBar.setProgress(0);
            }
            sizeText.setText(sizeSeekBar.getProgress() + "");
        }
    }

    /**
     * Builds one main tab whose tag holds its id; the tab matching tabId starts bold at 16 sp and
     * the others at 14 sp.
     */
    private TextView addTabItem(int id, String label) {
        TextView view = new TextView(requireContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, id == tabId ? 16 : 14.0f);
        view.setTextColor(Color.WHITE);
        view.setText(label);
        view.setTag(id);
        view.setTypeface(id == tabId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setPadding(
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10)
        );
        tabLayout.addView(view);
        view.setOnClickListener(v -> {
            // Restyles every tab on each click, so exactly one tab is bold at a time.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView view1 = (TextView) tabLayout.getChildAt(i);
                int id1 = (int) view1.getTag();
                if (view1 == v) {
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    view1.setTypeface(Typeface.DEFAULT_BOLD);
                    // Keyboard tab shows the keyboard, style tab shows the family/style content
                    // area, and sample tab shows the preset grid; the last two close the keyboard
                    // and hide the spacer.
                    if (id1 == 0) {
                        inputEdt.requestFocus();
                        showKeyboard();
                    } else if (id1 == 1) {
                        hidKeyboard();
                        fontKeyboardSpace.setVisibility(View.GONE);
                        fontSampleView.setVisibility(View.GONE);
                        fontContentLayout.setVisibility(View.VISIBLE);
                    } else if (id1 == 2) {
                        hidKeyboard();
                        fontKeyboardSpace.setVisibility(View.GONE);
                        fontSampleView.setVisibility(View.VISIBLE);
                        fontContentLayout.setVisibility(View.GONE);
                    }
                } else {
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    view1.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        return view;
    }

    /**
     * Same pattern as addTabItem for the colour/stroke switch, except a click stores the id in
     * colorTabId and rebuilds the seek bar for that mode.
     */
    private TextView addColorTabItem(int id, String label) {
        TextView view = new TextView(requireContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, id == colorTabId ? 16 : 14.0f);
        view.setTextColor(Color.WHITE);
        view.setText(label);
        view.setTag(id);
        view.setTypeface(id == colorTabId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setPadding(
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10)
        );
        colorTabLayout.addView(view);
        view.setOnClickListener(v -> {
            for (int i = 0; i < colorTabLayout.getChildCount(); i++) {
                TextView child = (TextView) colorTabLayout.getChildAt(i);
                int id1 = (int) child.getTag();
                if (child == v) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    child.setTypeface(Typeface.DEFAULT_BOLD);
                    colorTabId = id1;
                    initSeekBar();
                } else {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    child.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        return view;
    }

    /**
     * Copies the element's text into the input box, with the cursor at the end, only for
     * non-Content elements whose text differs from the default title string, so the default text
     * leaves the box empty and the hint shows.
     */
    private void initText() {
        if (this.textControlView != null && this.textControlView.viewMode
                != HighlightControlView.ViewMode.Content) {
            if (inputEdt != null && !requireContext().getResources().getString(R.string.def_title_text).equals(textControlView.getText())) {
                inputEdt.setText(this.textControlView.getText());
                inputEdt.setSelection(this.textControlView.getText().length());
            }
        }
    }

    /**
     * Showing the panel replays initView and reloads the lists if either adapter is still empty;
     * hiding it cancels any requests in flight.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.initView(true);
            if (fontStyleAdapter.getItemCount() == 0 || fontFamilyAdapter.getItemCount() == 0) {
                this.getFontStyleList();
            }
        } else {
            disposables.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The listener was attached to the decor view's observer, so it is removed from that same
        // observer.
        if (keyboardLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        disposables.clear();
        // clear cancels requests in flight; dispose then ends the container, which onViewCreated
        // replaces with a new one.
        disposables.dispose();
    }

    @Override
    @Subscriber(tag = "setTextControlView")
    public void setCurControlView(HighlightControlView view) {
        // Only Content, Text and Title elements are edited here; any other mode is ignored and the
        // current binding stays.
        if (view.viewMode != HighlightControlView.ViewMode.Content
                && view.viewMode != HighlightControlView.ViewMode.Text
                && view.viewMode != HighlightControlView.ViewMode.Title) {
            return;
        }
        this.textControlView = view;
        // Adapters exist only after onViewCreated, so an event that arrives earlier binds the view
        // but skips the adapter sync.
        if (fontSampleAdapter != null) {
            // The preset list is rebuilt because Title elements use a different preset set and
            // length limit from the other modes.
            fontSampleAdapter.clearItems();
            if (view.viewMode == HighlightControlView.ViewMode.Title) {
                inputEdt.setHint("请输入文本(0~30字)");
                inputEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                fontSampleAdapter.addItems(GsonUtil.readJsonListFromAssets(requireContext(), "titleLinearGradient.json", FontStyleBean.class));
            } else {
                inputEdt.setHint("请输入文本(0~50字)");
                inputEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                fontSampleAdapter.addItems(StringUtils.buildFontStyles());
            }
        }
        if (null != fontFamilyAdapter) {
            // Selection is restored from values the element holds: font id for family, line
            // spacing for style position, text alignment for sample position.
            curFontFamilyId = view.getFontId();
            fontFamilyAdapter.setSelectedId(curFontFamilyId);
        }
        if (null != fontStyleAdapter) {
            curFontStyleId = view.getLineSpacing();
            fontStyleAdapter.setSelectedPosition(curFontStyleId);
        }
        if (null != fontSampleAdapter) {
            curFontSampleId = view.getTextAlignment();
            fontSampleAdapter.setSelectedPosition(curFontSampleId);
        }
        // Seek bar and input text are refreshed last so they reflect the newly bound element.
        this.initSeekBar();
        this.initText();
    }

    /**
     * Requests are tied to the DESTROY lifecycle event and also added to disposables so hiding the
     * fragment can cancel them.
     */
    private void getFontStyleList() {
        disposables.add(
                ApiManager.<List<FontStyleBean>>load(
                        ApiManager.getApi(ApiManagerService.class)
                                .getFontStyleList()
                                .compose(bindUntilEvent(FragmentEvent.DESTROY)),

                        new OnResponse<List<FontStyleBean>>() {
                            @Override
                            public void success(Rsp<List<FontStyleBean>> rsp) {
                                loading.setVisibility(View.GONE);
                                // The family list is requested only after the style request
                                // succeeds, whatever its code; an error stops here and leaves
                                // families unloaded until the next reload when the panel is shown.
                                getFontFamilyList();
                                // Only code 200 replaces the list; other codes keep the current
                                // items.
                                if (rsp.getCode() == 200) {
                                    fontStyleAdapter.clearItems();
                                    fontStyleAdapter.addItems(rsp.getData());
                                }
                            }

                            @Override
                            public void error(Rsp<List<FontStyleBean>> rsp) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                )
        );
    }

    private void getFontFamilyList() {
        // The loading indicator is shown again because the style response has just hidden it.
        loading.setVisibility(View.VISIBLE);
        disposables.add(
                ApiManager.<List<FontFamilyBean>>load(
                        ApiManager.getApi(ApiManagerService.class)
                                .getFontFamilyList()
                                .compose(bindUntilEvent(FragmentEvent.DESTROY)),

                        new OnResponse<List<FontFamilyBean>>() {
                            @Override
                            public void success(Rsp<List<FontFamilyBean>> rsp) {
                                loading.setVisibility(View.GONE);
                                if (rsp.getCode() == 200) {
                                    fontFamilyAdapter.clearItems();
                                    fontFamilyAdapter.addItems(rsp.getData());
                                }
                            }

                            @Override
                            public void error(Rsp<List<FontFamilyBean>> rsp) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                )
        );
    }

    /**
     * Stores new options without touching the views; they take effect the next time the fragment
     * is shown and onHiddenChanged runs initView.
     */
    public void setData(boolean isEditor, int tabId, boolean keyboardVisible) {
        this.isEditor = isEditor;
        this.tabId = tabId;
        this.keyboardVisible = keyboardVisible;
    }
}
