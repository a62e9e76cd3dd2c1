/*
 * Per-frame hook for the recorder that takes each camera frame and returns the texture id to show,
 * optionally replacing the background via matting and applying beauty or sticker effects.
 * onDrawFrame drives it: prepareFrame sizes the canvas and wraps the camera texture, the
 * switch-camera helper may return a transition texture early, renderMatting starts asynchronous
 * mask passes and composites the latest mask, and AIEffect processes the result last. Matting
 * callbacks share state with the draw path through currentMask, mattingInProgress and skipMatting.
 * release and onDestroyed free GL and effect resources separately.
 */
package com.dalrivio.camera.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.infer.AIEffect;
import com.alvaza.infer.bean.Sticker;
import com.alvaza.models.BeautyValue;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.RecorderExtraDrawFrameListener;
import com.dalrivio.camera.analyzer.engine.SegmentationEngine;
import com.dalrivio.camera.analyzer.engine.segmentation.MLKitSegmentationEngine;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.utils.PhoneUtils;
import com.dalrivio.matting.CameraMattingHelper;
import com.dalrivio.matting.MattingCallback;
import com.dalrivio.matting.ModelHelper;
import com.dalrivio.matting.SwitchCameraHelper;

public class ExtraPreviewFrameListener extends RecorderExtraDrawFrameListener {
    /**
     * Longer side, in pixels, of the downscaled bitmap handed to the matting helper.
     */
    private static final int DOWN_SIZE = 256;
    public Context context;

    public ExtTexture cameraTexture;
    public GLES20Canvas canvas;

    public CameraMattingHelper mattingHelper;
    //画面是否渲染完
    public boolean firstFrame = true;

    /**
     * Frame size after rotation, so width and height are swapped for 90 or 270 degree frames.
     */
    public int frameWidth;
    public int frameHeight;

    /**
     * Downscaled matting input size, computed once from the first frame; zero means not computed
     * yet.
     */
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Per-draw bitmap for matting, recycled at the start of each processed frame.
     */
    public Bitmap frameBitmap;

    public boolean mattingPending = false;
    public boolean mattingReady = false;

    /**
     * Full-size copy of the frame that matting was last started on; renderTexture receives the
     * composited result.
     */
    public RawTexture currentMatteTexture;
    public RawTexture renderTexture;

    /**
     * Latest accepted mask, written from matting callbacks through acceptMask.
     */
    public ExtraDrawMaskFrame currentMask;
    public final ExtraDrawMaskFilterConfig maskFilterConfig = new ExtraDrawMaskFilterConfig();
    /**
     * Set when a draw had no mask or matte texture, forcing the next draw to start a pass even on
     * a repeated timestamp.
     */
    public boolean skipMatting = false;
    /**
     * Guards against starting a new pass while one is running; cleared by either callback.
     */
    public boolean mattingInProgress = false;
    public BeautyValue beautyValue;
    public SwitchCameraHelper switchCameraHelper;

    public AIEffect aiEffect;
    public Sticker sticker;
    public final int previewMode;
    public boolean segmentationEnabled;
    public final SegmentationEngine segmentationEngine = new MLKitSegmentationEngine();
    /**
     * Starts at -1 so the first real frame is treated as new.
     */
    public long lastTimestamp = -1;
    /**
     * Texture and mask drawn on the last composite, kept so they are not recycled while still
     * referenced, and freed once replaced.
     */
    public RawTexture previousMatteTexture;
    public ExtraDrawMaskFrame previousMask;
    public AIEffectCallback aiEffectCallback;
    public boolean bypassEffects;

    /**
     * Forwards the sticker now if the effect engine exists; otherwise initAIEffect adds the stored
     * one on creation.
     */
    public void setSticker(Sticker sticker) {
        if (null != aiEffect)
            aiEffect.addSticker(sticker);
        this.sticker = sticker;
    }

