/*
 * Drives a camera beauty panel: two radio menus pick one face or skin parameter, a seek bar edits
 * it, and each edit writes the shared BeautyValue into the activity-scoped BeautyViewModel's
 * LiveData. A menu click sets currentItem through onClickBeautMenu or onClickSenseMenu, then
 * restoreValue shows the matching bar and loads the stored value into it. A user drag goes back
 * through changedValue or changedSenseValue into beautyValue. One-sided parameters live on
 * beautySeekBar (0 to 1 from the left end), two-sided ones on senseSeekBar (-1 to 1 around the
 * centre), some scaled by a fixed factor. setDrawables then marks every button whose value is
 * non-zero.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.models.BeautyValue;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.ui.ExtSeekBar2;
import com.dalrivio.camera.ui.ExtSeekBar3;
import com.dalrivio.camera.viewmodel.BeautyViewModel;

/**
 * 美颜
 */
public class BeautyFragmentNew extends BaseFragment {

    /**
     * Obtained from the activity's ViewModelProvider, so other components of the same activity
     * that use BeautyViewModel see every value published here.
     */
    private BeautyViewModel viewModel;
    /**
     * Working set of all parameters, edited in place and republished after each edit. onReset and
     * the none choice swap in a new instance, so code must not keep a reference to an older one.
     */
    private BeautyValue beautyValue;
    /**
     * Set by the host through setCallback and read only by sureClick.
     */
    private Callback callback;
    /**
     * Edits the one-sided items 1, 2, 3, 4, 5, 8, 9, 16 and 17, where progress 0 at the left end
     * means zero.
     */
    private ExtSeekBar2 beautySeekBar;
    /**
     * Edits the two-sided items 6, 7 and 10 to 15, where the middle of the bar means zero.
     */
    private ExtSeekBar3 senseSeekBar;
    /**
     * Its click calls setBeauty(false), which shows the senses menu; filterConfigBtn calls
     * setBeauty(true) and shows the beauty menu.
     */
    private RadioButton filterLookupBtn;
    private RadioButton filterConfigBtn;
    /**
     * Both groups are cleared only in onReset; otherwise the radio buttons manage their own
     * checked state.
     */
    private RadioGroup beautyGroup;
    private RadioGroup sensesGroup;
    private RadioButton noneBtn;
    private RadioButton noneNewBtn;
    private RadioButton fuBlueBtn;
    private RadioButton thinFaceBtn;
    private RadioButton eyeSizeBtn;
    private RadioButton smallFaceBtn;
    private RadioButton narrowFaceBtn;
    private RadioButton eyetailElevationBtn;
    private RadioButton binocularSpacingBtn;
    private RadioButton eyeHeightBtn;
    private RadioButton eyebrowTailElevationBtn;
    private RadioButton eyebrowSpacingBtn;
    private RadioButton eyebrowHeightBtn;
    private RadioButton eyebrowThicknessBtn;
    private RadioButton noseWidthBtn;
    private RadioButton noseHeightBtn;
    private RadioButton smallMouthBtn;
    private RadioButton whiteningBtn;
    private RadioButton ruddyBtn;
    /**
     * Starts disabled. Any user drag or a none choice enables it, and onReset disables it again.
     */
    private TextView resetsButton;
    /**
     * Recomputed from senseSeekBar's max on every drag in changedSenseValue. The initial 100 is not
     * read before that.
     */
    private int centerProgress = 100;
    /**
     * Item code that both bars and both change methods dispatch on: 0 after a none choice, -1
     * after reset or when a reopened menu has nothing remembered, otherwise 1 to 17 as assigned in
     * the two click handlers. It starts at 1 until the first click or menu switch.
     */
    private int currentItem = 1;
    private boolean beautyMode = false; // 区分是 筛选，还是精微调整
    private boolean resetPending = false; // 重置中

