/*
 * Runs ML Kit selfie segmentation on bitmaps and hands the mask to a listener, either as the raw
 * float buffer with its size or as a white bitmap whose alpha follows the mask. start must come
 * before segment, otherwise segment reports failure at once; results arrive later through the task
 * callbacks.
 */
package com.dalrivio.publik.analyzer.engine.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

public class MLKitSegmentationEngine extends SegmentationEngine {
    public Segmenter segmenter;

    @Override
    public void segment(Bitmap srcBitmap, OnEngineSegmentationListener listener, int outType) {
        if (segmenter == null) {
            // This failure is reported synchronously, before any task exists, so a caller waiting
            // on the listener is still woken.
            listener.onFail("no_init");
            return;
        }
        // Rotation 0 means the bitmap is taken as already upright.
        Task<SegmentationMask> task = segmenter.process(InputImage.fromBitmap(srcBitmap, 0));
        task.addOnSuccessListener(segmentationMask -> deliverMask(outType, listener, segmentationMask))
                .addOnFailureListener(e -> reportFailure(listener, e));
    }

    @Override
    public void start() {
        SelfieSegmenterOptions options =
                new SelfieSegmenterOptions.Builder()
                        //可选模式
                        //STREAM_MODE视频图像的分割
                        //SINGLE_IMAGE_MODE分割一张图像
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        //得到分割前的原尺寸的Mask
                        .enableRawSizeMask()
                        .build();
        // With raw-size masks the mask's width and height can differ from the input bitmap, so
        // consumers must use the sizes delivered with the mask.
        segmenter = Segmentation.getClient(options);
    }

    @Override
    public void stop() {
        if (segmenter != null) {
            segmenter.close();
            segmenter = null;
        }
    }

    public final void deliverMask(int outType, OnEngineSegmentationListener listener,
                                  SegmentationMask segmentationMask) {
        // outType 1 passes the buffer through untouched; any other value builds a bitmap, which
        // reads the buffer's floats.
        if (outType == 1) {//mask数据输出
            listener.onSuccess(segmentationMask.getBuffer(),
                    segmentationMask.getWidth(), segmentationMask.getHeight());
        } else {//其他格式数据输出
            Bitmap maskBitmap = maskToBitmap(segmentationMask);//蒙版转Bitmap
            listener.onSuccess(maskBitmap);
        }
    }

    public static void reportFailure(OnEngineSegmentationListener listener, Exception e) {
        listener.onFail("");
    }

    public final Bitmap maskToBitmap(SegmentationMask mask) {
        ByteBuffer bbuffer = mask.getBuffer();
        int width = mask.getWidth();
        int height = mask.getHeight();
        // One float is read per pixel in row order, and each 0..1 value becomes the alpha of a
        // white pixel, e.g. 0.5 gives alpha 127 and 1.0 gives 255.
        int[] pixles = new int[width * height];
        for (int i = 0; i < pixles.length; i++) {
            float backgroundLikelihood = 1.0f;
            if (i < pixles.length) {
                backgroundLikelihood = bbuffer.getFloat();
            }
            int a = (int) (backgroundLikelihood * 255);
            int r = 255;
            int g = 255;
            int b = 255;
            pixles[i] = Color.argb(a, r, g, b);
        }
        return Bitmap.createBitmap(pixles, width, height, Bitmap.Config.ARGB_8888);
    }
}
