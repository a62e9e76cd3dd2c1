/*
 * Settings panel for camera recording: aspect ratio, recording duration, bitrate, capture size,
 * slow-motion frame rate, grid-line and record-button switches. Values are read from
 * AppConfiguration and the activity-scoped CameraViewModel when the view is built or shown, and
 * applyRecordSettings writes the bitrate, size and duration back on every ratio tap and on
 * dismissal. In dual-record mode, refreshSlowMotionOptions shows only the fps and size choices the
 * current camera facing supports, and the validate methods re-check the other group when one pick
 * does not fit. Dismissal goes through sureClick, which tells the Callback whether the capture
 * parameters differ enough to matter.
 */
package com.dalrivio.camera.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.SlowMotionBean;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.ui.ExtSeekBar;
import com.dalrivio.camera.viewmodel.CameraViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment must be created through newInstance and given a Callback with setCallback for
 * dismissal to be reported; without one, settings are still saved but nobody is told.
 */
public class CameraSettingFragment extends BaseFragment {
    private RadioGroup proportionGroup, durationGroup;
    private Switch recordSwitch, lineSwitch;
    private ExtSeekBar bitrateBar;
    /**
     * Baseline bitrate in kbps used by sureClick to detect a change; it is reset whenever the
     * panel is shown or a change is reported.
     */
    private int bitrate;
    private TextView progressText;
    private CameraViewModel viewModel;
    private Callback callback;
    /**
     * Baselines for the last reported size index and frame rate, compared in sureClick to decide
     * the changed flag.
     */
    private int sizeIndex, fpsValue;
    private RadioGroup sizeGroup;

    private RadioGroup fpsGroup;
    private final int minBitrate = 1000, maxBitrate = 5000;

    /**
     * Slider range 0..4000; a progress p means a bitrate of p + 1000, so the bar covers
     * 1000..5000.
     */
    private int sliderMax = (maxBitrate - minBitrate);