    /**
     * Creates the engine at most once per lifetime and replays any beauty values and sticker set
     * before it existed.
     */
    public final void initAIEffect() {
        if (null == aiEffect) {
            aiEffect = new AIEffect(context);
            if (null != beautyValue)
                applyBeautyValues();
            if (null != sticker)
                if (null != aiEffect)
                    aiEffect.addSticker(sticker);
        }
    }

    public AIEffect getAIEffect() {
        return aiEffect;
    }

    /**
     * Segmentation engine and matting helper start up here. With a nonzero model type the helper
     * is only initialised once ModelHelper reports back, in either callback.
     */
    public ExtraPreviewFrameListener(Context context, int mode,
                                     boolean segmentationEnabled,
                                     boolean bypassEffects) {
        this.bypassEffects = bypassEffects;
        this.context = context;
        previewMode = mode;
        this.segmentationEnabled = segmentationEnabled;
        segmentationEngine.init();
        mattingHelper = new CameraMattingHelper();
        final int modelType = AppConfiguration.getMattingModelType();
        if (modelType == 0) {
            // 没有Model数据
            mattingHelper.init(modelType, null, null);
        } else {
            ModelHelper modelHelper = new ModelHelper();
            modelHelper.loadModel(context, modelType, new ModelHelper.Callback() {
                @Override
                public void onSuccess(String config, String model) {
                    mattingHelper.init(modelType, config, model);
                }

                // Stores model type 0 in the configuration so later sessions skip loading, and
                // initialises the helper without config or model data.
                @Override
                public void onFailed() {
                    AppConfiguration.setMattingModelType(0);
                    mattingHelper.init(modelType, null, null);
                }
            }, false);
        }

    }

    /**
     * Only the effect engine is freed here; textures and helpers are freed by release.
     * initAIEffect can recreate the engine on a later draw.
     */
    @Override
    public void onDestroyed() {
        if (aiEffect != null) {
            aiEffect.release(); // 释放资源
            aiEffect = null;
        }
    }

    /**
     * A mask is accepted only once the switch helper's countdown reaches zero. The countdown is
     * then held at 0. After release (no helper) the mask is dropped.
     */
    private void acceptMask(ExtraDrawMaskFrame frame) {
        SwitchCameraHelper helper = switchCameraHelper;
        if (helper != null) {
            helper.frameCountdown--;
            if (helper.frameCountdown <= 0) {
                currentMask = frame;
                helper.frameCountdown = 0;
            }
        }
    }

