/*
 * Runs a beauty-adjustment panel. Two radio menus pick one adjustment, a slider edits it, and the
 * result is written into a per-face BeautyValue held by an activity-scoped BeautyViewModel. The
 * integer selectedType links the menus, the slider mapping and the stored field. selectedIndex,
 * which follows the view model's face index plus one, picks which stored BeautyValue is read and
 * written. Each edit goes to the preview through ExtraPreviewFrameListenerNew.setBeautyValue and
 * then MediaObject.refresh, and restoreValue maps stored values back onto the sliders when the
 * type or face changes. setMediaObject must run before any slider, reset or contrast input,
 * because those paths dereference mediaObject and frameListener.
 */
package com.dalrivio.lite.beauty;

import android.content.Context;
import android.os.Bundle;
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
import com.alvaza.models.MediaObject;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.ui.ExtSeekBar2;
import com.dalrivio.camera.ui.ExtSeekBar3;
import com.dalrivio.lite.beauty.listener.ExtraPreviewFrameListenerNew;
import com.dalrivio.publik.R;

import java.util.ArrayList;

/**
 * 美化二级
 */
public class AiBeautyFragmentNew extends BaseFragment {
    /**
     * Checked ids from this group go to onClickBeautMenu, which handles fu blue, whitening, ruddy,
     * thin face and eye size.
     */
    public RadioGroup beautGroup;
    /**
     * Checked ids from this group go to onClickSenseMenu, which handles the remaining face-shape
     * buttons.
     */
    public RadioGroup sensesGroup;
    //    美形
    public RadioButton fuBlueButton;
    //    瘦脸
    public RadioButton thinFaceButton;
    //大眼
    public RadioButton eyeSizeButton;

    //    小脸
    public RadioButton smallFaceButton;
    //    窄脸
    public RadioButton narrowFaceButton;
    //    眼尾上挑
    public RadioButton eyetailElevationButton;
    //    眼间距
    public RadioButton binocularSpacingButton;
    //    眼睛上下
    public RadioButton eyeHeightButton;
    //    眉尾上挑
    public RadioButton eyebrowTailElevationButton;

    //    眉间距
    public RadioButton eyebrowSpacingButton;

    //    眉上下
    public RadioButton eyebrowHeightButton;
    //    眉毛粗细
    public RadioButton eyebrowThicknessButton;
    //    鼻子宽窄
    public RadioButton noseWidthButton;
    //    山根
    public RadioButton noseHeightButton;
    //    嘴巴调整
    public RadioButton smallMouthButton;

    //美白
    public RadioButton whiteningButton;
    //    红润
    public RadioButton ruddyButton;
    /**
     * Half of the two-sided slider's maximum. It is recomputed at the start of every
     * changedSenseValue call, so the initial 100 is overwritten before it is read.
     */
    public int centerValue = 100;
    /**
     * Must be set through setMediaObject before use; refresh is called after each value pushed to
     * frameListener so the preview redraws.
     */
    public MediaObject mediaObject;
    /**
     * Taken from mediaObject's extra draw-frame listener in setMediaObject; it receives every
     * edited, zeroed or restored BeautyValue.
     */
    public ExtraPreviewFrameListenerNew frameListener;
    public TextView switchFaceView;
    public TextView resetButton;
    public TextView contrastButton;
    /**
     * One-sided slider: a progress p is stored as p / 100, so p = 60 gives 0.6.
     */
    public ExtSeekBar2 beautySeekBar;
    /**
     * Two-sided slider whose midpoint means zero; values below the midpoint store negatives and
     * values above store positives.
     */
    public ExtSeekBar3 beautyNewSeekBar;
    /**
     * True shows the beauty menu with fu blue selected first; false shows the senses menu with
     * small face selected first (see onInitialUI).
     */
    public boolean beautyMenuVisible = true;
    /**
     * Adjustment codes: 1 fu blue, 2 thin face, 3 small face, 4 narrow face, 5 eye-tail elevation,
     * 6 binocular spacing, 7 eye height, 8 eye size, 9 eyebrow-tail elevation, 10 eyebrow spacing,
     * 11 eyebrow height, 12 eyebrow thickness, 13 nose width, 14 nose height, 15 small mouth, 16
     * whitening, 17 ruddy.
     */
    public int selectedType = 1;
    public int lastBeautyType;
    public int lastSensesType = -1;
    /**
     * When true, the next checked-change event from either radio group is ignored, and the flag is
     * then cleared.
     */
    public boolean ignoreCheckChange = false;
    public RadioButton filterLookupButton;
    public RadioButton filterConfigButton;
    /**
     * Position in the view model's BeautyValue list. It always equals faceIndex + 1, so face index
     * -1 maps to position 0.
     */
    public int selectedIndex = 0;
    /**
     * Contrast state toggled by switchFaceView and published to the view model's contrast
     * LiveData.
     */
    public boolean contrastOn = false;
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share the stored values and face index.
     */
    public BeautyViewModel viewModel;

