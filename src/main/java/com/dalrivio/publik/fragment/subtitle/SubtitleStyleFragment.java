/*
 * Builds a subtitle styling panel in which six radio tabs pick a menuType, and one shared colour
 * picker, one shared seek bar and per-tab controls edit the fields of this fragment, each edit
 * forwarding the new value through StyleListener. onCreateView calls initView to bind widgets and
 * attach handlers, then init to check the text tab, fill the preset list and post
 * applyCurrentWordInfo, then initAlign to wire the alignment buttons. applyWordInfo and
 * applyPreset copy a caption's or preset's style into the fields, then call switchUi and resetUi
 * to push those fields back into the widgets. menuType decides which colour field the picker, the
 * no-colour button and the shared seek bar write to.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.subtitle.adapter.PresetAdapter;
import com.dalrivio.publik.fragment.subtitle.bean.PresetStyle;
import com.dalrivio.publik.model.WordInfoExt;
import com.dalrivio.publik.ui.ColorDragView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.ExtSeekBar3;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 字幕样式 Fragment，包含：字体、描边、阴影、标签、对齐等功能
 * 通过 StyleListener 接口回调当前字幕属性
 */
public class SubtitleStyleFragment extends BaseFragment {

    // ====== 样式回调接口 ======
    public interface StyleListener {
        /**
         * Read by switchUi; when it returns true the shared seek bar is disabled on the text and
         * stroke tabs.
         */
        boolean isFlower();
        void setTextSize(float size);
        void onColor(int color);
        void onBold(boolean bold);
        void onItalic(boolean italic);
        void onUnderline(boolean underline);
        void onLabelColor(int color);
        /**
         * Horizontal buttons send the same value on both axes (left 0,0; center 1,1; right 2,2),
         * while vertical buttons send -1 as hAlign with 0, 1 or 2 as vAlign.
         */
        void onAlignChanged(int hAlign, int vAlign);
        /**
         * radius, distance, angle and alpha each arrive as a seek bar progress divided by 100, so
         * progress 35 is sent as 0.35; every call carries all four current values, not only the
         * one that changed.
         */
        void onShadow(int color, float radius, float distance, float angle, float alpha);
        /**
         * Word spacing comes first, the reverse of the order the spacing bars sit in the layout
         * code.
         */
        void onSpacing(float wordSpacing, float lineSpacing);
        /**
         * Seek bar drags never send a width of exactly 0 (it becomes 0.0001), but the no-colour
         * button sends colour 0 with the current width.
         */
        void onStroke(int color, float width);
        void onAlpha(float alpha);
        /**
         * Called by applyPreset before the fragment copies the preset into its own fields.
         */
        void onPresetApplied(PresetStyle preset);
    }

    // ====== 菜单类型枚举 ======
    public enum MenuType {
        /**
         * Only TEXT, STROKE, SHADOW and LABEL are routed by the colour picker and no-colour
         * button; ALIGN and SPACING hide the colour row.
         */
        TEXT, STROKE, SHADOW, LABEL, ALIGN, SPACING
    }

    /**
     * Written only by switchUi; starts as TEXT to match the tab that init checks.
     */
    public MenuType menuType = MenuType.TEXT;

    // ====== 样式属性 ======
    public int textColor;
    /**
     * Colour fields hold packed ARGB ints; the no-colour button stores 0 in whichever one menuType
     * selects.
     */
    public int labelColor;
    public int outlineColor;
    public int shadowColor;

    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;

    /**
     * Signed values built from a bar split at progress 10: progress 0 gives -1, 10 gives 0, 55
     * gives 0.5, 100 gives 1.
     */
    public float lineSpacing;
    public float wordKerning;
    /**
     * Stroke width as progress/100, shared with text alpha on the same seek bar.
     */
    public float outlineWidth;
    public float shadowRadius;
    public float shadowDistance;
    public float shadowAngle;
    public float shadowAlpha;
    /**
     * Text alpha in 0..1, edited on the text tab through the shared seek bar.
     */
    public float alpha = 1f;

    // ====== 控件 ======
    public WordInfoExt wordInfo;
    public RecyclerView presetRecyclerView;
    /**
     * Raw list of PresetStyle; applyPreset casts entries back and indexes it with the adapter's
     * click position, so its order must match what the adapter was given.
     */
    public ArrayList presetList;

