package com.pelvovik.model;

import android.graphics.Color;

/**
 * How a category-of-materials list looks and behaves: horizontal or vertical rows, a "none"
 * first row, the rows' background colour, and the category (sort) it lists.
 */
public class CategoryConfig {
    public boolean isHorizontal;
    public boolean isNone;
    public int backgroundColor = Color.TRANSPARENT;
    public ISortApi sortApi;
}
