/*
 * Drives a tone-adjustment panel: thirteen radio buttons each pick one adjustment, and a single
 * shared seek bar edits the picked one. Picking an item stores it in toneHelper.menuStatue and has
 * ToneUIHelper set up the seek bar. Dragging posts throttled messages to the handler, which turns
 * the position into a 0..1 fraction and sends it through applyValue to the IMediaFilter. Releasing
 * the bar calls applyToFilter. The compare button snapshots the filter params, resets everything
 * while held, and restores the snapshot on release. setMediaFilter must be called before any
 * touch, because every listener uses mediaFilter without a null check.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.helper.ToneUIHelper;
import com.dalrivio.camera.ui.ExtFilterSeekBar;
import com.dalrivio.camera.utils.IMediaFilter;
import com.dalrivio.camera.utils.IMediaParamImp;

/**
 * Registered as the click listener for every tone button and the reset button, so all of them go
 * through onClick and are told apart by view id.
 */
public class FilterConfigFragment extends BaseFragment implements View.OnClickListener {

    //双击重置的时间间隔（毫秒）
    public static int resetDelay = 400;
    /**
     * Message code shared by the seek bar listener, which posts and cancels it, and the handler,
     * which processes it; removeMessages with this code drops any pending delayed update.
     */
    public final int progressMessage = 301;
    public IMediaFilter mediaFilter;
    public ExtFilterSeekBar seekBar;
    public RadioButton brightnessButton,
            contrastButton,
            fadeButton,
            exposureButton,
            saturationButton,
            sharpenButton,
            temperatureButton,
            vignetteButton,
            tintButton,
            highlightButton,
            shadowButton,
            graininessButton,
            lightSensationButton;
    /**
     * Reset button; its clicks are ignored until changed becomes true.
     */
    public View resetButton;
    public ToneUIHelper toneHelper;
    public HorizontalScrollView scrollView;
    /**
     * Time of the last tap that selected or re-tapped an item. It is shared by all items and
     * compared against resetDelay to detect a quick second tap on the item already selected.
     */
    public long lastClickTime = 0;
    /**
     * Set to true in applyValue and not cleared anywhere here, so once any value has been applied
     * the reset and compare controls stay active.
     */
    public boolean changed = false;
    public TextView progressText;
    /**
     * new Handler() binds to the looper of the thread that creates the fragment, so progress
     * updates run on that thread. arg1 carries the seek bar progress and arg2 its max.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == progressMessage) {
                // Fraction of the bar's range, for example progress 50 with max 200 gives 0.25.
                float progress = (msg.arg1 * 1.0f / msg.arg2);
                // The label is picked from the fraction before applying, and the value text is
                // read only after applyValue has run.
                int res = toneHelper.getLabelRes(progress);
                //应用滤镜数值
                applyValue(progress);
                progressText.setText(getText(res) + " " + toneHelper.getValueText());
            }
        }
    };

    public FilterConfigFragment() {
    }

    /**
     * Attaches an empty argument Bundle; the filter is not passed here and has to be supplied
     * later with setMediaFilter.
     */
    public static FilterConfigFragment newInstance() {
        FilterConfigFragment fragment = new FilterConfigFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将设置应用的滤镜中
     */
    public final void applyToFilter() {
        // Params are synced with the helper first, so applyParams works on the current slider
        // values rather than stale ones.
        pullFilterParams();
        mediaFilter.applyParams();
    }

    /**
     * 将参数从滤镜中拿出来
     */
    public final void pullFilterParams() {
        // If the filter has no params object, the helper is not touched and nothing fails.
        IMediaParamImp mediaParam = mediaFilter.getParams();
        if (mediaParam != null) {
            toneHelper.writeParams(mediaParam);
        }
    }

    /**
     * 设置滤镜
     *
     * @param imediaFilter
     */
    public void setMediaFilter(IMediaFilter imediaFilter) {
        // Stored without a null check. The seek bar listeners, the compare button and applyValue
        // all dereference it.
        this.mediaFilter = imediaFilter;
    }

    /**
     * Snapshot taken when the compare button goes down. It is kept after release and replaced only
     * on the next press.
     */
    public IMediaParamImp savedParams = null;

    /**
     * 将滤镜核心的参数取出应用于FilterHelper中
     *
     * @param mediaParam 滤镜的参数
     */
    public final void pushParamsToHelper(IMediaParamImp mediaParam) {
        // Loads the given params into ToneUIHelper. onDiffEnd uses this to bring back the values
        // saved before the compare reset.
        toneHelper.readParams(mediaParam);
    }

    /**
     * 初始化默认状态值
     */
    public final void initValue() {
        // Re-selects the current item so the seek bar is set up again from the helper's values.
        // menuStatue is first forced to reset, which makes onClick take the plain selection path
        // instead of the second-tap reset branch. For reset, tone_separation, hsl and curve
        // nothing matches and nothing happens.
        MenuStatue status = toneHelper.menuStatue;
        if (status == MenuStatue.brightness) {
            toneHelper.menuStatue = MenuStatue.reset;
            // onClick here also updates lastClickTime and scrolls the item into view, as a real
            // tap would.
            onClick(brightnessButton);
            brightnessButton.setChecked(true);
        } else if (status == MenuStatue.contrast) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(contrastButton);
            contrastButton.setChecked(true);
        } else if (status == MenuStatue.saturation) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(saturationButton);
            saturationButton.setChecked(true);
        } else if (status == MenuStatue.sharpen) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(sharpenButton);
            sharpenButton.setChecked(true);
        } else if (status == MenuStatue.temperature) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(temperatureButton);
            temperatureButton.setChecked(true);
        } else if (status == MenuStatue.vignette) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(vignetteButton);
            vignetteButton.setChecked(true);
        } else if (status == MenuStatue.tint) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(tintButton);
            tintButton.setChecked(true);
        } else if (status == MenuStatue.highlight) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(highlightButton);
            highlightButton.setChecked(true);
        } else if (status == MenuStatue.shadow) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(shadowButton);
            shadowButton.setChecked(true);
        } else if (status == MenuStatue.graininess) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(graininessButton);
            graininessButton.setChecked(true);
        } else if (status == MenuStatue.lightSensation) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(lightSensationButton);
            lightSensationButton.setChecked(true);
        } else if (status == MenuStatue.fade) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(fadeButton);
            fadeButton.setChecked(true);
        } else if (status == MenuStatue.exposure) {
            toneHelper.menuStatue = MenuStatue.reset;
            onClick(exposureButton);
            exposureButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The reset button resets every value. Every other id shows the seek bar and then runs the
        // branch for its item.
        int id = view.getId();
        if (id == R.id.btnReset) {
            // Nothing to reset until a value has been applied at least once.
            if (!changed) {
                return;
            }
            resetAll();
        } else {
            // Shown for any non-reset id, including ids that match no branch below; those still
            // reach scrollToItem.
            seekBar.setVisibility(View.VISIBLE);
            if (id == R.id.btn_brightness) {
                selectBrightness();
            } else if (id == R.id.btn_contrast) {
                // A second tap on the selected item resets it. Example: contrast is 0.3 and
                // lastClickTime is 500; a tap at 1000 (gap 500 ≥ 400) only records the time, and a
                // tap at 1200 (gap 200) clears the value. The branches for the other items below
                // follow the same steps.
                if (toneHelper.menuStatue == MenuStatue.contrast) {
                    // A value that is already NaN or 0 has nothing to reset, so the method returns
                    // without updating lastClickTime or scrolling.
                    if (Float.isNaN(toneHelper.contrast) || toneHelper.contrast == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    // NaN marks the value as cleared, and applyValue passes that NaN straight to
                    // onValueChanged.
                    toneHelper.contrast = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                }
                // Reached both on a reset and when switching from another item. Recording the time
                // here means a fast second tap right after switching also counts as a reset tap.
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.contrast;
                toneHelper.setupContrast(seekBar);
            } else if (id == R.id.btn_saturation) {
                if (toneHelper.menuStatue == MenuStatue.saturation) {
                    if (Float.isNaN(toneHelper.saturation) || toneHelper.saturation == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.saturation = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.saturation;
                toneHelper.setupSaturation(seekBar);
            } else if (id == R.id.btn_sharpen) {
                if (toneHelper.menuStatue == MenuStatue.sharpen) {
                    if (Float.isNaN(toneHelper.sharpen) || toneHelper.sharpen == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.sharpen = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.sharpen;
                toneHelper.setupSharpen(seekBar);

            } else if (id == R.id.btn_temperature) {
                if (toneHelper.menuStatue == MenuStatue.temperature) {
                    if (Float.isNaN(toneHelper.temperature) || toneHelper.temperature == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.temperature = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_temperature));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.temperature;
                toneHelper.setupTemperature(seekBar);

            } else if (id == R.id.btn_vignette) {
                if (toneHelper.menuStatue == MenuStatue.vignette) {
                    if (Float.isNaN(toneHelper.vignette) || toneHelper.vignette == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    // Vignette alone also clears its index, setting it to -1 along with the value.
                    toneHelper.vignetteIndex = -1;
                    toneHelper.vignette = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.vignette;
                toneHelper.setupVignette(seekBar);

            } else if (id == R.id.btn_shadow) {
                if (toneHelper.menuStatue == MenuStatue.shadow) {
                    if (Float.isNaN(toneHelper.shadow) || toneHelper.shadow == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.shadow = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.text_style_shadow));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.shadow;
                toneHelper.setupShadow(seekBar);

            } else if (id == R.id.btn_hightlight) {
                if (toneHelper.menuStatue == MenuStatue.highlight) {
                    if (Float.isNaN(toneHelper.highlight) || toneHelper.highlight == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.highlight = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_highlight));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.highlight;
                toneHelper.setupHighlight(seekBar);

            } else if (id == R.id.btn_graininess) {
                if (toneHelper.menuStatue == MenuStatue.graininess) {
                    if (Float.isNaN(toneHelper.graininess) || toneHelper.graininess == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.graininess = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_graininess));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.graininess;
                toneHelper.setupGraininess(seekBar);

            } else if (id == R.id.btn_light_sensation) {
                if (toneHelper.menuStatue == MenuStatue.lightSensation) {
                    if (Float.isNaN(toneHelper.lightSensation) || toneHelper.lightSensation == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.lightSensation = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_light_sensation));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.lightSensation;
                toneHelper.setupLightSensation(seekBar);

            } else if (id == R.id.btn_fade) {
                if (toneHelper.menuStatue == MenuStatue.fade) {
                    if (Float.isNaN(toneHelper.fade) || toneHelper.fade == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.fade = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_fade));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.fade;
                toneHelper.setupFade(seekBar);

            } else if (id == R.id.btn_tint) {
                if (toneHelper.menuStatue == MenuStatue.tint) {
                    if (Float.isNaN(toneHelper.tint) || toneHelper.tint == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.tint = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_tint));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.tint;
                toneHelper.setupTint(seekBar);

            } else if (id == R.id.btn_exposure) {
                if (toneHelper.menuStatue == MenuStatue.exposure) {
                    if (Float.isNaN(toneHelper.exposure) || toneHelper.exposure == 0) {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    toneHelper.exposure = Float.NaN;
                    applyValue(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_exposure));
                }
                lastClickTime = System.currentTimeMillis();
                toneHelper.menuStatue = MenuStatue.exposure;
                toneHelper.setupExposure(seekBar);
            }
            // Brings the tapped button into view; the early returns above skip this.
            toneHelper.scrollToItem(view, scrollView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // toneHelper is created before initView because the listeners set up there use it, and
        // initSeekBar runs after initView because seekBar is assigned there.
        rootView = inflater.inflate(R.layout.vecamera_fragment_fiter_config_layout, container, false);
        toneHelper = new ToneUIHelper();
        scrollView = $(R.id.parentScrollView);
        initView();
        toneHelper.initSeekBar(seekBar);
        // Selection is deferred to a post on the seek bar so it runs after the view is attached,
        // and opens the panel on brightness.
        seekBar.post(() -> {
            selectBrightness();
            brightnessButton.setChecked(true);
        });
        return rootView;
    }

    private void initView() {
        progressText = $(R.id.tv_progress);
        resetButton = $(R.id.btnReset);
        seekBar = $(R.id.sbar_range);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Per-listener state: the last label and fraction computed at drag start or stop, and
            // the last progress sent immediately; lastProgress starts at 0.
            int textRes = R.string.filter_config_brightness;
            float value = 0;
            int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Throttles updates. Any pending message is dropped first. A jump of more than
                    // 5 is sent at once; a smaller step is delayed 100 ms. Example: with
                    // lastProgress 10, moving to 17 sends at once and stores 17; moving to 19
                    // waits, and is replaced if another change arrives within 100 ms.
                    handler.removeMessages(progressMessage);
                    Message message = handler.obtainMessage(progressMessage, progress, seekBar.getMax());
                    if (Math.abs(lastProgress - progress) > 5) {
                        lastProgress = progress;
                        message.sendToTarget();
                    } else {
                        handler.sendMessageDelayed(message, 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Flags the fragment's ExtFilterSeekBar field, not the callback argument, as moved
                // by hand.
                FilterConfigFragment.this.seekBar.setChangedByHand(true);
                // Drops any delayed update left over so it cannot fire after the new drag begins.
                handler.removeMessages(progressMessage);
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textRes = toneHelper.getLabelRes(value);
                // Tells the filter a drag began, with the label for the starting fraction and that
                // fraction.
                mediaFilter.onAdjustStart(textRes, value);
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A pending delayed update is discarded on release, so a last small step is not
                // sent through applyValue; applyToFilter then runs pullFilterParams and
                // applyParams.
                handler.removeMessages(progressMessage);
                // Stored as a 0..1 fraction of the position where the drag ended.
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textRes = toneHelper.getLabelRes(value);
                applyToFilter();
                // The progress label is visible only while dragging or comparing.
                progressText.setVisibility(View.INVISIBLE);
            }
        });
        brightnessButton = $(R.id.btn_brightness);
        contrastButton = $(R.id.btn_contrast);
        highlightButton = $(R.id.btn_hightlight);
        saturationButton = $(R.id.btn_saturation);
        sharpenButton = $(R.id.btn_sharpen);
        temperatureButton = $(R.id.btn_temperature);
        tintButton = $(R.id.btn_tint);
        vignetteButton = $(R.id.btn_vignette);
        shadowButton = $(R.id.btn_shadow);
        graininessButton = $(R.id.btn_graininess);
        lightSensationButton = $(R.id.btn_light_sensation);
        fadeButton = $(R.id.btn_fade);
        exposureButton = $(R.id.btn_exposure);


        // Compare button: it consumes every touch event and does nothing until a value has
        // changed.
        View btnDiff = $(R.id.btnDiff);
        btnDiff.setOnTouchListener((v, event) -> {
            if (!changed) {
                return true;
            }
            // Press starts the comparison and release or cancel ends it; other actions such as
            // moves are consumed with no effect.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onDiffBegin();
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getText(R.string.toning_diff_msg));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onDiffEnd();
                progressText.setVisibility(View.INVISIBLE);
            }
            return true;
        });
        // Reset and all thirteen tone buttons share this fragment as their listener.
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        sharpenButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        tintButton.setOnClickListener(this);
        highlightButton.setOnClickListener(this);
        shadowButton.setOnClickListener(this);
        graininessButton.setOnClickListener(this);
        lightSensationButton.setOnClickListener(this);
        fadeButton.setOnClickListener(this);
        exposureButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }


    /**
     * 按下的时候记录参数，重置参数状态
     */
    public void onDiffBegin() {
        // The snapshot is taken before resetAll clears the helper values. Unlike pullFilterParams,
        // there is no null check on getParams here.
        savedParams = mediaFilter.getParams().copy();
        // resetAll ends in applyValue(0), which also keeps changed true.
        resetAll();
    }

    /**
     * 滤镜弹起的时候复原
     */
    public void onDiffEnd() {
        // Restores the snapshot into the helper, re-sets the seek bar for the current item through
        // initValue, and applies the result to the filter. Without a snapshot the reset values
        // stay.
        if (savedParams != null) {
            pushParamsToHelper(savedParams);
        }
        initValue();
        applyToFilter();
    }


    /**
     * 选择亮度
     */
    public final void selectBrightness() {
        // Same second-tap reset pattern as the items in onClick, kept separate so onCreateView can
        // open on brightness directly.
        if (toneHelper.menuStatue == MenuStatue.brightness) {
            if (Float.isNaN(toneHelper.brightness) || toneHelper.brightness == 0) {
                return;
            }
            if (System.currentTimeMillis() - lastClickTime >= resetDelay) {
                lastClickTime = System.currentTimeMillis();
                return;
            }
            toneHelper.brightness = Float.NaN;
            applyValue(Float.NaN);
            onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
        }
        lastClickTime = System.currentTimeMillis();
        toneHelper.menuStatue = MenuStatue.brightness;
        toneHelper.setupBrightness(seekBar);
    }

    /**
     * 将数值应用到滤镜
     *
     * @param value
     */
    public final void applyValue(float value) {
        //先从滤镜中取的
        pullFilterParams();
        // Params are synced before the value is sent, and changed is set even for NaN or 0, so any
        // clear or reset enables the reset and compare controls.
        changed = true;
        // The value is a 0..1 fraction while dragging, NaN when a single item is cleared, or 0
        // from resetAll.
        mediaFilter.onValueChanged(value);
    }

    /**
     * 重置所有
     */
    public final void resetAll() {
        // Resets the helper values, re-sets the seek bar for the current item through initValue,
        // then sends 0 to the filter.
        toneHelper.reset();
        initValue();
        applyValue(0);
    }

    /**
     * reset is the sentinel for "no item selected". tone_separation, hsl and curve have no button
     * or branch here, so they never drive the seek bar.
     */
    public enum MenuStatue {
        reset,
        brightness,     //亮度
        contrast,       //对比度
        saturation,     //饱和度
        sharpen,        //锐度
        temperature, //色温
        tint,//色调
        vignette,//自动边角提亮
        highlight,//高光侧
        shadow,//阴影
        graininess,//颗粒
        lightSensation,//光感
        fade,            //褪色
        exposure,        //曝光
        tone_separation,    //色调分离
        hsl,             //HSL
        curve;      //Curve

        /**
         * Builds a new array on every call, holding all 17 constants in the same order as their
         * declaration.
         */
        public static MenuStatue[] getAll() {
            MenuStatue[] statues = {
                    reset,
                    brightness,     //亮度
                    contrast,       //对比度
                    saturation,     //饱和度
                    sharpen,        //锐度
                    temperature, //色温
                    tint,//色调
                    vignette,//自动边角提亮
                    highlight,//高光侧
                    shadow,//阴影
                    graininess,//颗粒
                    lightSensation,//光感
                    fade,            //褪色
                    exposure,        //曝光
                    tone_separation,    //色调分离
                    hsl,             //HSL
                    curve      //Curve
            };
            return statues;
        }
    }
}
