// Stands in for the video engine (renderer): what VirtualVideo and VirtualAudio share (music
// list, export run), media probing and output-size rules. Times are float seconds.
// Export writes a real file: a remux (MediaExtractor/MediaMuxer, where Android provides them) or
// a copy of the source for video, a PCM WAV for audio.
package com.alvaza;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.internal.MediaProbe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public abstract class BaseVirtual {
    /** Export results: success is any code >= RESULT_SUCCESS. */
    public static final int RESULT_SUCCESS = 1;
    public static final int WHAT_EXPORT_CANCEL = -1;
    public static final int ERROR_EXPORT = -2;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    protected final List<Music> musics = new ArrayList<>();
    protected volatile boolean cancelExport;

    public static Music createMusic(String path) {
        return new Music(path);
    }

    /** Duration (seconds, <= 0 when the file is no media) and, into config, size, frame rate and audio. */
    public static float getMediaInfo(String path, VideoConfig config) {
        MediaProbe p = MediaProbe.probe(path);
        if (config != null && p.valid) {
            config.setVideoSize(p.rotation % 180 == 90 ? p.height : p.width, p.rotation % 180 == 90 ? p.width : p.height);
            if (p.frameRate > 0) config.setVideoFrameRate(Math.round(p.frameRate));
            config.setHasAudio(p.hasAudio);
        }
        return p.valid && !p.image ? p.duration : p.valid ? 0 : -1;
    }

    /** As getMediaInfo(path, config); audioOnly asks only about the audio track (same probe). */
    public static float getMediaInfo(String path, VideoConfig config, boolean audioOnly) {
        return getMediaInfo(path, config);
    }

    /**
     * Fits the output into size: size.width comes in as the longest side; out come width and height
     * for the aspect ratio asp, or (asp <= 0) for the first media of the scenes. Returns that ratio.
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float asp, Size size) {
        int max = Math.max(size.width, size.height);
        if (max <= 0) max = 1280;
        if (asp <= 0) asp = scenesAspect(scenes);
        if (asp >= 1) size.set(max, Math.max(1, Math.round(max / asp)));
        else size.set(Math.max(1, Math.round(max * asp)), max);
        return asp;
    }

    public static float getMediaObjectOutSize(List<Scene> scenes, float asp, Size size, boolean keepSize, int mode) {
        return getMediaObjectOutSize(scenes, asp, size);
    }

    /** Aspect (w/h) of the first media as shown (its clip rect, turned by its rotation); 16:9 without media. */
    static float scenesAspect(List<Scene> scenes) {
        if (scenes != null) {
            for (Scene s : scenes) {
                for (MediaObject m : s.getAllMedia()) {
                    float w = m.getWidth(), h = m.getHeight();
                    if (!m.getClipRectF().isEmpty()) {
                        boolean turn = m.checkIsLandRotate();
                        w = turn ? m.getClipRectF().height() : m.getClipRectF().width();
                        h = turn ? m.getClipRectF().width() : m.getClipRectF().height();
                    }
                    if (m.getShowAngle() % 180 != 0) {
                        float t = w;
                        w = h;
                        h = t;
                    }
                    if (w > 0 && h > 0) return w / h;
                }
            }
        }
        return 16f / 9;
    }

    /** Adds a sound clip; throws InvalidArgumentException when its file holds no playable sound. */
    public void addMusic(Music music) {
        if (music == null || music.getIntrinsicDuration() <= 0) {
            throw new InvalidArgumentException("Unsupported music: " + (music == null ? null : music.getMusicPath()));
        }
        musics.add(music);
    }

    public void clearMusic() {
        musics.clear();
    }

    protected List<Music> getMusics() {
        return musics;
    }

    /** Stops a running export: it ends with WHAT_EXPORT_CANCEL. */
    public void cancelExport() {
        cancelExport = true;
    }

    /** The output of one export: write it to out, reporting progress (0..1); false = cancelled. */
    interface Job {
        void write(File out, Progress progress) throws IOException;
    }

    interface Progress {
        boolean step(float fraction);
    }

    static class Cancelled extends IOException {
    }

    /** Runs job off the main thread; listener calls come on the main thread. */
    void runExport(final Context context, final String outPath, final ExportListener listener, final Job job) {
        cancelExport = false;
        new Thread(() -> {
            post(listener::onExportStart);
            int result;
            File tmp = null;
            try {
                boolean content = outPath.startsWith("content:");
                File out = content ? tmp = File.createTempFile("export", ".tmp", context.getCacheDir()) : new File(outPath);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Progress progress = f -> {
                    if (cancelExport) return false;
                    int p = Math.round(Math.max(0, Math.min(1, f)) * 100);
                    return ask(() -> listener.onExporting(p, 100)) && !cancelExport;
                };
                if (!progress.step(0)) throw new Cancelled();
                job.write(out, progress);
                if (!progress.step(1)) throw new Cancelled();
                if (content) {
                    try (OutputStream os = context.getContentResolver().openOutputStream(Uri.parse(outPath));
                         InputStream is = new FileInputStream(out)) {
                        copy(is, os);
                    }
                }
                result = RESULT_SUCCESS;
            } catch (Cancelled e) {
                result = WHAT_EXPORT_CANCEL;
            } catch (IOException | RuntimeException e) {
                result = ERROR_EXPORT;
            } finally {
                if (tmp != null) tmp.delete();
            }
            final int code = result;
            post(() -> listener.onExportEnd(code, 0, outPath));
        }, "export").start();
    }

    static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    /** Runs the question on the main thread and waits for its answer. */
    static boolean ask(java.util.concurrent.Callable<Boolean> question) {
        FutureTask<Boolean> task = new FutureTask<>(question);
        post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }

    /** Copies a file in steps, reporting progress from..to. */
    static void copyFile(File src, File dst, Progress progress, float from, float to) throws IOException {
        long total = Math.max(1, src.length()), done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[256 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (!progress.step(from + (to - from) * done / total)) throw new Cancelled();
            }
        }
    }

    /**
     * Writes a 16-bit PCM WAV of the given length: the samples of the WAV sources, each placed at
     * its timeline start and mixed; other sources (compressed audio the stand-in cannot decode)
     * leave silence there.
     */
    static void writeWav(File out, AudioConfig config, float duration, List<Music> sources, Progress progress) throws IOException {
        int rate = config == null ? 44100 : config.getAudioSampleRate();
        int channels = config == null ? 2 : Math.max(1, config.getAudioChannels());
        int frames = Math.max(0, Math.round(duration * rate));
        short[] mix = new short[frames * channels];
        for (Music m : sources) {
            short[] pcm = readWav(m.getMusicPath(), rate, channels, m.getTrimStart(), m.getTrimEnd());
            if (pcm == null) pcm = decodePcm(m.getMusicPath(), rate, channels, m.getTrimStart(), m.getTrimEnd());
            if (pcm == null) continue;
            int offset = Math.round(m.getTimelineStart() * rate) * channels;
            float gain = m.getMixFactor() / 100f;
            for (int i = 0; i < pcm.length && offset + i < mix.length; i++) {
                int v = mix[offset + i] + Math.round(pcm[i] * gain);
                mix[offset + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
        }
        if (!progress.step(0.5f)) throw new Cancelled();
        ByteBuffer b = ByteBuffer.allocate(44 + mix.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + mix.length * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt(mix.length * 2);
        for (short s : mix) b.putShort(s);
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(b.array());
        }
    }

    /**
     * 16-bit PCM of the audio track between start and end (seconds), decoded with MediaCodec and
     * mapped to rate/channels (nearest sample); null where Android cannot decode it.
     */
    static short[] decodePcm(String path, int rate, int channels, float start, float end) {
        MediaExtractor ex = new MediaExtractor();
        MediaCodec codec = null;
        try {
            ex.setDataSource(path);
            int track = -1;
            for (int i = 0; i < ex.getTrackCount(); i++) {
                String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) return null;
            MediaFormat format = ex.getTrackFormat(track);
            ex.selectTrack(track);
            long startUs = (long) (start * 1e6), endUs = end > start ? (long) (end * 1e6) : Long.MAX_VALUE;
            ex.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            int srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE), srcCh = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int idle = 0;
            while (idle < 500) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10_000);
                    if (in >= 0) {
                        int size = ex.readSampleData(codec.getInputBuffer(in), 0);
                        long t = ex.getSampleTime();
                        if (size < 0 || t > endUs) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, t, 0);
                            ex.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10_000);
                idle = out >= 0 ? 0 : idle + 1;
                if (out >= 0) {
                    if (info.presentationTimeUs >= startUs && info.presentationTimeUs <= endUs && info.size > 0) {
                        ByteBuffer b = codec.getOutputBuffer(out);
                        byte[] chunk = new byte[info.size];
                        b.position(info.offset);
                        b.get(chunk);
                        pcm.write(chunk, 0, chunk.length);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    srcRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    srcCh = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            ByteBuffer db = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder());
            int srcFrames = db.capacity() / (2 * srcCh);
            int outFrames = (int) ((long) srcFrames * rate / srcRate);
            short[] res = new short[outFrames * channels];
            for (int i = 0; i < outFrames; i++) {
                int src = (int) ((long) i * srcRate / rate);
                for (int ch = 0; ch < channels; ch++) res[i * channels + ch] = db.getShort((src * srcCh + Math.min(ch, srcCh - 1)) * 2);
            }
            return res;
        } catch (Exception | LinkageError e) {
            return null;
        } finally {
            if (codec != null) {
                try {
                    codec.release();
                } catch (RuntimeException ignored) {
                }
            }
            ex.release();
        }
    }

    /** 16-bit PCM of a WAV file between start and end (seconds), as rate/channels (nearest sample); null if not a 16-bit WAV. */
    static short[] readWav(String path, int rate, int channels, float start, float end) {
        if (path == null || !new File(path).isFile()) return null;
        try (RandomAccessFile r = new RandomAccessFile(path, "r")) {
            byte[] h = new byte[12];
            r.readFully(h);
            if (!new String(h, 0, 4).equals("RIFF") || !new String(h, 8, 4).equals("WAVE")) return null;
            int srcRate = 0, srcCh = 0, bits = 0;
            long pos = 12;
            while (pos + 8 <= r.length()) {
                r.seek(pos);
                byte[] c = new byte[8];
                r.readFully(c);
                ByteBuffer cb = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(c, 0, 4);
                long size = cb.getInt(4) & 0xFFFFFFFFL;
                if (id.equals("fmt ")) {
                    byte[] f = new byte[16];
                    r.readFully(f);
                    ByteBuffer fb = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
                    srcCh = fb.getShort(2);
                    srcRate = fb.getInt(4);
                    bits = fb.getShort(14);
                } else if (id.equals("data")) {
                    if (bits != 16 || srcRate <= 0 || srcCh <= 0) return null;
                    long srcFrames = Math.min(size, r.length() - pos - 8) / (2L * srcCh);
                    long first = Math.max(0, Math.round(start * srcRate));
                    long last = end > start ? Math.min(srcFrames, Math.round(end * srcRate)) : srcFrames;
                    if (last <= first) return new short[0];
                    byte[] data = new byte[(int) ((last - first) * 2 * srcCh)];
                    r.seek(pos + 8 + first * 2 * srcCh);
                    r.readFully(data);
                    ByteBuffer db = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    int outFrames = (int) ((last - first) * (long) rate / srcRate);
                    short[] pcm = new short[outFrames * channels];
                    for (int i = 0; i < outFrames; i++) {
                        int src = (int) ((long) i * srcRate / rate);
                        for (int ch = 0; ch < channels; ch++) {
                            pcm[i * channels + ch] = db.getShort((src * srcCh + Math.min(ch, srcCh - 1)) * 2);
                        }
                    }
                    return pcm;
                }
                pos += 8 + size + (size & 1);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return null;
    }
}
