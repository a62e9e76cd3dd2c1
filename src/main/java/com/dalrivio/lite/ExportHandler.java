/*
 * Works out the output size, lets the caller fill a fresh VirtualVideo, and then writes it in one
 * of two ways: through the engine's export for MP4, or on a worker thread that grabs snapshots and
 * encodes them with the nested GifWriter. Both ways share a modal progress dialog and a volatile
 * cancel flag, which the dialog's button sets and the export loops read. Both also share onEnd,
 * which dismisses the dialog and reports the result. GifWriter writes the header in its
 * constructor, then one addFrame per frame, then finish; the pixels of each frame are LZW-coded
 * into 255-byte sub-blocks.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.helper.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Export of a lite editor: the callback fills a new VirtualVideo, the video (or GIF) is written to
 * the export folder with a progress dialog, and the output path goes back to the editor's caller
 * under "edit_result" (an ExportStatueCallBack gets it through onSuccess and sets the result
 * itself). A cancel or a failure deletes the partial file and calls onCancel.
 */
public class ExportHandler {

    /**
     * addData gets an empty VirtualVideo once per export, before any output is written; onCancel
     * is called after a cancel and after a failure.
     */
    public interface ExportCallBack {
        void addData(VirtualVideo video);

        default void onCancel() {
        }
    }

    /**
     * With this variant the activity stays open: onSuccess receives the path in place of a result
     * intent and finish.
     */
    public interface ExportStatueCallBack extends ExportCallBack {
        void onSuccess(String path);
    }

    private final Activity activity;
    private final ExportCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap cover;
    private AlertDialog dialog;
    /**
     * The dialog's button sets this on the main thread, while the GIF worker thread and the
     * engine's progress callback read it, hence volatile; showProgress resets it.
     */
    private volatile boolean cancelled;
    private int maxSize;
    private int bitRate;

