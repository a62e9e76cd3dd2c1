/*
 * Wraps an ML Kit face detector client that start creates and stop closes.
 */
package com.dalrivio.publik.analyzer.engine.face;

import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.dalrivio.publik.analyzer.engine.FaceEngine;

public class MLKitFaceEngine extends FaceEngine {
    public FaceDetector detector;

    @Override
    public void start() {
        // Calling stop first closes any detector left by an earlier start, so a restart does not
        // leave the old client open.
        stop();
        // Favours speed, finds all face contours but no landmarks or classification, and ignores
        // faces smaller than 0.2 of the image, e.g. narrower than 216 px in a 1080 px wide frame.
        FaceDetectorOptions options =
                new FaceDetectorOptions.Builder()
                        // PERFORMANCE_MODE_ACCURATE 精确模式
                        // 设置将偏向准确性，可能花费更长的时间来检测面部。
                        // PERFORMANCE_MODE_FAST(default) 快速模式
                        // 设置倾向于检测人脸的速度
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        // 是否检测面部特征点（左右眼、耳、嘴、鼻子等）
                        //是否检测笑脸和睁眼程度（面部分类）
                        //landmark detection(特征点检测)
                        //classification detection(分类检测)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                        // 设置应检测的最小人脸大小（相对于图像大小）
                        .setMinFaceSize(0.2f)
                        .build();
        detector = FaceDetection.getClient(options);
    }

    @Override
    public void stop() {
        if (detector != null) {
            // Nulling the field after closing makes a second stop a no-op.
            detector.close();
            detector = null;
        }
    }
}
