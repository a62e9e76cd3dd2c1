// Stand-in for ML Kit's FaceDetection entry point (com.google.mlkit, served only by Google's own
// repository and running a bundled model): makes a FaceDetector.
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
