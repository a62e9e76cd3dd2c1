/*
 * Wraps Glide image loading behind static helpers. Each helper takes a caller-supplied
 * RequestManager and ImageView and chooses GIF or ordinary decoding, the target size, rounding and
 * placeholder drawables. Most URL overloads fill in defaults and pass the request to load, which
 * picks GIF or ordinary decoding from the URL text. The resource-id, Uri and WebP helpers build
 * their own requests. The shared OPTIONS instance supplies the default 200x200 size and loading
 * drawable for the icon-style calls. download works apart from the rest: it fetches one still
 * Bitmap into a TimeDataInfo and notifies an edit listener, blocking for static images and using
 * an async target for GIFs.
 */
package com.pelvovik.utils.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.dalrivio.common.R;

import java.lang.reflect.Field;

public class GlideUtils {

    /**
     * Default decode size in pixels. OPTIONS, setCoverCenterCrop and the resource-id overloads
     * override to it.
     */
    public static final int ICO_WIDTH = 200, ICO_HEIGHT = 200;

    private static final String TAG = "GlideUtils";

    /**
     * Shared defaults used by setGlideCover, setIcon and the Uri overload: a 200x200 decode size,
     * with the loading drawable as both placeholder and error image.
     */
    private static final RequestOptions OPTIONS = new RequestOptions()
            .override(ICO_WIDTH, ICO_HEIGHT)
            .error(R.drawable.vecommon_loading)
            .placeholder(R.drawable.vecommon_loading);

