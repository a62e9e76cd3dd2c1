package com.ixmevik.bossip.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmevik.bossip.ui.widget.StrokeTextView;

/**
 * Glide target that sets the loaded bitmap as fontView's background. fontView must be set before
 * the load finishes.
 */
class TitleAdapter$1 extends CustomTarget<Bitmap> {

    public StrokeTextView fontView;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        fontView.setFontBackground(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
