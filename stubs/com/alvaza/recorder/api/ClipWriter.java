// Stand-in for the video engine's recorder output: with no camera, a recorded clip is a grey H.264
// video of the recorded length (MediaCodec + MediaMuxer); where Android has no encoder it is an
// MP4 holding only the headers (size, duration) and no frames.
package com.alvaza.recorder.api;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.alvaza.models.internal.MediaProbe;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

final class ClipWriter {
    static void write(File out, int width, int height, int fps, float seconds) throws IOException {
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            encode(out, width, height, fps, seconds);
            MediaProbe probe = MediaProbe.probe(out.getPath());
            if (probe.valid && probe.hasVideo) {
                return;
            }
        } catch (Exception | LinkageError e) {
            // no usable encoder: headers only
        }
        writeHeaders(out, width, height, fps, seconds);
    }

    private static void encode(File out, int w, int h, int fps, float seconds) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(100000, w * h * 2));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = null;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int frames = Math.max(1, Math.round(seconds * fps));
            int sent = 0;
            int track = -1;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long deadline = System.currentTimeMillis() + 5000 + (long) (seconds * 2000);
            for (int step = 0; step < frames * 8 + 200 && System.currentTimeMillis() < deadline; step++) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        long pts = sent * 1000000L / fps;
                        if (sent == frames) {
                            codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            Image image = codec.getInputImage(in);
                            for (Image.Plane plane : image.getPlanes()) {
                                ByteBuffer b = plane.getBuffer();
                                while (b.hasRemaining()) {
                                    b.put((byte) 128);
                                }
                            }
                            codec.queueInputBuffer(in, 0, w * h * 3 / 2, pts, 0);
                            sent++;
                        }
                    }
                }
                int o = codec.dequeueOutputBuffer(info, 10000);
                if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (o >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(o);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(o, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        muxer.stop();
                        return;
                    }
                }
            }
            throw new IOException("encoder stalled");
        } finally {
            codec.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /** ftyp + moov with one video track (tkhd size, mdhd/mvhd duration in ms) and no samples. */
    private static void writeHeaders(File out, int w, int h, int fps, float seconds) throws IOException {
        int ms = Math.round(seconds * 1000);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        Box mvhd = new Box("mvhd").i(0).i(0).i(0).i(1000).i(ms).i(0x10000).s(0x100).s(0).i(0).i(0).ints(matrix)
                .ints(new int[6]).i(2);
        Box tkhd = new Box("tkhd").i(3).i(0).i(0).i(1).i(0).i(ms).i(0).i(0).s(0).s(0).s(0).s(0).ints(matrix)
                .i(w << 16).i(h << 16);
        Box mdhd = new Box("mdhd").i(0).i(0).i(0).i(1000).i(ms).s(0x55c4).s(0);
        Box hdlr = new Box("hdlr").i(0).i(0).tag("vide").i(0).i(0).i(0).bytes("VideoHandler\0".getBytes("US-ASCII"));
        Box vmhd = new Box("vmhd").i(1).s(0).s(0).s(0).s(0);
        Box dinf = new Box("dinf").add(new Box("dref").i(0).i(1).add(new Box("url ").i(1)));
        Box stbl = new Box("stbl").add(new Box("stsd").i(0).i(0)).add(new Box("stts").i(0).i(0))
                .add(new Box("stsc").i(0).i(0)).add(new Box("stsz").i(0).i(0).i(0)).add(new Box("stco").i(0).i(0));
        Box moov = new Box("moov").add(mvhd).add(new Box("trak").add(tkhd)
                .add(new Box("mdia").add(mdhd).add(hdlr).add(new Box("minf").add(vmhd).add(dinf).add(stbl))));
        Box ftyp = new Box("ftyp").tag("isom").i(0x200).tag("isom").tag("mp41");
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(ftyp.toBytes());
            os.write(moov.toBytes());
        }
    }

    /** A minimal ISO-BMFF box writer. */
    private static final class Box {
        private final String type;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private final DataOutputStream d = new DataOutputStream(body);

        Box(String type) {
            this.type = type;
        }

        Box i(int v) throws IOException {
            d.writeInt(v);
            return this;
        }

        Box s(int v) throws IOException {
            d.writeShort(v);
            return this;
        }

        Box ints(int[] vs) throws IOException {
            for (int v : vs) {
                d.writeInt(v);
            }
            return this;
        }

        Box tag(String t) throws IOException {
            d.writeBytes(t);
            return this;
        }

        Box bytes(byte[] b) throws IOException {
            d.write(b);
            return this;
        }

        Box add(Box child) throws IOException {
            d.write(child.toBytes());
            return this;
        }

        byte[] toBytes() throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bos);
            o.writeInt(8 + body.size());
            o.writeBytes(type);
            o.write(body.toByteArray());
            return bos.toByteArray();
        }
    }
}
