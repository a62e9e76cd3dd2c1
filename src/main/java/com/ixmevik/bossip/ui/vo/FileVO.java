/*
 * Holds one file entry from the server together with per-item UI state: selection in two tabs,
 * plus drag and drop flags. getFileType reconciles the newer type string with the older numeric
 * fileType, and the selection methods choose a tab by an int index.
 */
package com.ixmevik.bossip.ui.vo;

import android.text.TextUtils;

/**
 * @desc : 文件
 */

public class FileVO {

    private Object labelId;
    private int id;
    private String createTime;
    private String fileName;
    /**
     * There is no setter for type, so setFileType cannot change what getFileType returns once type
     * is image or video.
     */
    private String type;
    private int fileType;
    private String url;
    private int parentId;
    //这里注意是int
    private int userId;

    /**
     * Client-side state set through setSelected, setDragEnable and setDropEnable; all of it
     * defaults to false.
     */
    private boolean isTab1Selected;
    private boolean isTab2Selected;
    private boolean dragEnable;
    private boolean dropEnable;

    public String getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        //有的是老的fileType,有的是新的type
        if (!TextUtils.isEmpty(type)) {
            // Example: type "video" with fileType 3 returns 1; type "audio", empty or null falls
            // through and returns fileType unchanged.
            if ("image".equals(type)) {
                return 3;
            } else if ("video".equals(type)) {
                return 1;
            }
        }
        return fileType;
    }

    public int getId() {
        return id;
    }

    public Object getLabelId() {
        return labelId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    public boolean isDropEnable() {
        return dropEnable;
    }

    public boolean isSelected(int type) {
        // Index 0 reads the first tab; any other value, such as 1 or -1, reads the second.
        if (type == 0) {
            return isTab1Selected;
        }
        return isTab2Selected;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setDropEnable(boolean dropEnable) {
        this.dropEnable = dropEnable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabelId(Object labelId) {
        this.labelId = labelId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSelected(boolean select, int type) {
        // Uses the same split as isSelected, so the index used to write a flag must match the one
        // used to read it.
        if (type == 0) {
            isTab1Selected = select;
        } else {
            isTab2Selected = select;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
