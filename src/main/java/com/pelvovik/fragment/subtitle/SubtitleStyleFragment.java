/*
 * Shows the style of one caption item and sends each change the user makes to a StyleListener. The
 * colours, label and glow modes, stroke and shadow values, spacing and alignment are kept in
 * fields. reset(info) fills those fields from the item, and refreshUI pushes them to the bars,
 * check boxes, align buttons and colour row. The tab shown (mStatue) decides which colour field a
 * pick from the row or the eyedropper goes to. StyleHandler drives the label, glow and curve
 * sub-panels and talks back through StyleCallback. setListener must come before onCreateView, and
 * nothing shows until the view exists.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.helper.PresetRVHandler;
import com.pelvovik.fragment.subtitle.style.MenuType;
import com.pelvovik.fragment.subtitle.style.StyleHandler;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.BackgroundConfig;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.GlowConfig;


/**
 * 样式: preset styles, then one tab each for the text colour, the stroke, the shadow, the label
 * (box behind the text) and the glow; size, opacity, bold / italic / underline, alignment and
 * spacing, and curving. Every change goes to the {@link StyleListener}, which applies it to the
 * text (or the selected part of it).
 */
public class SubtitleStyleFragment extends BaseFragment {

    /**
     * Host side of the panel: the on… and set… methods apply a change to the text. getContainer,
     * getVirtualVideo, getCurrentTime and isFlower are not called in this class's own code.
     */
    public interface StyleListener {
        void onHideColorStraw();

        void setTextSize(float size);

        void onBold(boolean isBold);

        void onItalic(boolean isItalic);

        void onUnderline(boolean isUnderline);

        void onSpacing(float kerning, float lineSpacing);

        void onAlpha(float alpha);

        /** NaN: not curved; -1..1 otherwise. */
        void onCurved(float curved);

        /** isCentral: vertical alignment; areaAlign / textAlign: horizontal and vertical (0 start, 1 centre, 2 end). */
        void onAlign(int isCentral, int areaAlign, int textAlign);

        /** null: no label. */
        void onLabel(BackgroundConfig label);

        /** null: no glow. */
        void onGlow(GlowConfig config);

        void onColor(int color);

        /** The eyedropper: pick a colour from the video. */
        void onStrawColor();

        /** The colour library, opening on color. */
        void onSwatchesColor(int color);

        /** color 0: no stroke. */
        void onStroke(int strokeColor, float strokeValue);

        void onPreset(PresetStyle style);

        FrameLayout getContainer();

        VirtualVideo getVirtualVideo();

        /** Playhead, in seconds. */
        float getCurrentTime();

        /** color 0: no shadow. */
        void onShadow(int shadowColor, float value, float distance, float angle, float alpha);

        boolean isFlower();
    }

