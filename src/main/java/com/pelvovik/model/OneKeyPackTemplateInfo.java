/*
 * Describes a single one-key pack template. Its package url and cover are given at construction;
 * the ids, name, styles and effects are set afterwards and stay null until then. The local folder
 * is derived from the url through PathUtils, and isDown checks that folder on disk each time it is
 * called. Effects are plain holders with setters.
 */
package com.pelvovik.model;

import com.pelvovik.utils.PathUtils;

import java.util.List;

/**
 * A one-key pack template ("wrap all captions at once"): package url, cover, server ids, title and caption styles, key-word styles and effects (seconds).
 */
public class OneKeyPackTemplateInfo {
    private String url;
    private String id;
    private String name;
    private String coverUrl;
    private String packageTypeId;
    /**
     * Title and caption styles; each is a OneKeyPackStyleInfo whose getObjectByType decides what
     * it becomes.
     */
    private OneKeyPackStyleInfo title;
    private OneKeyPackStyleInfo captions;
    /**
     * Two key-word styles, held separately; either one can be null.
     */
    private KeywordStyleInfo keywordStyle;
    private KeywordStyleInfo keywordStyle2;
    /**
     * Null until setEffects is called. The list passed in is kept as is, not copied.
     */
    private List<Effect> effects;

    public OneKeyPackTemplateInfo(String url, String coverUrl) {
        this.url = url;
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPackageTypeId() {
        return packageTypeId;
    }

    public void setPackageTypeId(String packageTypeId) {
        this.packageTypeId = packageTypeId;
    }

    public OneKeyPackStyleInfo getTitle() {
        return title;
    }

    public void setTitle(OneKeyPackStyleInfo title) {
        this.title = title;
    }

    public OneKeyPackStyleInfo getCaptions() {
        return captions;
    }

    public void setCaptions(OneKeyPackStyleInfo captions) {
        this.captions = captions;
    }

    public KeywordStyleInfo getKeywordStyle() {
        return keywordStyle;
    }

    public void setKeywordStyle(KeywordStyleInfo keywordStyle) {
        this.keywordStyle = keywordStyle;
    }

    public KeywordStyleInfo getKeywordStyle2() {
        return keywordStyle2;
    }

    public void setKeywordStyle2(KeywordStyleInfo keywordStyle2) {
        this.keywordStyle2 = keywordStyle2;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public void setEffects(List<Effect> effects) {
        this.effects = effects;
    }

    /** Whether the template's package is unpacked. */
    public boolean isDown() {
        // Checks the file system on every call and caches nothing, so the answer follows the disk.
        // It only tests that the path exists, not what the path holds.
        return new java.io.File(getLocalPath()).exists();
    }

    /** Where the template's package is unpacked. */
    public String getLocalPath() {
        // Computed from url on each call, so changing url with setUrl moves the path too.
        return PathUtils.getAnimPath(url);
    }

    /**
     * One effect of the template. start and end are in seconds and are stored as given, without
     * any check that start comes before end.
     */
    public static class Effect {
        private String id;
        private float start;
        private float end;
        private String relativePath;
        /**
         * Stored as given; this class never compares or uses it.
         */
        private long updatetime;

        public Effect() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public float getStart() {
            return start;
        }

        public void setStart(float start) {
            this.start = start;
        }

        public float getEnd() {
            return end;
        }

        public void setEnd(float end) {
            this.end = end;
        }

        public String getRelativePath() {
            return relativePath;
        }

        public void setRelativePath(String relativePath) {
            this.relativePath = relativePath;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }
    }
}
