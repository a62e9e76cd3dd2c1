package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * The source picture of a caption jump item: a Material shapeable image.
 */
public class ExtShapeableImageView extends ShapeableImageView {

    public ExtShapeableImageView(Context context) {
        super(context);
    }

    public ExtShapeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
