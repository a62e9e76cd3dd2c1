/*
 * Request body for generating a digital-human video: script text, speech and music settings,
 * output size, background, the title, subtitle and identity styles, and lists of graphic, overlay,
 * text and material objects. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation serializes them. Boxed Integer and Double fields stay null
 * until set, and Gson leaves null fields out unless serializeNulls is on. The primitive flip and
 * platform fields always send a value, 0 if never set.
 */
package com.ixmevik.bossip.ui.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The object lists start as empty ArrayLists, so callers can add to them directly, and an unused
 * list serializes as [] instead of being left out.
 */
public class DigitalHumanGenerateDTO {

    /**
     * 标题
     */
    @Expose
    public String title;

    /**
     * job
     */
    @Expose
    public String job;

    /**
     * IP名称
     */
    @Expose
    public String ipName;

    /**
     * 讲解内容
     */
    @Expose
    public String text;

    /**
     * 语速
     */
    @Expose
    public Double speechRate;

    /**
     * 片头视频ID
     */
    @Expose
    public Integer videoStartId;

    /**
     * 片尾视频ID
     */
    @Expose
    public Integer videoEndId;

    /**
     * 片头视频URL
     */
    @Expose
    public String videoStartUrl;

    /**
     * 宽比高
     */
    @Expose
    public Integer aspectRatio;

    /**
     * 宽
     */
    @Expose
    public Integer width;

    /**
     * 高
     */
    @Expose
    public Integer height;

    /**
     * build模式
     */
    @Expose
    public Integer buildType;

    /**
     * 数字人语音ID
     */
    @Expose
    public Integer digitalHumanVoiceId;

    /**
     * 语音模板ID
     */
    @Expose
    public Integer voiceTemplateId;

    /**
     * 配音背景音乐Id
     */
    @Expose
    public Integer musicId;

    /**
     * 整体音量大小
     */
    @Expose
    public Integer volume;

    /**
     * 背景音乐音量大小
     */
    @Expose
    public Integer musicVolume;

    /**
     * 是否需要智能打点
     */
    @Expose
    public Integer smartHighlightingEnabled;

    /**
     * 音频url
     */
    @Expose
    public String audioUrl;

    /**
     * 人物模板ID
     */
    @Expose
    public Integer digitalHumanId;

    /**
     * 人物朝向
     */
    @Expose
    public int flip;

    /**
     * 背景图URL
     */
    @Expose
    public String backgroundImageUrl;

    /**
     * 背景颜色
     */
    @Expose
    public String backgroundColor;

    /**
     * 标题样式
     */
    @Expose
    public DigitalHumanTextObjectDTO titleStyle;

    /**
     * ass样式
     */
    @Expose
    public DigitalHumanTextObjectDTO assStyle;

    /**
     * 身份样式
     */
    @Expose
    public DigitalHumanImageTextDTO identityStyle;

    /**
     * 图片标题样式
     */
    @Expose
    public DigitalHumanImageTextDTO imageTitleStyle;

    /**
     * 平台
     */
    @Expose
    public int platform;

    /**
     * 数字人样式设置
     */
    @Expose
    public DigitalHumanGraphicalObjectDTO digitalHumanStyle;

    /**
     * 素材样式
     */
    @Expose
    public DigitalHumanGraphicalObjectDTO materialStyle;

    /**
     * 图形对象
     */
    @Expose
    public List<DigitalHumanGraphicalObjectDTO> graphicalObjects = new ArrayList<>();

    /**
     * 叠加对象
     */
    @Expose
    public List<DigitalHumanGraphicalObjectDTO> overlayObjects = new ArrayList<>();

    /**
     * 文字对象
     */
    @Expose
    public List<DigitalHumanTextObjectDTO> textObjects = new ArrayList<>();

    /**
     * 素材
     */
    @Expose
    public List<DigitalHumanTaskMaterialDTO> materials = new ArrayList<>();

    /**
     * mixedMaterials
     */
    @Expose
    public List<DigitalHumanTaskMaterialDTO> mixedMaterials = new ArrayList<>();
}
