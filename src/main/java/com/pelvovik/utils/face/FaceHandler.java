package com.pelvovik.utils.face;

import android.content.Context;
import android.graphics.Rect;

import com.alvaza.VirtualVideo;
import com.alvaza.utils.MiscUtils;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.StickerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The face-tracking ("shelter") stickers of the project: which ones are tracked, the face detector
 * they use, and the preview they are laid on (container size fitted to the video's aspect). Each
 * refresh puts the tracked stickers back on that preview.
 */
public class FaceHandler {
    private static final FaceHandler sInstance = new FaceHandler();
    private final List<StickerInfo> mTracked = new ArrayList<>();
    private FaceDetector mDetector;
    private EditDataHandler mDataHandler;
    private VirtualVideo mVirtualVideo;
    private int mContainerWidth, mContainerHeight, mVideoWidth, mVideoHeight;

    private FaceHandler() {
    }

    public static FaceHandler getInstance() {
        return sInstance;
    }

    /** Creates the detector (first call) and takes the project's shelter stickers. */
    public void initDetector(Context context, int containerWidth, int containerHeight, EditDataHandler dataHandler,
                             VirtualVideo video, int videoWidth, int videoHeight) {
        if (mDetector == null) {
            mDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                    .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                    .build());
        }
        mDataHandler = dataHandler;
        mVirtualVideo = video;
        renovate(containerWidth, containerHeight, videoWidth, videoHeight);
    }

    /** The video (preview or export) the tracked stickers are drawn into. */
    public void setVirtualVideo(VirtualVideo video) {
        mVirtualVideo = video;
    }

    public VirtualVideo getVirtualVideo() {
        return mVirtualVideo;
    }

    /** Takes the shelter stickers of the project again and fits them to the preview. */
    public void refreshData() {
        mTracked.clear();
        if (mDataHandler != null) {
            mTracked.addAll(mDataHandler.getShelterFromStickerList());
        }
        Rect preview = new Rect();
        if (mContainerWidth > 0 && mContainerHeight > 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            MiscUtils.fixShowRect(mVideoWidth * 1f / mVideoHeight, mContainerWidth, mContainerHeight, preview);
        }
        for (StickerInfo info : mTracked) {
            StickerExportHandler.fixStickerParent(info, preview.width(), preview.height());
        }
    }

    /** The sticker is no longer tracked. */
    public void deleteSticker(StickerInfo info) {
        mTracked.remove(info);
    }

    /** The container or the video changed size. */
    public void renovate(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        mContainerWidth = containerWidth;
        mContainerHeight = containerHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        refreshData();
    }
}
