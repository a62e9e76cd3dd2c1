package com.pelvovik.model;

/**
 * Where a transition came from (kept in its tag): server category and resource ids.
 */
public class TransitionTagInfo {
    private String sortId;
    private String resourceId;

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
