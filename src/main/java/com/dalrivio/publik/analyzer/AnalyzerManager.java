/*
 * Singleton that hooks ExtraPreviewFrameListener instances onto media objects so their preview
 * frames get segmented, tracking them in separate lists for track scenes, picture-in-picture
 * collages and other objects. Each attach call builds a listener, sets its face or segment
 * preference, installs it as the media object's extra draw listener and records it in the matching
 * list. Each release method calls release on every listener in one list and then empties it.
 * Collage and scene attachment replace the whole list first, while attachObject only appends.
 */
package com.dalrivio.publik.analyzer;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.analyzer.listener.ExtraPreviewFrameListener;
import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别 Manager，处理轨道素材、画中画素材及其他素材的分割识别
 */
public class AnalyzerManager {
    public final ArrayList<ExtraPreviewFrameListener> sceneListeners = new ArrayList<>();//轨道素材
    public final ArrayList<ExtraPreviewFrameListener> collageListeners = new ArrayList<>();//画中画素材
    public final ArrayList<ExtraPreviewFrameListener> objectListeners = new ArrayList<>();// 其他
    public FaceEngine faceEngine;
    public SegmentationEngine segmentationEngine;

    /**
     * volatile makes the instance assigned inside the synchronized block visible to threads that
     * pass the first null check without locking.
     */
    public static volatile AnalyzerManager instance;

    public static AnalyzerManager getInstance() {
        if (instance == null) {
            synchronized (AnalyzerManager.class) {
                if (instance == null) {
                    instance = new AnalyzerManager();
                }
            }
        }
        return instance;
    }

    public void attachCollage(CollageInfo collageInfo, boolean preferFace) {
        if (collageInfo == null) {
            return;
        }
        MediaObject mediaObject = collageInfo.getMediaObject();
        mediaObject.setExtraDrawIncludeFilter(false);
        ExtraPreviewFrameListener extraPreviewFrameListener =
                new ExtraPreviewFrameListener(mediaObject, collageInfo.getId());
        extraPreviewFrameListener.setPreferFace(preferFace);
        // The two preferences are set as opposites, so each collage listener asks either for
        // face-first or for segment-first handling.
        extraPreviewFrameListener.setPreferSegment(!preferFace);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        collageListeners.add(extraPreviewFrameListener);
    }

    public void replaceCollages(List<CollageInfo> collages, boolean preferFace) {
        // Earlier collage listeners are released first so repeated calls don't stack listeners
        // from older lists; a null or empty list leaves none attached.
        releaseCollages();
        if (collages != null && collages.size() > 0) {
            for (CollageInfo collage : collages) {
                MediaObject mediaObject = collage.getMediaObject();
                mediaObject.setExtraDrawIncludeFilter(false);
                ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, collage.getId());
                extraPreviewFrameListener.setPreferFace(preferFace);
                extraPreviewFrameListener.setPreferSegment(!preferFace);
                mediaObject.setExtraDrawListener(extraPreviewFrameListener);
                collageListeners.add(extraPreviewFrameListener);
            }
        }
    }

    public void removeCollage(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }
        for (ExtraPreviewFrameListener collageListener : collageListeners) {
            if (collageListener.getId() == collageInfo.getId()) {
                collageListener.release();
                collageListeners.remove(collageListener);
                // Stopping right after the removal is required, because continuing a for-each over
                // a list just modified throws ConcurrentModificationException; only the first
                // listener with a matching id is removed.
                break;
            }
        }
    }

    public void attachObject(MediaObject mediaObject, boolean preferFace) {
        if (mediaObject == null) {
            return;
        }
        // The shared engine is created and started on the first call only, and later calls reuse
        // it until releaseSegmentationEngine clears it.
        if (segmentationEngine == null) {
            segmentationEngine = new MLKitSegmentationEngine();
            segmentationEngine.start();
        }
        ExtraPreviewFrameListener extraPreviewFrameListener =
                new ExtraPreviewFrameListener(mediaObject, mediaObject.getId());
        extraPreviewFrameListener.setPreferFace(preferFace);
        // Unlike collages and scenes, preferSegment stays false here and setExtraDrawIncludeFilter
        // is not called.
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        objectListeners.add(extraPreviewFrameListener);
    }

    public void attachScenes(List<Scene> sceneList, boolean preferFace) {
        releaseScenes();
        // sceneList must be non-null and every scene must hold at least one media, since only the
        // first media object of each scene gets a listener.
        for (Scene scene : sceneList) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            mediaObject.setExtraDrawIncludeFilter(false);
            ExtraPreviewFrameListener extraPreviewFrameListener =
                    new ExtraPreviewFrameListener(mediaObject, mediaObject.getId());
            extraPreviewFrameListener.setPreferFace(preferFace);
            extraPreviewFrameListener.setPreferSegment(!preferFace);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            sceneListeners.add(extraPreviewFrameListener);
        }
    }

    public void releaseAll() {
        // Stops the shared engines and releases object listeners; scene and collage listeners are
        // released only through their own methods.
        releaseSegmentationEngine();
        releaseFaceEngine();
        releaseObjects();
    }

    public final void releaseCollages() {
        if (collageListeners.size() > 0) {
            for (ExtraPreviewFrameListener collageListener : collageListeners) {
                collageListener.release();
            }
            collageListeners.clear();
        }
    }


    public final void releaseScenes() {
        if (sceneListeners.size() > 0) {
            for (ExtraPreviewFrameListener collageListener : sceneListeners) {
                collageListener.release();
            }
            sceneListeners.clear();
        }
    }

    public void releaseObjects() {
        if (objectListeners.size() > 0) {
            for (ExtraPreviewFrameListener object : objectListeners) {
                object.release();
            }
            objectListeners.clear();
        }
    }

    public void releaseFaceEngine() {
        if (faceEngine != null) {
            faceEngine.stop();
            faceEngine = null;
        }
    }

    public void releaseSegmentationEngine() {
        if (segmentationEngine != null) {
            segmentationEngine.stop();
            segmentationEngine = null;
        }
    }
}
