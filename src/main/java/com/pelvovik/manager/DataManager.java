package com.pelvovik.manager;

import android.graphics.RectF;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.doodle.DrawInfo;
import com.pelvovik.utils.Utils;

import java.util.List;

/**
 * Puts the project's data (edit data handler) into the engine's VirtualVideo: audio, the layers
 * over the main track in their order (PIPs, effects, magnifiers, filters, captions and texts,
 * stickers, graffiti), the doodles, mosaic regions and the watermark.
 */
public class DataManager {

    /** Reload only what can change without a rebuild (audio, texts); everything else stays. */
    private static final int FLAG_FRESH = 2;

    private DataManager() {
    }

    /**
     * The preview's data. flag 0 loads everything (a new build), 2 only reloads audio and texts.
     * isExport leaves out what is only shown while editing (invisible PIPs stay out either way).
     */
    public static void loadPreview(VirtualVideo video, EditDataHandler handler, int flag, boolean isExport) {
        loadAudio(video, handler);
        if (flag == FLAG_FRESH) {
            loadWords(video, handler);
            return;
        }
        loadLayers(video, handler);
        loadMasks(video, handler);
        CollageInfo watermark = handler.getWatermark();
        if (watermark != null) {
            updateWatermark(video, watermark);
        }
    }

    /** The project over scenes into another video (e.g. a copy to grab frames from). */
    public static void loadPreviewCopy(VirtualVideo video, List<Scene> scenes, EditDataHandler handler, boolean isExport) {
        for (Scene scene : scenes) {
            video.addScene(scene);
        }
        loadPreview(video, handler, 0, isExport);
    }

    /** As the 4-argument form; the data does not depend on seekTime (where the copy will play from). */
    public static void loadPreviewCopy(VirtualVideo video, List<Scene> scenes, EditDataHandler handler, boolean isExport, float seekTime) {
        loadPreviewCopy(video, scenes, handler, isExport);
    }

    /**
     * The export's data: as the preview (the items are already shifted by the cover's length,
     * coverDuration seconds, by the data handler), with the watermark only when wanted.
     */
    public static void loadExport(VirtualVideo video, EditDataHandler handler, float coverDuration, boolean watermark) {
        loadAudio(video, handler);
        loadLayers(video, handler);
        loadMasks(video, handler);
        CollageInfo mark = handler.getWatermark();
        if (watermark && mark != null) {
            updateWatermark(video, mark);
        }
    }

    /** Adds the effects as layers over the whole video. */
    public static void loadEffects(VirtualVideo video, List<? extends EffectInfo> effects) {
        if (effects == null) {
            return;
        }
        for (EffectInfo effect : effects) {
            video.addPip(effect);
        }
    }

    public static void removeCollage(VirtualVideo video, CollageInfo info) {
        if (info != null && info.getMediaObject() != null) {
            video.deletePIPMediaObject(info.getMediaObject(), true);
        }
    }

    public static void removeCollage(VirtualVideo video, List<CollageInfo> list) {
        if (list != null) {
            for (CollageInfo info : list) {
                removeCollage(video, info);
            }
        }
    }

    /** Puts the (visible) PIPs of list in again. */
    public static void updateCollage(VirtualVideo video, List<CollageInfo> list) {
        if (list == null) {
            return;
        }
        video.enablePIPMode(true);
        for (CollageInfo info : list) {
            if (info.isVisible() && info.getMediaObject() != null) {
                video.addPIPMediaObject(info.getMediaObject());
            }
        }
    }

    /** Inserts the PIP below the layer of anchor (on top when anchor is null or has no layer). */
    public static void upInsertCollage(VirtualVideo video, CollageInfo info, IPip anchor) {
        if (info == null || info.getMediaObject() == null || !info.isVisible()) {
            return;
        }
        video.enablePIPMode(true);
        if (anchor != null && anchor.getPip() != null) {
            video.updatePIPInsertAt(info.getMediaObject(), anchor.getPip(), true);
        } else {
            video.addPIPMediaObject(info.getMediaObject());
        }
    }

    public static void updateWatermark(VirtualVideo video, CollageInfo watermark) {
        video.setWatermark(watermark == null ? null : watermark.getMediaObject());
    }

    public static void removeWatermark(VirtualVideo video, CollageInfo watermark) {
        video.setWatermark(null);
    }

    private static void loadAudio(VirtualVideo video, EditDataHandler handler) {
        video.clearMusic();
        addMusic(video, handler.getMusicList());
        addMusic(video, handler.getAudios());
        addMusic(video, handler.getSoundList());
        addMusic(video, handler.getFictitiousCvList());
    }

    private static void addMusic(VirtualVideo video, List<?> list) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            if (o instanceof SoundInfo) {
                Music music = ((SoundInfo) o).getMusic();
                if (music != null) {
                    video.addMusic(music);
                }
            }
        }
    }

    /** Every layer over the main track, bottom first. */
    private static void loadLayers(VirtualVideo video, EditDataHandler handler) {
        List<IPip> layers = handler.getPipSortList();
        if (layers == null) {
            return;
        }
        for (IPip pip : layers) {
            if (pip instanceof CollageInfo) {
                CollageInfo info = (CollageInfo) pip;
                MediaObject media = info.getMediaObject();
                if (info.isVisible() && media != null) {
                    video.enablePIPMode(true);
                    video.addPIPMediaObject(media);
                }
            } else if (pip instanceof ExtEffectInfo || pip instanceof MagnifierEffectInfo) {
                video.addPip((EffectInfo) pip, pip.getPip());
            } else if (pip instanceof FilterInfo) {
                video.changeFilter(((FilterInfo) pip).getConfig());
            } else if (pip instanceof WordBaseExt) {
                video.addSubTemplate(((WordBaseExt) pip).getCaption());
            } else if (pip instanceof StickerInfo) {
                StickerInfo sticker = (StickerInfo) pip;
                for (CaptionLiteObject object : sticker.getList()) {
                    object.setTimelineRange(Utils.ms2s(sticker.getStart()), Utils.ms2s(sticker.getEnd()));
                    video.updateSubtitleObject(object);
                }
            } else if (pip instanceof GraffitiInfo) {
                addDrawing(video, (DrawInfo) pip);
            }
        }
        for (DoodleInfo doodle : handler.getDoodleList()) {
            addDrawing(video, doodle);
        }
    }

    /** A drawing's picture over its rectangle and span. */
    private static void addDrawing(VirtualVideo video, DrawInfo drawing) {
        CaptionLiteObject object = new CaptionLiteObject(drawing.getPath(), new RectF(drawing.getShowRectF()));
        object.setTimelineRange(Utils.ms2s(drawing.getStart()), Utils.ms2s(drawing.getEnd()));
        video.updateSubtitleObject(object);
    }

    /** Texts only (captions and words), for a fresh reload. */
    private static void loadWords(VirtualVideo video, EditDataHandler handler) {
        List<IPip> layers = handler.getPipSortList();
        if (layers == null) {
            return;
        }
        for (IPip pip : layers) {
            if (pip instanceof WordBaseExt) {
                video.addSubTemplate(((WordBaseExt) pip).getCaption());
            }
        }
    }

    private static void loadMasks(VirtualVideo video, EditDataHandler handler) {
        List<?> masks = handler.getMaskList();
        if (masks == null) {
            return;
        }
        for (Object o : masks) {
            if (o instanceof MOInfo && ((MOInfo) o).getObject() != null) {
                video.addDewatermark(((MOInfo) o).getObject());
            }
        }
    }
}
