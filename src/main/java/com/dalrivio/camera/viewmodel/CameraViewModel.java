package com.dalrivio.camera.viewmodel;

import android.content.Context;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.MediaObject;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.SlowMotionBean;
import com.dalrivio.camera.ui.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CameraViewModel extends ViewModel {
    public MutableLiveData<Boolean> recordingLiveData;
    public MutableLiveData<Boolean> cameraStateLiveData;
    public MutableLiveData<Float> zoomScaleLiveData;
    public MutableLiveData<Float> zoomValueLiveData;
    public MutableLiveData focusLiveData;
    public MutableLiveData<Integer> exposureLiveData;
    public MutableLiveData<Boolean> gridEnabledLiveData;
    public MutableLiveData<Boolean> faceBeautyLiveData;
    //闪光灯
    public MutableLiveData<Boolean> flashLiveData;
    //录制的视频
    public MutableLiveData<ArrayList<MediaObject>> mediaObjectListLiveData;
    //录制的video大小
    public MutableLiveData<Integer> countLiveData;
    public MutableLiveData<Boolean> readyLiveData;
    //设置状态
    public MutableLiveData<Integer> stateLiveData;
    //当前选中的音频
    public MutableLiveData musicLiveData;
    //当前选中的慢动作
    public MutableLiveData<Object> slowMotionLiveData;
    public Size previewSize;
    public boolean dualRecordEnabled;
    public int frameRate;
    //支持双路实时慢动作的最低分辨率
    public final int minResolution  = 720;

    /**
     * True only when at least one front and one back entry have a short side of at least
     * minResolution. For example, 1280x720 counts (short side 720) and 640x480 does not (480).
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
                isFront = isFront || slowMotionBean.isFront();
                isBack = isBack || !slowMotionBean.isFront();
            }
        }

        return isFront && isBack;
    }

    /**
     * setValue must run on the main thread, so this ViewModel has to be created there.
     */
    public CameraViewModel() {
        //初始化
        recordingLiveData = new MutableLiveData<>(false);
        cameraStateLiveData = new MutableLiveData<>();
        zoomValueLiveData = new MutableLiveData<>(1f);//设置默认值
        focusLiveData = new MutableLiveData<>(null);
        exposureLiveData = new MutableLiveData<>();
        gridEnabledLiveData = new MutableLiveData<>(AppConfiguration.isGridEnabled());
        faceBeautyLiveData = new MutableLiveData<>(AppConfiguration.isFaceBeautyEnabled());
        flashLiveData = new MutableLiveData<>(false);
        mediaObjectListLiveData = new MutableLiveData<>();
        countLiveData = new MutableLiveData<>();
        readyLiveData = new MutableLiveData<>();
        stateLiveData = new MutableLiveData<>();
        zoomScaleLiveData = new MutableLiveData<>(1f);
        //当前选中的音频
        musicLiveData = new MutableLiveData<>(null);
        slowMotionLiveData = new MutableLiveData<>(null);
        dualRecordEnabled = false;
        frameRate = 30;


        zoomValueLiveData.setValue(1f);
        mediaObjectListLiveData.setValue(new ArrayList<>());
        countLiveData.setValue(0);
        readyLiveData.setValue(true);
    }

    public MutableLiveData<Boolean> getFlashLiveData() {
        return flashLiveData;
    }

    public MutableLiveData<Boolean> getCameraStateLiveData() {
        return cameraStateLiveData;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public MutableLiveData<Float> getZoomScaleLiveData() {
        return zoomScaleLiveData;
    }

    public MutableLiveData<Boolean> getReadyLiveData() {
        return readyLiveData;
    }

    public MutableLiveData<Boolean> getGridEnabledLiveData() {
        return gridEnabledLiveData;
    }

    public MutableLiveData getMusicMutableLiveData() {
        return musicLiveData;
    }

    public MutableLiveData<Boolean> getFaceBeautyLiveData() {
        return faceBeautyLiveData;
    }

    public MutableLiveData<Object> getSlowMotionLiveData() {
        return slowMotionLiveData;
    }

    public MutableLiveData<Boolean> getRecordingLiveData() {
        return recordingLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<ArrayList<MediaObject>> getMediaObjectListLiveData() {

        return mediaObjectListLiveData;
    }

    public MutableLiveData getFocusLiveData() {
        return focusLiveData;
    }

    public MutableLiveData<Integer> getExposureLiveData() {
        return exposureLiveData;
    }

    public MutableLiveData<Float> getZoomValueLiveData() {
        return zoomValueLiveData;
    }

    /**
     * Returns the last entry of the filtered list, or null when the recorder reports nothing or no
     * entry reaches minResolution.
     */
    public SlowMotionBean getLastSlowMotionBean(Context context) {
        List<SlowMotionBean> slowMotionList = getHighResSlowMotionList(context);
        if (slowMotionList == null || slowMotionList.size() == 0) {
            return null;
        }
        SlowMotionBean last = null;
        for (int i = 0, size = slowMotionList.size(); i < size; i++) {
            SlowMotionBean bean = slowMotionList.get(i);
            last = bean;
        }
        return last;
    }

    /**
     * Returns null when the recorder reports nothing, but an empty list when entries exist and
     * none qualify, so callers check both.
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

    /**
     * Removes and returns the latest clip and throws on an empty list. It changes the list in
     * place, so observers are not notified.
     */
    public MediaObject popMediaObject() {
        return mediaObjectListLiveData.getValue().remove(mediaObjectListLiveData.getValue().size() - 1);
    }

    /**
     * postValue may be called from any thread. Rapid successive posts can collapse so that only
     * the last value is delivered.
     */
    public void setZoomValue(float currentScale) {
        zoomValueLiveData.postValue(currentScale);
    }

}
