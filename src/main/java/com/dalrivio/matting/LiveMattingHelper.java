/*
 * Turns live NV21 camera frames into masks for a MattingCallback. In modes 1 and 2 the frame goes
 * through a JPEG round trip into a bitmap, is rotated, and is matted by Detector into an ARGB
 * mask. That mask is delivered in the rotated orientation. Other modes hand the raw bytes to the
 * ML Kit engine and forward its results or failure.
 */
package com.dalrivio.matting;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.matting.Detector;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.dalrivio.camera.analyzer.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

public class LiveMattingHelper extends BaseMattingHelper {

    public final boolean live;

    public LiveMattingHelper(Context context) {
        live = true;
    }

    public void process(byte[] data, int width, int height, int rotate, MattingCallback callback) {
        if (!initialized) {
            callback.onFailed();
            return;
        }
        if (mode == 1 || mode == 2) {
            // The callback also runs while the shared lock is held, so other Detector matting and
            // any detector reload wait until onResult returns.
            synchronized (BaseMattingHelper.lock) {
                Bitmap bitmap = yuvToBitmap(data, width, height);
                Bitmap newBitmap = rotateBitmap(bitmap, rotate);
                Bitmap mask = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Detector.matting(newBitmap, mask);
                callback.onResult(new ExtraDrawMaskFrame(mask));
                // Only the decoded and rotated frame bitmaps are recycled; the delivered mask is
                // left to the receiver.
                ThreadPoolUtils.executeEx(() -> {
                    recycleBitmapPair(newBitmap, bitmap);
                });
            }
        } else {
            if (segmentationEngine == null) {
                callback.onFailed();
                return;
            }
            segmentationEngine.segmentByteArray(data, width, height, rotate, new OnEngineSegmentationListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    callback.onResult(new ExtraDrawMaskFrame(bitmap));
                }

                @Override
                public void onSuccess(ByteBuffer byteBuffer, int imageWidth, int imageHeight) {
                    callback.onResult(new ExtraDrawMaskFrame(byteBuffer, imageWidth, imageHeight));
                }
                @Override
                public void onFail(String err) {
                    callback.onFailed();
                }
            }, 1);
        }
    }

    /**
     * rotatedBitmap is always recycled, and the original only when it is a separate instance, so
     * with rotate 0 the single bitmap is recycled once.
     */
    public static void recycleBitmapPair(Bitmap rotatedBitmap, Bitmap bitmap) {
        rotatedBitmap.recycle();
        if (bitmap != rotatedBitmap)
            bitmap.recycle();
    }
}