    public RadioButton textRadio, strokeRadio, shadowRadio,
            labelRadio, alignRadio, spacingRadio;

    /**
     * seekBar is shared: on the text tab it edits alpha, on the stroke tab outlineWidth.
     */
    public ExtSeekBar2 wordSizeSeekBar, seekBar,
            radiusSeekBar, distanceSeekBar, angleSeekBar, alphaSeekBar;
    /**
     * These two bars feed the signed spacing mapping rather than a plain progress/100.
     */
    public ExtSeekBar3 lineSpacingSeekBar, wordKerningSeekBar;

    public TextView barValueText, radiusText, distanceText,
            angleText, alphaText, lineSpacingText, wordKerningText;

    public LinearLayout seekBarLayout, wordSizeLayout, boldItalicLayout,
            colorLayout, spacingLayout, shadowLayout;

    public HorizontalScrollView colorScrollView;
    public ColorDragView colorDragView;
    public ImageView noColorButton, boldButton, italicButton, underlineButton;

    /**
     * Marker drawn under the checked tab; switchUi clears it from all six tabs and sets it on the
     * chosen one.
     */
    public Drawable pointDrawable;
    /**
     * Id of the tab currently shown; 0 means none, which applyPreset and applyWordInfo set on
     * purpose so switchUi does not return early.
     */
    public int checkedId;
    /**
     * Some handlers and switchUi call it without a null check, so it has to be set via
     * setStyleListener before those can run.
     */
    public StyleListener listener;

    public static SubtitleStyleFragment newInstance() {
        return new SubtitleStyleFragment();
    }

