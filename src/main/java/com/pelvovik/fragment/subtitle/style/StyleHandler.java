/*
 * Binds the subtitle style panel's glow, background and curve controls to caption state reached
 * only through a StyleCallback. The constructor looks up every view under the root and attaches
 * listeners. A mode click writes the new mode through the callback, and 50 ms later postRefresh
 * reads all state back to set selection highlights, slider positions and panel visibility. Slider
 * drags write straight into the BackgroundConfig from getBG and then call applyLabel. Offset and
 * curve sliders are centred: getFactor maps progress 0..100 onto -1..1, and the init*ModeUI
 * methods apply the inverse mapping.
 */
package com.pelvovik.fragment.subtitle.style;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.caption.BackgroundConfig;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.GlowConfig;
import com.dalrivio.camera.ui.ExtSeekBar3;

import java.util.Locale;

public class StyleHandler {
    private static final String TAG = "StyleHandler";
    /**
     * Fraction of the slider range treated as zero. It is passed to each ExtSeekBar3 through
     * setLeftValue and used as the pivot (0.5 × 100 = 50) in getFactor and in the reverse
     * mappings.
     */
    private float LEFT_VALUE = 0.5f;
    public static interface StyleCallback {
        public BackgroundConfig getBG();
        public int getBGMode();

        public void setBGMode(int bgMode);

        public float getCurvedValue();

        public void setCurved(float curveValue);
        public int getGlowMode();
        public void setGlowMode(int glowMode);

        public void applyLabel();
    }

    /**
     * Mode values exchanged with the callback, where -1 means the effect is off; the init*ModeUI
     * methods treat any unrecognised value as off.
     */
    public static final int GLOW_NONE = -1;
    public static final int GLOW_1 = 0;
    public static final int GLOW_2 = 1;
    public static final int BG_NONE = -1;
    public static final int BG_WHOLE = 0;
    public static final int BG_PARAGRAPH = 1;
    private View mRoot;
    private StyleCallback mCallback;


    private ShapeableImageView rbGlowNone;
    private ShapeableImageView rbGlow1;
    private ShapeableImageView rbGlow2;
    private ViewGroup mLlGlow;

    private ShapeableImageView rbBGNone;
    private ShapeableImageView rbBGWhole;
    private ShapeableImageView rbBGParagraph;
    private ViewGroup mLlBG;
    private ViewGroup mLlBGConfig;
    private ViewGroup curvedBarLayout;

    private ShapeableImageView rbCurvedNone;
    private ShapeableImageView rbCurved1;
    private ExtSeekBar3 mSeekBar3;
    private TextView tvCurved;
    private ViewGroup mLlCurved;

    private SeekBar sBarBGAlpha;
    private SeekBar sBarBGRound;
    private SeekBar sBarSizeY;
    private SeekBar sBarSizeX;
    private ExtSeekBar3 sBarOffsetY;
    private ExtSeekBar3 sBarOffsetX;
    private ViewGroup mAdvBGConfig;

    /**
     * The listeners depend on mCallback and the looked-up views, so both are assigned before the
     * init methods run.
     */
    public StyleHandler(View root, StyleCallback callback) {
        mRoot=root;
        mCallback=callback;
        initGlow();
        initBG();
        initCurved();
    }

    /**
     * Splits the 0..100 range at base and scales each side on its own, so both ends reach ±1 even
     * if the pivot is off-centre. With base 50: progress 75 gives (75 − 50) / 50 = 0.5, 25 gives
     * −0.5, and 50 gives 0.
     */
    private float getFactor(int value) {
        float base = LEFT_VALUE*100;
        float factor ;

        if(value>base){
            factor = (value - base) / (100 - base);
        } else
            factor = (value - base) / (base);

        return factor;
    }