    /**
     * Synchronized so that sizing, texture wrapping and compositing from concurrent callers run
     * one frame at a time.
     */
    @Override
    public synchronized long onDrawFrame(final ExtraDrawFrame extraFrame, long timeStamp, Object userData) {
        // A null frame still counts as the first frame so the callback fires, and 0 is returned as
        // the texture id.
        if (extraFrame == null) {
            notifyFirstFrame();
            return 0;
        }
        // Bypass returns the camera texture untouched, skipping sizing, matting and effects.
        if (bypassEffects) {
            notifyFirstFrame();
            return extraFrame.textureId;
        }
        prepareFrame(extraFrame);
        boolean newFrontCamera = RecorderCore.isFaceFront();
        if (switchCameraHelper == null) {
            switchCameraHelper = new SwitchCameraHelper(frameWidth, frameHeight, canvas);
        }
        // The helper compares the current facing with the last one on every frame to detect a
        // switch.
        switchCameraHelper.requestSwitch(newFrontCamera);
        // While a switch transition is running the helper returns a nonzero texture, which is
        // shown instead of the frame and ends this draw early.
        if (segmentationEnabled) {
            int switchTextureId = switchCameraHelper.clearSwitchFrame();
            if (switchTextureId != 0) {
                return switchTextureId;
            }
        } else {
            // Without segmentation the helper draws the transition itself and, afterwards, keeps a
            // copy of the source frame for the next switch.
            int switchTextureId = switchCameraHelper.drawSwitchFrame(extraFrame.transforms);
            if (switchTextureId != 0) {
                return switchTextureId;
            }
            switchCameraHelper.updateSource(extraFrame.transforms, cameraTexture);
        }
        switchCameraHelper.recycleSwitchTexture();
        if (null != frameBitmap && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        // Tells renderMatting whether this is a repeated frame, so it can reuse the last mask
        // instead of starting a pass.
        boolean sameTimestamp = lastTimestamp == timeStamp;

        if (segmentationEnabled) {
            boolean mattingApplied = renderMatting(extraFrame, sameTimestamp);
            lastTimestamp = timeStamp;
            // Only a successful composite replaces the frame's texture; otherwise the camera
            // texture continues to the effect stage.
            if (mattingApplied) {
                extraFrame.textureId = renderTexture.getId();
            }
        }
        lastTimestamp = timeStamp;
        // The engine is created lazily on the first draw where the device supports it.
        if (PhoneUtils.isAIEffectSupported(context)) {
            initAIEffect();
        }
        int mainTextureId = extraFrame.textureId;
        if (aiEffect != null) {
            // With no sticker and unmodified or absent beauty values, the engine is skipped and
            // the current texture passes through.
            if (null == sticker && (null == beautyValue || !beautyValue.isModify())) {
                mainTextureId = extraFrame.textureId;
            } else {
                mainTextureId = aiEffect.processTexture(extraFrame, newFrontCamera, timeStamp);
            }
        }

        notifyFirstFrame();
        return mainTextureId;
    }

    /**
     * One-shot: the callback fires on the first call only, whichever path of onDrawFrame reaches
     * it.
     */
    public final void notifyFirstFrame() {
        if (firstFrame) {
            firstFrame = false;
            if (aiEffectCallback != null) {
                aiEffectCallback.onFirstFrame();
            }
        }
    }

    public void setBeautyValue(BeautyValue beautyValue) {
        this.beautyValue = beautyValue;
        if (aiEffect != null) {
            applyBeautyValues();
        }
    }

    /**
     * Pushes each field of beautyValue to the face adjustment; initAIEffect calls it only when
     * beautyValue is set.
     */
    public final void applyBeautyValues() {
        if (aiEffect != null) {
            aiEffect.getFaceAdjustment().adjustBeauty(beautyValue.beauty);
            aiEffect.getFaceAdjustment().adjustThinFace(beautyValue.thin_face);
            aiEffect.getFaceAdjustment().adjustSmallFace(beautyValue.small_face);
            aiEffect.getFaceAdjustment().adjustNarrowFace(beautyValue.narrow_face);
            aiEffect.getFaceAdjustment().adjustEyeTail(beautyValue.eyetail_elevation);
            aiEffect.getFaceAdjustment().adjustEyeSize(beautyValue.eye_size);
            aiEffect.getFaceAdjustment().adjustBrowThin(beautyValue.eyebrow_thickness);
            aiEffect.getFaceAdjustment().adjustBrowTail(beautyValue.eyebrow_tail_elevation);
            aiEffect.getFaceAdjustment().adjustWhitening(beautyValue.whitening);
            aiEffect.getFaceAdjustment().adjustSkinRuddy(beautyValue.ruddy);
            aiEffect.getFaceAdjustment().adjustSmallMouth(beautyValue.small_mouth);
            aiEffect.getFaceAdjustment().adjustNoseWidth(beautyValue.nose_width);
            aiEffect.getFaceAdjustment().adjustNoseHeight(beautyValue.nose_height);
            aiEffect.getFaceAdjustment().adjustBrowDistance(beautyValue.eyebrow_spacing);
            aiEffect.getFaceAdjustment().adjustBrowHeight(beautyValue.eyebrow_height);
            aiEffect.getFaceAdjustment().adjustEyeDistance(beautyValue.binocular_spacing);
            aiEffect.getFaceAdjustment().adjustEyeHeight(beautyValue.eye_height);
            aiEffect.getFaceAdjustment().adjustEyeTail(beautyValue.eyetail_elevation);
        }

    }

    public final void prepareFrame(ExtraDrawFrame extraFrame) {
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            // A frame rotated by 90 or 270 degrees has its width and height swapped, e.g. 1280x720
            // at 90 gives 720x1280.
            if (extraFrame.degress % 180 == 90) {
                setFrameSize(extraFrame.height, extraFrame.width);
            } else {
                setFrameSize(extraFrame.width, extraFrame.height);
            }
            // Scales the longer side to 256 and keeps the aspect ratio: 720x1280 gives 144x256,
            // and 1920x1080 gives 256x144.
            if (frameWidth > frameHeight) {
                scaledWidth = DOWN_SIZE;
                scaledHeight = (int) (DOWN_SIZE * frameHeight * 1.0f / frameWidth);
            } else {
                scaledHeight = DOWN_SIZE;
                scaledWidth = (int) (DOWN_SIZE * frameWidth * 1.0f / frameHeight);
            }
            // Frames smaller than the target are not upscaled; e.g. 200x100 would scale to
            // 256x128, so 200x100 is kept.
            if (frameWidth < scaledWidth) {
                scaledWidth = frameWidth;
                scaledHeight = frameHeight;
            }
        }
        // Canvas and render texture are sized once from the first frame's size.
        if (canvas == null) {
            canvas = new GLES20Canvas();
            canvas.setSize(frameWidth, frameHeight);
            renderTexture = new RawTexture(frameWidth, frameHeight, false);
        }
        // The camera texture wrapper is rebuilt whenever the recorder hands over a different
        // texture id.
        if (cameraTexture == null || cameraTexture.getId() != extraFrame.textureId) {
            // Flags value 1 marks an external OES camera texture; any other value is read as a
            // plain 2D texture.
            int target = extraFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES30.GL_TEXTURE_2D;
            cameraTexture = new ExtTexture(canvas, target, extraFrame.textureId);
            cameraTexture.setOpaque(false);
            // 是否需要上下翻转
            cameraTexture.setFlipperVertically(false);
        }
    }

