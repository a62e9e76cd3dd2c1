package com.ixmevik.bossip.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmevik.bossip.ui.widget.StrokeTextView;

/**
 * Glide target that passes the loaded bitmap to textView as its font background. textView must be
 * assigned before the load finishes.
 */
class IDCardAdapter$1 extends CustomTarget<Bitmap> {

    public StrokeTextView textView;

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition transition) {
        textView.setFontBackground(resource);
    }
}
