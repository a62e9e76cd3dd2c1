/*
 * Holds the camera screen's shared state as LiveData: template, filter and strength, zoom, white
 * balance, ratio, lens, music, tone and the list of recorded clips. Plain fields hold the preview
 * size, dual recording and frame rate. The constructor seeds defaults, and the slow-motion helpers
 * ask RecorderCore for modes and keep those whose shorter preview side reaches minResolution. Dual
 * support and the last usable mode are both derived from that filtered list.
 */
package com.dalrivio.camera.viewmodel;

import android.content.Context;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.Music;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.SlowMotionBean;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.utils.IMediaParamImp;

import java.util.ArrayList;
import java.util.List;

public class CameraViewModel extends ViewModel {
    // 待应用模板的触发
    public MutableLiveData<Boolean> applyTemplateLiveData;
    // 待应用的模板
    public MutableLiveData<AETemplateInfo> pendingTemplateLiveData;
    // 滤镜强度
    public MutableLiveData<Float> filterValueLiveData;
    public MutableLiveData<Float> zoomValueLiveData;
    // 当前选中的模板
    public MutableLiveData<AETemplateInfo> templateLiveData;
    // 白平衡
    public MutableLiveData<Integer> whiteBalanceLiveData;
    // 音量键拍摄
    public MutableLiveData<Boolean> recordButtonLiveData;
    // 网格线
    public MutableLiveData<Boolean> gridLineLiveData;
    // 未选择音乐
    public MutableLiveData<Boolean> noMusicLiveData;
    //录制的视频
    public MutableLiveData<ArrayList<MediaObject>> mediaObjectListLiveData;
    // 画面比例
    public MutableLiveData<Integer> ratioLiveData;
    // 前置摄像头
    public MutableLiveData<Boolean> frontCameraLiveData;
    // 滤镜
    public MutableLiveData<VisualFilterConfig> filterLiveData;
    //当前选中的音频
    public MutableLiveData<Music> musicLiveData;
    // 调色参数
    public MutableLiveData<IMediaParamImp> toneLiveData;
    public Size previewSize;
    public boolean dualRecordEnabled;
    /**
     * Set to 30 in the constructor.
     */
    public int frameRate;
    //支持双路实时慢动作的最低分辨率
    public final int minResolution  = 720;

    /**
     * True only when the qualifying modes include at least one front and at least one back entry.
     * Example: front 1280x720 (shorter side 720) plus back 1920x1080 (1080) gives true; if the
     * back mode were 960x540, its 540 fails the test and the result is false.
     */
    public boolean supportsDualSlowMotion(Context context) {
        List<SlowMotionBean> slowMotionList = getHighResSlowMotionList(context);
        if (slowMotionList == null || slowMotionList.size() == 0) {
            return false;
        }
        //高分辨率慢动作列表长度不为空,要注意是否前后都支持
        boolean isFront = false;
        boolean isBack = false;
        for (int i = 0, size = slowMotionList.size(); i < size; i++) {
            SlowMotionBean slowMotionBean = slowMotionList.get(i);
            int minSide = Math.min(slowMotionBean.getPreviewSize().getWidth(), slowMotionBean.getPreviewSize().getHeight());
            if (minSide >= minResolution) {
                // The flags only ever go from false to true, so one matching entry per side is
                // enough.
                isFront = isFront || slowMotionBean.isFront();
                isBack = isBack || !slowMotionBean.isFront();
            }
        }

        return isFront && isBack;
    }

    public CameraViewModel() {
        //初始化
        applyTemplateLiveData = new MutableLiveData<>(false);
        pendingTemplateLiveData = new MutableLiveData<>();
        zoomValueLiveData = new MutableLiveData<>(1f);//设置默认值
        templateLiveData = new MutableLiveData<>(null);
        whiteBalanceLiveData = new MutableLiveData<>();
        // The record-button and grid-line settings are read once at construction; later changes to
        // AppConfiguration only show up if these values are set again.
        recordButtonLiveData = new MutableLiveData<>(AppConfiguration.isRecordButtonEnabled());
        gridLineLiveData = new MutableLiveData<>(AppConfiguration.isShowGridLine());
        noMusicLiveData = new MutableLiveData<>(false);
        mediaObjectListLiveData = new MutableLiveData<>();
        ratioLiveData = new MutableLiveData<>();
        frontCameraLiveData = new MutableLiveData<>();
        filterLiveData = new MutableLiveData<>();
        filterValueLiveData = new MutableLiveData<>(1f);
        //当前选中的音频
        musicLiveData = new MutableLiveData<>(null);
        toneLiveData = new MutableLiveData<>(null);
        dualRecordEnabled = false;
        frameRate = 30;


        zoomValueLiveData.setValue(1f);
        // The clip list starts as an empty ArrayList, so popMediaObject and callers of getValue
        // never see null here.
        mediaObjectListLiveData.setValue(new ArrayList<>());
        ratioLiveData.setValue(0);
        // The front camera is the default lens.
        frontCameraLiveData.setValue(true);
    }

