// Stand-in for ML Kit's FaceDetector (com.google.mlkit, served only by Google's own repository and
// running a bundled model): the project only makes and closes one, so it holds its options and
// whether it is closed.
package com.google.mlkit.vision.face;

import java.io.Closeable;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    @Override
    public void close() {
        closed = true;
    }
}
