/*
 * Runs ML Kit selfie segmentation on camera frames, given either as a Bitmap or as NV21 bytes, and
 * reports each mask to an OnEngineSegmentationListener. init must run first to create the
 * stream-mode segmenter. Both segment methods report "no_init" while it is null, and release
 * closes it and sets it back to null. Each frame is processed asynchronously. On success the
 * listener gets either the raw mask buffer with its size or, through toMaskBitmap, a bitmap of it.
 * On failure the listener gets an empty reason.
 */
package com.dalrivio.camera.analyzer.engine.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.dalrivio.camera.analyzer.engine.SegmentationEngine;
import com.dalrivio.camera.analyzer.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

public class MLKitSegmentationEngine extends SegmentationEngine {
    /**
     * Shared by every call: null before init and again after release, which is what the "no_init"
     * guards test.
     */
    public Segmenter segmenter;
    public int maskMode = 0;

    @Override
    public void init() {
        // Stream mode suits consecutive video frames. The raw-size mask is returned at the model's
        // own resolution rather than scaled to the input, so callers must use the mask's width and
        // height, not the frame's.
        SelfieSegmenterOptions options =
                new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        .enableRawSizeMask()
                        .build();
        segmenter = Segmentation.getClient(options);
    }

    public void segmentBitmap(Bitmap bitmap, int rotationDegrees, OnEngineSegmentationListener listener, int maskMode) {
        if (null == segmenter) {
            listener.onFail("no_init");
            return;
        }
        Task<SegmentationMask> result =
                segmenter.process(
                        InputImage.fromBitmap(bitmap, rotationDegrees));
        // The callbacks run when the task completes, after this method has returned; the maskMode
        // argument, not the field, is captured by the lambda.
        result.addOnSuccessListener(mask -> deliverBitmapMask(maskMode, listener, mask));

        result.addOnFailureListener(e -> reportBitmapFailure(listener, e));
    }

    public void segmentByteArray(byte[] bytes, int width, int height, int rotationDegrees, OnEngineSegmentationListener listener, int maskMode) {
        if (null == segmenter) {
            listener.onFail("no_init");
            return;
        }
        Task<SegmentationMask> result =
                segmenter.process(
                        InputImage.fromByteArray(bytes, width, height, rotationDegrees, InputImage.IMAGE_FORMAT_NV21));
        result.addOnSuccessListener(mask -> deliverByteArrayMask(maskMode, listener, mask));

        result.addOnFailureListener(e -> reportByteArrayFailure(listener, e));
    }

    /**
     * The exception is dropped, so failures reach the listener only as an empty reason, distinct
     * from "no_init".
     */
    public static void reportBitmapFailure(OnEngineSegmentationListener listener, Exception ignored) {
        listener.onFail("");
    }

    // mode 1 hands over the raw mask buffer, any other mode a mask bitmap
    public final void deliverBitmapMask(int maskMode, OnEngineSegmentationListener listener, SegmentationMask mask) {
        if (1 == maskMode) {
            listener.onSuccess(mask.getBuffer(), mask.getWidth(), mask.getHeight());
        } else {
            listener.onSuccess(toMaskBitmap(mask));
        }
    }

    public static void reportByteArrayFailure(OnEngineSegmentationListener listener, Exception ignored) {
        listener.onFail("");
    }

    public final void deliverByteArrayMask(int maskMode, OnEngineSegmentationListener listener, SegmentationMask mask) {
        if (1 == maskMode) {
            listener.onSuccess(mask.getBuffer(), mask.getWidth(), mask.getHeight());
        } else {
            listener.onSuccess(toMaskBitmap(mask));
        }
    }

    // white bitmap whose alpha is the foreground confidence
    public final Bitmap toMaskBitmap(SegmentationMask mask) {
        ByteBuffer bytes = mask.getBuffer();
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();
        int[] colors = new int[maskWidth * maskHeight];

        int alpha;
        for (int i = 0; i < colors.length; i++) {
            // Each getFloat advances the buffer by four bytes; the loop reads one float per pixel
            // in row order, width times height in all. For example, confidence 0.5 gives alpha
            // (int) 127.5 = 127.
            float foregroundConfidence = bytes.getFloat();
            alpha = (int) (255 * foregroundConfidence);
            colors[i] = Color.argb(alpha, 255, 255, 255);
        }
        return Bitmap.createBitmap(colors, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        if (null != segmenter) {
            // Nulling the field makes later segment calls report "no_init" instead of using a
            // closed client.
            segmenter.close();
            segmenter = null;
        }
    }
}
