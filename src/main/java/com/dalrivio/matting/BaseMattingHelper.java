/*
 * Holds the state shared by the matting helpers and loads whichever backend the chosen mode needs.
 * Modes 1 and 2 use the native Detector, which is loaded on a pool thread. Any other mode uses an
 * MLKitSegmentationEngine, which is created on the caller's thread. The static lock and the static
 * record of the last-loaded model and detector mode are shared by every instance. initialized
 * stays false until loading finishes, so subclasses check it before processing. The class also
 * converts NV21 frames to bitmaps and rotates bitmaps.
 */
package com.dalrivio.matting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.util.Log;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.matting.Detector;
import com.dalrivio.camera.analyzer.engine.segmentation.MLKitSegmentationEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BaseMattingHelper {

    /**
     * Static, so every helper instance shares this monitor; it serializes Detector loading with
     * the Detector matting calls in the subclasses.
     */
    public static Object lock = new Object();
    public MLKitSegmentationEngine segmentationEngine;
    public int mode = 0;
    public boolean initialized = false;
    /**
     * The model path and detector mode that Detector was last loaded with; -1 never matches a
     * computed mode (0 or 2), so the first initDetector call always loads.
     */
    public static String currentModelPath;
    private static int currentDetectorMode = -1;

    /**
     * Compresses the NV21 frame to a JPEG at quality 80 over the full width x height and decodes
     * it back, so the bitmap is a lossy copy; returns null if an IOException is caught.
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        //字节流对象
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            Rect rect = new Rect(0, 0, width, height);

            //将流中的图像进行压缩
            yuvImage.compressToJpeg(rect, 80, out);
            Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            out.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the same instance when rotateDegree is 0 and a new bitmap otherwise; callers compare
     * identities to decide what to recycle.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Clears initialized first, so process calls fail until loading completes; in modes 1 and 2,
     * empty paths only log and return, leaving it false, while the engine for other modes is
     * created once and kept across re-inits.
     */
    public void init(int mode, String cache, String modelPath) {
        initialized = false;
        this.mode = mode;
        if (mode == 1 || mode == 2) {
            if (TextUtils.isEmpty(cache) || TextUtils.isEmpty(modelPath)) {
                Log.e(BaseMattingHelper.class.getSimpleName(), "init: " + cache + " ," + modelPath);
                return;
            }
            // initialized is set inside this task, so it turns true some time after init returns.
            ThreadPoolUtils.executeEx(() -> {
                initDetector(modelPath, cache);
            });
        } else {
            if (segmentationEngine == null) {
                segmentationEngine = new MLKitSegmentationEngine();
                segmentationEngine.init();
            }
            initialized = true;
        }
    }

    public final void initDetector(String modelPath, String cache) {
        synchronized (lock) {
            // Reloads only when the path or mode parameter changes; a re-init with the same model
            // and mode just sets initialized.
            int detectorMode = mode == 1 ? 2 : 0;
            // Example: a second init with the same path and mode 2 gives detectorMode 0 both
            // times, so Detector.init is skipped and only initialized is set.
            if (!TextUtils.equals(currentModelPath, modelPath) || currentDetectorMode != detectorMode) {
                Detector.init(modelPath, cache, detectorMode, 2, true);
                currentModelPath = modelPath;
                currentDetectorMode = detectorMode;
            }

            initialized = true;
        }
    }

    /**
     * Frees only the ML Kit engine; the loaded Detector, its static record and initialized are
     * left as they are.
     */
    public void release() {
        if (segmentationEngine != null) {
            segmentationEngine.release();
            segmentationEngine = null;
        }
    }
}