    public final void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Reads the frame into a new ARGB_8888 bitmap of the given size; the caller owns it and must
     * recycle it.
     */
    public final Bitmap createFrameBitmap(ExtraDrawFrame frame, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.asBitmap(bitmap);
        return bitmap;
    }

    /**
     * Returns true only when a mask and its matte texture exist and have been composited into
     * renderTexture.
     */
    public final boolean renderMatting(ExtraDrawFrame extraFrame, boolean sameTimestamp) {
        // Starts a new pass when the frame is new, a draw had no result, or a mask or texture is
        // missing, and only if mattingReady is set or no pass is running. A repeated timestamp
        // with both present reuses the last result.
        if ((!sameTimestamp || skipMatting || currentMask == null || currentMatteTexture == null)
                && (mattingReady || !mattingInProgress)) {
            mattingInProgress = true;
            if (null == frameBitmap)
                frameBitmap = createFrameBitmap(extraFrame, scaledWidth, scaledHeight);
            RawTexture frameTexture = copyFrameToTexture(extraFrame);
            // Must be computed before currentMatteTexture is replaced below, which makes it
            // non-null.
            boolean pendingInitialFrame = mattingPending && currentMask == null && currentMatteTexture == null;
            // The old copy is kept if it is still the previous composite's texture, which is
            // recycled on the next replacement or in release.
            if (currentMatteTexture != null && currentMatteTexture != previousMatteTexture) {
                currentMatteTexture.recycle();
            }
            currentMatteTexture = frameTexture;
            // The first argument is true when matting is ready, the first frame is pending, or the
            // last draw had no mask; that success path also clears skipMatting.
            if (mattingReady || pendingInitialFrame || skipMatting) {
                mattingHelper.process(true,
                        frameBitmap,
                        180, new MattingCallback() {
                    @Override
                    public void onFailed() {
                        mattingInProgress = false;
                    }

                    @Override
                    public void onResult(ExtraDrawMaskFrame frame) {
                        acceptMask(frame);
                        mattingInProgress = false;
                        skipMatting = false;
                    }
                }, 0);

            } else {
                mattingHelper.process(false,
                        frameBitmap,
                        180, new MattingCallback() {
                    @Override
                    public void onFailed() {
                        mattingInProgress = false;
                    }

                    @Override
                    public void onResult(ExtraDrawMaskFrame frame) {
                        acceptMask(frame);
                        mattingInProgress = false;
                    }
                }, 0);
            }

        }
        // No result yet: flag the miss so the next draw retries, and let the caller keep the
        // camera texture.
        if (currentMask == null || currentMatteTexture == null) {
            skipMatting = true;
            return false;
        }
        // Applies a zero rotation to the frame's transforms before compositing; copyFrameToTexture
        // has already drawn the matte texture upright at frame size.
        GLES20Canvas.rotateTextureMatrix(extraFrame.transforms, 0);
        canvas.beginRenderTarget(renderTexture);
        // The matte copy is a regular 2D texture, so flags is reset to 0 to match the rule used in
        // prepareFrame.
        extraFrame.textureId = currentMatteTexture.getId();
        extraFrame.flags = 0;
        extraFrame.drawFrameWithMask(currentMask, maskFilterConfig);
        canvas.endRenderTarget();
        canvas.deleteRecycledResources();
        // Frees the last composited texture and mask only when they differ from the current ones,
        // then keeps the current pair as previous.
        if (previousMatteTexture != null && previousMatteTexture != currentMatteTexture) {
            previousMatteTexture.recycle();
        }
        previousMatteTexture = currentMatteTexture;
        if (previousMask != null && previousMask != currentMask) {
            previousMask.recycle();
        }
        previousMask = currentMask;
        return true;
    }

