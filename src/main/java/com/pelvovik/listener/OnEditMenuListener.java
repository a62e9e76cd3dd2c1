/*
 * Contract between an editing menu and its host. Each method is a callback fired by one menu
 * action, covering media edits such as split, crop, rotate, mirror, speed and reverse, as well as
 * captions and text, audio, canvas, effects and picture-in-picture. Some actions pass a value from
 * the menu, such as onProportion, onMorph, onUnifiedSetting, onBeauty and onTextAnim. A few
 * members instead ask the host for state: getCurrent, getCurrentCollage, isMorph and getTitle.
 */
package com.pelvovik.listener;

import com.pelvovik.model.CollageInfo;

public interface OnEditMenuListener {
    void onAiTitle(int i);
    void onPictureDuration();
    void onCopy();

    void onNewAdjust();

    void onNewEffect();

    void onNewText();
    void onTemplateTextToSpeech();

    void onNewSticker();

    void onNewMagnifier();

    void onNewDoodle();

    void onNewFilter();

    void onNewPIP();

    void onNewCaption();

    void onBatchEdit();

    void onDelete();

    void onPIPText();

    /**
     * 字幕模板
     */
    void onSubtitleTemplate();

    /**
     * 智能字幕
     */
    void onIdentifyCaption();
    /**
     * 识别歌词
     */
    void onIdentifyLyrics();

    void onIdentifyLyricsCaption();

    /**
     * 识别词句
     */
    void onIdentifySubtitles();

    void onSubtitleFile();

    void onTextFlower();
    void onEdit();

    /**
     * 替换
     */
    void onReplace();

    void onBlur();

    /**
     * 旋转
     */
    void onRotate();

    /**
     * 镜像水平
     */
    void onMirrorH();

    /**
     * 镜像垂直
     */
    void onMirrorV();

    void onCrop();

    /**
     * Hands the host a SegmentReverseCallBack to call back through, rather than returning a
     * result.
     */
    void onSegmentReverse(SegmentReverseCallBack segmentReverseCallBack);

    void onReplaceMaterial();

    void onSegmentPerson();

    void onGetCurrentPosition(float position);

    void offsetTime(float offsetTime);

    /**
     * 上下翻转
     */
    void onUpsideDown();

    /**
     * 音量
     */
    void onVolume();

    /**
     * 分割
     */
    void onSplit();

    void particle(

    );

    void onCutout();

    void onRole();

    /**
     * 混合模式
     */
    void onMixedMode();

    /**
     * 去除水印
     */
    void onDeleteWatermark();

    /**
     * 矫正
     */
    void onCorrection();

    void onAudio();


    void onAdjustParam();

    void onAdjust();

    /**
     * 马赛克
     */
    void onMosaic();

    void onMask();

    void onMagnifier();

    void onProportion(float imageProportion);

    /**
     * Returns the item under edit as a plain Object, so callers must check its type before using
     * it.
     */
    Object getCurrent();

    /**
     * 静音
     */
    void onMute();

    void onMusicMany();

    /**
     * 音轨
     */
    void onTrack();

    CollageInfo getCurrentCollage();


    /**
     * 字幕
     */
    void onCaptionEdit();

    void onCaptionFile();

    /**
     * 字幕 图片类型
     */
    void onCaptionImage();

    /**
     * 字幕样式
     */
    void onCaptionStyle();

    void onCaptionDouble();

    void onCaptionHotKey();

    /**
     * 字幕对齐
     */
    void onTextAlign();

    /**
     * 字幕颜色
     */
    void onTextColor();

    /**
     * 字幕 Invalid
     */
    void onCaptionInvalid();


    void onBeauty(boolean isVideo);


    void onDoodle();

    void onFilter();

    void onTransition();


    void onRecorder();

    /**
     * 透明度
     */
    void onAlpha();

    /**
     * 动画
     */
    void onAnim();

    void onPipAnim();

    /**
     * 动画
     */
    void onTextAnim(boolean isMedia);

    void onAudioDilute();

    void onTextToSpeech();

    void onText();

    void onShelterFrom();

    void onCancel();

    void onMediaAnim();

    void onEqualizer();

    void onSpeedCurve();

    void onSpeedConventional();

    /**
     * 语音转变器
     */
    void onVoiceChanger();

    /**
     * 音频分离
     */
    void audioSeparate();


    void onCancelThree();

    void onCancelFour();


    void setPopupHide();


    void onCanvasStyle();

    void onTextStyle();

    void onTextTemplate();

    void onCanvasColor();


    void onRectAdjust();

    void onCanvasBlurry();

    void onLevel();


    void onExtractMusic();

    void onSoundEffects();

    void onUnifiedSetting(int type);

    /**
     * Defaults to null, so implementers that show no title need not override it.
     */
    default String getTitle(){
        return null;
    }

    /**
     * Queried by the menu; onMorph is the matching action that receives an int progress.
     */
    boolean isMorph();

    void onMorph(int progress);

    void onSwitchPIP();

    void onSwitchSpindle();

    void onAntiShake();
    void onPanorama();

    void onBlurry();

    void onKadian();

    void onAdd3();

    void onFreeze();

    void onNoise();

    void onMatting();

    void onHideFragment();
}