    /**
     * The bundle is empty; the media object is supplied later through setMediaObject.
     */
    public static AiBeautyFragmentNew newInstance() {
        Bundle bundle = new Bundle();
        AiBeautyFragmentNew cameraBeautyFragmentNew = new AiBeautyFragmentNew();
        cameraBeautyFragmentNew.setArguments(bundle);
        return cameraBeautyFragmentNew;
    }

    /**
     * Writes one-sided slider progress into the field chosen by selectedType for the current face,
     * then pushes the whole BeautyValue to the preview. Types with no branch here still push and
     * refresh but change nothing.
     */
    private void changedValue(int value) {
        if (selectedType == 1) {
            viewModel.getBeautyValue(selectedIndex).beauty = value * 1.0F / 100;
        } else if (selectedType == 16) {
            viewModel.getBeautyValue(selectedIndex).whitening = value * 1.0F / 100;
        } else if (selectedType == 17) {
            viewModel.getBeautyValue(selectedIndex).ruddy = value * 1.0F / 100;
        } else if (selectedType == 2) {
            viewModel.getBeautyValue(selectedIndex).thin_face = value * 1.0F / 100;
        } else if (selectedType == 3) {
            viewModel.getBeautyValue(selectedIndex).small_face = value * 1.0F / 100;
        } else if (selectedType == 4) {
            // Narrow face is scaled down: progress 50 stores 50 / 100 × 0.7 = 0.35, and
            // restoreValue divides by 0.7 to return to 50.
            viewModel.getBeautyValue(selectedIndex).narrow_face = value * 1.0F / 100 * 0.7F;
        } else if (selectedType == 5) {
            viewModel.getBeautyValue(selectedIndex).eyetail_elevation = value * 1.0F / 100;
        } else if (selectedType == 8) {
            viewModel.getBeautyValue(selectedIndex).eye_size = value * 1.0F / 100;
        } else if (selectedType == 9) {
            viewModel.getBeautyValue(selectedIndex).eyebrow_tail_elevation = value * 1.0F / 100;
        }
        // Push, then refresh, so the preview draws the new value. Any edit enables the contrast
        // button and updates the non-zero markers.
        frameListener.setBeautyValue(viewModel.getBeautyValue(selectedIndex));
        mediaObject.refresh();
        contrastButton.setEnabled(true);
        setDrawables();
    }

    /**
     * Maps two-sided slider progress to a signed weight in about -1..1 and stores it, with some
     * types scaled, in the current face's BeautyValue.
     */
    private void changedSenseValue(int value) {
        centerValue = (int) (beautyNewSeekBar.getMax() * 0.5F);
        // With max 100, center is 50: progress 75 gives w = 0.5, progress 0 gives -1, and progress
        // 100 gives 1.
        float w = (value - centerValue) * 1.0F / centerValue;

        if (selectedType == 15) {
            viewModel.getBeautyValue(selectedIndex).small_mouth = w;
        } else if (selectedType == 13) {
            viewModel.getBeautyValue(selectedIndex).nose_width = w;
        } else if (selectedType == 14) {
            // Nose height is limited to ±0.4, so progress 100 stores 0.4; restoreValue divides by
            // 0.4 to undo this.
            viewModel.getBeautyValue(selectedIndex).nose_height = w * 0.4F;
        } else if (selectedType == 10) {
            viewModel.getBeautyValue(selectedIndex).eyebrow_spacing = w;
        } else if (selectedType == 11) {
            // Eyebrow height is limited to ±0.5; restoreValue divides by 0.5 to undo this.
            viewModel.getBeautyValue(selectedIndex).eyebrow_height = w * 0.5F;
        } else if (selectedType == 6) {
            viewModel.getBeautyValue(selectedIndex).binocular_spacing = w;
        } else if (selectedType == 7) {
            viewModel.getBeautyValue(selectedIndex).eye_height = w;
        } else if (selectedType == 12) {
            viewModel.getBeautyValue(selectedIndex).eyebrow_thickness = w;
        }
        frameListener.setBeautyValue(viewModel.getBeautyValue(selectedIndex));
        mediaObject.refresh();
        contrastButton.setEnabled(true);
        setDrawables();
    }