    /**
     * Argument keys for newInstance: IS_COVER or IS_BOOK hides the label tab, and IS_ON_KEY picks
     * the one-key preset list and its position mapping.
     */
    private static final String IS_COVER = "is_cover", IS_BOOK = "is_book", IS_ON_KEY = "is_on_key";
    /** Colours of the colour row; 0 is "none" (no stroke, shadow, label or glow). */
    static final int[] COLORS = {0, Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    /** Text size range of the size bar. */
    static final float MIN_SIZE = 10, MAX_SIZE = 110;

    /**
     * Must be set before onCreateView, because showTab and every control call it without a null
     * check.
     */
    private StyleListener mListener;
    /**
     * Starts on TEXT. onCreateView reopens this tab, so a recreated view comes back on the tab
     * last shown.
     */
    private MenuType mStatue = MenuType.TEXT;
    /**
     * The text being styled (null: defaults). StyleCallback's getBG and getCurvedValue read its
     * item at call time, not a stored copy.
     */
    private WordBaseExt mInfo;
    private PresetRVHandler mPresetRVHandler;
    private boolean mIsOnKey;
    /**
     * Preset id to check (-1: none). It is stored so the check can be applied again once
     * PresetRVHandler exists.
     */
    private int mLastCheck = -1;
    private StyleHandler mStyleHandler;
    private LinearLayout mLlColor;
    private View mIvStraw;
    private SeekBar mSbSize, mSbAlpha, mSbValue;
    private CheckBox mCbBold, mCbItalic, mCbUnderline;
    /**
     * For stroke, shadow, label and glow, 0 means none. refreshColors compares the field of the
     * current tab with the colour tags of the row.
     */
    private int mTextColor = Color.WHITE, mStrokeColor, mShadowColor, mLabelColor, mGlowColor;
    private int mBGMode = StyleHandler.BG_NONE, mGlowMode = StyleHandler.GLOW_NONE;
    /**
     * reset(info) replaces the stroke width only when the item has an outline and never reads the
     * shadow size. Both therefore carry over to the next text and are reused on the next pick.
     */
    private float mStrokeValue = 2f, mShadowValue = 4f;
    private float mKerning, mLineSpacing;
    /**
     * 0 start, 1 centre, 2 end on each axis; the default is centre and middle.
     */
    private int mAlignHor = 1, mAlignVer = 1;
    /**
     * True while code sets bars and boxes, so the alpha and value bar listeners, which check it,
     * send nothing back.
     */
    private boolean mUpdating;

    public static SubtitleStyleFragment newInstance(boolean isCover, boolean isBook, boolean isOnKey) {
        Bundle args = new Bundle();
        args.putBoolean(IS_COVER, isCover);
        args.putBoolean(IS_BOOK, isBook);
        args.putBoolean(IS_ON_KEY, isOnKey);
        SubtitleStyleFragment fragment = new SubtitleStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the view is created.
     */
    public void setListener(StyleListener listener) {
        mListener = listener;
    }

    /** The tab shown: which part of the style a colour goes to. */
    public MenuType getStatue() {
        return mStatue;
    }

    /** Shows the values of the text (null: the defaults). */
    public void reset(WordBaseExt info) {
        mInfo = info;
        CaptionItem item = info != null ? info.getCaptionItem() : null;
        if (item == null) {
            reset();
            return;
        }
        mTextColor = item.getTextColor();
        // Without an outline the stroke colour is 0 ("none") and the previous width is kept, so
        // picking a stroke colour later reuses it.
        mStrokeColor = item.isOutline() ? item.getOutlineColor() : 0;
        if (item.isOutline()) {
            mStrokeValue = item.getOutlineWidth();
        }
        mShadowColor = item.isShadow() ? item.getShadowColor() : 0;
        BackgroundConfig bg = item.getBackground();
        mLabelColor = bg != null ? bg.getColor() : 0;
        // Any existing background is shown as the whole mode; a paragraph label is not told apart
        // here.
        mBGMode = bg != null ? StyleHandler.BG_WHOLE : StyleHandler.BG_NONE;
        GlowConfig glow = item.getGlowConfig();
        mGlowColor = glow != null ? glow.getColor() : 0;
        // A glow that uses its own set colour is GLOW_2; one that does not is GLOW_1.
        mGlowMode = glow == null ? StyleHandler.GLOW_NONE : (glow.isUseSetColor() ? StyleHandler.GLOW_2 : StyleHandler.GLOW_1);
        mKerning = item.getWordKerning();
        mLineSpacing = item.getLineSpacing();
        mAlignHor = item.getAlignmentHor();
        mAlignVer = item.getAlignmentVer();
        // Does nothing until onCreateView has run, which then calls resetStyle itself.
        refreshUI(item.getFontSize(), item.getAlpha(), item.isBold(), item.isItalic(), item.isUnderline());
    }

    /** No text: the default values. */
    public void reset() {
        mInfo = null;
        mTextColor = Color.WHITE;
        mStrokeColor = mShadowColor = mLabelColor = mGlowColor = 0;
        mBGMode = StyleHandler.BG_NONE;
        mGlowMode = StyleHandler.GLOW_NONE;
        mKerning = mLineSpacing = 0;
        mAlignHor = mAlignVer = 1;
        // A size of 0 leaves the size bar where it is, because refreshUI moves it only for sizes
        // above 0. Stroke width and shadow size are not reset.
        refreshUI(0, 1f, false, false, false);
    }

    /** Shows the values again (after the part of the text being styled changed). */
    public void resetStyle() {
        reset(mInfo);
    }

    /** Checks the preset of this id (-1: none). */
    public void setStyleLastCheck(int id) {
        mLastCheck = id;
        if (mPresetRVHandler != null) {
            // The lists are as PresetRVHandler.init lays them out: ids from 1, the one-key list from 0.
            mPresetRVHandler.setLastCheck(id < 0 ? -1 : (mIsOnKey ? Math.max(0, id) : id - 1));
        }
    }

    /** The eyedropper's colour (shown on its button); down: it is being picked now. */
    public void setStarawColor(boolean down, int color) {
        // Records the colour only for the tab shown and marks it in the row; nothing is sent to
        // the listener here.
        if (mIvStraw != null) {
            mIvStraw.setSelected(down);
            mIvStraw.setBackgroundColor(color);
        }
        setColorOfTab(color);
    }

    /** The eyedropper is put away. */
    public void setStarawBg() {
        if (mIvStraw != null) {
            mIvStraw.setSelected(false);
            mIvStraw.setBackgroundResource(R.drawable.vemultitrack_straw_bg);
        }
    }

    public void setLabelColor(BackgroundConfig config) {
        mLabelColor = config != null ? config.getColor() : 0;
        // A label already on keeps its paragraph or whole mode, and one turned on from none
        // becomes whole. Nothing is sent to the listener.
        mBGMode = config != null ? (mBGMode == StyleHandler.BG_NONE ? StyleHandler.BG_WHOLE : mBGMode) : StyleHandler.BG_NONE;
        refreshColors();
    }

    /** enable false: the text has a flower style, whose colours win; the colour row is dimmed. */
    public void checkSelected(boolean enable) {
        // Only dims the row; taps still reach onPickColor.
        if (mLlColor != null) {
            mLlColor.setAlpha(enable ? 1f : 0.4f);
        }
    }

    /**
     * The setters below only record a colour applied elsewhere and refresh the row's highlight;
     * they send nothing.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        refreshColors();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        refreshColors();
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        refreshColors();
    }

    public void setGlow(GlowConfig config) {
        mGlowColor = config != null ? config.getColor() : 0;
        // Same mode rule as reset(info).
        mGlowMode = config == null ? StyleHandler.GLOW_NONE : (config.isUseSetColor() ? StyleHandler.GLOW_2 : StyleHandler.GLOW_1);
        refreshColors();
    }

    /**
     * Any tab other than text, stroke, shadow or label counts as glow, here and in getColorOfTab.
     */
    private void setColorOfTab(int color) {
        if (mStatue == MenuType.TEXT) {
            mTextColor = color;
        } else if (mStatue == MenuType.STROKE) {
            mStrokeColor = color;
        } else if (mStatue == MenuType.SHADOW) {
            mShadowColor = color;
        } else if (mStatue == MenuType.LABEL) {
            mLabelColor = color;
        } else {
            mGlowColor = color;
        }
        refreshColors();
    }

    private int getColorOfTab() {
        if (mStatue == MenuType.TEXT) {
            return mTextColor;
        } else if (mStatue == MenuType.STROKE) {
            return mStrokeColor;
        } else if (mStatue == MenuType.SHADOW) {
            return mShadowColor;
        } else if (mStatue == MenuType.LABEL) {
            return mLabelColor;
        }
        return mGlowColor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_subtitle_style, container, false);
        Bundle args = getArguments();
        boolean isOnKey = args != null && args.getBoolean(IS_ON_KEY);
        // The init steps fill the views and fields that showTab uses: mSbValue and mLlColor.
        initPreset(isOnKey);
        initTabs(args);
        initColors();
        initBars();
        initAlign();
        // StyleHandler is built on mRoot and reads and writes the label, glow and curve through
        // this callback. It must exist before showTab, which calls it.
        mStyleHandler = new StyleHandler(mRoot, new StyleHandler.StyleCallback() {
            @Override
            public BackgroundConfig getBG() {
                CaptionItem item = mInfo != null ? mInfo.getCaptionItem() : null;
                return item != null ? item.getBackground() : null;
            }

            @Override
            public int getBGMode() {
                return mBGMode;
            }

            @Override
            public void setBGMode(int bgMode) {
                mBGMode = bgMode;
                if (bgMode == StyleHandler.BG_NONE) {
                    mListener.onLabel(null);
                } else {
                    BackgroundConfig config = getBG();
                    if (config == null) {
                        // No label yet: a new one in the last label colour, or black if there is
                        // none. mLlColor is updated so the row highlights the colour actually
                        // used.
                        config = new BackgroundConfig(mLabelColor != 0 ? mLabelColor : Color.BLACK);
                        mLabelColor = config.getColor();
                    } else {
                        config = config.copy();
                    }
                    // A paragraph label hugs the text; a whole one keeps the extra size and offsets.
                    if (bgMode == StyleHandler.BG_PARAGRAPH) {
                        StyleHandler.normalBG(config);
                    } else {
                        mStyleHandler.initBack(config);
                    }
                    mListener.onLabel(config);
                }
                refreshColors();
            }

            @Override
            public float getCurvedValue() {
                CaptionItem item = mInfo != null ? mInfo.getCaptionItem() : null;
                return item != null ? item.getCurvedDegree() : Float.NaN;
            }

            @Override
            public void setCurved(float curveValue) {
                mListener.onCurved(curveValue);
            }

            @Override
            public int getGlowMode() {
                return mGlowMode;
            }

            @Override
            public void setGlowMode(int glowMode) {
                mGlowMode = glowMode;
                if (glowMode == StyleHandler.GLOW_NONE) {
                    mListener.onGlow(null);
                } else {
                    // The glow uses the last glow colour, or white if there is none, and the row
                    // is updated to match.
                    GlowConfig config = new GlowConfig(mGlowColor != 0 ? mGlowColor : Color.WHITE);
                    mGlowColor = config.getColor();
                    // Glow 1 shines in the text's colour, glow 2 in the colour chosen.
                    config.setUseSetColor(glowMode == StyleHandler.GLOW_2);
                    mListener.onGlow(config);
                }
                refreshColors();
            }

            @Override
            public void applyLabel() {
                // Sends the item's current label again unchanged; sends nothing if the item has
                // none.
                BackgroundConfig config = getBG();
                if (config != null) {
                    mListener.onLabel(config);
                }
            }
        });
        // showTab comes first so the tab state is set; resetStyle then fills the controls now that
        // mRoot exists.
        showTab(mStatue);
        resetStyle();
        return mRoot;
    }

    private void initPreset(boolean isOnKey) {
        mIsOnKey = isOnKey;
        mPresetRVHandler = new PresetRVHandler($(R.id.rv_preset), style -> {
            // The listener applies the preset first. resetStyle then reads the values back from
            // mInfo, so the controls show the preset only if the listener has already changed that
            // item.
            mListener.onPreset(style);
            setStyleLastCheck(style.getId());
            resetStyle();
        });
        ((RecyclerView) $(R.id.rv_preset)).setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Gets the id stored before the view existed, so an earlier setStyleLastCheck still shows.
        mPresetRVHandler.init(this, isOnKey, mLastCheck);
    }

    private void initTabs(Bundle args) {
        RadioGroup rg = $(R.id.rg_style_menu);
        // A cover or a book page has no curved text and no label.
        if (args != null && (args.getBoolean(IS_COVER) || args.getBoolean(IS_BOOK))) {
            $(R.id.rb_style_label).setVisibility(View.GONE);
        }
        // Only these five ids switch the tab; any other checked id changes nothing.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_style_text) {
                showTab(MenuType.TEXT);
            } else if (checkedId == R.id.rb_style_stroke) {
                showTab(MenuType.STROKE);
            } else if (checkedId == R.id.rb_style_shadow) {
                showTab(MenuType.SHADOW);
            } else if (checkedId == R.id.rb_style_label) {
                showTab(MenuType.LABEL);
            } else if (checkedId == R.id.rb_style_glow) {
                showTab(MenuType.GLOW);
            }
        });
    }

    private void showTab(MenuType type) {
        // Set first, because the value bar and refreshColors below read it.
        mStatue = type;
        mListener.onHideColorStraw();
        mStyleHandler.goneAll();
        if (type == MenuType.LABEL) {
            mStyleHandler.onBG(mInfo);
        } else if (type == MenuType.GLOW) {
            mStyleHandler.onGlow();
        } else if (type == MenuType.TEXT) {
            mStyleHandler.onCurved();
        }
        // The value bar is the stroke width or the shadow size.
        $(R.id.ll_style_value).setVisibility(type == MenuType.STROKE || type == MenuType.SHADOW ? View.VISIBLE : View.GONE);
        mUpdating = true;
        // The bar holds stroke width × 10 or shadow size × 5. Example: stroke 2 gives 20 and
        // shadow 4 gives 20. On other tabs the bar is hidden but still holds the shadow value.
        mSbValue.setProgress(Math.round(type == MenuType.STROKE ? mStrokeValue * 10 : mShadowValue * 5));
        mUpdating = false;
        refreshColors();
    }

    private void initColors() {
        mLlColor = $(R.id.ll_style_color);
        // Squares of 28 dp with side margins a fifth of that. Example: at density 2, they are 56
        // px squares with 11 px margins.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View v = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 5, 0, size / 5, 0);
            v.setLayoutParams(lp);
            if (color == 0) {
                v.setBackgroundResource(R.drawable.vemultitrack_color_none);
            } else {
                v.setBackgroundColor(color);
            }
            // The colour itself is the tag, so refreshColors can match a field against it.
            v.setTag(color);
            v.setOnClickListener(view -> onPickColor(color));
            mLlColor.addView(v);
        }
        mIvStraw = $(R.id.iv_style_straw);
        mIvStraw.setOnClickListener(v -> mListener.onStrawColor());
        // The colour library opens on the colour of the tab shown.
        $(R.id.iv_style_swatches).setOnClickListener(v -> mListener.onSwatchesColor(getColorOfTab()));
    }

    /** A colour of the row, for the tab shown (0: none, which the text itself cannot be). */
    private void onPickColor(int color) {
        mListener.onHideColorStraw();
        if (mStatue == MenuType.TEXT) {
            if (color == 0) {
                return;
            }
            mTextColor = color;
            mListener.onColor(color);
        } else if (mStatue == MenuType.STROKE) {
            mStrokeColor = color;
            mListener.onStroke(color, mStrokeValue);
        } else if (mStatue == MenuType.SHADOW) {
            mShadowColor = color;
            // Shadow distance equals its size, the angle is 0 and the alpha is 1. The value bar
            // sends the same shape.
            mListener.onShadow(color, mShadowValue, mShadowValue, 0, 1f);
        } else if (mStatue == MenuType.LABEL) {
            mLabelColor = color;
            if (color == 0) {
                mBGMode = StyleHandler.BG_NONE;
                mListener.onLabel(null);
            } else {
                CaptionItem item = mInfo != null ? mInfo.getCaptionItem() : null;
                // The item's label with only its colour changed, or a new label in this colour. A
                // label that was off becomes the whole mode.
                BackgroundConfig config = item != null && item.getBackground() != null ? item.getBackground().copy() : new BackgroundConfig(color);
                config.setColor(color);
                if (mBGMode == StyleHandler.BG_NONE) {
                    mBGMode = StyleHandler.BG_WHOLE;
                }
                mListener.onLabel(config);
            }
            // Called after mBGMode is set, so StyleHandler sees the new mode.
            mStyleHandler.initBGModeUI();
        } else {
            mGlowColor = color;
            if (color == 0) {
                mGlowMode = StyleHandler.GLOW_NONE;
                mListener.onGlow(null);
            } else {
                // A glow picked from the row always uses its own colour, so the mode becomes
                // GLOW_2.
                GlowConfig config = new GlowConfig(color);
                config.setUseSetColor(true);
                mGlowMode = StyleHandler.GLOW_2;
                mListener.onGlow(config);
            }
            mStyleHandler.initGlowModeUI();
        }
        refreshColors();
    }

    private void initBars() {
        mSbSize = $(R.id.sb_style_size);
        mSbAlpha = $(R.id.sb_style_alpha);
        mSbValue = $(R.id.sb_style_value);
        // Each of these bars runs from 0 to 100.
        mSbSize.setMax(100);
        mSbAlpha.setMax(100);
        mSbValue.setMax(100);
        mSbSize.setOnSeekBarChangeListener(new Bar() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only on release. Example: progress 50 gives 10 + 100 × 50 / 100 = 60.
                mListener.setTextSize(MIN_SIZE + (MAX_SIZE - MIN_SIZE) * seekBar.getProgress() / 100f);
            }
        });
        mSbAlpha.setOnSeekBarChangeListener(new Bar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && !mUpdating) {
                    // Sent continuously while dragging, as progress / 100.
                    mListener.onAlpha(progress / 100f);
                }
            }
        });
        mSbValue.setOnSeekBarChangeListener(new Bar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mUpdating) {
                    return;
                }
                if (mStatue == MenuType.STROKE) {
                    // Stroke width is progress / 10, from 0 to 10. It is sent only while a stroke
                    // colour is on; otherwise it waits for the next colour pick.
                    mStrokeValue = progress / 10f;
                    if (mStrokeColor != 0) {
                        mListener.onStroke(mStrokeColor, mStrokeValue);
                    }
                } else if (mStatue == MenuType.SHADOW) {
                    // Shadow size is progress / 5, from 0 to 20, under the same rule as the
                    // stroke.
                    mShadowValue = progress / 5f;
                    if (mShadowColor != 0) {
                        mListener.onShadow(mShadowColor, mShadowValue, mShadowValue, 0, 1f);
                    }
                }
            }
        });
        mCbBold = $(R.id.cb_style_bold);
        mCbItalic = $(R.id.cb_style_italic);
        mCbUnderline = $(R.id.cb_style_underline);
        // Click listeners, not change listeners, so setChecked in refreshUI sends nothing.
        mCbBold.setOnClickListener(v -> mListener.onBold(mCbBold.isChecked()));
        mCbItalic.setOnClickListener(v -> mListener.onItalic(mCbItalic.isChecked()));
        mCbUnderline.setOnClickListener(v -> mListener.onUnderline(mCbUnderline.isChecked()));
    }

    private void initAlign() {
        // Each button changes one axis and keeps the other as it is.
        $(R.id.iv_align_left).setOnClickListener(v -> align(0, mAlignVer));
        $(R.id.iv_align_center).setOnClickListener(v -> align(1, mAlignVer));
        $(R.id.iv_align_right).setOnClickListener(v -> align(2, mAlignVer));
        $(R.id.iv_align_up).setOnClickListener(v -> align(mAlignHor, 0));
        $(R.id.iv_align_middle).setOnClickListener(v -> align(mAlignHor, 1));
        $(R.id.iv_align_down).setOnClickListener(v -> align(mAlignHor, 2));
        SeekBar kerning = $(R.id.bar_wordKerning);
        SeekBar lineSpacing = $(R.id.bar_line_spacing);
        kerning.setMax(100);
        lineSpacing.setMax(100);
        // Spacing 0..1 of the text size.
        kerning.setOnSeekBarChangeListener(new Bar() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mKerning = seekBar.getProgress() / 100f;
                // Both values are sent together, on release only.
                mListener.onSpacing(mKerning, mLineSpacing);
            }
        });
        lineSpacing.setOnSeekBarChangeListener(new Bar() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mLineSpacing = seekBar.getProgress() / 100f;
                mListener.onSpacing(mKerning, mLineSpacing);
            }
        });
    }

    private void align(int hor, int ver) {
        mAlignHor = hor;
        mAlignVer = ver;
        CaptionItem item = mInfo != null ? mInfo.getCaptionItem() : null;
        // The first argument is the item's getVertical, or 0 with no item. The stored alignment is
        // updated before the buttons are redrawn.
        mListener.onAlign(item != null ? item.getVertical() : 0, hor, ver);
        refreshAlign();
    }

    private void refreshAlign() {
        if (mRoot == null) {
            return;
        }
        $(R.id.iv_align_left).setSelected(mAlignHor == 0);
        $(R.id.iv_align_center).setSelected(mAlignHor == 1);
        $(R.id.iv_align_right).setSelected(mAlignHor == 2);
        $(R.id.iv_align_up).setSelected(mAlignVer == 0);
        $(R.id.iv_align_middle).setSelected(mAlignVer == 1);
        $(R.id.iv_align_down).setSelected(mAlignVer == 2);
    }

    private void refreshUI(float fontSize, float alpha, boolean bold, boolean italic, boolean underline) {
        if (mRoot == null) {
            return;
        }
        mUpdating = true;
        if (fontSize > 0) {
            // Example: size 60 gives (60 − 10) × 100 / 100 = 50, and size 35 gives 25.
            mSbSize.setProgress(Math.round((fontSize - MIN_SIZE) * 100 / (MAX_SIZE - MIN_SIZE)));
        }
        mSbAlpha.setProgress(Math.round(alpha * 100));
        mCbBold.setChecked(bold);
        mCbItalic.setChecked(italic);
        mCbUnderline.setChecked(underline);
        mUpdating = false;
        // The spacing bars are set outside the mUpdating guard. Their listeners act only on
        // release, so nothing is sent back.
        setStyleLastCheck(mLastCheck);
        ((SeekBar) $(R.id.bar_wordKerning)).setProgress(Math.round(mKerning * 100));
        ((SeekBar) $(R.id.bar_line_spacing)).setProgress(Math.round(mLineSpacing * 100));
        refreshAlign();
        refreshColors();
    }

    private void refreshColors() {
        if (mLlColor == null) {
            return;
        }
        int color = getColorOfTab();
        for (int i = 0; i < mLlColor.getChildCount(); i++) {
            View v = mLlColor.getChildAt(i);
            // Every child carries an int colour tag from initColors. A colour not in the row, such
            // as one from the eyedropper, selects no square.
            boolean selected = (int) v.getTag() == color;
            v.setSelected(selected);
            v.setScaleX(selected ? 1.2f : 1f);
            v.setScaleY(selected ? 1.2f : 1f);
        }
    }

    /**
     * Empty listener, so each bar overrides only the callback it needs.
     */
    private abstract static class Bar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
