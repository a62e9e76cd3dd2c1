package com.ixmevik.bossip.ui.dto;

import com.google.gson.annotations.Expose;

/**
 * 数字人视频文字对象
 */
public class DigitalHumanTextObjectDTO {

    /**
     * 字体大小
     */
    @Expose
    public Integer fontSize;

    /**
     * 字体名称
     */
    @Expose
    public String fontName;

    /**
     * 主颜色
     */
    @Expose
    public String primaryColour;

    /**
     * 轮廓颜色
     */
    @Expose
    public String outlineColour;

    /**
     * 轮廓
     */
    @Expose
    public Integer outline = 0;

    /**
     * margin_l
     */
    @Expose
    public int marginL;

    /**
     * margin_v
     */
    @Expose
    public int marginV;

    /**
     * 内容
     */
    @Expose
    public String content;

    /**
     * 顺序
     */
    @Expose
    public Integer order;

    /**
     * 类型
     */
    @Expose
    public Integer type;

    /**
     * 关键字字体大小
     */
    @Expose
    public Integer keywordFontSize;

    /**
     * 关键字字体
     */
    @Expose
    public String keywordFontName;

    /**
     * 关键字主颜色
     */
    @Expose
    public String keywordPrimaryColour;

    /**
     * 关键字轮廓颜色
     */
    @Expose
    public String keywordOutlineColour;

    /**
     * 关键字轮廓
     */
    @Expose
    public Integer keywordOutline;
}