    /**
     * 背景
     */
    private void initBG() {
        // Looks up the background mode buttons and sliders. Each slider converts progress into a
        // BackgroundConfig field and applies it.
        mAdvBGConfig = $(R.id.bgAdvConfig);
        mLlBG = $(R.id.bgLayout);
        mLlBGConfig = $(R.id.bgConfigLayout);
        rbBGNone = $(R.id.rbBGNone);
        rbBGWhole = $(R.id.rbBWhole);
        rbBGParagraph = $(R.id.rbBGParagraph);
        // Each mode button only records the mode. The highlight and slider refresh is posted 50 ms
        // later, so it reads the callback's state after this click handler has returned.
        rbBGNone.setOnClickListener(view -> {
            mCallback.setBGMode(BG_NONE);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        rbBGWhole.setOnClickListener(view -> {
            mCallback.setBGMode(BG_WHOLE);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        rbBGParagraph.setOnClickListener(view -> {
            mCallback.setBGMode(BG_PARAGRAPH);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        sBarBGAlpha = $(R.id.bar_alpha_bg);
        sBarBGRound = $(R.id.bar_config_round);
        sBarSizeY = $(R.id.bar_config_size_y);
        sBarSizeX = $(R.id.bar_config_size_x);
        sBarOffsetY = $(R.id.bar_config_offset_y);
        sBarOffsetX = $(R.id.bar_config_offset_x);

        // The offset bars get a 16 dp inner margin and the shared centre point, which lines up
        // their drawn zero with getFactor's pivot.
        int padding = CoreUtils.dpToPixel(16);
        sBarOffsetY.setInternalMargin(padding);
        sBarOffsetX.setInternalMargin(padding);

        sBarOffsetY.setLeftValue(LEFT_VALUE);
        sBarOffsetX.setLeftValue(LEFT_VALUE);
        sBarBGAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags write back. The setProgress calls in initBGModeUI also fire this
                // listener, and without the check they would push the refreshed values back into
                // the config.
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        // Progress is divided by 100 to give a fraction, for example 80 → 0.8
                        // alpha. If there is no background config, the drag is ignored.
                        background.setAlpha(i / 100f);
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sBarBGRound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        background.setRoundFactor(i / 100f);
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sBarSizeY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        background.setAdditionalSizeY(i / 100f);
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sBarSizeX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        background.setAdditionalSizeX(i / 100f);
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sBarOffsetY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        // Offsets use the centred mapping, so the middle of the bar means no
                        // offset and the ends mean −1 and 1.
                        background.setOffSetY(getFactor(i));
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sBarOffsetX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    BackgroundConfig background = mCallback.getBG();
                    if (background != null) {
                        background.setOffSetX(getFactor(i));
                        mCallback.applyLabel();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initCurved(){
        // Curve section: a none button, an on button and a centred slider whose percentage label
        // follows the slider.
        mLlCurved = $(R.id.curvedLayout);
        curvedBarLayout = $(R.id.curvedBarLayout);
        rbCurvedNone = $(R.id.rbCurvedNone);
        rbCurved1 = $(R.id.rbCurved1);
        mSeekBar3 = $(R.id.barCurved);
        mSeekBar3.setLeftValue(LEFT_VALUE);
        tvCurved = $(R.id.tv_Curved);

        mSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates on every change, including programmatic ones, so it stays in
                // step when initCurvedModeUI moves the bar. For example, factor 0.2 shows "20%".
                float factor = getFactor(progress);
                tvCurved.setText(String.format(Locale.CHINA,
                        "%d%%", (int) (factor * 100)));
                // The curve value is pushed only for user drags while the on button is selected,
                // so moving the hidden bar in none mode changes nothing.
                if (fromUser) {
                    if (rbCurved1.isSelected()) {
                        mCallback.setCurved( factor);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rbCurvedNone.setOnClickListener(view -> {
            curvedBarLayout.setVisibility(View.GONE);
            // NaN is the marker for no curve; getCurvedValue returning NaN is what
            // initCurvedModeUI and the rbCurved1 handler test for.
            mCallback.setCurved(Float.NaN);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        rbCurved1.setOnClickListener(view -> {
            float factor ;
            if (Float.isNaN(mCallback.getCurvedValue())) {
                // With no curve set yet, the bar starts at 55% of its max. With a max of 100 that
                // is progress 55, which getFactor turns into a curve of 0.1.
                int progress = (int) (mSeekBar3.getMax() * 0.55f);// 默认值
                mSeekBar3.setProgress(progress);

                factor = getFactor(progress);
            } else
                factor = getFactor(mSeekBar3.getProgress());
            curvedBarLayout.setVisibility(View.VISIBLE);
            mCallback.setCurved(factor);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
    }

    private void initCurvedModeUI() {
        // Inverts getFactor. A NaN value, or one outside −1..1, is shown as none, with the bar
        // centred at progress 50 and the label at 0%.
        float curved = mCallback.getCurvedValue();
        if (Float.isNaN(curved) || curved < -1 || curved > 1) {
            selectedCurvedMode(rbCurvedNone);

            curvedBarLayout.setVisibility(View.GONE);

            float base = LEFT_VALUE*100;
            mSeekBar3.setProgress((int) (0 + base));
            tvCurved.setText(String.format(Locale.CHINA, "%d%%", 0));
        } else {
            curvedBarLayout.setVisibility(View.VISIBLE);
            selectedCurvedMode(rbCurved1);
            float base = LEFT_VALUE*100;
            if (curved >= 0) {
                // Positive curves scale into the upper half, for example 0.4 → 0.4 × 50 + 50 = 70.
                // Negative ones scale into the lower half, for example −0.4 → 30. The int cast
                // truncates toward zero.
                mSeekBar3.setProgress((int) (curved * (100 - base) + base));
                tvCurved.setText(String.format(Locale.CHINA, "%d%%", (int) (curved * 100)));
            } else {
                mSeekBar3.setProgress((int) (curved * base + base));
                tvCurved.setText(String.format(Locale.CHINA, "%d%%", (int) (curved * 100)));
            }
        }
    }

    private void initGlow() {
        // Glow section: three exclusive buttons that set the glow mode and then schedule a
        // refresh.
        mLlGlow = $(R.id.glowLayout);
        rbGlowNone = $(R.id.rbGlowNone);
        rbGlow1 = $(R.id.rbGlow1);
        rbGlow2 = $(R.id.rbGlow2);
        rbGlowNone.setOnClickListener(view -> {
            mCallback.setGlowMode(GLOW_NONE);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        rbGlow1.setOnClickListener(view -> {
            mCallback.setGlowMode(GLOW_1);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
        rbGlow2.setOnClickListener(view -> {
            mCallback.setGlowMode(GLOW_2);
            mHandler.postDelayed(() -> {
                postRefresh();
            }, 50);
        });
    }


    /**
     * Rebuilds the state of all three sections from the callback. The section-show methods also
     * call it, so a section becomes visible already reflecting the current caption.
     */
    private void postRefresh(){
        initBGModeUI();
        initGlowModeUI();
        initCurvedModeUI();
    }

    /**
     * A field initializer, so it runs before the constructor body and the handler exists when the
     * init methods' listeners post to it. The delayed refreshes run on the looper of the thread
     * that constructed this object.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
        }
    };

    /**
     * Selects exactly the button passed in. The settings panel shows only while the background
     * section is visible and a mode other than none is chosen, so a refresh from another section
     * keeps it hidden.
     */
    private void selectedBGMode(ImageView v){
        rbBGWhole.setSelected(v == rbBGWhole);
        rbBGParagraph.setSelected(v == rbBGParagraph);
        rbBGNone.setSelected(v == rbBGNone);
        if (mLlBG.getVisibility() == View.VISIBLE) {
            mLlBGConfig.setVisibility(v != rbBGNone?View.VISIBLE: View.GONE);
        } else {
            mLlBGConfig.setVisibility(View.GONE);
        }
    }

    private void selectedCurvedMode(ImageView v){
        rbCurvedNone.setSelected(v == rbCurvedNone);
        rbCurved1.setSelected(v == rbCurved1);

    }
    private void selectedGlowMode(ImageView v){
        rbGlow1.setSelected(v == rbGlow1);
        rbGlow2.setSelected(v == rbGlow2);
        rbGlowNone.setSelected(v == rbGlowNone);

    }

    /**
     * 设置view visibility
     */
    public void goneAll() {
        // Hides the glow, background, background-settings and curve sections together.
        mLlGlow.setVisibility(View.GONE);
        mLlBG.setVisibility(View.GONE);
        mLlBGConfig.setVisibility(View.GONE);

        mLlCurved.setVisibility(View.GONE);

    }
    /**
     * Decides whether the advanced background block is shown and whether initBack copies the size
     * and offset sliders.
     */
    private boolean enableBGAdvConfig = true;
    /**
     * Each on* method reveals one section and refreshes, so the panel matches the caption's
     * current values.
     */
    public void onGlow( ) {
        mLlGlow.setVisibility(View.VISIBLE);
        postRefresh();
    }

    public void onBG(WordBaseExt label) {
        enableBGAdvConfig = true;
        mLlBG.setVisibility(View.VISIBLE);
        postRefresh();
    }

    public void onCurved( ) {
        mLlCurved.setVisibility(View.VISIBLE);
        postRefresh();
    }

    /**
     * 更新数据
     */
    public void initGlowModeUI() {
        // A glow mode other than GLOW_1 or GLOW_2 falls through to the none button.
        int idx = mCallback.getGlowMode();
        if (idx == GLOW_1) {
            selectedGlowMode(rbGlow1);
        } else if (idx == GLOW_2) {
            selectedGlowMode(rbGlow2);
        } else {// none
            selectedGlowMode(rbGlowNone);
        }
    }

    public void initBGModeUI() {
        // As with glow, any background mode that is not whole or paragraph selects none.
        int bgMode = mCallback.getBGMode();
        if (bgMode == BG_WHOLE) {
            selectedBGMode(rbBGWhole);
        } else if (bgMode == BG_PARAGRAPH) {
            selectedBGMode(rbBGParagraph);
        } else {
            selectedBGMode(rbBGNone);
        }
        // Slider positions are the stored fractions multiplied by each bar's max, for example an
        // alpha of 0.8 with max 100 gives progress 80.
        BackgroundConfig background = mCallback.getBG();
        if (background != null){
            sBarBGAlpha.setProgress((int)(background.getAlpha() * sBarBGAlpha.getMax()));
            sBarBGRound.setProgress((int)(background.getRoundFactor() * sBarBGRound.getMax()));
            sBarSizeY.setProgress((int)(background.getAdditionalSizeY() * sBarSizeY.getMax()));
            sBarSizeX.setProgress((int)(background.getAdditionalSizeX() * sBarSizeX.getMax()));
            // Offsets reverse getFactor in the same way as the curve does: an offset of 0.5 gives
            // 75, and −0.5 gives 25.
            float base = LEFT_VALUE*100;
            float bgoffsetY = background.getOffSetY();
            if(bgoffsetY >= 0){
                sBarOffsetY.setProgress((int) (bgoffsetY * (100 - base) + base));
            } else {
                sBarOffsetY.setProgress((int) (bgoffsetY * base + base));
            }
            base = LEFT_VALUE*100;
            float bgoffsetx = background.getOffSetX();
            if(bgoffsetx >= 0){
                sBarOffsetX.setProgress((int) (bgoffsetx * (100 - base) + base));
            } else {
                sBarOffsetX.setProgress((int) (bgoffsetx * base + base));
            }
        } else {
            // With no config, the bars show defaults (full alpha, 40 round, 20 on both extra
            // sizes, centred offsets) so they are ready if a background is created.
            sBarBGAlpha.setProgress(100);
            sBarBGRound.setProgress(40);
            sBarSizeY.setProgress(20);
            sBarSizeX.setProgress(20);
            sBarOffsetY.setProgress(sBarOffsetY.getMax()/2);
            sBarOffsetX.setProgress(sBarOffsetX.getMax()/2);
        }
        mAdvBGConfig.setVisibility(enableBGAdvConfig? View.VISIBLE: View.GONE);
    }
    /**
     * Copies the current slider positions into a config using the same scaling as the listeners,
     * for example offset progress 50 → 0. A null config is ignored, and size and offset are copied
     * only while the advanced block is enabled.
     */
    public void initBack(BackgroundConfig bg) {
        if(bg == null)
            return;
        bg.setAlpha(sBarBGAlpha.getProgress() / 100f);
        bg.setRoundFactor(sBarBGRound.getProgress() / 100f);
        if(enableBGAdvConfig){
            bg.setAdditionalSizeY(sBarSizeY.getProgress() / 100f);
            bg.setAdditionalSizeX(sBarSizeX.getProgress() / 100f);
            bg.setOffSetY(getFactor(sBarOffsetY.getProgress()));
            bg.setOffSetX(getFactor(sBarOffsetX.getProgress()));
        }
    }

    /**
     * Generic lookup under the root view. The result type is inferred from the target variable, so
     * an id whose view has a different class throws ClassCastException at the assignment.
     */
    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }
    /**
     * Copies the visual style from the source label's caption to the destination's. Nothing
     * happens if either caption is null.
     */
    public static void copyLastInfo(final WordBaseExt labelDst, final WordBaseExt labelSrc) {
        final CaptionItem node = labelSrc.getCaptionItem();
        final CaptionItem target = labelDst.getCaptionItem();
        if (target == null || node == null)
            return;
        // 背景
        BackgroundConfig background = node.getBackground();
        // Background and glow receive copy() results rather than the source objects, and null is
        // passed through as null.
        target.setBackground(background == null ? null : background.copy());
        // 发光
        GlowConfig srcNodeGlowConfig = node.getGlowConfig();
        target.setGlowConfig(srcNodeGlowConfig == null ? null : srcNodeGlowConfig.copy());
        // 阴影
        if (node.isShadow()) {
            target.setShadowAlpha(node.getShadowAlpha());
            target.setShadow(node.getShadowColor(),
                    node.getShadowRadius(),
                    node.getShadowDistance(),
                    node.getShadowAngle());
        }
        // 加粗/斜体/下划线
        target.setBold(node.isBold());
        // Bold, italic, underline, orientation, alignment and curve are copied whatever their
        // values.
        target.setItalic(node.isItalic());
        target.setUnderline(node.isUnderline());
        // 描边
        if (node.isOutline()) {
            // As with shadow, outline settings transfer only when the source outline is enabled.
            target.setOutline(node.isOutline());
            target.setOutlineColor(node.getOutlineColor());
            target.setOutlineWidth(node.getOutlineWidth());
            target.setOutLineAlpha(node.getOutLineAlpha());
        }
        // 横竖
        target.setVertical(node.getVertical());
        // 对齐方式
        target.setAlignment(node.getAlignmentHor(), node.getAlignmentVer());
        // 弯曲
        target.setCurvedDegree(node.getCurvedDegree());

        // 重置样式
        target.setTextStyles(null);

    }
    /**
     * Sets the extra sizes and offsets back to 0 (offset 0 is the centred slider position) while
     * keeping alpha and rounding. The config must be non-null, because it is dereferenced
     * directly.
     */
    public static void normalBG( BackgroundConfig config) {
        // 初始化一些值到正常值
        config.setAdditionalSizeY(0);
        config.setAdditionalSizeX(0);
        config.setOffSetY( 0);
        config.setOffSetX(0);
    }
}
