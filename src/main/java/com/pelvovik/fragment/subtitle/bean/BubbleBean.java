package com.pelvovik.fragment.subtitle.bean;

/**
 * The bubble (or text template) chosen for a text: its category and its resource id; both null
 * when none is chosen.
 */
public class BubbleBean {
    private final String mCategoryId;
    private final String mResourceId;

    public BubbleBean(String categoryId, String resourceId) {
        mCategoryId = categoryId;
        mResourceId = resourceId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getResourceId() {
        return mResourceId;
    }
}
