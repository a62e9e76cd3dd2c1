// Stand-in for ML Kit's selfie Segmenter (com.google.mlkit, served only by Google's own repository
// and running a bundled model, which this build has not): each process() completes its Task once,
// on a worker thread, with a mask computed from the image's size alone: foreground (1.0) inside
// the ellipse centred in the upright image that spans 70% of its width and 90% of its height,
// background (0.0) outside. The mask is upright (the image's rotation applied) and has the
// image's size, or the model's 256x256 when the options ask for the raw size mask.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class Segmenter implements Closeable {
    private static final int MODEL_SIZE = 256;

    private final SelfieSegmenterOptions options;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    Segmenter(SelfieSegmenterOptions options) {
        this.options = options;
    }

    public Task<SegmentationMask> process(InputImage image) {
        TaskCompletionSource<SegmentationMask> source = new TaskCompletionSource<>();
        try {
            worker.execute(() -> {
                try {
                    source.setResult(mask(image));
                } catch (RuntimeException e) {
                    source.setException(e);
                }
            });
        } catch (RejectedExecutionException e) {
            source.setException(new IllegalStateException("segmenter closed", e));
        }
        return source.getTask();
    }

    private SegmentationMask mask(InputImage image) {
        boolean turned = image.getRotationDegrees() % 180 != 0;
        int width = turned ? image.getHeight() : image.getWidth();
        int height = turned ? image.getWidth() : image.getHeight();
        if (options.isRawSizeMaskEnabled()) {
            width = MODEL_SIZE;
            height = MODEL_SIZE;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        float cx = width / 2f, cy = height / 2f;
        float rx = width * 0.35f, ry = height * 0.45f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - cx) / rx, dy = (y + 0.5f - cy) / ry;
                buffer.putFloat(dx * dx + dy * dy <= 1f ? 1f : 0f);
            }
        }
        buffer.rewind();
        return new SegmentationMask(buffer, width, height);
    }

    /** Requests already made still complete; later ones fail. */
    @Override
    public void close() {
        worker.shutdown();
    }
}
