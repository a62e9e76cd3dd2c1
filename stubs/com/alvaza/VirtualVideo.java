// Stands in for the video engine (renderer): the video being edited (scenes played one after the
// other, template fragments, music, picture-in-picture layers and effects). build() hands it to a
// VirtualVideoView for preview; getSnapshot() draws the frame at a time from the media's files;
// export() writes the output file. Times are float seconds.
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualVideo extends BaseVirtual {
    public interface OnPreviewSizeListener {
        void onPreviewSize(Size size);
    }

    private final List<Scene> scenes = new ArrayList<>();
    private final List<Object[]> aeFragments = new ArrayList<>();
    private final List<MediaObject> backgroundMedia = new ArrayList<>();
    private final List<BlendEffectObject> mvEffects = new ArrayList<>();
    private final List<DewatermarkObject> dewatermarks = new ArrayList<>();
    private final List<Object> pips = new ArrayList<>();
    private final List<CaptionExtObject> subTemplates = new ArrayList<>();
    private final List<CaptionLiteObject> subtitles = new ArrayList<>();
    private VisualFilterConfig filter;
    private Trailer trailer;
    private MediaObject watermark;
    private boolean pipMode, titlingAndSpEffectOuter, mvMusicRemoved;
    private int mvId, mvFactor = 100, originalMixFactor = 100;
    private float previewAspectRatio, musicFilterPitch = 0.5f;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;

    public VirtualVideo() {
    }

    public static Scene createScene() {
        return new Scene();
    }

    public void addScene(Scene scene) {
        if (scene != null) scenes.add(scene);
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    /** Replaces the scene that is the same object or has the same identifier; else adds it. */
    public void updateScene(Scene scene) {
        for (int i = 0; i < scenes.size(); i++) {
            Scene s = scenes.get(i);
            if (s == scene || (s.identifier != null && s.identifier.equals(scene.identifier))) {
                scenes.set(i, scene);
                return;
            }
        }
        scenes.add(scene);
    }

    /** Play length: the scenes one after the other, or the end of the last template fragment if later. */
    public float getDuration() {
        float d = 0;
        for (Scene s : scenes) d += s.getDuration();
        float at = d > 0 ? d : 0;
        for (Object[] f : aeFragments) {
            AEFragmentInfo info = (AEFragmentInfo) f[0];
            float start = f[1] == null ? at : (Float) f[1];
            at = start + Math.max(0, info.getTrimEnd() - info.getTrimStart());
            d = Math.max(d, at);
        }
        return d;
    }

    /** The media shown at time t (seconds) and the time within that media's play length. */
    Object[] mediaAt(float t) {
        float start = 0;
        for (int i = 0; i < scenes.size(); i++) {
            Scene s = scenes.get(i);
            float d = s.getDuration();
            if (t < start + d || i == scenes.size() - 1) {
                float local = Math.max(0, Math.min(t - start, d));
                for (MediaObject m : s.getAllMedia()) {
                    if (local >= m.getTimelineFrom() && local <= m.getTimelineTo()) {
                        return new Object[]{m, local - m.getTimelineFrom()};
                    }
                }
                if (!s.getAllMedia().isEmpty()) return new Object[]{s.getAllMedia().get(0), local};
                return null;
            }
            start += d;
        }
        for (Object[] f : aeFragments) {
            for (AEFragmentInfo.LayerInfo l : ((AEFragmentInfo) f[0]).getLayers()) {
                if (l.getMediaObject() != null) return new Object[]{l.getMediaObject(), 0f};
            }
        }
        return null;
    }

    public void build(VirtualVideoView view) {
        build(view, 0);
    }

    /** Prepares the preview in view, positioned at start (seconds); onPlayerPrepared follows on the main thread. */
    public void build(VirtualVideoView view, float start) {
        if (view == null) throw new InvalidStateException("No preview view");
        if (scenes.isEmpty() && aeFragments.isEmpty()) throw new InvalidStateException("No scene added");
        view.attach(this, start);
    }

    public void asyncGetPreviewSize(VirtualVideoView view, OnPreviewSizeListener listener) {
        final int max = view.getPreviewMaxWH();
        final List<Scene> list = new ArrayList<>(scenes);
        new Thread(() -> {
            Size size = new Size(max, 0);
            getMediaObjectOutSize(list, previewAspectRatio, size);
            post(() -> listener.onPreviewSize(size));
        }, "preview-size").start();
    }

    public void setPreviewAspectRatio(float ratio) {
        previewAspectRatio = ratio;
    }

    float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    /** Clears the content (scenes, fragments, layers, music) so the video can be filled again. */
    public void reset() {
        scenes.clear();
        aeFragments.clear();
        backgroundMedia.clear();
        mvEffects.clear();
        dewatermarks.clear();
        pips.clear();
        subTemplates.clear();
        subtitles.clear();
        musics.clear();
        filter = null;
        trailer = null;
        watermark = null;
    }

    public void release() {
        reset();
        cancelExport = true;
    }

    // ---- template fragments, MV and layers
    public void addAEFragment(AEFragmentInfo info) {
        aeFragments.add(new Object[]{info, null});
    }

    /** Places the fragment at timeline (seconds). */
    public void addAEFragment(AEFragmentInfo info, float timeline) {
        aeFragments.add(new Object[]{info, timeline});
    }

    public void addBackgroundMedia(MediaObject media) {
        backgroundMedia.add(media);
    }

    public void addMVEffect(BlendEffectObject effect) {
        mvEffects.add(effect);
    }

    public void addDewatermark(DewatermarkObject object) {
        dewatermarks.add(object);
    }

    public void setMV(int mvId) {
        this.mvId = mvId;
    }

    public int getMV() {
        return mvId;
    }

    public void setMVFactor(int factor) {
        mvFactor = factor;
    }

    public void removeMVMusic(boolean remove) {
        mvMusicRemoved = remove;
    }

    public void setOriginalMixFactor(int factor) {
        originalMixFactor = factor;
    }

    public void setEnableTitlingAndSpEffectOuter(boolean enable) {
        titlingAndSpEffectOuter = enable;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    public void setWatermark(MediaObject watermark) {
        this.watermark = watermark;
    }

    public void changeFilter(VisualFilterConfig config) {
        filter = config;
    }

    public VisualFilterConfig getFilter() {
        return filter;
    }

    public void enablePIPMode(boolean enable) {
        pipMode = enable;
    }

    public void addPIPMediaObject(MediaObject media) {
        pips.add(media);
    }

    public void addPip(MediaObject media) {
        pips.add(media);
    }

    public void addPip(EffectInfo effect) {
        pips.add(effect);
    }

    public void addPip(EffectInfo effect, Pip pip) {
        pips.add(effect);
        if (pip != null) pips.add(pip);
    }

    public void deletePIP(Pip pip, boolean refresh) {
        pips.remove(pip);
    }

    public void deletePIPMediaObject(MediaObject media, boolean refresh) {
        pips.remove(media);
    }

    public void updatePIPMediaObject(MediaObject media) {
        if (!pips.contains(media)) pips.add(media);
    }

    public void updatePIPMediaObject(MediaObject media, boolean refresh) {
        updatePIPMediaObject(media);
    }

    /** Moves media to the place of pip in the layer order. */
    public void updatePIPInsertAt(MediaObject media, Pip pip, boolean refresh) {
        pips.remove(media);
        int at = pip == null ? -1 : pips.indexOf(pip);
        pips.add(at < 0 ? pips.size() : at, media);
    }

    public void updatePip(MediaObject media, boolean refresh) {
        updatePIPMediaObject(media);
    }

    public void updatePip(Pip pip, boolean refresh) {
        if (!pips.contains(pip)) pips.add(pip);
    }

    public void updatePip(EffectInfo effect) {
        if (!pips.contains(effect)) pips.add(effect);
    }

    public void updatePip(EffectInfo effect, boolean refresh) {
        updatePip(effect);
    }

    public List<Object> getPips() {
        return pips;
    }

    public void addSubTemplate(CaptionExtObject caption) {
        subTemplates.add(caption);
        caption.setVirtualVideo(this, null);
    }

    public void deleteSubtitleObject(CaptionLiteObject object) {
        subtitles.remove(object);
    }

    /** Voice-change filter (and pitch, 0..1) for the video's own sound. */
    public void setMusicFilter(MusicFilterType type, float pitch) {
        musicFilterType = type;
        musicFilterPitch = pitch;
    }

    public void updateSubtitleObject(CaptionLiteObject object) {
        if (!subtitles.contains(object)) subtitles.add(object);
    }

    /** Applies changed music to a running preview. */
    public void updateMusic(VirtualVideoView view) {
        if (view != null) view.refresh();
    }

    public void updateEffects(VirtualVideoView view) {
        if (view != null) view.refresh();
    }

    public void clearEffects(VirtualVideoView view) {
        pips.removeIf(o -> o instanceof EffectInfo);
        if (view != null) view.refresh();
    }

    // ---- snapshots
    public boolean getSnapshot(Context context, float time, Bitmap dst) {
        return getSnapshot(context, time, dst, false);
    }

    /** Draws the frame at time (seconds) into dst, fitted and flipped as the media is shown; false if nothing could be drawn. */
    public boolean getSnapshot(Context context, float time, Bitmap dst, boolean exact) {
        if (dst == null || dst.isRecycled()) return false;
        Object[] at = mediaAt(time);
        if (at == null) return false;
        MediaObject m = (MediaObject) at[0];
        Bitmap frame = decodeFrame(m, m.getTrimStart() + (Float) at[1] * m.getSpeed(), exact, Math.max(dst.getWidth(), dst.getHeight()));
        if (frame == null) return false;
        Canvas canvas = new Canvas(dst);
        canvas.drawColor(Color.BLACK);
        RectF src = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        RectF clip = m.getClipRectF();
        if (!clip.isEmpty() && m.getWidthInternal() > 0) {
            float sx = frame.getWidth() / (float) m.getWidthInternal(), sy = frame.getHeight() / (float) m.getHeightInternal();
            src.set(clip.left * sx, clip.top * sy, clip.right * sx, clip.bottom * sy);
            src.intersect(0, 0, frame.getWidth(), frame.getHeight());
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, new RectF(0, 0, dst.getWidth(), dst.getHeight()),
                m.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        FlipType flip = m.getFlipType();
        boolean h = flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (h || v) matrix.postScale(h ? -1 : 1, v ? -1 : 1, dst.getWidth() / 2f, dst.getHeight() / 2f);
        if (m.getShowAngle() != 0) matrix.postRotate(m.getShowAngle(), dst.getWidth() / 2f, dst.getHeight() / 2f);
        canvas.save();
        canvas.clipRect(0, 0, dst.getWidth(), dst.getHeight());
        canvas.concat(matrix);
        canvas.drawBitmap(frame, new android.graphics.Rect(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math.round(src.bottom)),
                src, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        frame.recycle();
        return true;
    }

    /** The media's picture at source time (seconds), decoded at about maxSide pixels. */
    static Bitmap decodeFrame(MediaObject m, float sourceTime, boolean exact, int maxSide) {
        String path = m.getMediaPath();
        if (m.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            int longest = Math.max(m.getWidthInternal(), m.getHeightInternal());
            o.inSampleSize = 1;
            while (maxSide > 0 && longest / (o.inSampleSize * 2) >= maxSide) o.inSampleSize *= 2;
            try {
                byte[] data = java.nio.file.Files.readAllBytes(new File(path).toPath());
                return BitmapFactory.decodeByteArray(data, 0, data.length, o);
            } catch (IOException e) {
                return null;
            }
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            return mmr.getFrameAtTime((long) (sourceTime * 1_000_000L),
                    exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException | LinkageError e) {
            return null;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- export
    /**
     * Writes the video to outPath. A VideoConfig gives a video file: the first video clip remuxed
     * between its trim points (MediaExtractor/MediaMuxer), or a copy of the first media where that
     * is not possible; a stabilisation analysis (VisualFilterConfig.AntiShake) also writes its
     * analysis file. Any other AudioConfig, or an audio file name (mp3, wav, aac, m4a), gives a WAV
     * of the video's sound.
     */
    public void export(Context context, String outPath, AudioConfig config, ExportListener listener) {
        final List<MediaObject> media = new ArrayList<>();
        for (Scene s : scenes) media.addAll(s.getAllMedia());
        for (Object[] f : aeFragments) {
            for (AEFragmentInfo.LayerInfo l : ((AEFragmentInfo) f[0]).getLayers()) {
                if (l.getMediaObject() != null) media.add(l.getMediaObject());
            }
        }
        media.addAll(backgroundMedia);
        final float duration = getDuration();
        final List<Music> sounds = new ArrayList<>();
        float at = 0;
        for (Scene s : scenes) {
            for (MediaObject m : s.getAllMedia()) {
                if (m.getMediaType() != MediaType.MEDIA_VIDEO_TYPE || m.isAudioMute()) continue;
                Music sound = new Music(m.getMediaPath());
                sound.setTimeRange(m.getTrimStart(), m.getTrimEnd());
                sound.setTimelineRange(at + m.getTimelineFrom(), at + m.getTimelineTo());
                sound.setMixFactor(m.getMixFactor());
                sounds.add(sound);
            }
            at += s.getDuration();
        }
        sounds.addAll(musics);
        // Music alone (no clips) plays for as long as the music does.
        float soundEnd = 0;
        for (Music m : musics) soundEnd = Math.max(soundEnd, m.getTimelineEnd());
        final float audioDuration = duration > 0 ? duration : soundEnd;
        runExport(context, outPath, listener, (out, progress) -> {
            if (!(config instanceof VideoConfig) || outPath.matches("(?i).*\\.(mp3|wav|aac|m4a)")) {
                writeWav(out, config, audioDuration, sounds, progress);
                return;
            }
            if (media.isEmpty()) throw new IOException("Nothing to export");
            for (MediaObject m : media) {
                VisualFilterConfig.AntiShake shake = m.getShakeConfig();
                if (shake != null && shake.isAnalyse() && shake.getTrfPath() != null) writeShakeAnalysis(m, shake.getTrfPath());
            }
            MediaObject first = media.get(0);
            for (MediaObject m : media) {
                if (m.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    first = m;
                    break;
                }
            }
            if (first.getMediaType() != MediaType.MEDIA_VIDEO_TYPE
                    || !remux(first.getMediaPath(), out, first.getTrimStart(), first.getTrimEnd(), progress)) {
                copyFile(new File(first.getMediaPath()), out, progress, 0.1f, 0.95f);
            }
        });
    }

    /** Motion analysis file of a stabilisation pass: one line per analysed frame time. */
    private static void writeShakeAnalysis(MediaObject m, String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder("# stabilisation analysis\nsource ").append(m.getMediaPath())
                .append("\nsize ").append(m.getWidth()).append('x').append(m.getHeight()).append('\n');
        for (float t = m.getTrimStart(); t < m.getTrimEnd(); t += 0.1f) {
            sb.append(String.format(java.util.Locale.US, "frame %.2f 0 0 0\n", t));
        }
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Copies the samples between start and end (seconds) of every track into an MP4; false when Android cannot. */
    static boolean remux(String src, File out, float start, float end, Progress progress) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        MediaMuxer mux = null;
        int written = 0;
        try {
            ex.setDataSource(src);
            int n = ex.getTrackCount();
            if (n <= 0) return false;
            mux = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> map = new HashMap<>();
            for (int i = 0; i < n; i++) {
                MediaFormat f = ex.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) continue;
                ex.selectTrack(i);
                map.put(i, mux.addTrack(f));
            }
            if (map.isEmpty()) return false;
            mux.start();
            long startUs = (long) (start * 1e6), endUs = end > start ? (long) (end * 1e6) : Long.MAX_VALUE;
            ex.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buf = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long first = -1;
            while (true) {
                int size = ex.readSampleData(buf, 0);
                long t = ex.getSampleTime();
                if (size < 0 || t < 0 || t > endUs) break;
                if (first < 0) first = t;
                info.set(0, size, t - first, (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                mux.writeSampleData(map.get(ex.getSampleTrackIndex()), buf, info);
                written++;
                if (written % 30 == 0 && endUs != Long.MAX_VALUE && !progress.step(0.1f + 0.85f * (t - startUs) / (float) (endUs - startUs))) {
                    throw new Cancelled();
                }
                ex.advance();
            }
            mux.stop();
            return written > 0;
        } catch (Cancelled c) {
            throw c;
        } catch (RuntimeException | IOException | LinkageError e) {
            return false;
        } finally {
            ex.release();
            if (mux != null) {
                try {
                    mux.release();
                } catch (RuntimeException ignored) {
                }
            }
            if (written == 0) out.delete();
        }
    }
}