    public ExportHandler(Activity activity, ExportCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    /** The longer side of the output (0: the export configuration's). */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** The video bit rate of the output (0: the engine's). */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void export(float ratio, boolean withWatermark) {
        export(ratio, withWatermark, false);
    }

    public void export(float ratio, boolean withWatermark, boolean isImage) {
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
        config.getVideoOutputSize(ratio, size);
        // Example: 1920x1080 with maxSize 1280 gives a scale of 0.667 and so 1280x720; "& ~1"
        // rounds each side down to even, and Math.max keeps each side at least 2.
        if (maxSize > 0 && Math.max(size.width, size.height) > maxSize) {
            float scale = maxSize / (float) Math.max(size.width, size.height);
            size.width = Math.max(2, ((int) (size.width * scale)) & ~1);
            size.height = Math.max(2, ((int) (size.height * scale)) & ~1);
        }
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setVideoSize(size.width, size.height);
        if (bitRate > 0) {
            videoConfig.setVideoEncodingBitRate(bitRate);
        }
        VirtualVideo video = new VirtualVideo();
        // The caller's content goes in before the watermark is set.
        callBack.addData(video);
        if (withWatermark && !TextUtils.isEmpty(config.getWatermarkPath())) {
            // An invalid watermark path is only logged, and the export goes on without a
            // watermark.
            try {
                video.setWatermark(new MediaObject(config.getWatermarkPath()));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // The output path is fixed before the export starts so that the end handler can delete it.
        final String out = outputPath(config, "mp4");
        showProgress();
        video.export(activity, out, videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                // At each progress step the engine gets the inverse of the cancel flag.
                updateProgress(progress, max);
                return !cancelled;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                // The engine video is released on every outcome, and the partial file is deleted
                // unless the result is success.
                video.release();
                if (result != BaseVirtual.RESULT_SUCCESS) {
                    new File(out).delete();
                }
                onEnd(result == BaseVirtual.RESULT_SUCCESS ? out : null);
            }
        });
    }

    /**
     * A GIF of the video: frames at fps, scaled so the longer side is maxW, written with a
     * 6x7x6 colour cube.
     */
    public void exportGif(int maxW, float ratio, int fps, boolean withWatermark) {
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        final VirtualVideo video = new VirtualVideo();
        callBack.addData(video);
        // A ratio of zero or below is treated as square.
        if (ratio <= 0) ratio = 1;
        // Example: maxW 480 with ratio 16/9 gives 480x270, and ratio 0.5 gives 240x480.
        final int w = Math.max(2, ratio >= 1 ? maxW : (int) (maxW * ratio));
        final int h = Math.max(2, ratio >= 1 ? (int) (maxW / ratio) : maxW);
        final String out = outputPath(config, "gif");
        // The duration is read after addData, so it covers the caller's content.
        final float duration = video.getDuration();
        // Example: 3.2 s at 10 fps gives 32 frames; there is always at least one.
        final int frames = Math.max(1, (int) Math.ceil(duration * fps));
        showProgress();
        new Thread(() -> {
            boolean ok = false;
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                // The delay is in hundredths of a second: 10 fps gives 10 and 15 fps gives 6; fps
                // above 100 clamps to 1.
                GifWriter gif = new GifWriter(os, w, h, Math.max(1, 100 / Math.max(1, fps)));
                Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Bitmap grab = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The cancel flag is checked before each frame, so a cancel stops the loop after
                // the current frame.
                for (int i = 0; i < frames && !cancelled; i++) {
                    // Each grab starts from black instead of the previous snapshot.
                    grab.eraseColor(Color.BLACK);
                    // Frame i is taken at i / fps seconds; for example, frame 5 at 10 fps is taken
                    // at 0.5 s.
                    video.getSnapshot(activity, i / (float) fps, grab, false);
                    new Canvas(frame).drawBitmap(grab, null, new Rect(0, 0, w, h), null);
                    gif.addFrame(frame);
                    updateProgress(i + 1, frames);
                }
                gif.finish();
                // The trailer is written even after a cancel, but ok stays false, so the file is
                // deleted below.
                ok = !cancelled;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            video.release();
            if (!ok) {
                new File(out).delete();
            }
            final boolean success = ok;
            // onEnd touches the dialog and the activity, so it is posted to the main thread.
            mainHandler.post(() -> onEnd(success ? out : null));
        }, "export-gif").start();
    }

    private String outputPath(ExportConfiguration config, String ext) {
        // The name is "VE_", then a US-locale timestamp down to milliseconds, then the extension.
        String name = "VE_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "." + ext;
        // config.saveDir is used when set; otherwise the folder of PathUtils.createOutputPath() is
        // used.
        File dir = !TextUtils.isEmpty(config.saveDir) ? new File(config.saveDir)
                : new File(PathUtils.createOutputPath()).getParentFile();
        return PathUtils.getFilePath(new File(dir, name));
    }

    private void showProgress() {
        // Resetting here keeps a cancel of an earlier export from aborting this one.
        cancelled = false;
        // Back and outside touches cannot close the dialog, so only the button sets the flag.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.veliteuisdk_exporting, 0))
                .setCancelable(false)
                .setNegativeButton(R.string.veliteuisdk_cancel, (d, w) -> cancelled = true)
                .create();
        dialog.show();
    }

    private void updateProgress(int progress, int max) {
        // Example: 45 of 180 gives 25; a max of 0 gives 0.
        final int percent = max > 0 ? progress * 100 / max : 0;
        mainHandler.post(() -> {
            // The post may run after onEnd has dismissed and cleared the dialog, so the dialog is
            // checked first.
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(activity.getString(R.string.veliteuisdk_exporting, percent));
            }
        });
    }

