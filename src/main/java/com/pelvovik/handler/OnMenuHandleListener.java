/*
 * Declares the callbacks a popup editing menu makes into its host, both to act on the currently
 * selected item and to query the current item, collage, drag handler and data view. Default
 * methods let implementers omit the title, captions-text, media-replace and ASR-error hooks; those
 * defaults do nothing or return null.
 */
package com.pelvovik.handler;

import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.edit.DataGroupView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 弹框菜单点击回调接口
 */
public interface OnMenuHandleListener {
    Object getCurrent();

    Object getCurrent(boolean isNormal);

    /**
     * 镜像  true水平
     */
    void onMirror(boolean horizontal);

    void onKeyframe(boolean isAdd);

    boolean isCanAdd();

    void onReplace();

    void onCorrection();

    void onIllustration();

    /**
     * 识别人声
     */
    void onRole();

    /**
     * 魔法抠图
     */
    void onSegmentPerson();

    /**
     * 清除抠图
     */
    void onSegmentReverse(SegmentReverseCallBack callBack);

    void audioSeparate();

    void showAutomaticSplit();//智能分割

    void showOneKeyPackView();

    void onCopy();

    void onDelete();

    void onCrop();

    void onSplit();

    void onSwitch(boolean valueAnimator);

    /**
     * 是否开启原音
     */
    void onMute();

    void onBack();

    void onEditMode();

    void onUpsideDown();

    void onRotate();

    void changeFragment();

    void hideDrag();

    CollageInfo getCurrentCollage();

    void onThreeToTwo();

    void onFourToThree();

    float getNextDuration();

    void onProportionChanged(float proportion);//区域裁剪内容

    void onMorph(int type);//Morph 动画

    /**
     * CaptionMenuHelper calls this every time its important-caption callback is asked for the drag
     * handler, so the implementation should return the handler that is current at that moment.
     */
    EditDragHandler getDragHandle();

    /**
     * @param keepRatio 是否按原图显示
     */
    void onPIPCrop(Scene alvaza, boolean keepRatio, int time);//画中画裁切界面

    void setPopupHide();

    /**
     * This one-argument overload is separate from the abstract no-argument onReplace; by default
     * it ignores the given object.
     */
    default void onReplace(MediaObject object) {//画中画替换

    }

    void offsetTime(float time);//时间偏移

    /**
     * Unless overridden, getTitle returns null and setTitle drops its value, so an implementer
     * that keeps a title must override both.
     */
    default String getTitle() {
        return null;
    }

    default void setTitle(String title) {

    }

    default String getCaptionsText() {
        return null;
    }

    /*默认不处理*/
    default void onAsrError() {

    }

    DataGroupView getDataView();

    void onReset();//画中画重置

    Object getCurrentTimeData();
}
