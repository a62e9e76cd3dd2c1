package com.dalrivio.publik.fragment.speed.callback;

/**
 * 视频片段回调
 */
public interface ISpeedCallback {
    // 时间线的区间时间，单位：ms
    int[] getIndexTime();

    /**
     * 预览，尤其是拖动预览的时候
     *
     * @param progress 预览进度，单位ms
     * @param frame    当区间视频播放完毕后，循环播放
     * @param index    片段Index
     */
    void onPreview(int progress, int frame, int index);

    /**
     * Reports whether the segment uses curve speed rather than one constant speed.
     */
    boolean isCurveSpeed();

    /**
     * 是否确定保存当前的片段状态
     *
     * @param isChange 是否相对于初始状态有改变
     * @param times    区间值
     */
    void onSpeed(boolean isChange, int[] times);
}