    private void onEnd(String path) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // A null path means failure or cancel. The toast shows only when the user did not cancel,
        // and onCancel runs in both cases.
        if (path == null) {
            if (!cancelled) {
                Toast.makeText(activity, R.string.veliteuisdk_export_failed, Toast.LENGTH_SHORT).show();
            }
            callBack.onCancel();
            return;
        }
        if (callBack instanceof ExportStatueCallBack) {
            ((ExportStatueCallBack) callBack).onSuccess(path);
        } else {
            Intent data = new Intent();
            data.putExtra("edit_result", path);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** GIF89a writer: global 6x7x6 colour cube, LZW image data, endless loop. */
    static final class GifWriter {
        private final OutputStream os;
        private final int width, height, delay;
        private final byte[] index;

        /**
         * The header, logical screen, colour table and loop extension are written at once; frames
         * follow through addFrame.
         */
        GifWriter(OutputStream os, int width, int height, int delayCs) throws IOException {
            this.os = os;
            this.width = width;
            this.height = height;
            this.delay = delayCs;
            // One byte per pixel, reused for every frame.
            this.index = new byte[width * height];
            os.write("GIF89a".getBytes("US-ASCII"));
            short16(width);
            short16(height);
            os.write(0xF7); // global table, 8 bits, 256 entries
            // Background colour index 0, then a pixel aspect ratio of 0, meaning none is given.
            os.write(0);
            os.write(0);
            // The table has 256 entries; cube leaves indices 252 to 255 as black.
            for (int i = 0; i < 256; i++) {
                int c = cube(i);
                os.write((c >> 16) & 0xFF);
                os.write((c >> 8) & 0xFF);
                os.write(c & 0xFF);
            }
            // NETSCAPE2.0 application extension: a 3-byte sub-block with id 1 and loop count 0,
            // meaning endless, then the terminator.
            os.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            os.write("NETSCAPE2.0".getBytes("US-ASCII"));
            os.write(new byte[]{3, 1, 0, 0, 0});
        }

        private static int cube(int i) {
            // The cube has 6*7*6 = 252 colours, with index = r*42 + g*6 + b; for example, index
            // 100 is r 2, g 2, b 4, which gives (102, 85, 204).
            if (i >= 252) return 0;
            int r = i / 42, g = (i / 6) % 7, b = i % 6;
            return (r * 255 / 5) << 16 | (g * 255 / 6) << 8 | (b * 255 / 5);
        }

        void addFrame(Bitmap frame) throws IOException {
            int[] px = new int[width * height];
            frame.getPixels(px, 0, width, 0, 0, width, height);
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                // Each channel is rounded to the nearest level; for example, red 200 gives
                // (1000+127)/255 = 4, the same level cube maps back to 204.
                int r = (((c >> 16) & 0xFF) * 5 + 127) / 255;
                int g = (((c >> 8) & 0xFF) * 6 + 127) / 255;
                int b = ((c & 0xFF) * 5 + 127) / 255;
                index[i] = (byte) (r * 42 + g * 6 + b);
            }
            // Graphic control extension: block size 4 and packed byte 0 (no transparency),
            // followed by the delay.
            os.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            short16(delay);
            // Transparent index 0, the block terminator, then the image separator 0x2C.
            os.write(new byte[]{0, 0, 0x2C});
            // The image sits at (0,0) and covers the whole canvas; packed byte 0 means no local
            // table, so the global cube applies.
            short16(0);
            short16(0);
            short16(width);
            short16(height);
            os.write(0);
            lzw();
        }

        void finish() throws IOException {
            // Trailer byte; flush pushes the buffered bytes through.
            os.write(0x3B);
            os.flush();
        }

        private void short16(int v) throws IOException {
            // GIF stores 16-bit values low byte first.
            os.write(v & 0xFF);
            os.write((v >> 8) & 0xFF);
        }

        /**
         * The current sub-block and the bit accumulator, shared by bits and flushBlock and reset
         * by lzw for each frame.
         */
        private final byte[] block = new byte[255];
        private int blockLen, bitBuf, bitCount;

        private void bits(int code, int size) throws IOException {
            // Codes are packed least significant bit first. Example: 256 at size 9 into an empty
            // buffer emits byte 0x00 and keeps 1 bit of value 1.
            bitBuf |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                block[blockLen++] = (byte) bitBuf;
                bitBuf >>>= 8;
                bitCount -= 8;
                // A GIF data sub-block holds at most 255 bytes, each block preceded by its length.
                if (blockLen == 255) flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLen > 0) {
                os.write(blockLen);
                os.write(block, 0, blockLen);
                blockLen = 0;
            }
        }

        private void lzw() throws IOException {
            // The 8-bit minimum code size for 256 colours gives clear 256, end 257 and a first
            // free code of 258.
            final int minSize = 8, clear = 256, eoi = 257;
            os.write(minSize);
            // Maps (prefix << 8 | next index) to a code; prefixes stay below 4096, so each key
            // fits in an int.
            java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
            int size = minSize + 1, next = 258;
            bitBuf = 0;
            bitCount = 0;
            blockLen = 0;
            bits(clear, size);
            // w and h are at least 2, so index holds at least 4 entries.
            int prefix = index[0] & 0xFF;
            for (int i = 1; i < index.length; i++) {
                int k = index[i] & 0xFF;
                int key = (prefix << 8) | k;
                Integer code = table.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // The longest known string is emitted, and its extension by k gets the next code.
                bits(prefix, size);
                if (next < 4096) {
                    table.put(key, next++);
                    // The code width grows by one bit once next passes 2^size, up to 12 bits.
                    if (next > (1 << size) && size < 12) size++;
                } else {
                    // When all 4096 codes are used, a clear code resets the table and the code
                    // width to 9 bits.
                    bits(clear, size);
                    table.clear();
                    size = minSize + 1;
                    next = 258;
                }
                prefix = k;
            }
            // The last pending string is emitted, then the end code.
            bits(prefix, size);
            bits(eoi, size);
            // Pads the last partial byte with zero bits so that it is written out.
            if (bitCount > 0) bits(0, 8 - bitCount);
            flushBlock();
            // A zero-length sub-block ends the image data.
            os.write(0);
        }
    }
}
