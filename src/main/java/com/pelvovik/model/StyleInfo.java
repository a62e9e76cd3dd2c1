package com.pelvovik.model;

import com.pelvovik.utils.CommonStyleUtils;

/**
 * A sticker or caption (bubble) style of the server lists: name (code), package url (caption),
 * cover (icon), server ids, download state and unpacked folder, and what its config says
 * (vertical text, stretchable frame, single line).
 */
public class StyleInfo {
    /** Id of the style (hash of its name or folder). */
    public int pid;
    public String code;
    /** The package url. */
    public String caption;
    public String icon;
    public long nTime;
    public CommonStyleUtils.STYPE st = CommonStyleUtils.STYPE.normal;
    public int index;
    public String category;
    public String resourceId;
    public boolean isdownloaded;
    /** The unpacked folder. */
    public String mlocalpath;
    /** Text direction from the config: 1 vertical, 0 horizontal, -1 not said. */
    public int vertical = -1;
    /** The frame stretches with the text. */
    public boolean lashen;
    /** Single-line text only. */
    public boolean onlyOne;
    private final boolean bUseCustomApi;
    private final boolean isSub;

    /**
     * @param bUseCustomApi the style comes from the server lists (not built in)
     * @param isSub         a caption (bubble) style rather than a sticker
     */
    public StyleInfo(boolean bUseCustomApi, boolean isSub) {
        this.bUseCustomApi = bUseCustomApi;
        this.isSub = isSub;
    }

    public boolean isbUseCustomApi() {
        return bUseCustomApi;
    }

    public boolean isSub() {
        return isSub;
    }
}
