/*
 * Source path, position, size and order of one graphic in a generated video. The fields are
 * serialized through Gson @Expose. The order field is boxed and can be null, while x, y, width and
 * height default to 0.
 */
package com.ixmevik.bossip.ui.dto;

import com.google.gson.annotations.Expose;

public class DigitalHumanGraphicalObjectDTO {

    /**
     * 路径
     */
    @Expose
    public String path;

    /**
     * 高
     */
    @Expose
    public int height;

    /**
     * 宽
     */
    @Expose
    public int width;

    /**
     * x坐标
     */
    @Expose
    public int x;

    /**
     * y坐标
     */
    @Expose
    public int y;

    /**
     * 顺序
     */
    @Expose
    public Integer order;
}