    /**
     * Overwrites the frame's transforms with the identity matrix, so later drawing of this frame
     * relies on that reset.
     */
    public final RawTexture copyFrameToTexture(ExtraDrawFrame extraFrame) {
        RawTexture texture = new RawTexture(frameWidth, frameHeight, false);
        canvas.beginRenderTarget(texture);
        Matrix.setIdentityM(extraFrame.transforms, 0);
        canvas.drawTexture(cameraTexture, extraFrame.transforms, 0, 0, frameWidth, frameHeight);
        canvas.endRenderTarget();
        canvas.deleteRecycledResources();
        return texture;
    }

    public void release() {
        if (cameraTexture != null) {
            cameraTexture.recycle();
            cameraTexture = null;
        }
        if (currentMatteTexture != null) {
            currentMatteTexture.recycle();
            currentMatteTexture = null;
        }
        if (renderTexture != null) {
            renderTexture.recycle();
            renderTexture = null;
        }
        canvas = null;
        // Setting the in-progress flag blocks renderMatting from starting new passes unless
        // mattingReady is set; releasing the switch helper also makes acceptMask drop late masks.
        mattingInProgress = true; //不进行重新开始
        if (mattingHelper != null) {
            mattingHelper.release();
            mattingHelper = null;
        }
        if (switchCameraHelper != null) {
            switchCameraHelper.release();
            switchCameraHelper = null;
        }
        if (previousMatteTexture != null) {
            previousMatteTexture.recycle();
            previousMatteTexture = null;
        }
        if (previousMask != null) {
            previousMask.recycle();
            previousMask = null;
        }
    }

    public void setSegmentation(boolean segmentation) {
        segmentationEnabled = segmentation;
    }

    public void setAIEffectCallback(AIEffectCallback aiEffectCallback) {
        this.aiEffectCallback = aiEffectCallback;
    }

    /**
     * Has no effect before the first processed frame creates the helper, or after release.
     */
    public void resetSwitchCamera() {
        if (switchCameraHelper != null) {
            switchCameraHelper.start();
        }
    }
}
