package com.pelvovik.manager;

import android.content.Context;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.model.VideoOb;

import java.util.ArrayList;
import java.util.List;

/**
 * AI analysis of the clips (person segmentation, "keying"): which media are keyed (the segment
 * flag of their VideoOb), the media a build must analyse, and whether analysis waits while the
 * timeline is scrolled.
 */
public class AnalyzerManager {
    private static final AnalyzerManager sInstance = new AnalyzerManager();
    private final List<MediaObject> mKeyed = new ArrayList<>();
    private Context mContext;
    private boolean mScrolling;

    private AnalyzerManager() {
    }

    public static AnalyzerManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Marks media to have its person cut out (its VideoOb gets the segment flag). */
    public synchronized void keyingSegment(Context context, MediaObject media) {
        if (media == null) {
            return;
        }
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        Object tag = media.getTag();
        VideoOb videoOb;
        if (tag instanceof VideoOb) {
            videoOb = (VideoOb) tag;
        } else {
            videoOb = VideoOb.createVideoOb(media.getMediaPath());
            media.setTag(videoOb);
        }
        videoOb.setSegment(1);
        if (!mKeyed.contains(media)) {
            mKeyed.add(media);
        }
    }

    /**
     * The keyed media of scenes (the first media of each scene whose VideoOb has the segment
     * flag), which a build must analyse; also remembered as the keyed media.
     */
    public synchronized List<MediaObject> extraMedia(List<Scene> scenes, boolean isExport) {
        List<MediaObject> list = new ArrayList<>();
        if (scenes != null) {
            for (Scene scene : scenes) {
                if (scene.getAllMedia().isEmpty()) {
                    continue;
                }
                MediaObject media = scene.getAllMedia().get(0);
                Object tag = media.getTag();
                if (tag instanceof VideoOb && ((VideoOb) tag).getSegment() == 1) {
                    list.add(media);
                }
            }
        }
        mKeyed.clear();
        mKeyed.addAll(list);
        return list;
    }

    /** The timeline is being scrolled (analysis waits) or, immediately, has stopped. */
    public synchronized void seekScroll(boolean isImmediately) {
        mScrolling = !isImmediately;
    }

    public synchronized boolean isScrolling() {
        return mScrolling;
    }

    public synchronized void release() {
        mKeyed.clear();
        mScrolling = false;
    }
}