    /**
     * 下载图片
     */
    @WorkerThread
    public static void download(Context context, String url, TimeDataInfo info, EditDataHandler.OnChangeDataListener mListener) {
        // Any exception thrown directly by either branch is printed and swallowed. On such a
        // failure info keeps its old bitmap and the listener is not called. The GIF test here is
        // case-sensitive, unlike load, which lowercases the URL first.
        try {
            if (!TextUtils.isEmpty(url) && url.contains("gif")) {
                // The GIF branch is asynchronous: the call returns at once and the frame arrives
                // later in onResourceReady. Memory and disk caches are both skipped, so each call
                // decodes from the source again.
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(new RequestOptions().override(200, 200))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new CustomTarget<GifDrawable>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                Log.e(TAG, "onLoadCleared: " + placeholder );
                            }

                            // Takes one still frame from the animation rather than the first
                            // frame. It does this by reading Glide's private GifState.frameLoader
                            // and GifFrameLoader.gifDecoder fields through reflection.
                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                Bitmap bitmap;
                                try {
                                    Class clazz1 = java.lang.Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                                    Field frameLoaderField = clazz1.getDeclaredField("frameLoader");
                                    frameLoaderField.setAccessible(true);
                                    Object frameLoader = frameLoaderField.get(resource.getConstantState());
                                    Class clazz2 = java.lang.Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                                    Field gifDecoderFiled = clazz2.getDeclaredField("gifDecoder");
                                    gifDecoderFiled.setAccessible(true);
                                    GifDecoder gifDecoder = (GifDecoder) gifDecoderFiled.get(frameLoader);
                                    // Rewinds to the start, then steps the decoder forward five
                                    // times, so getNextFrame decodes the frame at that position
                                    // instead of frame zero.
                                    gifDecoder.resetFrameIndex();
                                    gifDecoder.advance();
                                    gifDecoder.advance();
                                    gifDecoder.advance();
                                    gifDecoder.advance();
                                    gifDecoder.advance();
                                    bitmap = gifDecoder.getNextFrame();
                                    // Copies the decoder's frame into a new mutable ARGB_8888
                                    // bitmap, so info does not hold the decoder's own buffer. A
                                    // null frame is passed on as null.
                                    if (bitmap != null) {
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                                    e.printStackTrace();
                                    bitmap = resource.getFirstFrame();
                                }
                                // Both branches end the same way: store the bitmap, then call
                                // updateDate(null, -1) if a listener was given.
                                info.setBitmap(bitmap);
                                if (mListener != null) {
                                    mListener.updateDate(null, -1);
                                }
                            }
                        });

            } else {
                // submit(360, 480) requests that target size, and get() blocks the calling thread
                // until the bitmap is decoded. That blocking is why the method is marked for a
                // worker thread. A load failure surfaces as an exception caught below.
                Bitmap bit = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit(360, 480)
                        .get();
                info.setBitmap(bit);
                if (mListener != null) {
                    mListener.updateDate(null, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载
     *
     * @param requestManager
     * @param view
     * @param url
     * @param options
     */
    private static void load(RequestManager requestManager, ImageView view, String url, RequestOptions options) {
        // The URL is lowercased before the "gif" substring test, so ".GIF" also takes the
        // GifDrawable path. A null URL falls through to the ordinary decode path.
        if (null != url && url.toLowerCase().contains("gif")) {
            requestManager.asGif().load(url).apply(options).into(view);
        } else {
            requestManager.load(url).apply(options).into(view);
        }
    }

    /**
     * 封面
     * @param requestManager
     * @param view
     * @param url
     */
    public static void setCover(RequestManager requestManager, ImageView view, String url) {
        // Center-crop with corner radius 1 at 200x200, with the default loading placeholder.
        setCover(requestManager, view, url, true, 200, 200, 1);
    }

    /**
     * 封面
     *
     * @param requestManager
     * @param view
     * @param url
     */
    public static void setGlideCover(RequestManager requestManager, ImageView view, String url) {
        // Uses the shared defaults. GIF detection still happens in load.
        load(requestManager, view, url, OPTIONS);
    }

    /**
     * 设置webp
     */
    public static void setCoverWebp(RequestManager requestManager, ImageView view, String url) {
        // optionalTransform applies the same CenterInside to plain bitmaps and, through
        // WebpDrawableTransformation, to animated WebpDrawable frames, so animated WebP keeps
        // animating while scaled. Because the transform is optional, resource types without a
        // matching transformation load untransformed instead of failing.
        CenterInside centerInside = new CenterInside();
        requestManager.load(url)
                .optionalTransform(centerInside)
                .optionalTransform(WebpDrawable.class,
                        new WebpDrawableTransformation(centerInside))
                .into(view);
    }

    /**
     * 设置webp裁剪
     */
    public static void setCoverCenterWebp(RequestManager requestManager, ImageView view, String url, int radius) {
        CenterInside centerInside = new CenterInside();
        // Builds center-inside plus rounded-corner options and adds a WebP-aware center-inside. It
        // then calls transform(CenterCrop, RoundedCorners) last, with the same radius.
        RequestOptions requestOptions = new RequestOptions().transform(centerInside).transform(new RoundedCorners(radius));
        requestManager.load(url)
                .apply(requestOptions)
                .optionalTransform(WebpDrawable.class,
                        new WebpDrawableTransformation(centerInside))
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .into(view);
    }

    public static void setCoverCenterCrop(RequestManager requestManager, ImageView view, String url, int radius) {
        RequestOptions requestOptions;
        // Only a positive radius adds center-crop, rounding and the 200x200 size. With radius 0 or
        // less, the image loads with no transformation and no size override. Placeholder and error
        // are set in both cases.
        if (radius > 0) {
            requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)).override(ICO_WIDTH, ICO_HEIGHT);
        } else {
            requestOptions = new RequestOptions();
        }
        requestOptions.error(R.drawable.vecommon_loading);
        requestOptions.placeholder(R.drawable.vecommon_loading);
        load(requestManager, view, url, requestOptions);
    }

    /**
     * 图标
     * @param requestManager
     * @param view
     * @param url
     */
    public static void setIcon(RequestManager requestManager, ImageView view, String url, String signature) {
        // ObjectKey(signature) becomes part of the cache key. The same URL with a different
        // signature string is therefore fetched again instead of served from the cache.
        requestManager.load(url)
                .apply(OPTIONS)
                .signature(new ObjectKey(signature)).into(view);
    }

    /**
     * 加载gif
     *
     * @param requestManager
     * @param view
     * @param url
     * @param radius
     */
    public static void setCoverGif(RequestManager requestManager, ImageView view, String url, int radius) {
        // Uses the loading drawable and a 200x200 size through the chained overloads.
        setCoverGif(requestManager, view, url, radius, R.drawable.vecommon_loading);
    }

    public static void setCover(RequestManager requestManager, ImageView view, String url, int width, int height) {
        // Passes radius 2 with placeholders on.
        setCover(requestManager, view, url, true, width, height, 2);
    }

    public static void setCover(RequestManager requestManager, ImageView view, String url, int radius) {
        // Fixed 200x200 target size.
        setCover(requestManager, view, url, radius, 200, 200);
    }

    public static void setCover(RequestManager requestManager, ImageView view, String url, int radius, int width, int height) {
        RequestOptions requestOptions;
        // Applies only RoundedCorners, with no cropping. Without a positive radius, no size
        // override is applied either.
        if (radius > 0) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(width, height);
        } else {
            requestOptions = new RequestOptions();
        }
        requestOptions.error(R.drawable.vecommon_loading);
        requestOptions.placeholder(R.drawable.vecommon_loading);
        load(requestManager, view, url, requestOptions);
    }

    public static void setCover(RequestManager requestManager, ImageView view, final String url, final boolean bPlaceholder, int width, int height, int radius) {
        // Supplies the loading drawable as the placeholder/error resource.
        setCover(requestManager, view, url, bPlaceholder, width, height, radius, R.drawable.vecommon_loading);
    }

    @SuppressLint("CheckResult")
    public static void setCover(RequestManager requestManager, ImageView view, final String url, final boolean bPlaceholder, int width, int height, int radius, int error) {
        // Always builds center-crop plus RoundedCorners, so radius must be positive, because
        // Glide's RoundedCorners rejects a non-positive radius. Callers within this class pass 1
        // or 2.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)).override(width, height);
        // When bPlaceholder is false, both placeholder and error stay unset. An error value of 0
        // selects the default loading drawable.
        if (bPlaceholder) {
            if (error != 0) {
                requestOptions.placeholder(error);
                requestOptions.error(error);
            } else {
                requestOptions.placeholder(R.drawable.vecommon_loading);
                requestOptions.error(R.drawable.vecommon_loading);
            }
        }
        load(requestManager, view, url, requestOptions);
    }

    public static void setCover(RequestManager requestManager, ImageView view, Uri uri) {
        // URIs always use ordinary decoding with OPTIONS; no GIF check is made.
        requestManager.load(uri)
                .apply(OPTIONS)
                .into(view);
    }

    public static void setCover(RequestManager requestManager, ImageView view, int resId) {
        // Uses corner radius 1.
        setCover(requestManager, view, resId, 1);
    }

    public static void setCover(RequestManager requestManager, ImageView view, int resId, int radius) {
        RequestOptions requestOptions;
        // Unlike the URL overloads, both branches keep the 200x200 size.
        if (radius > 0) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(ICO_WIDTH, ICO_HEIGHT);
        } else {
            requestOptions = new RequestOptions().override(ICO_WIDTH, ICO_HEIGHT);
        }
        requestOptions.error(R.drawable.vecommon_loading);
        requestOptions.placeholder(R.drawable.vecommon_loading);
        requestManager.load(resId)
                .apply(requestOptions)
                .into(view);
    }

    public static void setGlideCover(RequestManager requestManager, ImageView view, int resId) {
        // Resource-id counterpart of the URL setGlideCover.
        requestManager.load(resId)
                .apply(OPTIONS)
                .into(view);
    }

    public static void setCoverGif(RequestManager requestManager, ImageView view, String url, int radius, int error) {
        setCoverGif(requestManager, view, url, radius, error, 200, 200);
    }

    public static void setCoverGif(RequestManager requestManager, ImageView view, String url, int radius, int width, int height) {
        // The six-argument form takes width and height; the five-argument form takes an error
        // drawable instead.
        setCoverGif(requestManager, view, url, radius, R.drawable.vecommon_loading, width, height);
    }

    public static void setCoverGif(RequestManager requestManager, ImageView view, String url, int radius, int error, int width, int height) {
        RequestOptions requestOptions;
        // A positive radius rounds the corners without cropping. Either way the GIF is decoded at
        // width x height.
        if (radius > 0) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(width, height);
        } else {
            requestOptions = new RequestOptions().override(width, height);
        }
        requestOptions.error(error);
        // The same drawable serves as both placeholder and error image.
        requestOptions.placeholder(error);
        // asGif forces GIF decoding whatever the URL, so a non-GIF source fails the load and shows
        // the error drawable.
        requestManager.asGif().load(url).apply(requestOptions).into(view);
    }

    public static void setCoverGif(RequestManager requestManager, ImageView view, int redId, int radius) {
        RequestOptions requestOptions;
        if (radius > 0) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(ICO_WIDTH, ICO_HEIGHT);
        } else {
            requestOptions = new RequestOptions().override(ICO_WIDTH, ICO_HEIGHT);
        }
        // Loads a GIF from a resource id; no placeholder or error drawable is set.
        requestManager.asGif().load(redId).apply(requestOptions).into(view);
    }
}
