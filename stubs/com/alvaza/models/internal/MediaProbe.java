// Stands in for the video engine (renderer): reads size, duration, rotation and track kinds of a
// media file from its own header (PNG/JPEG/GIF/WebP/BMP, MP4/MOV/M4A, WAV, MP3), with
// MediaMetadataRetriever as the fallback for other formats.
package com.alvaza.models.internal;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MediaProbe {
    public boolean valid;
    public boolean image;
    public boolean hasVideo;
    public boolean hasAudio;
    public int width;
    public int height;
    public int rotation;
    public float duration;
    public float frameRate;

    public static MediaProbe probe(String path) {
        MediaProbe p = new MediaProbe();
        if (path == null) return p;
        File f = new File(path);
        if (!f.isFile() || f.length() < 4) return p;
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            byte[] h = new byte[32];
            r.readFully(h, 0, (int) Math.min(32, r.length()));
            if (u8(h, 0) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
                p.setImage(be32(h, 16), be32(h, 20));
            } else if (u8(h, 0) == 0xFF && u8(h, 1) == 0xD8) {
                jpeg(r, p);
            } else if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F') {
                p.setImage(le16(h, 6), le16(h, 8));
            } else if (h[0] == 'B' && h[1] == 'M') {
                p.setImage(le32(h, 18), Math.abs(le32(h, 22)));
            } else if (tag(h, 0).equals("RIFF") && tag(h, 8).equals("WEBP")) {
                webp(r, p);
            } else if (tag(h, 0).equals("RIFF") && tag(h, 8).equals("WAVE")) {
                wav(r, p);
            } else if (tag(h, 4).equals("ftyp") || tag(h, 4).equals("moov") || tag(h, 4).equals("mdat")
                    || tag(h, 4).equals("wide") || tag(h, 4).equals("free")) {
                mp4(r, p);
            } else if (tag(h, 0).startsWith("ID3") || (u8(h, 0) == 0xFF && (u8(h, 1) & 0xE0) == 0xE0)) {
                mp3(r, p);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        if (!p.valid) retriever(path, p);
        return p;
    }

    private void setImage(int w, int h) {
        image = true;
        width = w;
        height = h;
        valid = w > 0 && h > 0;
    }

    private static void retriever(String path, MediaProbe p) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rot = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            p.hasVideo = "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            p.hasAudio = "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            if (d != null) p.duration = Long.parseLong(d) / 1000f;
            if (w != null) p.width = Integer.parseInt(w);
            if (h != null) p.height = Integer.parseInt(h);
            if (rot != null) p.rotation = Integer.parseInt(rot);
            p.valid = p.duration > 0 && (p.hasVideo || p.hasAudio);
        } catch (RuntimeException | LinkageError ignored) {
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void jpeg(RandomAccessFile r, MediaProbe p) throws IOException {
        long pos = 2;
        while (pos + 9 < r.length()) {
            r.seek(pos);
            if (r.readUnsignedByte() != 0xFF) return;
            int m = r.readUnsignedByte();
            if (m == 0xFF) { pos++; continue; }
            int len = r.readUnsignedShort();
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                r.readUnsignedByte();
                int h = r.readUnsignedShort();
                int w = r.readUnsignedShort();
                p.setImage(w, h);
                return;
            }
            pos += 2 + len;
        }
    }

    private static void webp(RandomAccessFile r, MediaProbe p) throws IOException {
        byte[] b = new byte[30];
        r.seek(0);
        r.readFully(b);
        String chunk = tag(b, 12);
        if (chunk.equals("VP8X")) {
            p.setImage(1 + (u8(b, 24) | u8(b, 25) << 8 | u8(b, 26) << 16), 1 + (u8(b, 27) | u8(b, 28) << 8 | u8(b, 29) << 16));
        } else if (chunk.equals("VP8L")) {
            int bits = le32(b, 21);
            p.setImage((bits & 0x3FFF) + 1, ((bits >> 14) & 0x3FFF) + 1);
        } else if (chunk.equals("VP8 ")) {
            p.setImage(le16(b, 26) & 0x3FFF, le16(b, 28) & 0x3FFF);
        }
    }

    private static void wav(RandomAccessFile r, MediaProbe p) throws IOException {
        long pos = 12;
        int byteRate = 0;
        while (pos + 8 <= r.length()) {
            byte[] c = new byte[8];
            r.seek(pos);
            r.readFully(c);
            String id = tag(c, 0);
            long size = le32(c, 4) & 0xFFFFFFFFL;
            if (id.equals("fmt ")) {
                byte[] f = new byte[16];
                r.readFully(f);
                byteRate = le32(f, 8);
            } else if (id.equals("data") && byteRate > 0) {
                long avail = Math.min(size, r.length() - pos - 8);
                p.duration = avail / (float) byteRate;
                p.hasAudio = true;
                p.valid = true;
                return;
            }
            pos += 8 + size + (size & 1);
        }
    }

    private static final int[] MP3_RATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_FREQ = {44100, 48000, 32000};

    private static void mp3(RandomAccessFile r, MediaProbe p) throws IOException {
        long start = 0;
        byte[] h = new byte[10];
        r.seek(0);
        r.readFully(h);
        if (tag(h, 0).startsWith("ID3")) {
            start = 10 + ((h[6] & 0x7F) << 21 | (h[7] & 0x7F) << 14 | (h[8] & 0x7F) << 7 | (h[9] & 0x7F));
        }
        for (long pos = start; pos + 4 < Math.min(r.length(), start + 65536); pos++) {
            r.seek(pos);
            int b1 = r.readUnsignedByte();
            if (b1 != 0xFF) continue;
            int b2 = r.readUnsignedByte(), b3 = r.readUnsignedByte();
            if ((b2 & 0xE0) != 0xE0) continue;
            int version = (b2 >> 3) & 3;
            int bitIdx = (b3 >> 4) & 0xF, freqIdx = (b3 >> 2) & 3;
            if (bitIdx == 0 || bitIdx == 15 || freqIdx == 3 || version == 1) continue;
            int freq = MP3_FREQ[freqIdx] / (version == 3 ? 1 : version == 2 ? 2 : 4);
            int kbps = version == 3 ? MP3_RATES[bitIdx] : Math.min(160, MP3_RATES[bitIdx] / 2);
            int samples = version == 3 ? 1152 : 576;
            byte[] xing = new byte[64];
            r.seek(pos);
            r.readFully(xing, 0, (int) Math.min(64, r.length() - pos));
            String text = new String(xing, StandardCharsets.ISO_8859_1);
            int xi = Math.max(text.indexOf("Xing"), text.indexOf("Info"));
            if (xi > 0 && (xing[xi + 7] & 1) != 0) {
                p.duration = be32(xing, xi + 8) * (float) samples / freq;
            } else {
                p.duration = (r.length() - pos) * 8f / (kbps * 1000f);
            }
            p.hasAudio = true;
            p.valid = p.duration > 0;
            return;
        }
    }

    private static void mp4(RandomAccessFile r, MediaProbe p) throws IOException {
        long moovDur = 0, moovScale = 0;
        long pos = 0, end = r.length();
        while (pos + 8 <= end) {
            r.seek(pos);
            long size = r.readInt() & 0xFFFFFFFFL;
            String type = readTag(r);
            long hdr = 8;
            if (size == 1) { size = r.readLong(); hdr = 16; }
            if (size == 0) size = end - pos;
            if (size < hdr) break;
            if (type.equals("moov")) {
                long[] md = new long[2];
                walkMoov(r, pos + hdr, pos + size, p, md);
                moovScale = md[0];
                moovDur = md[1];
            }
            pos += size;
        }
        if (moovScale > 0) p.duration = moovDur / (float) moovScale;
        p.valid = p.duration > 0 && (p.hasVideo || p.hasAudio);
    }

    private static void walkMoov(RandomAccessFile r, long pos, long end, MediaProbe p, long[] md) throws IOException {
        while (pos + 8 <= end) {
            r.seek(pos);
            long size = r.readInt() & 0xFFFFFFFFL;
            String type = readTag(r);
            if (size < 8) return;
            if (type.equals("mvhd")) {
                int v = r.readUnsignedByte();
                r.skipBytes(3);
                if (v == 1) { r.skipBytes(16); md[0] = r.readInt() & 0xFFFFFFFFL; md[1] = r.readLong(); }
                else { r.skipBytes(8); md[0] = r.readInt() & 0xFFFFFFFFL; md[1] = r.readInt() & 0xFFFFFFFFL; }
            } else if (type.equals("trak")) {
                trak(r, pos + 8, pos + size, p);
            }
            pos += size;
        }
    }

    private static void trak(RandomAccessFile r, long pos, long end, MediaProbe p) throws IOException {
        int w = 0, h = 0, rot = 0;
        String handler = null;
        long[] mdhd = new long[2];
        long[] stack = {pos, end};
        java.util.ArrayDeque<long[]> todo = new java.util.ArrayDeque<>();
        todo.add(stack);
        while (!todo.isEmpty()) {
            long[] range = todo.poll();
            long q = range[0];
            while (q + 8 <= range[1]) {
                r.seek(q);
                long size = r.readInt() & 0xFFFFFFFFL;
                String type = readTag(r);
                if (size < 8) break;
                if (type.equals("mdia") || type.equals("minf") || type.equals("stbl")) {
                    todo.add(new long[]{q + 8, q + size});
                } else if (type.equals("tkhd")) {
                    int v = r.readUnsignedByte();
                    r.skipBytes(3 + (v == 1 ? 32 : 20) + 16);
                    int a = r.readInt(), b = r.readInt();
                    r.skipBytes(28);
                    w = r.readInt() >>> 16;
                    h = r.readInt() >>> 16;
                    if (a == 0 && b == 0x10000) rot = 90;
                    else if (a == 0 && b == -0x10000) rot = 270;
                    else if (a == -0x10000) rot = 180;
                } else if (type.equals("hdlr")) {
                    r.skipBytes(8);
                    handler = readTag(r);
                } else if (type.equals("mdhd")) {
                    int v = r.readUnsignedByte();
                    r.skipBytes(3);
                    if (v == 1) { r.skipBytes(16); mdhd[0] = r.readInt() & 0xFFFFFFFFL; mdhd[1] = r.readLong(); }
                    else { r.skipBytes(8); mdhd[0] = r.readInt() & 0xFFFFFFFFL; mdhd[1] = r.readInt() & 0xFFFFFFFFL; }
                } else if (type.equals("stts") && mdhd[0] > 0) {
                    r.skipBytes(4);
                    int n = r.readInt();
                    long samples = 0;
                    for (int i = 0; i < n && i < 4096; i++) {
                        samples += r.readInt() & 0xFFFFFFFFL;
                        r.readInt();
                    }
                    if ("vide".equals(handler) && mdhd[1] > 0 && samples > 0) {
                        p.frameRate = samples * mdhd[0] / (float) mdhd[1];
                    }
                }
                q += size;
            }
        }
        if ("vide".equals(handler)) {
            p.hasVideo = true;
            p.width = w;
            p.height = h;
            p.rotation = rot;
        } else if ("soun".equals(handler)) {
            p.hasAudio = true;
        }
    }

    private static String readTag(RandomAccessFile r) throws IOException {
        byte[] b = new byte[4];
        r.readFully(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    private static String tag(byte[] b, int o) {
        return new String(b, o, 4, StandardCharsets.ISO_8859_1);
    }

    private static int u8(byte[] b, int o) {
        return b[o] & 0xFF;
    }

    private static int be32(byte[] b, int o) {
        return u8(b, o) << 24 | u8(b, o + 1) << 16 | u8(b, o + 2) << 8 | u8(b, o + 3);
    }

    private static int le16(byte[] b, int o) {
        return u8(b, o) | u8(b, o + 1) << 8;
    }

    private static int le32(byte[] b, int o) {
        return u8(b, o) | u8(b, o + 1) << 8 | u8(b, o + 2) << 16 | u8(b, o + 3) << 24;
    }
}
