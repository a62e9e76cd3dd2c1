/*
 * Mattes a still bitmap and delivers the mask to a MattingCallback as an ExtraDrawMaskFrame, using
 * the native Detector in modes 1 and 2 and the ML Kit engine otherwise. On the Detector path the
 * bitmap is rotated upright and matted into an ARGB mask under the shared lock. The mask is then
 * rotated by 360 - rotate back to the input's orientation, and the intermediate bitmaps are
 * recycled on a pool thread. When sync is true, process returns only after a result is delivered.
 * The Detector path then runs on the calling thread, and the ML Kit path waits on syncLock until a
 * listener callback or release() notifies it.
 */
package com.dalrivio.matting;

import android.graphics.Bitmap;
import android.util.Log;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.matting.Detector;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.dalrivio.camera.analyzer.engine.segmentation.MLKitSegmentationEngine;
import com.dalrivio.camera.analyzer.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

public class CameraMattingHelper extends BaseMattingHelper {

    /**
     * Monitor the synchronous ML Kit path waits on; listener callbacks and release() notify it.
     */
    public Object syncLock = new Object();

    @Override
    public void release() {
        super.release();
        // Wakes any process() call blocked on syncLock so it does not stay parked after release.
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
    }

    /**
     * Only forwards to matte; it runs off the caller's thread because process posts it to the
     * thread pool.
     */
    public final void matteAsync(Bitmap bitmap, int rotate, MattingCallback callback) {
        matte(bitmap, rotate, callback);
    }

    /**
     * Example: rotate 90 mattes the upright bitmap and rotates the mask by 270; rotate 0 still
     * rotates the mask by 360, which yields a new bitmap, so the original mask gets recycled.
     */
    public final void matte(Bitmap bitmap, int rotate, MattingCallback callback) {
        Bitmap newBitmap = rotateBitmap(bitmap, rotate);
        Bitmap mask = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        synchronized (lock) {
            Detector.matting(newBitmap, mask);
        }
        Bitmap maskBitmapDisplay = rotateBitmap(mask, 360 - rotate);
        // Recycling is posted before onResult; recycleBitmaps never touches the caller's bitmap or
        // the delivered mask.
        ThreadPoolUtils.executeEx(() -> {
            recycleBitmaps(bitmap, newBitmap, maskBitmapDisplay, mask);
        });
        callback.onResult(new ExtraDrawMaskFrame(maskBitmapDisplay));
    }

    /**
     * Identity checks skip recycling any bitmap that rotateBitmap returned unchanged, because that
     * instance is the caller's input or the mask being delivered.
     */
    public static void recycleBitmaps(Bitmap bitmap, Bitmap newBitmap, Bitmap maskBitmapDisplay, Bitmap mask) {
        if (bitmap != newBitmap) {
            newBitmap.recycle();
        }
        if (maskBitmapDisplay != mask)
            mask.recycle();
    }

    /**
     * format is passed through unchanged to the engine's segmentBitmap; when not initialized,
     * onFailed is called at once on the calling thread.
     */
    public void process(boolean sync, Bitmap bitmap, int rotate, MattingCallback callback, int format) {
        if (!initialized) {
            Log.e(CameraMattingHelper.class.getSimpleName(), "process: not inited");
            callback.onFailed();
            return;
        }
        if (mode == 1 || mode == 2) {
            if (sync)
                matte(bitmap, rotate, callback);
            else
                ThreadPoolUtils.executeEx(() -> {
                    matteAsync(bitmap, rotate, callback);
                });
        } else {
            // Reading the field into a local once means a release() that nulls it after the check
            // cannot make the segmentBitmap call dereference null.
            MLKitSegmentationEngine segmentationEngine = this.segmentationEngine;
            if (segmentationEngine == null) {
                callback.onFailed();
                return;
            }
            // A one-element array lets the anonymous listener set the flag; it is read under
            // syncLock before waiting, so a callback that already fired, even during segmentBitmap
            // itself, keeps the thread from waiting.
            final boolean[] done = {false};
            segmentationEngine.segmentBitmap(bitmap, rotate, new OnEngineSegmentationListener() {
                public void recycleBitmap(Bitmap bitmap) {
                    bitmap.recycle();
                }

                @Override
                public void onSuccess(Bitmap mask) {
                    // Because rotate 0 becomes 360 here, the engine's mask is normally replaced by
                    // a rotated copy and recycled on the pool thread after onResult.
                    Bitmap maskBitmapDisplay = rotateBitmap(mask, 360 - rotate);
                    callback.onResult(new ExtraDrawMaskFrame(maskBitmapDisplay));
                    if (maskBitmapDisplay != mask) {//回收
                        ThreadPoolUtils.executeEx(() -> {
                            recycleBitmap(mask);
                        });
                    }
                    // When sync, every callback path notifies syncLock to end the wait below.
                    if (sync) {
                        synchronized (syncLock) {
                            done[0] = true;
                            syncLock.notifyAll();
                        }
                    }
                }

                @Override
                public void onSuccess(ByteBuffer mask, int width, int height) {
                    // The buffer form is delivered without rotation.
                    callback.onResult(new ExtraDrawMaskFrame(mask,  width, height));
                    if (sync)
                        synchronized (syncLock) {
                            done[0] = true;
                            syncLock.notifyAll();
                        }
                }

                @Override
                public void onFail(String err) {
                    callback.onFailed();
                    if (sync)
                        synchronized (syncLock) {
                            done[0] = true;
                            syncLock.notifyAll();
                        }
                }
            }, format);
            // In sync mode this thread blocks until a callback or release() notifies syncLock; an
            // interrupt also ends the wait.
            if (sync) {
                synchronized (syncLock) {
                    try {
                        // There is a single wait() and no loop, so any notifyAll on syncLock ends
                        // it, including the one from release(), even while done[0] is still false.
                        if (!done[0])
                            syncLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
