package com.dalrivio.helper;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loading into list cells through the caller's Glide request manager.
 */
public class GlideUtils {
    public static void loadImage(RequestManager manager, ImageView view, String path) {
        manager.load(path).into(view);
    }

    /** Cropped to the view with corners of corner dp. */
    public static void loadImage(RequestManager manager, ImageView view, String path, int corner) {
        loadCornerImage(manager, view, path, corner);
    }

    /**
     * Loaded at width x height, cropped when centerCrop, with corners of corner dp and
     * placeholder while loading or when path is empty.
     */
    public static void loadImage(RequestManager manager, ImageView view, String path, boolean centerCrop,
                                 int width, int height, int corner, int placeholder) {
        RequestBuilder<?> builder = manager.load(path).override(width, height).placeholder(placeholder).error(placeholder);
        int radius = dp(view, corner);
        if (centerCrop && radius > 0) {
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        } else if (centerCrop) {
            builder = builder.centerCrop();
        } else if (radius > 0) {
            builder = builder.transform(new RoundedCorners(radius));
        }
        builder.into(view);
    }

    /** As loadImage with a placeholder. */
    public static void loadThumbnail(RequestManager manager, ImageView view, String path, boolean centerCrop,
                                     int width, int height, int corner, int placeholder) {
        loadImage(manager, view, path, centerCrop, width, height, corner, placeholder);
    }

    /** Loaded at width x height, cropped when centerCrop, with corners of corner dp. */
    public static void loadThumbnail(RequestManager manager, ImageView view, String path, boolean centerCrop,
                                     int width, int height, int corner) {
        RequestBuilder<?> builder = manager.load(path).override(width, height);
        int radius = dp(view, corner);
        if (centerCrop && radius > 0) {
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        } else if (centerCrop) {
            builder = builder.centerCrop();
        } else if (radius > 0) {
            builder = builder.transform(new RoundedCorners(radius));
        }
        builder.into(view);
    }

    /** A drawable resource; corner dp rounds it. */
    public static void showDrawable(RequestManager manager, ImageView view, int resId, int corner) {
        int radius = dp(view, corner);
        if (radius > 0) {
            manager.load(resId).transform(new RoundedCorners(radius)).into(view);
        } else {
            manager.load(resId).into(view);
        }
    }

    /** An image file or address; corner dp rounds it. */
    public static void showImage(RequestManager manager, ImageView view, String path, int corner) {
        loadCornerImage(manager, view, path, corner);
    }

    /** As loadResource. */
    public static void loadDrawable(RequestManager manager, ImageView view, int resId) {
        loadResource(manager, view, resId);
    }

    public static void loadCornerImage(RequestManager manager, ImageView view, Object model, int corner) {
        int radius = dp(view, corner);
        if (radius > 0) {
            manager.load(model).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
        } else {
            manager.load(model).centerCrop().into(view);
        }
    }

    /** Loaded at size x size, corners rounded by a tenth of the size. */
    public static void loadRoundedImage(RequestManager manager, ImageView view, Object model, int size) {
        manager.load(model).override(size, size)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, size / 10))).into(view);
    }

    public static void loadRoundImage(RequestManager manager, ImageView view, Object model, int corner) {
        loadCornerImage(manager, view, model, corner);
    }

    /** An animated GIF from resources; corner dp rounds it. */
    public static void loadGif(RequestManager manager, ImageView view, int resId, int corner) {
        int radius = dp(view, corner);
        if (radius > 0) {
            manager.asGif().load(resId).transform(new RoundedCorners(radius)).into(view);
        } else {
            manager.asGif().load(resId).into(view);
        }
    }

    public static void loadResource(RequestManager manager, ImageView view, int resId) {
        manager.load(resId).into(view);
    }

    private static int dp(ImageView view, int value) {
        return (int) (value * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