    /**
     * Ratio taps save the other record settings first, then publish the chosen ratio index through
     * the ratio LiveData.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int sizeIdx = applyRecordSettings();
            // 4 9:16; 5 16:9; 1 1:1; 2 3:4 3 4:3 0 original
            if (id == R.id.rb916) {
                viewModel.getRatioLiveData().setValue(4);
            } else if (id == R.id.rb169) {
                viewModel.getRatioLiveData().setValue(5);
            } else if (id == R.id.rb11) {
                viewModel.getRatioLiveData().setValue(1);
            } else if (id == R.id.rb34) {
                viewModel.getRatioLiveData().setValue(2);
            } else if (id == R.id.rb43) {
                viewModel.getRatioLiveData().setValue(3);
            } else {
                // original
                viewModel.getRatioLiveData().setValue(0);
            }
            // The baselines are moved to the values just saved, so a later sureClick does not
            // count these as changes.
            bitrate = computeBitrate();
            sizeIndex = sizeIdx;
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label; programmatic setProgress calls leave it to the
            // caller, as onCheckedChangeListener does.
            if (fromUser)
                progressText.setText("" + (progress + minBitrate));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private Observer<Boolean> observer = b -> onObservedChange(b);

    /**
     * Choosing a capture size presets the bitrate: rbSize_0 gives progress 0 (1000), rbSize_1 1500
     * (2500), rbSize_2 2500 (3500), rbSize_3 4000 (5000).
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rbSize_0) {
                bitrateBar.setProgress(0);
            } else if (checkedId == R.id.rbSize_1) {
                bitrateBar.setProgress(1500);
            } else if (checkedId == R.id.rbSize_2) {
                bitrateBar.setProgress(2500);
            } else if (checkedId == R.id.rbSize_3) {
                bitrateBar.setProgress(sliderMax);
            }
            progressText.setText((bitrateBar.getProgress() + minBitrate) + "K");
        }
    };

    /**
     * The argument bundle is empty; all state comes from AppConfiguration and the view model.
     */
    public static CameraSettingFragment newInstance() {
        Bundle args = new Bundle();
        CameraSettingFragment fragment = new CameraSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vecamera_fragment_setting_layout, container, false);
        proportionGroup = (RadioGroup) $(R.id.recordProportionRG);
        recordSwitch = (Switch) $(R.id.swBtnRecord);
        lineSwitch = (Switch) $(R.id.sw9Line);
        viewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
        // Reacts to front/rear camera switches by rebuilding the slow-motion choices.
        viewModel.getFrontCameraLiveData().observe(getViewLifecycleOwner(), observer);
        // Tapping the background or the close icon both dismiss through sureClick, which saves and
        // reports.
        $(R.id.content).setOnClickListener(v -> sureClick());
        $(R.id.ivGone).setOnClickListener(v -> sureClick());
        progressText = (TextView) $(R.id.tvProgress);
        durationGroup = (RadioGroup) $(R.id.rgDuration);
        int durationIndex = AppConfiguration.getRecordDurationIndex();
        // Saved duration index 2 maps to rb180, 1 to rb60, anything else to rb15;
        // applyRecordSettings uses the reverse mapping.
        if (durationIndex == 2) {
            durationGroup.check(R.id.rb180);
        } else if (durationIndex == 1) {
            durationGroup.check(R.id.rb60);
        } else {
            durationGroup.check(R.id.rb15);
        }
        bitrateBar = (ExtSeekBar) $(R.id.sbBitrateBar);
        bitrateBar.setProgressDrawableMargin(0);
        bitrateBar.setShowPrompt(false);
        bitrateBar.setMinValue(1000);
        bitrateBar.setMax(sliderMax);
        bitrateBar.setBGColor(ContextCompat.getColor(requireContext(), R.color.vecamera_line_bg_color2));
        bitrateBar.setProgressColor(ContextCompat.getColor(requireContext(), com.dalrivio.common.R.color.black));
        bitrateBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        bitrate = AppConfiguration.getRecordBitrate();
        // Stored bitrate 3000 gives progress 2000 on the 0..4000 slider.
        bitrateBar.setProgress(bitrate - minBitrate);
        progressText.setText("" + bitrate);
        sizeGroup = (RadioGroup) $(R.id.recordSizeRG);
        sizeIndex = AppConfiguration.getRecordSizeIndex();
        // The saved size index is restored before onResume attaches onCheckedChangeListener, so
        // this check does not overwrite the saved bitrate with a size preset.
        if (sizeIndex == 0) {
            sizeGroup.check(R.id.rbSize_0);
        } else if (sizeIndex == 1) {
            sizeGroup.check(R.id.rbSize_1);
        } else if (sizeIndex == 2) {
            sizeGroup.check(R.id.rbSize_2);
        } else {
            sizeGroup.check(R.id.rbSize_3);
        }

        // fps选择组
        fpsGroup = (RadioGroup) $(R.id.recordFpsRG);