    /**
     * initView must run before init, because init uses textRadio and presetRecyclerView that
     * initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_style, container, false);
        initView();
        init();
        initAlign();
        return rootView;
    }

    /**
     * Only binds widgets and attaches handlers; the style values are pushed into the widgets later
     * by switchUi and resetUi.
     */
    private void initView() {
        // RadioButtons
        textRadio = (RadioButton) $(R.id.rb_text);
        strokeRadio = (RadioButton) $(R.id.rb_stroke);
        shadowRadio = (RadioButton) $(R.id.rb_shadow);
        labelRadio = (RadioButton) $(R.id.rb_label);
        alignRadio = (RadioButton) $(R.id.rb_align);
        spacingRadio = (RadioButton) $(R.id.rb_spacing);

        // Every tab click goes through switchUi, which ignores a click on the tab already shown.
        textRadio.setOnClickListener(v -> switchUi(R.id.rb_text));
        strokeRadio.setOnClickListener(v -> switchUi(R.id.rb_stroke));
        shadowRadio.setOnClickListener(v -> switchUi(R.id.rb_shadow));
        labelRadio.setOnClickListener(v -> switchUi(R.id.rb_label));
        alignRadio.setOnClickListener(v -> switchUi(R.id.rb_align));
        spacingRadio.setOnClickListener(v -> switchUi(R.id.rb_spacing));

        // 无颜色 & 颜色滑动
        noColorButton = (ImageView) $(R.id.btn_color_none);
        colorLayout = (LinearLayout) $(R.id.ll_color);
        // Zeroes only the colour of the current menuType and resends it with that kind's other
        // current values, e.g. stroke keeps outlineWidth.
        noColorButton.setOnClickListener(v -> {
            if (menuType == MenuType.TEXT) {
                textColor = 0;
                if (listener != null) listener.onColor(0);
            } else if (menuType == MenuType.STROKE) {
                outlineColor = 0;
                if (listener != null) listener.onStroke(0, outlineWidth);
            } else if (menuType == MenuType.SHADOW) {
                shadowColor = 0;
                if (listener != null) listener.onShadow(0, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
            } else if (menuType == MenuType.LABEL) {
                labelColor = 0;
                if (listener != null) listener.onLabelColor(0);
            }
            // The picker is moved to 0 for every menu type so it shows what was just stored.
            colorDragView.setColor(0);
        });

        // 粗体 / 斜体 / 下划线
        boldItalicLayout = (LinearLayout) $(R.id.ll_bold_italic);
        boldButton = (ImageView) $(R.id.btn_bold);
        italicButton = (ImageView) $(R.id.btn_italic);
        underlineButton = (ImageView) $(R.id.btn_underline);
        // Each toggle flips its field, mirrors it in the button's selected state, then sends the
        // new value.
        boldButton.setOnClickListener(v -> {
            bold = !bold;
            boldButton.setSelected(bold);
            if (listener != null) listener.onBold(bold);
        });
        italicButton.setOnClickListener(v -> {
            italic = !italic;
            italicButton.setSelected(italic);
            if (listener != null) listener.onItalic(italic);
        });
        underlineButton.setOnClickListener(v -> {
            underline = !underline;
            underlineButton.setSelected(underline);
            if (listener != null) listener.onUnderline(underline);
        });

        // 文本透明度 & 字号
        seekBarLayout = (LinearLayout) $(R.id.ll_seekbar);
        wordSizeLayout = (LinearLayout) $(R.id.ll_word_size);
        barValueText = (TextView) $(R.id.tv_bar_value);
        seekBar = (ExtSeekBar2) $(R.id.seekbar);
        wordSizeSeekBar = (ExtSeekBar2) $(R.id.sbWordSize);

        // The label follows every change, but a field is written only on user drags, so
        // setProgress from switchUi or resetUi leaves alpha and outlineWidth untouched.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                barValueText.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    float v = progress / 100f;
                    if (menuType == MenuType.STROKE) {
                        outlineWidth = v;
                        // A drag to progress 0 stores 0.0001 instead of 0; resetUi-style display
                        // of that value gives (int)(0.0001*100) = 0 again.
                        if (outlineWidth == 0) outlineWidth = 0.0001f;
                        if (listener != null) listener.onStroke(outlineColor, outlineWidth);
                    } else if (menuType == MenuType.TEXT) {
                        alpha = v;
                        if (listener != null) listener.onAlpha(alpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Programmatic changes are ignored here; only user drags set the font size.
        wordSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 0 is pushed back to 1 so the size sent is at least 1; the
                    // setProgress(1) call re-enters this method with fromUser false, so the
                    // listener is not called twice.
                    if (progress == 0) {
                        progress = 1;
                        wordSizeSeekBar.setProgress(1);
                    }
                    listener.setTextSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // 颜色拖动条
        colorScrollView = (HorizontalScrollView) $(R.id.hsv_color);
        colorDragView = (ColorDragView) $(R.id.color);
        // textColor is still its default here, since applyWordInfo runs later; switchUi sets the
        // picker again.
        colorDragView.setColor(textColor);
        // Scrolls the colour strip to the x offset that getIndex returns for the picker's colour.
        colorScrollView.smoothScrollTo(colorDragView.getIndex(), 0);
        // The action argument is passed on but onColorChanged does not use it.
        colorDragView.setColorChangedListener((color, action) -> onColorChanged(color, action));

        // 预设样式列表
        presetRecyclerView = (RecyclerView) $(R.id.rv_preset);

        // 阴影参数布局
        shadowLayout = (LinearLayout) $(R.id.ll_shadow);
        radiusText = (TextView) $(R.id.tv_radius);
        radiusSeekBar = (ExtSeekBar2) $(R.id.bar_radius);
        // Each shadow bar rewrites one field on user drags, then sends the full shadow set with
        // the other three fields as they stand.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radiusText.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    shadowRadius = progress / 100f;
                    listener.onShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        distanceText = (TextView) $(R.id.tv_distance);
        distanceSeekBar = (ExtSeekBar2) $(R.id.bar_distance);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceText.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    shadowDistance = progress / 100f;
                    listener.onShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        angleText = (TextView) $(R.id.tv_angle);
        angleSeekBar = (ExtSeekBar2) $(R.id.bar_angle);
        // Angle uses the same progress/100 mapping, so progress 50 stores 0.5 and the label reads
        // 50%.
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    shadowAngle = progress / 100f;
                    listener.onShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
                }
                angleText.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        alphaText = (TextView) $(R.id.tv_alpha);
        alphaSeekBar = (ExtSeekBar2) $(R.id.bar_alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    shadowAlpha = progress / 100f;
                    listener.onShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
                }
                alphaText.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // 间距布局
        spacingLayout = (LinearLayout) $(R.id.ll_spacing);
        lineSpacingText = (TextView) $(R.id.tv_line_spacing);
        lineSpacingSeekBar = (ExtSeekBar3) $(R.id.bar_line_spacing);
        lineSpacingSeekBar.setLeftValue(0.1f);
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the shadow bars, the field is recomputed on every change, including
                // setProgress from resetUi; e.g. lineSpacing 0.333 becomes progress 39 there and
                // then (39-10)/90 = 0.322 here.
                if (progress > 10)
                    lineSpacing = (progress - 10f) / 90f;
                else
                    lineSpacing = (progress - 10f) / 10f;
                // The label shows the signed value times 100, so progress 5 (lineSpacing -0.5)
                // shows -50%.
                lineSpacingText.setText(String.format(Locale.CHINA, "%d%%", (int) (lineSpacing * 100)));
                // Only user drags notify the listener, sending word kerning first and line spacing
                // second.
                if (fromUser) {
                    listener.onSpacing(wordKerning, lineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        wordKerningText = (TextView) $(R.id.tv_wordKerning);
        wordKerningSeekBar = (ExtSeekBar3) $(R.id.bar_wordKerning);
        wordKerningSeekBar.setLeftValue(0.1f);
        wordKerningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same split mapping as line spacing: progress 0 gives -1, 10 gives 0, 100 gives
                // 1.
                if (progress > 10)
                    wordKerning = (progress - 10f) / 90f;
                else
                    wordKerning = (progress - 10f) / 10f;
                wordKerningText.setText(String.format(Locale.CHINA, "%d%%", (int) (wordKerning * 100)));
                // Sends both spacing values together, so a kerning drag also resends the current
                // lineSpacing.
                if (fromUser) {
                    listener.onSpacing(wordKerning, lineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void init() {
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set
        // here from its minimum size; without them the marker has empty bounds.
        pointDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.vepub_prompt_point_white, null);
        if (pointDrawable != null) {
            pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(), pointDrawable.getMinimumHeight());
        }
        // The text tab is checked and checkedId set directly, without switchUi, so the inflated
        // layout visibility is left as it is until applyWordInfo runs.
        textRadio.setChecked(true);
        textRadio.setCompoundDrawables(null, null, null, pointDrawable);
        checkedId = R.id.rb_text;
        initPreset();
        // Posted so the caption style is applied after onCreateView has returned and the views are
        // in place.
        textRadio.post(this::applyCurrentWordInfo);
    }

    /**
     * Replays wordInfo, which an earlier applyWordInfo call may have stored before the views
     * existed.
     */
    public final void applyCurrentWordInfo() {
        applyWordInfo(wordInfo);
    }

    // 对齐按钮回调
    public final void initAlign() {
        // Left, center, right and up go through named methods; middle and down are inline but send
        // the same shape of values.
        $(R.id.iv_align_left).setOnClickListener(v -> onAlignLeft(v));
        $(R.id.iv_align_center).setOnClickListener(v -> onAlignCenter(v));
        $(R.id.iv_align_right).setOnClickListener(v -> onAlignRight(v));
        $(R.id.iv_align_up).setOnClickListener(v -> onAlignUp(v));
        // Middle keeps the horizontal value at -1 and sets vertical to 1.
        $(R.id.iv_align_middle).setOnClickListener(v -> {
            if (listener != null) listener.onAlignChanged(-1, 1);
        });
        $(R.id.iv_align_down).setOnClickListener(v -> {
            if (listener != null) listener.onAlignChanged(-1, 2);
        });
    }

    /**
     * Left sends 0 on both axes, so it also changes vertical alignment.
     */
    public final void onAlignLeft(View v) {
        if (listener != null) listener.onAlignChanged(0, 0);
    }

    public final void onAlignCenter(View v) {
        if (listener != null) listener.onAlignChanged(1, 1);
    }

    public final void onAlignRight(View v) {
        if (listener != null) listener.onAlignChanged(2, 2);
    }

    public final void onAlignUp(View v) {
        if (listener != null) listener.onAlignChanged(-1, 0);
    }

    // 初始化预设样式
    public final void initPreset() {
        // One span in horizontal orientation gives a single scrolling row of presets.
        presetRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false));
        // Glide.with(this) ties the thumbnail loads to this fragment's lifecycle.
        PresetAdapter adapter = new PresetAdapter(activity, Glide.with(this));
        presetRecyclerView.setAdapter(adapter);
        // The click index is used directly by applyPreset to index presetList.
        adapter.setOnItemClickListener((index, item) -> onPresetSelected(index, item));

        // Entry i uses drawable preset_(i+1) and passes i+1 as its last argument; entries 9 to 13
        // omit the float and so use a different PresetStyle constructor.
        presetList = new ArrayList();
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_1, Color.parseColor("#ffffff"), Color.parseColor("#000000"), 2F, 1));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_2, Color.parseColor("#000000"), Color.parseColor("#ffffff"), 2F, 2));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_3, Color.parseColor("#f8dd4a"), Color.parseColor("#000000"), 2F, 3));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_4, Color.parseColor("#ffffff"), Color.parseColor("#ed7667"), 5F, 4));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_5, Color.parseColor("#c1dcf8"), Color.parseColor("#000000"), 5F, 5));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_6, Color.parseColor("#ac5125"), Color.parseColor("#ffffff"), 5F, 6));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_7, Color.parseColor("#efe1ac"), Color.parseColor("#4a4238"), 5F, 7));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_8, Color.parseColor("#ecc5bc"), Color.parseColor("#510b06"), 5F, 8));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_9, Color.parseColor("#ffffff"), Color.parseColor("#000000"), 9));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_10, Color.parseColor("#000000"), Color.parseColor("#ffffff"), 10));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_11, Color.parseColor("#000000"), Color.parseColor("#ffde00"), 11));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_12, Color.parseColor("#ffffff"), Color.parseColor("#a74f59"), 12));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_13, Color.parseColor("#69f0ae"), Color.parseColor("#000000"), 13));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_14, Color.parseColor("#ffd9e8"), Color.parseColor("#ff619d"), 5F, 14));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_15, Color.parseColor("#c0f1f5"), Color.parseColor("#037cff"), 5F, 15));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_16, Color.parseColor("#c3cf47"), Color.parseColor("#3c5c37"), 5F, 16));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_17, Color.parseColor("#90c2cd"), Color.parseColor("#465773"), 5F, 17));
        presetList.add(new PresetStyle(R.drawable.vepub_subtitle_preset_18, Color.parseColor("#fffff0"), Color.parseColor("#ff1837"), 5F, 18));
        adapter.addAll(presetList, -1);
    }

    // 预设选择回调
    public final void onPresetSelected(int index, Object item) {
        // The clicked item is ignored; the preset is looked up again by index.
        applyPreset(index);
    }

    // 颜色变化回调
    public final void onColorChanged(int color, int action) {
        // Routes the picked colour to the field chosen by menuType; on the align and spacing tabs
        // the colour row is hidden and nothing is stored.
        if (menuType == MenuType.TEXT) {
            textColor = color;
            if (listener != null) listener.onColor(color);
        } else if (menuType == MenuType.STROKE) {
            outlineColor = color;
            if (listener != null) listener.onStroke(color, outlineWidth);
        } else if (menuType == MenuType.SHADOW) {
            shadowColor = color;
            if (listener != null) {
                // When both distance and radius are below 0.001, distance is raised to 0.1 and its
                // bar moved to 10 before the shadow is sent; this happens only when a listener is
                // set.
                if (shadowDistance < 0.001f && shadowRadius < 0.001f) {
                    shadowDistance = 0.1f;
                    distanceSeekBar.setProgress((int) (0.1f * 100));
                }
                listener.onShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle, shadowAlpha);
            }
        } else if (menuType == MenuType.LABEL) {
            labelColor = color;
            if (listener != null) listener.onLabelColor(color);
        }
    }

    // UI 重置：刷新各 SeekBar/Text
    public final void resetUi() {
        Log.e(instanceName,"resetUi: " + lineSpacingSeekBar);
        // lineSpacingSeekBar is null until initView runs, so this returns before any widget is
        // touched.
        if (lineSpacingSeekBar == null) return;
        if (wordInfo != null) {
            // Font size is truncated to an int progress, e.g. 23.7 becomes 23.
            wordSizeSeekBar.setProgress((int) wordInfo.getCaptionItem().getFontSize());
        }
        boldButton.setSelected(bold);
        italicButton.setSelected(italic);
        underlineButton.setSelected(underline);

        // These setProgress calls come from code, so the shadow bar handlers only update their
        // labels and leave the fields as they are.
        radiusSeekBar.setProgress((int) (shadowRadius * 100));
        radiusText.setText(String.format(Locale.CHINA, "%d%%", (int) (shadowRadius * 100)));
        distanceSeekBar.setProgress((int) (shadowDistance * 100));
        distanceText.setText(String.format(Locale.CHINA, "%d%%", (int) (shadowDistance * 100)));
        angleSeekBar.setProgress((int) (shadowAngle * 100));
        angleText.setText(String.format(Locale.CHINA, "%d%%", (int) (shadowAngle * 100)));
        alphaSeekBar.setProgress((int) (shadowAlpha * 100));
        alphaText.setText(String.format(Locale.CHINA, "%d%%", (int) (shadowAlpha * 100)));

        // Inverse of the bar mapping: 0.5 gives progress 55 and -0.5 gives 5; the bar handler then
        // recomputes lineSpacing from that rounded progress.
        if (lineSpacing >= 0)
            lineSpacingSeekBar.setProgress((int) (lineSpacing * 90 + 10));
        else
            lineSpacingSeekBar.setProgress((int) (lineSpacing * 10 + 10));
        lineSpacingText.setText(String.format(Locale.CHINA, "%d%%", (int) (lineSpacing * (lineSpacing >= 0 ? 100 : 10))));

        // Same inverse mapping for kerning, e.g. -1 gives progress 0 and 1 gives 100.
        if (wordKerning >= 0)
            wordKerningSeekBar.setProgress((int) (wordKerning * 90 + 10));
        else
            wordKerningSeekBar.setProgress((int) (wordKerning * 10 + 10));
        wordKerningText.setText(String.format(Locale.CHINA, "%d%%", (int) (wordKerning * (wordKerning >= 0 ? 100 : 10))));
    }

    public final void switchUi(int checkedId) {
        // Returning on the same id makes repeated clicks free, which is why callers set checkedId
        // to 0 to force a refresh.
        if (this.checkedId == checkedId) return;
        this.checkedId = checkedId;
        // All markers and optional layouts are reset first, so each branch below only has to show
        // its own parts.
        textRadio.setCompoundDrawables(null, null, null, null);
        strokeRadio.setCompoundDrawables(null, null, null, null);
        shadowRadio.setCompoundDrawables(null, null, null, null);
        labelRadio.setCompoundDrawables(null, null, null, null);
        alignRadio.setCompoundDrawables(null, null, null, null);
        spacingRadio.setCompoundDrawables(null, null, null, null);

        seekBarLayout.setVisibility(View.GONE);
        wordSizeLayout.setVisibility(View.GONE);
        noColorButton.setVisibility(View.VISIBLE);
        boldItalicLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.VISIBLE);
        spacingLayout.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);

        if (checkedId == R.id.rb_text) {
            menuType = MenuType.TEXT;
            textRadio.setChecked(true);
            textRadio.setCompoundDrawables(null, null, null, pointDrawable);
            noColorButton.setVisibility(View.GONE);
            colorDragView.setColor(textColor);
            colorScrollView.smoothScrollTo(colorDragView.getIndex(), 0);

            seekBarLayout.setVisibility(View.VISIBLE);
            wordSizeLayout.setVisibility(View.VISIBLE);
            // From code, so only the label updates; alpha 0.75 shows as progress 75.
            seekBar.setProgress((int) (alpha * 100));
            // The shared bar is disabled whenever the listener reports isFlower.
            seekBar.setEnabled(!listener.isFlower());
            if (wordInfo != null) {
                wordSizeSeekBar.setProgress((int) wordInfo.getCaptionItem().getFontSize());
            }
            seekBar.invalidate();
        } else if (checkedId == R.id.rb_stroke) {
            menuType = MenuType.STROKE;
            strokeRadio.setChecked(true);
            strokeRadio.setCompoundDrawables(null, null, null, pointDrawable);
            seekBarLayout.setVisibility(View.VISIBLE);
            // Width 0.0001 maps back to progress (int)0.01 = 0.
            seekBar.setProgress((int) (outlineWidth * 100));
            colorDragView.setColor(outlineColor);
            colorScrollView.smoothScrollTo(colorDragView.getIndex(), 0);
            seekBar.setEnabled(!listener.isFlower());
            seekBar.invalidate();
        } else if (checkedId == R.id.rb_shadow) {
            menuType = MenuType.SHADOW;
            shadowRadio.setChecked(true);
            shadowRadio.setCompoundDrawables(null, null, null, pointDrawable);
            shadowLayout.setVisibility(View.VISIBLE);
            colorDragView.setColor(shadowColor);
            colorScrollView.smoothScrollTo(colorDragView.getIndex(), 0);
        } else if (checkedId == R.id.rb_label) {
            menuType = MenuType.LABEL;
            labelRadio.setChecked(true);
            labelRadio.setCompoundDrawables(null, null, null, pointDrawable);
            colorDragView.setColor(labelColor);
            colorScrollView.smoothScrollTo(colorDragView.getIndex(), 0);
        } else if (checkedId == R.id.rb_align) {
            // The align tab shows the bold, italic and underline row and hides the colour row.
            menuType = MenuType.ALIGN;
            alignRadio.setChecked(true);
            alignRadio.setCompoundDrawables(null, null, null, pointDrawable);
            boldItalicLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_spacing) {
            menuType = MenuType.SPACING;
            spacingRadio.setChecked(true);
            spacingRadio.setCompoundDrawables(null, null, null, pointDrawable);
            boldItalicLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            spacingLayout.setVisibility(View.VISIBLE);
            // resetUi is posted rather than called, so the spacing bars are set in a later
            // main-thread message after the layout becomes visible.
            spacingLayout.post(this::resetUiDeferred);
        }
    }

    /**
     * Method-reference target for the post in switchUi.
     */
    public final void resetUiDeferred() {
        resetUi();
    }

    // 使用预设样式并通知 listener
    public final void applyPreset(int position) {
        // Out-of-range positions or a missing listener make this a silent no-op.
        if (position < 0 || position >= presetList.size() || listener == null) return;

        PresetStyle presetStyle = (PresetStyle) presetList.get(position);
        listener.onPresetApplied(presetStyle);

        textColor = presetStyle.getTextColor();
        outlineColor = presetStyle.getStrokeColor();
        outlineWidth = presetStyle.getStrokeWidth();
        shadowColor = presetStyle.getShadowColor();
        shadowDistance = presetStyle.getShadowDistance();
        // Shadow radius and angle always reset to 0 and shadow alpha to 1, whatever the preset
        // holds; underline is left as it was.
        shadowRadius = 0f;
        shadowAngle = 0f;
        shadowAlpha = 1f;
        labelColor = presetStyle.getBgColor();
        alpha = presetStyle.getAlpha();

        bold = presetStyle.isBold();
        italic = presetStyle.isItalic();

        // The current tab is saved and checkedId cleared so switchUi redraws it with the new
        // values; if no tab was shown, the text tab is used.
        int checkedId = this.checkedId;
        if (checkedId == 0)
            switchUi(R.id.rb_text);
        else {
            this.checkedId = 0;
            switchUi(checkedId);
        }
        // switchUi does not refresh the shadow or spacing bars on every tab, so resetUi refreshes
        // them all.
        resetUi();
    }

    // 将外部传入的 WordInfoExt 映射到 UI 状态
    public void applyWordInfo(WordInfoExt info) {
        // Before the views exist, or when info is null, info is only stored so
        // applyCurrentWordInfo can replay it; the style fields keep their old values.
        if (info == null || textRadio == null) {
            this.wordInfo = info;
            return;
        }
        CaptionItem captionItem = info.getCaption().getCaptionItem();
        // A null caption item leaves wordInfo and every field unchanged.
        if(captionItem == null) {
            return;
        }
        this.wordInfo = info;
        bold = captionItem.isBold();
        italic = captionItem.isItalic();
        underline = captionItem.isUnderline();

        labelColor = captionItem.getBackgroundColor();
        alpha = captionItem.getAlpha();

        shadowColor = captionItem.getShadowColor();
        shadowRadius = captionItem.getShadowRadius();
        shadowDistance = captionItem.getShadowDistance();
        shadowAngle = captionItem.getShadowAngle();
        shadowAlpha = captionItem.getShadowAlpha();

        outlineColor = captionItem.getOutlineColor();
        outlineWidth = captionItem.getOutlineWidth();

        textColor = captionItem.getTextColor();

        lineSpacing = captionItem.getLineSpacing();
        wordKerning = captionItem.getWordKerning();

        // Clearing checkedId makes switchUi run in full, so applying a caption always lands on the
        // text tab.
        checkedId = 0;
        textRadio.setChecked(true);
        switchUi(R.id.rb_text);

        // Refreshes the shadow and spacing bars that the text tab branch of switchUi does not
        // touch.
        resetUi();
    }

    /**
     * Required before tab switches or bar drags that call the listener without a null check.
     */
    public void setStyleListener(StyleListener listener) {
        this.listener = listener;
    }
}