    /**
     * 记住上一次调节一级菜单 键 ,值为 0全部未选中状态, 默认值是-1
     */
    private int beautyMenuSelection = -1, senseMenuSelection = -1;
    /**
     * True while the last menu click was a none button. setBeauty copies it to both none buttons,
     * so a none chosen in one menu also shows as checked in the other.
     */
    private boolean noneSelected = false;

    /**
     * Lets the host react when the panel is closed through either close button.
     */
    public interface Callback {
        public void onSure();
    }


    /**
     * Passes an empty arguments Bundle; nothing in this class reads it back.
     */
    public static BeautyFragmentNew newInstance() {

        Bundle args = new Bundle();

        BeautyFragmentNew fragment = new BeautyFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // This button and btnBeautyClose both end in sureClick and the host's onSure.
        $(R.id.btnTempClose).setOnClickListener(v -> {
            sureClick();
        });
        $(R.id.ll_fragment).setOnClickListener(v -> {//拦截点击事件透传
        });

        filterLookupBtn = $(R.id.rbFilterLookup);
        filterLookupBtn.setOnClickListener(v -> {
            setBeauty(false);
        });
        filterConfigBtn = $(R.id.rbFilterConfig);
        filterConfigBtn.setOnClickListener(v -> {
            setBeauty(true);
        });
        beautyGroup = $(R.id.rg_beaut);
        sensesGroup = $(R.id.rg_senses);


        $(R.id.btnBeautyClose).setOnClickListener(v -> {
            sureClick();
        });
        $(R.id.btnReset).setOnClickListener(v -> {
            onReset();
        });
        resetsButton = $(R.id.btnResets);
        resetsButton.setEnabled(false);
        resetsButton.setOnClickListener(v -> {
            onReset();
        });
        // The touch handler's return value decides whether this button keeps receiving the rest of
        // the gesture; see onContrastTouch.
        $(R.id.btnContrast).setOnTouchListener((v, event) -> {
            return onContrastTouch(v, event);
        });
        beautySeekBar = $(R.id.sb_beauty);
        senseSeekBar = $(R.id.sb_beauty_new);
        senseSeekBar.setLeftValue(0.5f);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write values. setProgress calls from restoreValue report
                // fromUser as false, so loading a bar never feeds back into beautyValue or enables
                // the reset button.
                if (fromUser) {
                    resetsButton.setEnabled(true);
                    changedValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        senseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same guard as the beauty bar, applied to the two-sided bar.
                if (fromUser) {
                    resetsButton.setEnabled(true);
                    changedSenseValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // noneBtn, fuBlueBtn, thinFaceBtn, eyeSizeBtn, whiteningBtn and ruddyBtn go through
        // onClickBeautMenu; the other buttons go through onClickSenseMenu. The handler used
        // decides which remembered menu selection is updated.
        noneBtn = $(R.id.btn_new_none);
        noneBtn.setOnClickListener(v -> {
            onClickBeautMenu(R.id.btn_new_none);
        });
        noneNewBtn = $(R.id.btn_new_none_new);
        noneNewBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_none_new);
        });
        fuBlueBtn = $(R.id.btn_new_fu_blue);
        fuBlueBtn.setOnClickListener(v -> {
            onClickBeautMenu(R.id.btn_new_fu_blue);
        });
        thinFaceBtn = $(R.id.btn_new_thin_face);
        thinFaceBtn.setOnClickListener(v -> {
            onClickBeautMenu(R.id.btn_new_thin_face);
        });
        eyeSizeBtn = $(R.id.btn_new_eye_size);
        eyeSizeBtn.setOnClickListener(v -> {
            onClickBeautMenu(R.id.btn_new_eye_size);
        });
        smallFaceBtn = $(R.id.btn_new_small_face);
        smallFaceBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_small_face);
        });
        narrowFaceBtn = $(R.id.btn_new_narrow_face);
        narrowFaceBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_narrow_face);
        });
        eyetailElevationBtn = $(R.id.btn_new_eyetail_elevation);
        eyetailElevationBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_eyetail_elevation);
        });
        binocularSpacingBtn = $(R.id.btn_new_binocular_spacing);
        binocularSpacingBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_binocular_spacing);
        });
        eyeHeightBtn = $(R.id.btn_new_eye_height);
        eyeHeightBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_eye_height);
        });
        eyebrowTailElevationBtn = $(R.id.btn_new_eyebrow_tail_elevation);
        eyebrowTailElevationBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_eyebrow_tail_elevation);
        });
        eyebrowSpacingBtn = $(R.id.btn_new_eyebrow_spacing);
        eyebrowSpacingBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_eyebrow_spacing);
        });
        eyebrowHeightBtn = $(R.id.btn_new_eyebrow_height);
        eyebrowHeightBtn.setOnClickListener(v -> {
            onClickSenseMenu(R.id.btn_new_eyebrow_height);
        });
        eyebrowThicknessBtn = $(R.id.btn_new_eyebrow_thickness);
        // The remaining buttons call one-line wrappers that forward a fixed id to onClickSenseMenu
        // or onClickBeautMenu, with the same effect as the lambdas above.
        eyebrowThicknessBtn.setOnClickListener(v -> {
            onEyebrowThicknessClick(v);
        });
        noseWidthBtn = $(R.id.btn_new_nose_width);
        noseWidthBtn.setOnClickListener(v -> {
            onNoseWidthClick(v);
        });
        noseHeightBtn = $(R.id.btn_new_nose_height);
        noseHeightBtn.setOnClickListener(v -> {
            onNoseHeightClick(v);
        });
        smallMouthBtn = $(R.id.btn_new_small_mouth);
        smallMouthBtn.setOnClickListener(v -> {
            onSmallMouthClick(v);
        });
        whiteningBtn = $(R.id.btn_new_whitening);
        whiteningBtn.setOnClickListener(v -> {
            onWhiteningClick(v);
        });
        ruddyBtn = $(R.id.btn_new_ruddy);
        ruddyBtn.setOnClickListener(v -> {
            onRuddyClick(v);
        });


        // Posted rather than called directly, so it runs on the main thread after initView and the
        // current view setup have finished. It hides both bars and draws the initial dots from the
        // default beautyValue.
        fuBlueBtn.post(() -> {
            hideSeekBars();
        });

    }

    /**
     * 重置调节
     */
    private void onReset() {
        // Clears all selection state for both menus, so a later setBeauty finds nothing remembered
        // and restores -1.
        resetPending = true;
        noneSelected = false;
        senseMenuSelection = -1;
        beautyMenuSelection = -1;
        // clearCheck unchecks every button in both groups, matching the -1 selections just stored.
        beautyGroup.clearCheck();
        sensesGroup.clearCheck();
        resetsButton.setEnabled(false);
        // -1 reaches restoreValue's final branch, which hides both bars instead of loading a
        // value.
        currentItem = -1;
        // The fresh defaults are published before the bars are touched, so observers see the
        // cleared values first.
        beautyValue = new BeautyValue();
        viewModel.getBeautyValueLiveData().setValue(beautyValue);
        restoreValue();
        setDrawables();
    }

    /**
     * 恢复精微调整菜单值
     */
    private void restoreValue() {
        // The "none" choice builds a new BeautyValue, so every field is back to its default, not
        // only the four set explicitly below. setBeauty restores a remembered "none" as -1, so
        // switching menus does not run this.
        if (currentItem==0) {
            beautySeekBar.setVisibility(View.INVISIBLE);
            senseSeekBar.setVisibility(View.INVISIBLE);
            beautyValue = new BeautyValue();
            beautyValue.beauty = 0f;
            beautyValue.thin_face = 0f;
            beautyValue.eye_size = 0f;
            beautyValue.nose_width = 0f;
            viewModel.getBeautyValueLiveData().setValue(beautyValue);
            setDrawables();
            return;
        }
        // One-sided items load as value * 100 truncated to int. For example, beauty 0.6 loads as
        // progress 60.
        if (currentItem == 1 || currentItem == 2 || currentItem == 3 || currentItem == 4 || currentItem == 5
                || currentItem == 8 || currentItem == 9 || currentItem == 16 || currentItem == 17) {
            beautySeekBar.setVisibility(View.VISIBLE);
            senseSeekBar.setVisibility(View.GONE);
            if (currentItem == 1) {
                beautySeekBar.setProgress((int) (beautyValue.beauty * 100));
            } else if (currentItem == 2) {
                beautySeekBar.setProgress((int) (beautyValue.thin_face * 100));
            } else if (currentItem == 3) {
                beautySeekBar.setProgress((int) (beautyValue.small_face * 100));
            } else if (currentItem == 4) {
                // narrow_face is stored scaled by 0.7, so it is divided back out first: 0.35 / 0.7
                // = 0.5 loads as about 50 after the int cast.
                beautySeekBar.setProgress((int) ((beautyValue.narrow_face / 0.7f) * 100));
            } else if (currentItem == 5) {
                beautySeekBar.setProgress((int) (beautyValue.eyetail_elevation * 100));
            } else if (currentItem == 8) {
                beautySeekBar.setProgress((int) (beautyValue.eye_size * 100));
            } else if (currentItem == 9) {
                beautySeekBar.setProgress((int) (beautyValue.eyebrow_tail_elevation * 100));
            } else if (currentItem == 16) {
                beautySeekBar.setProgress((int) (beautyValue.whitening * 100));
            } else if (currentItem == 17) {
                beautySeekBar.setProgress((int) (beautyValue.ruddy * 100));
            }
        } else if (currentItem == 15 || currentItem == 13 ||
                currentItem == 14 || currentItem == 10 || currentItem == 11 ||
                currentItem == 6 || currentItem == 7 || currentItem == 12) {
            // Two-sided items map v in -1..1 to progress: v >= 0 scales over the right half and v
            // < 0 over the left half. With max 100 and centre 50, 0.5 loads as 75, -0.5 as 25 and
            // 0 as 50.
            beautySeekBar.setVisibility(View.GONE);
            senseSeekBar.setVisibility(View.VISIBLE);
            // Float centre, e.g. max 100 gives 50.0. changedSenseValue uses an int centre, so with
            // an odd max the two differ by 0.5.
            float center = senseSeekBar.getMax() * 0.5f;
            if (currentItem == 15) {
                if (beautyValue.small_mouth >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.small_mouth * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.small_mouth * center + center));
                }
            } else if (currentItem == 13) {
                if (beautyValue.nose_width >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.nose_width * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.nose_width * center + center));
                }
            } else if (currentItem == 14) {
                if (beautyValue.nose_height >= 0f) {
                    // nose_height is stored as value * 0.4, so it is divided back first: 0.2 / 0.4
                    // = 0.5 loads as 75 with max 100.
                    senseSeekBar.setProgress((int) (beautyValue.nose_height / 0.4f * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.nose_height / 0.4f * center + center));
                }
            } else if (currentItem == 10) {
                if (beautyValue.eyebrow_spacing >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_spacing * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_spacing * center + center));
                }
            } else if (currentItem == 11) {
                if (beautyValue.eyebrow_height >= 0f) {
                    // eyebrow_height is stored as value * 0.5. For example, 0.25 / 0.5 = 0.5 loads
                    // as 75 with max 100.
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_height / 0.5f * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_height / 0.5f * center + center));
                }
            } else if (currentItem == 6) {
                if (beautyValue.binocular_spacing >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.binocular_spacing * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.binocular_spacing * center + center));
                }
            } else if (currentItem == 7) {
                if (beautyValue.eye_height >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.eye_height * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.eye_height * center + center));
                }
            } else if (currentItem == 12) {
                if (beautyValue.eyebrow_thickness >= 0f) {
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_thickness * (senseSeekBar.getMax() - center) + center));
                } else {
                    senseSeekBar.setProgress((int) (beautyValue.eyebrow_thickness * center + center));
                }
            }
        } else {
            // Any other code, including -1, hides both bars without touching beautyValue.
            beautySeekBar.setVisibility(View.INVISIBLE);
            senseSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * These wrappers ignore the view argument and only forward a fixed button id.
     */
    private void onEyebrowThicknessClick(View view) {
        onClickSenseMenu(R.id.btn_new_eyebrow_thickness);
    }

    private void onNoseWidthClick(View view) {
        onClickSenseMenu(R.id.btn_new_nose_width);
    }

    private void onNoseHeightClick(View view) {
        onClickSenseMenu(R.id.btn_new_nose_height);
    }

    private void onSmallMouthClick(View view) {
        onClickSenseMenu(R.id.btn_new_small_mouth);
    }

    private void onWhiteningClick(View view) {
        onClickBeautMenu(R.id.btn_new_whitening);
    }

    private void onRuddyClick(View view) {
        onClickBeautMenu(R.id.btn_new_ruddy);
    }

    /**
     * INVISIBLE keeps the bars' space in the layout, unlike the GONE used when restoreValue swaps
     * one bar for the other.
     */
    private void hideSeekBars() {
        beautySeekBar.setVisibility(View.INVISIBLE);
        senseSeekBar.setVisibility(View.INVISIBLE);
        setDrawables();
    }

    /**
     * 滑动条修改改指
     *
     * @param progress
     */
    private void changedValue(int progress) {
        // Progress maps linearly to 0..1 for each one-sided item: 60 gives 0.6. Any other code
        // changes no field but still republishes and redraws.
        if (currentItem == 1) {
            beautyValue.beauty = (progress * 1.0f) / 100;
        } else if (currentItem == 2) {
            beautyValue.thin_face = (progress * 1.0f) / 100;
        } else if (currentItem == 3) {
            beautyValue.small_face = (progress * 1.0f) / 100;
        } else if (currentItem == 4) {
            // Stored range is 0..0.7: progress 50 gives 0.5 * 0.7 = 0.35, which restoreValue
            // divides back by 0.7.
            beautyValue.narrow_face = (progress * 1.0f) / 100 * 0.7f;
        } else if (currentItem == 5) {
            beautyValue.eyetail_elevation = (progress * 1.0f) / 100;
        } else if (currentItem == 8) {
            beautyValue.eye_size = (progress * 1.0f) / 100;
        } else if (currentItem == 9) {
            beautyValue.eyebrow_tail_elevation = (progress * 1.0f) / 100;
        } else if (currentItem == 16) {
            beautyValue.whitening = (progress * 1.0f) / 100;
        } else if (currentItem == 17) {
            beautyValue.ruddy = (progress * 1.0f) / 100;
        }
        // LiveData.setValue notifies observers even though the same object is passed again, and it
        // must run on the main thread, as these listeners do.
        viewModel.getBeautyValueLiveData().setValue(beautyValue);
        setDrawables();
    }

    private void changedSenseValue(int progress) {
        // The centre is truncated to int and value = (progress - centre) / centre. With max 100,
        // progress 0, 50 and 100 give -1, 0 and 1, and 75 gives 0.5.
        centerProgress = (int) (senseSeekBar.getMax() * 0.5f);
        float value = (progress - centerProgress) * 1.0f / (centerProgress);
        if (currentItem == 15) {
            beautyValue.small_mouth = value;
        } else if (currentItem == 13) {
            beautyValue.nose_width = value;
        } else if (currentItem == 14) {
            // Stored range -0.4..0.4: progress 75 gives 0.5 * 0.4 = 0.2, which restoreValue
            // divides back by 0.4.
            beautyValue.nose_height = value * 0.4f;
        } else if (currentItem == 10) {
            beautyValue.eyebrow_spacing = value;
        } else if (currentItem == 11) {
            // Stored range -0.5..0.5: progress 25 gives -0.5 * 0.5 = -0.25.
            beautyValue.eyebrow_height = value * 0.5f;
        } else if (currentItem == 6) {
            beautyValue.binocular_spacing = value;
        } else if (currentItem == 7) {
            beautyValue.eye_height = value;
        } else if (currentItem == 12) {
            beautyValue.eyebrow_thickness = value;
        }
        viewModel.getBeautyValueLiveData().setValue(beautyValue);
        setDrawables();
    }

    /* 是否显示原始视频*/
    private boolean onContrastTouch(View v, final MotionEvent event) {
        // A fresh default BeautyValue is published while the finger is down. beautyValue itself is
        // left untouched and is republished on release or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //显示原视频
            viewModel.getBeautyValueLiveData().setValue(new BeautyValue());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //显示设置美颜参数的视频
            viewModel.getBeautyValueLiveData().setValue(beautyValue);
        }
        // Consuming every event is what keeps the later ACTION_UP or ACTION_CANCEL coming to this
        // listener, so the edited values always come back.
        return true;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 第一级 onClick 处理
     *
     * @param checkedId
     */
    private void onClickBeautMenu(int checkedId) {

        // The flag is cleared on every click. Only fu_blue (60), thin_face (40) and eye_size (20)
        // turn it back on here, each with its own default.
        beautySeekBar.setIsDefaultValue(false);

        // Chosen-"none" state is remembered as 0; returning to this menu later hides both bars
        // without clearing values.
        if (checkedId == R.id.btn_new_none) {
            // Code 0 makes restoreValue hide both bars, build a new BeautyValue with beauty,
            // thin_face, eye_size and nose_width set to 0, publish it, and redraw the dots.
            currentItem = 0;
            noneSelected = true;
            resetsButton.setEnabled(true);
            //记住此时状态为全部未选中
            beautyMenuSelection = 0;
        } else {
            noneSelected = false;
            if (checkedId == R.id.btn_new_fu_blue) {
                currentItem = 1;
                beautySeekBar.setIsDefaultValue(true);
                beautySeekBar.setDefaultValue(60);
            } else if (checkedId == R.id.btn_new_thin_face) {
                currentItem = 2;
                beautySeekBar.setIsDefaultValue(true);
                beautySeekBar.setDefaultValue(40);
            } else if (checkedId == R.id.btn_new_eye_size) {
                currentItem = 8;
                beautySeekBar.setIsDefaultValue(true);
                beautySeekBar.setDefaultValue(20);
            } else if (checkedId == R.id.btn_new_whitening) {
                currentItem = 16;
            } else if (checkedId == R.id.btn_new_ruddy) {
                currentItem = 17;
            }

            // An id matched by none of the branches leaves currentItem as it was and stores that
            // as this menu's selection.
            beautyMenuSelection = currentItem;
            Log.e("TAG", "onClickBeautMenu2: ===>" + beautyMenuSelection);
        }

        //将设置好的进度重新设置进seekBar
        restoreValue();
    }

    private void onClickSenseMenu(int checkedId) {

        beautySeekBar.setIsDefaultValue(false);

        // Mirrors onClickBeautMenu for the senses menu. Items 3, 4, 5 and 9 picked here still use
        // the one-sided beautySeekBar in restoreValue.
        if (checkedId == R.id.btn_new_none_new) {
            currentItem = 0;
            noneSelected = true;
            resetsButton.setEnabled(true);
            //记住此时状态为全部未选中
            senseMenuSelection = 0;
        } else {
            noneSelected = false;
            if (checkedId == R.id.btn_new_small_face) {
                currentItem = 3;
            } else if (checkedId == R.id.btn_new_narrow_face) {
                currentItem = 4;
            } else if (checkedId == R.id.btn_new_eyetail_elevation) {
                currentItem = 5;
            } else if (checkedId == R.id.btn_new_binocular_spacing) {
                currentItem = 6;
            } else if (checkedId == R.id.btn_new_eye_height) {
                currentItem = 7;
            } else if (checkedId == R.id.btn_new_eyebrow_tail_elevation) {
                currentItem = 9;
            } else if (checkedId == R.id.btn_new_eyebrow_spacing) {
                currentItem = 10;
            } else if (checkedId == R.id.btn_new_eyebrow_height) {
                currentItem = 11;
            } else if (checkedId == R.id.btn_new_eyebrow_thickness) {
                currentItem = 12;
            } else if (checkedId == R.id.btn_new_nose_width) {
                currentItem = 13;
                beautySeekBar.setIsDefaultValue(true);
                beautySeekBar.setDefaultValue(30);
            } else if (checkedId == R.id.btn_new_nose_height) {
                currentItem = 14;
            } else if (checkedId == R.id.btn_new_small_mouth) {
                currentItem = 15;
            }

            // Remembered so setBeauty can reopen this menu on the same item and load its value.
            senseMenuSelection = currentItem;
        }

        //将设置好的进度重新设置进seekBar
        restoreValue();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mRoot comes from BaseFragment. It is inflated without attaching to the container,
        // because the fragment framework attaches the returned view.
        mRoot = inflater.inflate(R.layout.vecamera_fragment_beauty_layout_new, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(BeautyViewModel.class);
        // Starts from defaults each time the view is created, not from whatever the shared
        // LiveData already holds.
        beautyValue = new BeautyValue();
        return mRoot;
    }


    private void setItemIcons(RadioButton button, int top, int bottom) {
        // Sets the item icon on top and a dot below it. A bottom id of 0 selects
        // vecameraprompt_point_n, so callers pass 0 for an unset value and vecameraprompt_point
        // for a set one; left and right stay empty.
        button.setCompoundDrawablesWithIntrinsicBounds(0, top, 0, bottom == 0 ? R.drawable.vecameraprompt_point_n : bottom);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TAG = "TAG";
        // initView must run after onCreateView has set mRoot, viewModel and beautyValue, because
        // its listeners and the posted hideSeekBars use them.
        initView();
    }


    /**
     * Switching menus sets currentItem to that menu's remembered selection (-1 or an item code; a
     * remembered 0 is restored as -1) before restoring the bars.
     */
    private void setBeauty(boolean beauty) {
        beautyMode = beauty;
        if (beauty) {
            $(R.id.hsv_beauty).setVisibility(View.VISIBLE);
            $(R.id.hsv_senses).setVisibility(View.GONE);
            // Mapping 0 to -1 means reopening a menu after a none choice only hides the bars. It
            // does not rebuild beautyValue the way restoreValue's 0 branch would.
            currentItem = beautyMenuSelection == 0 ? -1 : beautyMenuSelection;
        } else {
            $(R.id.hsv_beauty).setVisibility(View.GONE);
            $(R.id.hsv_senses).setVisibility(View.VISIBLE);
            currentItem = senseMenuSelection == 0 ? -1 : senseMenuSelection;
        }

        //恢复值
        restoreValue();

        // Both none buttons reflect the one shared flag, whichever menu is now shown.
        noneBtn.setChecked(noneSelected);
        noneNewBtn.setChecked(noneSelected);
    }

    //恢复各个按钮状态
    private void setDrawables() {
        // Each button shows the point drawable below its icon when its field is not exactly zero,
        // so even a drag to 0.01 marks it.
        if (beautyValue.beauty != 0) {
            setItemIcons(fuBlueBtn, R.drawable.vecamera_new_fu_blue, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(fuBlueBtn, R.drawable.vecamera_new_fu_blue, 0);
        }
        if (beautyValue.thin_face != 0) {
            setItemIcons(thinFaceBtn, R.drawable.vecamera_beauty_face, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(thinFaceBtn, R.drawable.vecamera_beauty_face, 0);
        }
        if (beautyValue.small_face != 0) {
            setItemIcons(smallFaceBtn, R.drawable.vecamera_new_small_face, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(smallFaceBtn, R.drawable.vecamera_new_small_face, 0);
        }
        if (beautyValue.narrow_face != 0) {
            setItemIcons(narrowFaceBtn, R.drawable.vecamera_new_narrow_face, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(narrowFaceBtn, R.drawable.vecamera_new_narrow_face, 0);
        }
        if (beautyValue.eyetail_elevation != 0) {
            setItemIcons(eyetailElevationBtn, R.drawable.vecamera_new_eyetail_elevation, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyetailElevationBtn, R.drawable.vecamera_new_eyetail_elevation, 0);
        }
        if (beautyValue.binocular_spacing != 0) {
            setItemIcons(binocularSpacingBtn, R.drawable.vecamera_new_binocular_spacing, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(binocularSpacingBtn, R.drawable.vecamera_new_binocular_spacing, 0);
        }
        if (beautyValue.eye_height != 0) {
            setItemIcons(eyeHeightBtn, R.drawable.vecamera_new_eye_height, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyeHeightBtn, R.drawable.vecamera_new_eye_height, 0);
        }

        if (beautyValue.eye_size != 0) {
            setItemIcons(eyeSizeBtn, R.drawable.vecamera_new_eye_size, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyeSizeBtn, R.drawable.vecamera_new_eye_size, 0);
        }
        if (beautyValue.eyebrow_tail_elevation != 0) {
            setItemIcons(eyebrowTailElevationBtn, R.drawable.vecamera_new_eyebrow_tail_elevation, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowTailElevationBtn, R.drawable.vecamera_new_eyebrow_tail_elevation, 0);
        }
        if (beautyValue.eyebrow_spacing != 0) {
            setItemIcons(eyebrowSpacingBtn, R.drawable.vecamera_new_eyebrow_spacing, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowSpacingBtn, R.drawable.vecamera_new_eyebrow_spacing, 0);
        }
        if (beautyValue.eyebrow_height != 0) {
            setItemIcons(eyebrowHeightBtn, R.drawable.vecamera_new_eyebrow_height, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowHeightBtn, R.drawable.vecamera_new_eyebrow_height, 0);
        }
        if (beautyValue.eyebrow_thickness != 0) {
            setItemIcons(eyebrowThicknessBtn, R.drawable.vecamera_new_eyebrow_thickness, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowThicknessBtn, R.drawable.vecamera_new_eyebrow_thickness, 0);
        }
        // nose_width is one of the four fields the none choice sets to 0, so its dot clears after
        // a none.
        if (beautyValue.nose_width != 0) {
            setItemIcons(noseWidthBtn, R.drawable.vecamera_new_nose_width, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(noseWidthBtn, R.drawable.vecamera_new_nose_width, 0);
        }
        if (beautyValue.nose_height != 0) {
            setItemIcons(noseHeightBtn, R.drawable.vecamera_new_nose_height, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(noseHeightBtn, R.drawable.vecamera_new_nose_height, 0);
        }
        // Two-sided fields such as small_mouth get a dot for negative values too, because only !=
        // 0 is tested.
        if (beautyValue.small_mouth != 0) {
            setItemIcons(smallMouthBtn, R.drawable.vecamera_new_small_mouth, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(smallMouthBtn, R.drawable.vecamera_new_small_mouth, 0);
        }

        if (beautyValue.whitening != 0) {
            setItemIcons(whiteningBtn, R.drawable.vecamera_new_whitening, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(whiteningBtn, R.drawable.vecamera_new_whitening, 0);
        }
        if (beautyValue.ruddy != 0) {
            setItemIcons(ruddyBtn, R.drawable.vecamera_beauty_ruddy, R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(ruddyBtn, R.drawable.vecamera_beauty_ruddy, 0);
        }

    }

    private void sureClick() {
        // Calls the host with no null check, so setCallback must be called before either close
        // button can be tapped.
        callback.onSure();
    }

}