    private void initView() {
        // Keeps switchFaceView's enabled state in line with what the menu handlers publish.
        viewModel.getSwitchFaceEnabled().observe(getViewLifecycleOwner(), this::updateSwitchFaceEnabled);
        switchFaceView = $(R.id.switch_face);
        // Clicking this view flips contrastOn and publishes the new state to observers of the view
        // model.
        switchFaceView.setOnClickListener(view -> {
            contrastOn = !contrastOn;
            viewModel.getContrast().setValue(contrastOn);
        });

        filterLookupButton = $(com.dalrivio.camera.R.id.rbFilterLookup);
        // The lookup button shows the senses menu and the config button shows the beauty menu,
        // through setBeautyMode.
        filterLookupButton.setOnClickListener(v -> setBeautyMode(false));
        filterConfigButton = $(com.dalrivio.camera.R.id.rbFilterConfig);
        filterConfigButton.setOnClickListener(v -> setBeautyMode(true));
        contrastButton = $(R.id.btnContrast);
        // Stays disabled until the first slider edit, and is disabled again by onReset.
        contrastButton.setEnabled(false);
        // swallow clicks so they do not reach the views underneath
        $(R.id.ll_fragment).setOnClickListener(v -> {

        });
        beautGroup = $(R.id.rg_beaut);
        // Both groups share ignoreCheckChange, so a flag set for one group is cleared by whichever
        // group fires next.
        beautGroup.setOnCheckedChangeListener((group, checkedId) -> onBeautyMenuChecked(group, checkedId));
        sensesGroup = $(R.id.rg_senses);
        sensesGroup.setOnCheckedChangeListener((group, checkedId) -> onSensesMenuChecked(group, checkedId));

        resetButton = $(R.id.btnReset);
        // Enabled only after a user slider edit; onReset disables it again.
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(view -> {
            onReset();
        });

        // A touch listener rather than a click listener, so the effect lasts for exactly as long
        // as the finger is down.
        contrastButton.setOnTouchListener((v, event) -> onContrastTouch(v, event));
        beautySeekBar = $(R.id.sb_beauty);
        beautyNewSeekBar = $(R.id.sb_beauty_new);
        beautyNewSeekBar.setLeftValue(0.5F);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write values. The setProgress calls in restoreValue also fire
                // this listener but are filtered out here, so restoring never writes back.
                if (fromUser) {
                    resetButton.setEnabled(true);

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
        beautyNewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same fromUser filter as the one-sided slider, so setProgress in restoreValue
                // does not feed back into changedSenseValue.
                if (fromUser) {

                    resetButton.setEnabled(true);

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
        //各功能按钮
        fuBlueButton = $(R.id.btn_new_fu_blue);
        thinFaceButton = $(R.id.btn_new_thin_face);
        eyeSizeButton = $(R.id.btn_new_eye_size);


        smallFaceButton = $(R.id.btn_new_small_face);
        narrowFaceButton = $(R.id.btn_new_narrow_face);
        eyetailElevationButton = $(R.id.btn_new_eyetail_elevation);
        binocularSpacingButton = $(R.id.btn_new_binocular_spacing);
        eyeHeightButton = $(R.id.btn_new_eye_height);
        eyebrowTailElevationButton = $(R.id.btn_new_eyebrow_tail_elevation);
        eyebrowSpacingButton = $(R.id.btn_new_eyebrow_spacing);
        eyebrowHeightButton = $(R.id.btn_new_eyebrow_height);
        eyebrowThicknessButton = $(R.id.btn_new_eyebrow_thickness);
        noseWidthButton = $(R.id.btn_new_nose_width);
        noseHeightButton = $(R.id.btn_new_nose_height);
        smallMouthButton = $(R.id.btn_new_small_mouth);


        whiteningButton = $(R.id.btn_new_whitening);
        ruddyButton = $(R.id.btn_new_ruddy);
        // Deferred with post so the first selection and markers are applied after the view is
        // attached and the faceIndex observer has had a chance to set selectedIndex.
        fuBlueButton.post(() -> refreshState());

    }

    /**
     * Skips the initial selection when the view model has no BeautyValue at selectedIndex;
     * otherwise it selects the first menu item and draws markers.
     */
    public final void refreshState() {
        if (viewModel.getBeautyValue(selectedIndex) != null) {
            onInitialUI();
            setDrawables();
        }
    }

    /**
     * A checkedId of -1 means the group was cleared, which selects nothing. The ignore flag is
     * reset on every call, including ignored ones.
     */
    public final void onBeautyMenuChecked(RadioGroup group, int checkedId) {
        if (!ignoreCheckChange) {
            if (checkedId != -1) {
                onClickBeautMenu(checkedId);
            }
        }
        ignoreCheckChange = false;

    }

    public final void onSensesMenuChecked(RadioGroup group, int checkedId) {
        if (!ignoreCheckChange) {
            if (checkedId != -1) {
                onClickSenseMenu(checkedId);
            }
        }
        ignoreCheckChange = false;

    }

    /**
     * Sets selectedType for a beauty-menu id, adjusts face switching and the slider default, and
     * then moves the slider to the stored value. An unknown id keeps the previous type.
     */
    private void onClickBeautMenu(int id) {


        // Cleared first so that only fu blue (60), thin face (40) and eye size (20) leave a
        // default value configured on the one-sided slider.
        beautySeekBar.setIsDefaultValue(false);

        if (id == R.id.btn_new_fu_blue) {
            selectedType = 1;
            beautySeekBar.setIsDefaultValue(true);
            beautySeekBar.setDefaultValue(60);
            // Face index -1 makes the faceIndex observer set selectedIndex to 0, so fu blue,
            // whitening and ruddy always edit list position 0, and face switching is turned off
            // for them.
            viewModel.getFaceIndex().setValue(-1);
            viewModel.getSwitchFaceEnabled().setValue(false);
            // Republishes the current contrast state so observers see it again after the face
            // index changes.
            viewModel.getContrast().setValue(contrastOn);

        } else if (id == R.id.btn_new_whitening) {

            selectedType = 16;
            viewModel.getFaceIndex().setValue(-1);
            viewModel.getSwitchFaceEnabled().setValue(false);
            viewModel.getContrast().setValue(contrastOn);

        } else if (id == R.id.btn_new_ruddy) {
            selectedType = 17;
            viewModel.getFaceIndex().setValue(-1);
            viewModel.getSwitchFaceEnabled().setValue(false);
            viewModel.getContrast().setValue(contrastOn);
        } else if (id == R.id.btn_new_thin_face) {
            selectedType = 2;

            beautySeekBar.setIsDefaultValue(true);
            beautySeekBar.setDefaultValue(40);
            // Thin face and eye size enable face switching and keep the current selectedIndex, so
            // they can edit a single face.
            viewModel.getSwitchFaceEnabled().setValue(true);

        } else if (id == R.id.btn_new_eye_size) {
            selectedType = 8;
            beautySeekBar.setIsDefaultValue(true);
            beautySeekBar.setDefaultValue(20);
            viewModel.getSwitchFaceEnabled().setValue(true);
        }
        lastBeautyType = selectedType;

        // Must come after selectedType is set, because restoreValue picks the slider and the field
        // from it.
        restoreValue();
    }

    /**
     * Sets selectedType for a senses-menu id and always enables face switching. Small face, narrow
     * face, eye-tail and eyebrow-tail elevation (3, 4, 5, 9) still use the one-sided slider in
     * restoreValue; the rest use the two-sided one.
     */
    private void onClickSenseMenu(int id) {
        beautySeekBar.setIsDefaultValue(false);
        viewModel.getSwitchFaceEnabled().setValue(true);

        if (id == R.id.btn_new_small_face) {
            selectedType = 3;

        } else if (id == R.id.btn_new_narrow_face) {
            selectedType = 4;

        } else if (id == R.id.btn_new_eyetail_elevation) {
            selectedType = 5;

        } else if (id == R.id.btn_new_binocular_spacing) {
            selectedType = 6;

        } else if (id == R.id.btn_new_eye_height) {
            selectedType = 7;

        } else if (id == R.id.btn_new_eyebrow_tail_elevation) {
            selectedType = 9;

        } else if (id == R.id.btn_new_eyebrow_spacing) {
            selectedType = 10;

        } else if (id == R.id.btn_new_eyebrow_height) {
            selectedType = 11;

        } else if (id == R.id.btn_new_eyebrow_thickness) {
            selectedType = 12;

        } else if (id == R.id.btn_new_nose_width) {
            selectedType = 13;
            beautySeekBar.setIsDefaultValue(true);
            beautySeekBar.setDefaultValue(30);

        } else if (id == R.id.btn_new_nose_height) {
            selectedType = 14;

        } else if (id == R.id.btn_new_small_mouth) {
            selectedType = 15;

        }
        // Recorded separately from lastBeautyType; an unknown id records the unchanged previous
        // type.
        lastSensesType = selectedType;

        restoreValue();
    }

    /**
     * Press-and-hold comparison. On press, the preview gets a zeroed BeautyValue for every list
     * position; on release or cancel, it gets the stored values back. The stored values are never
     * modified, so nothing needs saving.
     */
    public final boolean onContrastTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ArrayList<BeautyValue> beautyValueArrayList = viewModel.getBeautyValues();
            for (int i = 0; i < beautyValueArrayList.size(); i++) {
                BeautyValue beautyValue = new BeautyValue();
                // mIndex = i - 1 follows the same mapping as selectedIndex = faceIndex + 1, so
                // list position 0 zeroes face index -1, position 1 zeroes face 0, and so on.
                beautyValue.mIndex = i - 1;
                onInitialValue(beautyValue);
                frameListener.setBeautyValue(beautyValue);

            }
            mediaObject.refresh();

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ArrayList<BeautyValue> beautyValueArrayList = viewModel.getBeautyValues();
            for (BeautyValue beautyValue : beautyValueArrayList) {

                frameListener.setBeautyValue(beautyValue);

            }
            mediaObject.refresh();

        }
        // Returning true consumes every touch event, so the button's own click handling never runs
        // and the UP event always reaches this listener.
        return true;
    }