        return rootView;
    }

    /**
     * The panel is shown and hidden rather than recreated, so each showing reloads the baselines
     * for sureClick and re-filters the slow-motion choices.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden + this + " >" + viewModel.dualRecordEnabled+" >"+viewModel.frameRate);
        if (!hidden) {
            // Re-observing with the same observer and owner is accepted by LiveData without adding
            // a second registration.
            viewModel.getFrontCameraLiveData().observe(getViewLifecycleOwner(), observer);
            // 恢复拍摄参数
            fpsValue = viewModel.frameRate;
            sizeIndex = AppConfiguration.getRecordSizeIndex();
            bitrate = AppConfiguration.getRecordBitrate();
            refreshSlowMotionOptions();
        } else {
            // Observation stops while hidden so camera switches do not rebuild invisible options.
            if (viewModel != null)
                viewModel.getFrontCameraLiveData().removeObservers(getViewLifecycleOwner());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached here rather than in onCreateView so the initial programmatic check of the size
        // group does not fire the bitrate preset.
        sizeGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 显示慢动作帧率和尺寸选项，根据前后置筛选列表
     */
    private void refreshSlowMotionOptions() {
        // Outside dual-record mode nothing changes, so the ratio and size layouts keep their
        // earlier visibility.
        if (viewModel.dualRecordEnabled) {
            // 显示高帧率慢动作和屏幕大小，不显示比例
            // 筛出高帧率
            List<SlowMotionBean> slowMotionList = viewModel.getHighResSlowMotionList(requireContext());
            $(R.id.proportionLayout).setVisibility(View.GONE);
            // 根据前后置筛出可用帧率
            List<Integer> fpsList = filterFpsList(slowMotionList, RecorderCore.isFaceFront());
            $(R.id.rbFps_120).setVisibility(fpsList.contains(120) ? View.VISIBLE : View.GONE);
            $(R.id.rbFps_240).setVisibility(fpsList.contains(240) ? View.VISIBLE : View.GONE);
            $(R.id.rbFps_480).setVisibility(fpsList.contains(480) ? View.VISIBLE : View.GONE);
            $(R.id.rbFps_960).setVisibility(fpsList.contains(960) ? View.VISIBLE : View.GONE);
            // The fps row is hidden when the camera offers zero or one rate, since there is then
            // nothing to choose.
            $(R.id.fpsLayout).setVisibility(fpsList.size() > 1 ? View.VISIBLE : View.GONE);
            Log.e(TAG, "goneSlowMotion: " + viewModel.frameRate);
            // The radio buttons were just made visible or gone, so the saved frame rate is
            // re-checked after a 50 ms delay.
            fpsGroup.postDelayed(() -> restoreFpsSelection(), 50L);
            // 根据前后置筛出可用屏幕
            List<Size> sizeList = filterPreviewSizes(slowMotionList, RecorderCore.isFaceFront());
            $(R.id.sizeLayout).setVisibility(sizeList.size() > 1 ? View.VISIBLE : View.GONE);
            // Size buttons are matched on the height of each preview size, while the validate
            // methods match on the shorter side.
            $(R.id.rbSize_0).setVisibility(containsHeight(sizeList, 360) ? View.VISIBLE : View.GONE);
            $(R.id.rbSize_1).setVisibility(containsHeight(sizeList, 480) ? View.VISIBLE : View.GONE);
            $(R.id.rbSize_2).setVisibility(containsHeight(sizeList, 720) ? View.VISIBLE : View.GONE);
            $(R.id.rbSize_3).setVisibility(containsHeight(sizeList, 1080) ? View.VISIBLE : View.GONE);
            // 假设存在可用帧率和屏幕，动态处理互斥
            $(R.id.rbFps_120).setOnClickListener(v -> onFps120Clicked(v));
            $(R.id.rbFps_240).setOnClickListener(v -> onFps240Clicked(v));
            $(R.id.rbFps_480).setOnClickListener(v -> onFps480Clicked(v));
            $(R.id.rbFps_960).setOnClickListener(v -> onFps960Clicked(v));
            $(R.id.rbSize_0).setOnClickListener(v -> onSize360Clicked(v));
            $(R.id.rbSize_1).setOnClickListener(v -> onSize480Clicked(v));
            $(R.id.rbSize_2).setOnClickListener(v -> onSize720Clicked(v));
            $(R.id.rbSize_3).setOnClickListener(v -> onSize1080Clicked(v));
        }
    }

    private void onFps120Clicked(View v) {
        validateSizeForFps(120);
    }

    private void onFps240Clicked(View v) {
        validateSizeForFps(240);
    }

    private void onFps480Clicked(View v) {
        validateSizeForFps(480);
    }

    private void onFps960Clicked(View v) {
        validateSizeForFps(960);
    }

    private void onSize360Clicked(View v) {
        validateFpsForSize(360);
    }

    private void onSize480Clicked(View v) {
        validateFpsForSize(480);
    }

    private void onSize720Clicked(View v) {
        validateFpsForSize(720);
    }

    private void onSize1080Clicked(View v) {
        validateFpsForSize(1080);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null template hides the ratio and duration choices, since both rows are made
        // invisible while a template is set.
        AETemplateInfo aeTemplateInfo = viewModel.getTemplateLiveData().getValue();
        $(R.id.proportionLayout).setVisibility(aeTemplateInfo != null ? View.GONE : View.VISIBLE);
        $(R.id.durationLayout).setVisibility(aeTemplateInfo != null ? View.GONE : View.VISIBLE);
        // 设置三分线
        lineSwitch.setOnCheckedChangeListener((button, checked) -> onLineSwitchChanged(button, checked));
        recordSwitch.setOnCheckedChangeListener((button, checked) -> onRecordSwitchChanged(button, checked));
        viewModel.getGridLineLiveData().observe(getViewLifecycleOwner(), b -> setLineSwitchChecked(b));
        viewModel.getRecordButtonLiveData().observe(getViewLifecycleOwner(), b -> setRecordSwitchChecked(b));
        // Posted so the ratio is checked after the group has been laid out.
        proportionGroup.post(() -> {
            // This unboxes the ratio LiveData value, so the value must be set before the view is
            // created.
            int ratioIndex = viewModel.getRatioLiveData().getValue();
            if (ratioIndex == 4) {
                proportionGroup.check(R.id.rb916);
            } else if (ratioIndex == 5) {
                proportionGroup.check(R.id.rb169);
            } else if (ratioIndex == 1) {
                proportionGroup.check(R.id.rb11);
            } else if (ratioIndex == 2) {
                proportionGroup.check(R.id.rb34);
            } else if (ratioIndex == 3) {
                proportionGroup.check(R.id.rb43);
            } else {
                // original full screen
                proportionGroup.check(R.id.rbFull);
            }
        });
        $(R.id.rb916).setOnClickListener(onClickListener);
        $(R.id.rb169).setOnClickListener(onClickListener);
        $(R.id.rb11).setOnClickListener(onClickListener);
        $(R.id.rb34).setOnClickListener(onClickListener);
        $(R.id.rb43).setOnClickListener(onClickListener);
        $(R.id.rbFull).setOnClickListener(onClickListener);
        // Runs after the views above are wired, since it reads the fps and size groups.
        refreshSlowMotionOptions();
    }

    /**
     * The grid-line setting is written to AppConfiguration and published through the grid-line
     * LiveData.
     */
    private void onLineSwitchChanged(CompoundButton button, boolean checked) {
        AppConfiguration.setShowGridLine(checked);
        viewModel.getGridLineLiveData().postValue(checked);
    }

    /**
     * The record-button setting is written to AppConfiguration and published through the
     * record-button LiveData.
     */
    private void onRecordSwitchChanged(CompoundButton button, boolean checked) {
        AppConfiguration.setRecordButtonEnabled(checked);
        viewModel.getRecordButtonLiveData().postValue(checked);
    }

    private void setLineSwitchChecked(Boolean b) {
        // Null from the LiveData would fail when unboxed here.
        lineSwitch.setChecked(b);
    }

    private void setRecordSwitchChecked(Boolean b) {
        recordSwitch.setChecked(b);
    }

    private void onObservedChange(Boolean b) {
        refreshSlowMotionOptions();
    }

    /**
     * Must be set before the user dismisses the panel, or sureClick skips the report and the
     * baseline update.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /*
     * filter out preview sizes
     * @param isFront true front false rear
     */
    private List<Size> filterPreviewSizes(List<SlowMotionBean> slowMotionList, boolean isFront) {
        List<Size> result = new ArrayList<>();
        for (SlowMotionBean bean : slowMotionList) {
            if (bean.isFront() == isFront) {
                // Duplicates are dropped via Size.equals, so a size offered at several frame rates
                // appears once.
                if (!result.contains(bean.getPreviewSize())) {
                    result.add(bean.getPreviewSize());
                }
            }
        }
        return result;
    }

    /**
     * 筛出指定fps对应的preview短边
     */
    private List<Integer> filterWidthsByFps(List<SlowMotionBean> slowMotionList, boolean isFront, int fps) {
        List<Integer> result = new ArrayList<>();
        for (SlowMotionBean bean : slowMotionList) {
            if (bean.isFront() == isFront && bean.getFps() == fps) {
                int width = Math.min(bean.getPreviewSize().getWidth(), bean.getPreviewSize().getHeight());
                result.add(width);
            }
        }
        return result;
    }

    private boolean containsHeight(List<Size> sizeList, int height) {
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getHeight() == height) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录设置参数
     */
    private int applyRecordSettings() {
        int bitrate = computeBitrate();
        int checkedSizeIndex = 0;
        if (sizeGroup.getCheckedRadioButtonId() == R.id.rbSize_0) {
            checkedSizeIndex = 0;
        } else if (sizeGroup.getCheckedRadioButtonId() == R.id.rbSize_1) {
            checkedSizeIndex = 1;
        } else if (sizeGroup.getCheckedRadioButtonId() == R.id.rbSize_2) {
            checkedSizeIndex = 2;
        } else if (sizeGroup.getCheckedRadioButtonId() == R.id.rbSize_3) {
            checkedSizeIndex = 3;
        }
        int checkedId = durationGroup.getCheckedRadioButtonId();
        int durationIndex = 1;
        if (checkedId == R.id.rb180) {
            durationIndex = 2;
        } else if (checkedId == R.id.rb15) {
            durationIndex = 0;
        }
        AppConfiguration.saveRecordParams(bitrate, checkedSizeIndex, durationIndex);
        return checkedSizeIndex;
    }


    /**
     * Returns every frame rate offered for the given facing whose preview has this shorter side;
     * for example, with 1280x720 at 120 and 240 and 640x480 at 960, a side of 720 gives [120,
     * 240].
     */
    private List<Integer> filterFpsByPreviewSide(List<SlowMotionBean> slowMotionList,
                                                 boolean isFront, int width) {
        List<Integer> list = new ArrayList<>();
        for (SlowMotionBean bean : slowMotionList) {
            if (bean.isFront() == isFront && Math.min(bean.getPreviewSize().getWidth(), bean.getPreviewSize().getHeight()) == width) {
                list.add(bean.getFps());
            }
        }
        return list;
    }

    /**
     * When the checked fps is not offered for the new size, the first offered fps is checked after
     * 50 ms and a mismatch toast is shown. No change is made when no fps is checked, and fpsList
     * must be non-empty on the correcting path.
     */
    private void validateFpsForSize(int width) {
        // 根据选择的屏幕大小，筛选fps
        List<Integer> fpsList = filterFpsByPreviewSide(viewModel.getHighResSlowMotionList(requireContext()), RecorderCore.isFaceFront() ? true : false, width);
        // 根据fps判断,当前选中的fps是否被筛掉，不存在则设置为fpsList中的第一个
        int id = fpsGroup.getCheckedRadioButtonId();
        if (id == R.id.rbFps_120 && !fpsList.contains(120)) {
            fpsGroup.postDelayed(() -> checkFps120(fpsList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbFps_240 && !fpsList.contains(240)) {
            fpsGroup.postDelayed(() -> checkFps240(fpsList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbFps_480 && !fpsList.contains(480)) {
            fpsGroup.postDelayed(() -> checkFps480(fpsList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbFps_960 && !fpsList.contains(960)) {
            fpsGroup.postDelayed(() -> checkFps960(fpsList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        }
    }

    /**
     * Mirror of validateFpsForSize: if the checked size has no entry at the new fps, the first
     * matching size is checked after 50 ms and the user is told.
     */
    private void validateSizeForFps(int fps) {
        // 筛选width 筛到device重新check
        List<Integer> widthList = filterWidthsByFps(viewModel.getHighResSlowMotionList(requireContext()), RecorderCore.isFaceFront() ? true : false, fps);
        int id = sizeGroup.getCheckedRadioButtonId();
        if (id == R.id.rbSize_0 && !widthList.contains(360)) {
            sizeGroup.postDelayed(() -> checkSize360(widthList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbSize_1 && !widthList.contains(480)) {
            sizeGroup.postDelayed(() -> checkSize480(widthList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbSize_2 && !widthList.contains(720)) {
            sizeGroup.postDelayed(() -> checkSize720(widthList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        } else if (id == R.id.rbSize_3 && !widthList.contains(1080)) {
            sizeGroup.postDelayed(() -> checkSize1080(widthList), 50L);
            onToast(getString(R.string.vecamera_device_slow_motion_param_mis_match));
        }

    }

    /**
     * Saves settings, then in dual-record mode stores the chosen frame rate and matching preview
     * size in the view model before telling the callback whether anything changed.
     */
    private void sureClick() {
        int sizeIdx = applyRecordSettings();
        if (callback != null) {
            int bitrate = computeBitrate();
            int fps = getSelectedFps();
            if (viewModel.dualRecordEnabled) {
                // The 720 default is kept when no size radio is checked.
                int width = 720;
                int id = sizeGroup.getCheckedRadioButtonId();
                if (id == R.id.rbSize_0) {
                    width = 360;
                } else if (id == R.id.rbSize_1) {
                    width = 480;
                } else if (id == R.id.rbSize_2) {
                    width = 720;
                } else if (id == R.id.rbSize_3) {
                    width = 1080;
                }
                viewModel.frameRate = fps;
                // Searches the full slow-motion list from RecorderCore, not the high-resolution
                // subset used to build the choices.
                viewModel.previewSize = findPreviewSize(RecorderCore.getSlowMotionList(requireContext()), RecorderCore.isFaceFront(), fps, width);
                Log.e(TAG, "sureClick: " + fps + " " + width + " " + viewModel.previewSize);
            }
            // Bitrate counts as changed only beyond 200 kbps: baseline 3000 to 3150 is not a
            // change, 3000 to 3250 is. Any size index or fps difference counts.
            boolean changed = sizeIndex != sizeIdx || Math.abs(this.bitrate - bitrate) > 200 || fpsValue != fps;
            callback.onSure(changed);
            sizeIndex = sizeIdx;
            this.bitrate = bitrate;
            fpsValue = fps;
        }
    }

    /**
     * Returns 30 when no slow-motion rate is checked, for example when the fps row is hidden.
     */
    private int getSelectedFps() {
        int id = fpsGroup.getCheckedRadioButtonId();
        if (id == R.id.rbFps_120) {
            return 120;
        } else if (id == R.id.rbFps_240) {
            return 240;
        } else if (id == R.id.rbFps_480) {
            return 480;
        } else if (id == R.id.rbFps_960) {
            return 960;
        }
        return 30;
    }

    /*
     * filter out fps
     * @param isFront true front false rear
     */
    private List<Integer> filterFpsList(List<SlowMotionBean> slowMotionList, boolean isFront) {
        List<Integer> result = new ArrayList<>();
        for (SlowMotionBean bean : slowMotionList) {
            if (bean.isFront() == isFront) {
                if (!result.contains(bean.getFps())) {
                    result.add(bean.getFps());
                }
            }
        }
        return result;
    }

    /**
     * seekbar 比特率
     */
    private int computeBitrate() {
        // Progress 2500 gives 3500; the min caps the result at 5000 even if progress exceeds the
        // configured max.
        return Math.min(maxBitrate, bitrateBar.getProgress() + minBitrate);
    }

    /**
     * Returns the first entry matching facing, fps and shorter side, with width and height
     * swapped, so 1280x720 becomes 720x1280. With no match it falls back to the first entry, also
     * swapped; the list must not be empty.
     */
    private Size findPreviewSize(List<SlowMotionBean> slowMotionList, boolean isFront, int fps, int previewSide) {
        for (SlowMotionBean bean : slowMotionList) {
            if (bean.isFront() == isFront && bean.getFps() == fps && Math.min(bean.getPreviewSize().getWidth(), bean.getPreviewSize().getHeight()) == previewSide) {
                return new Size(bean.getPreviewSize().getHeight(), bean.getPreviewSize().getWidth());
            }
        }
        Size s = slowMotionList.get(0).getPreviewSize();
        return new Size(s.getHeight(), s.getWidth());
    }

    /**
     * Maps the first offered fps to its radio button, defaulting to rbFps_120 for other rates; the
     * list must not be empty.
     */
    private int fpsToRadioId(List<Integer> fpsList) {
        int fps = fpsList.get(0);
        if (fps == 120) return R.id.rbFps_120;
        if (fps == 240) return R.id.rbFps_240;
        if (fps == 480) return R.id.rbFps_480;
        if (fps == 960) return R.id.rbFps_960;
        return R.id.rbFps_120;
    }

    /**
     * Maps the first offered shorter side to its size button, defaulting to rbSize_2 for other
     * sizes; the list must not be empty.
     */
    private int sizeToRadioId(List<Integer> sizeList) {
        int size = sizeList.get(0);
        if (size == 360) return R.id.rbSize_0;
        if (size == 480) return R.id.rbSize_1;
        if (size == 720) return R.id.rbSize_2;
        if (size == 1080) return R.id.rbSize_3;
        return R.id.rbSize_2;
    }

    /**
     * A frame rate other than the four slow-motion rates leaves the current fps selection
     * untouched.
     */
    private void restoreFpsSelection() {
        int fps = viewModel.frameRate;
        if (fps == 960) {
            fpsGroup.check(R.id.rbFps_960);
        } else if (fps == 240) {
            fpsGroup.check(R.id.rbFps_240);
        } else if (fps == 480) {
            fpsGroup.check(R.id.rbFps_480);
        } else if (fps == 120) {
            fpsGroup.check(R.id.rbFps_120);
        }
    }


    /**
     * The four fps correctors behave the same: each checks the first rate supported by the chosen
     * size.
     */
    private void checkFps120(List<Integer> fpsList) {
        fpsGroup.check(fpsToRadioId(fpsList));
    }

    private void checkFps240(List<Integer> fpsList) {
        fpsGroup.check(fpsToRadioId(fpsList));
    }

    private void checkFps480(List<Integer> fpsList) {
        fpsGroup.check(fpsToRadioId(fpsList));
    }

    private void checkFps960(List<Integer> fpsList) {
        fpsGroup.check(fpsToRadioId(fpsList));
    }

    /**
     * The four size correctors behave the same: each checks the first size supported by the chosen
     * fps.
     */
    private void checkSize360(List<Integer> widthList) {
        sizeGroup.check(sizeToRadioId(widthList));
    }

    private void checkSize480(List<Integer> widthList) {
        sizeGroup.check(sizeToRadioId(widthList));
    }

    private void checkSize720(List<Integer> widthList) {
        sizeGroup.check(sizeToRadioId(widthList));
    }

    private void checkSize1080(List<Integer> widthList) {
        sizeGroup.check(sizeToRadioId(widthList));
    }

    public interface Callback {
        /**
         * changed is true when the size index, fps or bitrate, the last by more than 200 kbps,
         * differs from the previous report or showing.
         */
        void onSure(boolean changed);
    }
}
