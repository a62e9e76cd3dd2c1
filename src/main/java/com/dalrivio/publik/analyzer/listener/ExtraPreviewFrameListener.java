/*
 * Per-media draw hook that segments preview frames and redraws them through the mask into its own
 * output texture. onDrawFrame returns a GL texture id: the output texture when a mask exists,
 * otherwise the frame's own texture. Each frame is downscaled to a bitmap for the engine, while a
 * full-size copy of the frame is stored in a texture paired with its mask, so the picture drawn
 * matches the mask. Segmentation either blocks the draw until a worker answers or runs
 * asynchronously while the last mask keeps being drawn.
 */
package com.dalrivio.publik.analyzer.listener;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.dalrivio.publik.analyzer.engine.segmentation.MLKitSegmentationEngine;

import java.nio.ByteBuffer;

public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    /**
     * Id that AnalyzerManager matches against; for scenes and objects it is the media object's id.
     */
    public final int collageId;
    public GLES20Canvas canvas;
    public ExtTexture inputTexture;
    public RawTexture outputTexture;
    public boolean forceProcess = false;//为真时即使未启用分割也处理每一帧
    public Bitmap inputBitmap;//实际输入图像
    public ExtraDrawMaskFrame maskFrame;//蒙版数据
    public RawTexture maskTexture;//储存蒙版内容的贴图
    public RawTexture lastMaskTexture;
    public final ExtraDrawMaskFilterConfig maskConfig = new ExtraDrawMaskFilterConfig();
    /**
     * Starts at -1 so the first frame is not treated as a repeat of an earlier one.
     */
    public long lastTimestamp = -1;
    public int frameWidth, frameHeight;
    /**
     * Size of the bitmap given to segmentation, with the longer side at most 256; zero until the
     * first processed frame.
     */
    public int scaledWidth, scaledHeight;
    public boolean imageMode = false;//图片素材
    public boolean segmentEnabled;//是否启用分割
    public boolean preferFace = false;//优先人脸识别
    public boolean preferSegment = false;//优先分割模式
    /**
     * Set when a frame ends with no mask, which makes the next frame take the blocking path.
     */
    public boolean maskUnavailable = false;
    /**
     * True while an asynchronous segmentation is in flight, so frames without a preference do not
     * start another.
     */
    public boolean segmenting = false;

    /**
     * Each listener owns its own engines, starts them in the constructor and stops them in release.
     */
    public FaceEngine faceEngine = new MLKitFaceEngine();
    public SegmentationEngine segmentationEngine = new MLKitSegmentationEngine();

    public ExtraPreviewFrameListener(MediaObject mediaObject, int id) {
        collageId = id;
        // Image media gets one blocking segmentation on its first frame, because segmentFrame
        // forces the wait while no mask exists yet.
        imageMode = mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        segmentEnabled = true;
        faceEngine.start();
        segmentationEngine.start();
    }

    public int getId() {
        return collageId;
    }

    @Override
    public long onDrawFrame(ExtraDrawFrame drawFrame, long timeStamp, Object hint) {
        if (drawFrame == null) {
            return 0;
        }
        int outputTextureId;
        if (forceProcess || segmentEnabled) {
            prepareFrame(drawFrame);
            if (inputBitmap != null && !inputBitmap.isRecycled()) {
                inputBitmap.recycle();
                inputBitmap = null;
            }
            // Compared before lastTimestamp is updated, so a redraw at the same timestamp can
            // reuse the cached mask.
            boolean sameFrame = lastTimestamp == timeStamp;
            inputBitmap = createFrameBitmap(drawFrame, scaledWidth, scaledHeight);
            if (segmentEnabled) {
                boolean maskUpdated = segmentFrame(drawFrame, sameFrame);
                lastTimestamp = timeStamp;
                if (maskUpdated) {
                    // segmentFrame has drawn the masked result into outputTexture; when it reports
                    // no mask, the unmodified input texture is passed through.
                    outputTextureId = outputTexture.getId();
                } else {
                    lastTimestamp = timeStamp;
                    outputTextureId = drawFrame.textureId;
                }
            } else {
                lastTimestamp = timeStamp;
                outputTextureId = drawFrame.textureId;
            }
        } else {
            outputTextureId = drawFrame.textureId;
        }
        return outputTextureId;
    }

    private void prepareFrame(ExtraDrawFrame drawFrame) {
        // Sizes are worked out once, on the first processed frame, and kept for all later frames.
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            // A 90 or 270 degree rotation swaps width and height, so a 1920x1080 frame at 90
            // degrees is handled as 1080x1920.
            if (drawFrame.degress % 180 == 90) {
                setFrameSize(drawFrame.height, drawFrame.width);
            } else {
                setFrameSize(drawFrame.width, drawFrame.height);
            }
            // The longer side becomes 256 and the other keeps the aspect ratio: 1920x1080 gives
            // 256x144, 1080x1920 gives 144x256.
            if (frameWidth > frameHeight) {
                scaledWidth = 256;
                scaledHeight = (int) (256 * frameHeight * 1.0f / frameWidth);
            } else {
                scaledHeight = 256;
                scaledWidth = (int) (256 * frameWidth * 1.0f / frameHeight);
            }
            // Frames narrower than the scaled width are not enlarged: 200x100 would scale to
            // 256x128, so 200x100 is kept.
            if (frameWidth < scaledWidth) {
                scaledWidth = frameWidth;
                scaledHeight = frameHeight;
            }
        }
        if (canvas == null) {
            canvas = new GLES20Canvas();
            canvas.setSize(frameWidth, frameHeight);
            outputTexture = new RawTexture(frameWidth, frameHeight, false);
        }
        // The input is rewrapped whenever the frame arrives in a different texture; flags 1
        // selects an external OES target, any other value a 2D texture.
        if (inputTexture == null || inputTexture.getId() != drawFrame.textureId) {
            int target = drawFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
            inputTexture = new ExtTexture(canvas, target, drawFrame.textureId);
            GLES20.glFinish();
            inputTexture.setOpaque(false);
            inputTexture.setFlipperVertically(false);
        }
    }


    private boolean segmentFrame(ExtraDrawFrame drawFrame, boolean sameFrame) {
        if (sameFrame && !maskUnavailable && maskFrame != null && maskTexture != null) {
            //同一帧的情况下且上一帧分割内容可用则直接使用而不需要重新分割
        } else {
            //分割
            if (!preferFace && !preferSegment && segmenting) {
                //分割中保持上一帧的分割结果而不重复执行分割操作
            } else {
                segmenting = true;
                // A fresh full-size copy of the current frame; when segmentation succeeds it
                // becomes maskTexture, so the image drawn later with that mask is the frame the
                // mask came from.
                RawTexture frameTexture = new RawTexture(frameWidth, frameHeight, false);
                canvas.beginRenderTarget(frameTexture);
                // Resetting the frame's transform to identity draws the copy unrotated and
                // unscaled across the whole target.
                Matrix.setIdentityM(drawFrame.transforms, 0);
                canvas.drawTexture(inputTexture, drawFrame.transforms, 0, 0, frameWidth, frameHeight);
                canvas.endRenderTarget();
                canvas.deleteRecycledResources();
                // 生成蒙版
                boolean res = imageMode && maskFrame == null && maskTexture == null;
                // Blocks when a preference is pending, on an image's first frame, or after a frame
                // ended with no mask; otherwise segmentation runs asynchronously and this draw
                // uses the last mask.
                if (preferFace || preferSegment || res || maskUnavailable) {
                    // Clearing preferSegment makes only the first such frame block, while
                    // preferFace is never cleared here, so face-preferring listeners block on
                    // every new frame.
                    preferSegment = false;
                    final MLKitSegmentRunnable runnable = new MLKitSegmentRunnable(segmentationEngine,
                            frameTexture,
                            inputBitmap,
                            (texture, buffer, width, height) ->
                                    onSegmentResult(texture, buffer, width, height));
                    // 等待生成结束
                    synchronized (runnable.lock) {
                        ThreadPoolUtils.executeEx(runnable);
                        try {
                            runnable.lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // On success onSegmentResult has adopted frameTexture as maskTexture;
                    // otherwise the copy is unused and freed.
                    if (maskTexture != frameTexture) {
                        frameTexture.recycle();
                    }
                } else {
                    segmentationEngine.segment(inputBitmap,
                            new OnEngineSegmentationListener() {
                                @Override
                                public void onSuccess(ByteBuffer maskBuffer, int width, int height) {
                                    // The replaced mask is recycled unless it is lastMaskTexture,
                                    // which the code below recycles once a newer mask has been
                                    // drawn.
                                    if (maskTexture != null && maskTexture != lastMaskTexture) {
                                        maskTexture.recycle();
                                    }
                                    maskFrame = new ExtraDrawMaskFrame(maskBuffer, width, height);
                                    maskTexture = frameTexture;
                                    segmenting = false;
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    frameTexture.recycle();
                                }

                                @Override
                                public void onFail(String error) {
                                    frameTexture.recycle();
                                    segmenting = false;
                                }
                            },
                            1);
                }
            }
        }
        // No mask yet: flag it so the next frame blocks for one, and let the caller pass the
        // original texture through.
        if (maskFrame == null || maskTexture == null) {
            maskUnavailable = true;
            return false;
        }
        canvas.beginRenderTarget(outputTexture);
        // The masked draw reads the stored frame copy, a plain 2D texture, so flags is reset from
        // any external-texture value.
        drawFrame.textureId = maskTexture.getId();
        drawFrame.flags = 0;
        //显示分割结果
        drawFrame.drawFrameWithMask(maskFrame, maskConfig);
        canvas.endRenderTarget();
        canvas.deleteRecycledResources();
        // The previous mask texture is freed only after a newer one has been drawn.
        if (lastMaskTexture != null && lastMaskTexture != maskTexture) {
            lastMaskTexture.recycle();
        }
        lastMaskTexture = maskTexture;
        return true;
    }

    private void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void setPreferFace(boolean preferFace) {
        this.preferFace = preferFace;
    }

    public void setPreferSegment(boolean preferSegment) {
        this.preferSegment = preferSegment;
    }

    /**
     * Called through the runnable's success listener: adopts the frame copy and mask buffer and
     * clears both the unavailable and in-flight flags.
     */
    public final void onSegmentResult(RawTexture maskTexture,
                                      ByteBuffer buffer, int width, int height) {
        maskFrame = new ExtraDrawMaskFrame(buffer, width, height);
        this.maskTexture = maskTexture;
        maskUnavailable = false;
        segmenting = false;
    }

    private Bitmap createFrameBitmap(ExtraDrawFrame drawFrame, int bitmapWidth, int bitmapHeight) {
        // Reads the frame into a bitmap of the scaled size, the input handed to the segmentation
        // engine.
        Bitmap frameBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        drawFrame.asBitmap(frameBitmap);
        return frameBitmap;
    }

    public void release() {
        if (inputTexture != null) {
            inputTexture.recycle();
            inputTexture = null;
        }

        if (outputTexture != null) {
            outputTexture.recycle();
            outputTexture = null;
        }
        canvas = null;
        // segmenting stays true so later draws without a preference start no new segmentation;
        // once the engines are stopped, a segment call reports failure.
        segmenting = true;
        if (lastMaskTexture != null) {
            lastMaskTexture.recycle();
            lastMaskTexture = null;
        }
        faceEngine.stop();
        segmentationEngine.stop();
    }

    /**
     * Submitted to a thread pool by segmentFrame; runs one segmentation and wakes threads waiting
     * on lock once the engine answers, on success or failure.
     */
    public static class MLKitSegmentRunnable implements Runnable {
        public final SegmentationEngine segmentationEngine;
        public final RawTexture texture;
        public final Bitmap bitmap;
        public final MLKitSegmentSuccessListener successListener;
        public final Object lock = new Object();

        public MLKitSegmentRunnable(SegmentationEngine segmentationEngine, RawTexture texture,
                                    Bitmap bitmap, MLKitSegmentSuccessListener listener) {
            this.segmentationEngine = segmentationEngine;
            this.texture = texture;
            this.bitmap = bitmap;
            successListener = listener;
        }

        @Override
        public void run() {
            segmentationEngine.segment(bitmap, new OnEngineSegmentationListener() {
                @Override
                public void onSuccess(ByteBuffer maskBuffer, int width, int height) {
                    if (successListener != null) {
                        // The success listener runs before notifyAll, so the waiting draw sees the
                        // new mask as soon as it wakes.
                        successListener.onSegmented(texture, maskBuffer, width, height);
                    }
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onFail(String error) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, 1);
        }
    }

    public interface MLKitSegmentSuccessListener {
        void onSegmented(RawTexture texture, ByteBuffer maskBuffer, int width, int height);
    }
}