    /**
     * Zeroes every stored BeautyValue in place and pushes each one, so the reset persists in the
     * shared view model, unlike the temporary zeroing in onContrastTouch.
     */
    private void onReset() {
        ArrayList<BeautyValue> beautyValueArrayList = viewModel.getBeautyValues();
        for (BeautyValue beautyValue : beautyValueArrayList) {

            onInitialValue(beautyValue);
            frameListener.setBeautyValue(beautyValue);

        }
        mediaObject.refresh();
        // restoreValue moves the visible slider to the new zero position before the markers are
        // cleared and both buttons are disabled until the next edit.
        restoreValue();
        setDrawables();
        resetButton.setEnabled(false);
        contrastButton.setEnabled(false);

    }

    /**
     * Zeroes the seventeen adjustment fields this fragment edits and leaves mIndex unchanged; a
     * null value is ignored.
     */
    private void onInitialValue(BeautyValue value) {
        if (value != null) {
            value.beauty = 0.0F;
            value.thin_face = 0.0F;
            value.small_face = 0.0F;
            value.narrow_face = 0.0F;
            value.eyetail_elevation = 0.0F;
            value.binocular_spacing = 0.0F;
            value.eye_height = 0.0F;
            value.eyebrow_tail_elevation = 0.0F;
            value.eyebrow_spacing = 0.0F;
            value.eyebrow_height = 0.0F;
            value.eyebrow_thickness = 0.0F;
            value.nose_height = 0.0F;
            value.small_mouth = 0.0F;
            value.eye_size = 0.0F;
            value.nose_width = 0.0F;
            value.ruddy = 0.0F;
            value.whitening = 0.0F;
        }


    }