    public MutableLiveData<Boolean> getNoMusicLiveData() {
        return noMusicLiveData;
    }

    public MutableLiveData<AETemplateInfo> getPendingTemplateLiveData() {
        return pendingTemplateLiveData;
    }

    public MutableLiveData<VisualFilterConfig> getFilterLiveData() {
        return filterLiveData;
    }

    public MutableLiveData<Float> getFilterValueLiveData() {
        return filterValueLiveData;
    }

    public MutableLiveData<Boolean> getFrontCameraLiveData() {
        return frontCameraLiveData;
    }

    public MutableLiveData<Boolean> getRecordButtonLiveData() {
        return recordButtonLiveData;
    }

    public MutableLiveData<Music> getMusicMutableLiveData() {
        return musicLiveData;
    }

    public MutableLiveData<Boolean> getGridLineLiveData() {
        return gridLineLiveData;
    }

    public MutableLiveData<IMediaParamImp> getToneLiveData() {
        return toneLiveData;
    }

    public MutableLiveData<Boolean> getApplyTemplateLiveData() {
        return applyTemplateLiveData;
    }

    public MutableLiveData<Integer> getRatioLiveData() {
        return ratioLiveData;
    }

    public MutableLiveData<ArrayList<MediaObject>> getMediaListLiveData() {

        return mediaObjectListLiveData;
    }

    public MutableLiveData<AETemplateInfo> getTemplateLiveData() {
        return templateLiveData;
    }

    public MutableLiveData<Integer> getWhiteBalanceLiveData() {
        return whiteBalanceLiveData;
    }

    public MutableLiveData<Float> getZoomValueLiveData() {
        return zoomValueLiveData;
    }

    /**
     * Returns the final element of the filtered list, or null when RecorderCore reports nothing or
     * no mode reaches minResolution.
     */
    public SlowMotionBean getLastSlowMotionBean(Context context) {
        List<SlowMotionBean> slowMotionList = getHighResSlowMotionList(context);
        if (slowMotionList == null || slowMotionList.size() == 0) {
            return null;
        }
        SlowMotionBean last = null;
        for (int i = 0, size = slowMotionList.size(); i < size; i++) {
            last = slowMotionList.get(i);
        }
        return last;
    }

    /**
     * Returns null when RecorderCore gives null or an empty list, but an empty list when modes
     * exist and none qualify, so callers must check both. Example: 640x480 has a shorter side of
     * 480, below 720, and is dropped.
     */
    public List<SlowMotionBean> getHighResSlowMotionList(Context context) {
        List<SlowMotionBean> slowMotionList = RecorderCore.getSlowMotionList(context);
        if (slowMotionList == null || slowMotionList.size() == 0) {
            return null;
        }
        List<SlowMotionBean> highResolutionSlowMotionList = new ArrayList<>();
        for (int i = 0, size = slowMotionList.size(); i < size; i++) {
            SlowMotionBean slowMotionBean = slowMotionList.get(i);
            int minSide = Math.min(slowMotionBean.getPreviewSize().getWidth(), slowMotionBean.getPreviewSize().getHeight());
            if (minSide >= minResolution) {
                highResolutionSlowMotionList.add(slowMotionBean);
            }
        }
        return highResolutionSlowMotionList;
    }

    public MediaObject popMediaObject() {
        // Removes the last clip in place without setting a new value, so observers are not
        // notified. On an empty list remove(-1) throws IndexOutOfBoundsException, so callers must
        // check the size first.
        return mediaObjectListLiveData.getValue().remove(mediaObjectListLiveData.getValue().size() - 1);
    }

    public void setZoomValue(float currentScale) {
        // postValue lets this be called from any thread; the value lands later on the main thread,
        // and rapid calls may collapse to the last one.
        zoomValueLiveData.postValue(currentScale);
    }

}
