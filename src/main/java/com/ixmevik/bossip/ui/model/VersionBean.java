package com.ixmevik.bossip.ui.model;

/**
 * Public fields with no accessors. An unset needUpdate stays false and unset strings stay null.
 */
public class VersionBean {
    /**
     * version
     * detail 更新详情
     * downloadUrl 下载地址
     * needUpdate  true:需要更新　否则不更新
     */
    public float version;
    public String detail,downloadUrl;
    public boolean needUpdate;
}