    /**
     * Checking a button inside a RadioGroup fires the group's listener when the button's state
     * changes.
     */
    public static void checkBeautyButton(RadioButton button) {
        button.setChecked(true);
    }

    public static void checkSenseButton(RadioButton button) {
        button.setChecked(true);
    }

    /**
     * Shows one menu's scroll view, hides the other, and selects that menu's first item. The
     * direct handler call applies the selection at once, and the posted check updates the radio
     * group afterwards.
     */
    public final void onInitialUI() {

        if (beautyMenuVisible) {

            $(R.id.hsv_beauty).setVisibility(View.VISIBLE);
            $(R.id.hsv_senses).setVisibility(View.GONE);
            int id = R.id.btn_new_fu_blue;

            RadioButton beautyButton = $(id);
            // If the button was not already checked, the posted check fires onBeautyMenuChecked,
            // which runs onClickBeautMenu a second time with the same id.
            beautyButton.post(() -> checkBeautyButton(beautyButton));
            onClickBeautMenu(id);

        } else {
            $(R.id.hsv_beauty).setVisibility(View.GONE);
            $(R.id.hsv_senses).setVisibility(View.VISIBLE);

            int id = R.id.btn_new_small_face;

            RadioButton senseButton = $(id);
            senseButton.post(() -> checkSenseButton(senseButton));
            onClickSenseMenu(id);
        }


    }

    /**
     * Gives each button its top icon plus a bottom marker when the current face's matching value
     * is non-zero, and removes the marker when it is zero. The markers follow selectedIndex, so
     * they change when the face changes.
     */
    private void setDrawables() {
        if (viewModel.getBeautyValue(selectedIndex).beauty != 0) {
            setItemIcons(fuBlueButton, com.dalrivio.camera.R.drawable.vecamera_new_fu_blue, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(fuBlueButton, com.dalrivio.camera.R.drawable.vecamera_new_fu_blue, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).thin_face != 0) {
            setItemIcons(thinFaceButton, com.dalrivio.camera.R.drawable.vecamera_beauty_face, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(thinFaceButton, com.dalrivio.camera.R.drawable.vecamera_beauty_face, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).small_face != 0) {
            setItemIcons(smallFaceButton, com.dalrivio.camera.R.drawable.vecamera_new_small_face, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(smallFaceButton, com.dalrivio.camera.R.drawable.vecamera_new_small_face, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).narrow_face != 0) {
            setItemIcons(narrowFaceButton, com.dalrivio.camera.R.drawable.vecamera_new_narrow_face, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(narrowFaceButton, com.dalrivio.camera.R.drawable.vecamera_new_narrow_face, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eyetail_elevation != 0) {
            setItemIcons(eyetailElevationButton, com.dalrivio.camera.R.drawable.vecamera_new_eyetail_elevation, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyetailElevationButton, com.dalrivio.camera.R.drawable.vecamera_new_eyetail_elevation, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).binocular_spacing != 0) {
            setItemIcons(binocularSpacingButton, com.dalrivio.camera.R.drawable.vecamera_new_binocular_spacing, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(binocularSpacingButton, com.dalrivio.camera.R.drawable.vecamera_new_binocular_spacing, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eye_height != 0) {
            setItemIcons(eyeHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_eye_height, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyeHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_eye_height, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eye_size != 0) {
            setItemIcons(eyeSizeButton, com.dalrivio.camera.R.drawable.vecamera_new_eye_size, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyeSizeButton, com.dalrivio.camera.R.drawable.vecamera_new_eye_size, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eyebrow_tail_elevation != 0) {
            setItemIcons(eyebrowTailElevationButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_tail_elevation, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowTailElevationButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_tail_elevation, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eyebrow_spacing != 0) {
            setItemIcons(eyebrowSpacingButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_spacing, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowSpacingButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_spacing, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eyebrow_height != 0) {
            setItemIcons(eyebrowHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_height, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_height, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).eyebrow_thickness != 0) {
            setItemIcons(eyebrowThicknessButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_thickness, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(eyebrowThicknessButton, com.dalrivio.camera.R.drawable.vecamera_new_eyebrow_thickness, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).nose_width != 0) {
            setItemIcons(noseWidthButton, com.dalrivio.camera.R.drawable.vecamera_new_nose_width, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(noseWidthButton, com.dalrivio.camera.R.drawable.vecamera_new_nose_width, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).nose_height != 0) {
            setItemIcons(noseHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_nose_height, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(noseHeightButton, com.dalrivio.camera.R.drawable.vecamera_new_nose_height, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).small_mouth != 0) {
            setItemIcons(smallMouthButton, com.dalrivio.camera.R.drawable.vecamera_new_small_mouth, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(smallMouthButton, com.dalrivio.camera.R.drawable.vecamera_new_small_mouth, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).whitening != 0) {
            setItemIcons(whiteningButton, com.dalrivio.camera.R.drawable.vecamera_new_whitening, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(whiteningButton, com.dalrivio.camera.R.drawable.vecamera_new_whitening, 0);
        }
        if (viewModel.getBeautyValue(selectedIndex).ruddy != 0) {
            setItemIcons(ruddyButton, com.dalrivio.camera.R.drawable.vecamera_beauty_ruddy, com.dalrivio.camera.R.drawable.vecameraprompt_point);
        } else {
            setItemIcons(ruddyButton, com.dalrivio.camera.R.drawable.vecamera_beauty_ruddy, 0);
        }

    }

    /**
     * Sets the top and bottom compound drawables by resource id; an id of 0 leaves that side
     * empty.
     */
    private void setItemIcons(RadioButton button, int resId1, int resId2) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, resId1, 0, resId2);
    }

    /**
     * Before initView runs, beautGroup is null and only the flag is stored; the posted
     * refreshState later applies it through onInitialUI.
     */
    public void setBeautyMode(boolean beauty) {
        beautyMenuVisible = beauty;
        if (beautGroup != null) {
            onInitialUI();
        }
    }


    /**
     * Hides the view that toggles contrast; its enabled state is still updated by the observer.
     */
    public void hideSwitchFace() {
        switchFaceView.setVisibility(View.GONE);
    }

    /**
     * Observer callback for the view model's switch-face-enabled LiveData.
     */
    public final void updateSwitchFaceEnabled(Boolean isEnabled) {
        switchFaceView.setEnabled(isEnabled);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.ai_fragment_beauty_layout_new, container, false);
        // Scoped to the activity, so the values and face index outlive this fragment's view and
        // are shared with the rest of the activity.
        viewModel = new ViewModelProvider(requireActivity()).get(BeautyViewModel.class);
        // Face index -1 maps to selectedIndex 0 and face 0 maps to 1. When the index changes, the
        // slider and markers are reloaded for that face. The equality check skips repeat
        // deliveries of the same index.
        viewModel.getFaceIndex().observe(this.getViewLifecycleOwner(), index -> {
            if (selectedIndex != index + 1) {
                selectedIndex = index + 1;

                restoreValue();
                setDrawables();
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.logTag = "TAG";

        // Runs after onCreateView has set contentView and viewModel, both of which initView needs.
        this.initView();
    }

    /**
     * Moves the slider for selectedType to the stored value of the selected face, showing the
     * one-sided or the two-sided slider as the type needs. This is the inverse of changedValue and
     * changedSenseValue; the setProgress calls do not write back, because both listeners only act
     * when fromUser is true.
     */
    public void restoreValue() {
        // One-sided types: progress = stored value × 100, the inverse of changedValue. A stored
        // 0.6 becomes progress 60.
        if (selectedType == 1 || selectedType == 2 || selectedType == 3 || selectedType == 4 || selectedType == 5 || selectedType == 8 || selectedType == 9 || selectedType == 16 || selectedType == 17) {
            beautySeekBar.setVisibility(View.VISIBLE);
            beautyNewSeekBar.setVisibility(View.GONE);
            if (selectedType == 1) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).beauty * 100));
            } else if (selectedType == 2) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).thin_face * 100));
            } else if (selectedType == 3) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).small_face * 100));
            } else if (selectedType == 4) {
                // Undoes the 0.7 scale from changedValue: a stored 0.35 becomes progress 50.
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).narrow_face / 0.7F * 100));


            } else if (selectedType == 5) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyetail_elevation * 100));

            } else if (selectedType == 8) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eye_size * 100));

            } else if (selectedType == 9) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_tail_elevation * 100));

            } else if (selectedType == 16) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).whitening * 100));

            } else if (selectedType == 17) {
                beautySeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).ruddy * 100));

            }
        } else {

            // Two-sided types map a signed weight back to progress around the midpoint, with
            // separate scales for the upper and lower halves.
            if (selectedType == 15 || selectedType == 13 || selectedType == 14 || selectedType == 10 || selectedType == 11 || selectedType == 6 || selectedType == 7 || selectedType == 12) {
                beautySeekBar.setVisibility(View.GONE);
                beautyNewSeekBar.setVisibility(View.VISIBLE);
                // Kept as a float, so for an odd maximum the midpoint keeps its half step here.
                float center = beautyNewSeekBar.getMax() * 0.5F;

                if (selectedType == 15) {
                    if (viewModel.getBeautyValue(selectedIndex).small_mouth >= 0) {
                        // Non-negative weights use the upper half: with max 100, a weight of 0.5
                        // becomes 0.5 × 50 + 50 = 75.
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).small_mouth * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        // Negative weights use the lower half: with max 100, a weight of -1
                        // becomes -1 × 50 + 50 = 0.
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).small_mouth * center + center));
                    }
                } else if (selectedType == 13) {
                    if (viewModel.getBeautyValue(selectedIndex).nose_width >= 0) {
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).nose_width * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).nose_width * center + center));
                    }
                } else if (selectedType == 14) {
                    if (viewModel.getBeautyValue(selectedIndex).nose_height >= 0) {
                        // Divides by 0.4 to undo the scale from changedSenseValue: a stored 0.4
                        // becomes full progress.
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).nose_height / 0.4F * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).nose_height / 0.4F * center + center));
                    }
                } else if (selectedType == 10) {
                    if (viewModel.getBeautyValue(selectedIndex).eyebrow_spacing >= 0) {
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_spacing * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_spacing * center + center));
                    }
                } else if (selectedType == 11) {
                    if (viewModel.getBeautyValue(selectedIndex).eyebrow_height >= 0) {
                        // Divides by 0.5 to undo the scale from changedSenseValue: a stored 0.5
                        // becomes full progress.
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_height / 0.5F * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_height / 0.5F * center + center));
                    }
                } else if (selectedType == 6) {
                    if (viewModel.getBeautyValue(selectedIndex).binocular_spacing >= 0) {
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).binocular_spacing * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).binocular_spacing * center + center));
                    }
                } else if (selectedType == 7) {
                    if (viewModel.getBeautyValue(selectedIndex).eye_height >= 0) {
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eye_height * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eye_height * center + center));
                    }
                } else if (selectedType == 12) {
                    if (viewModel.getBeautyValue(selectedIndex).eyebrow_thickness >= 0) {
                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_thickness * (beautyNewSeekBar.getMax() - center) + center));

                    } else {

                        beautyNewSeekBar.setProgress((int) (viewModel.getBeautyValue(selectedIndex).eyebrow_thickness * center + center));
                    }
                }


            } else {
                // A selectedType outside both sets hides both sliders but keeps their layout
                // space.
                beautySeekBar.setVisibility(View.INVISIBLE);
                beautyNewSeekBar.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Keeps the media object and reuses its extra draw-frame listener for preview updates. If that
     * listener is not an ExtraPreviewFrameListenerNew, frameListener keeps its previous value.
     */
    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
        if (this.mediaObject != null && this.mediaObject.getExtraDrawFrameListener()
                instanceof ExtraPreviewFrameListenerNew) {
            frameListener = (ExtraPreviewFrameListenerNew) this.mediaObject.getExtraDrawFrameListener();
        }


    }

}
