// Stands in for the files the remote material servers host: plain placeholder files (solid-colour
// PNG, identity LUT, zip with a config.json, sine-tone WAV, a font of this machine) made in code.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Placeholders {

    private Placeholders() {
    }

    interface Pixels {
        int rgb(int x, int y);
    }

    /** A solid-colour RGB PNG of w x h. */
    static byte[] solidPng(int w, int h, int rgb) {
        return png(w, h, (x, y) -> rgb);
    }

    /** A 512 x 512 colour lookup table (8 x 8 tiles of 64 x 64), red shifted by tint. */
    static byte[] lutPng(int tint) {
        return png(512, 512, (x, y) -> {
            int r = Math.min(255, (x % 64) * 255 / 63 + tint);
            int g = (y % 64) * 255 / 63;
            int b = ((y / 64) * 8 + x / 64) * 255 / 63;
            return (r << 16) | (g << 8) | b;
        });
    }

    static byte[] png(int w, int h, Pixels pixels) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(h * (w * 3 + 1));
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = pixels.rgb(x, y);
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        putInt(len, 0, (int) crc.getValue());
        out.write(len, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** 16-bit mono PCM WAV at 16 kHz holding a sine tone of the given length. */
    static byte[] wav(double seconds, double hz) {
        int rate = 16000;
        int samples = (int) Math.max(1, Math.round(seconds * rate));
        int dataLen = samples * 2;
        byte[] b = new byte[44 + dataLen];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
        le(b, 4, 36 + dataLen, 4);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, b, 8, 8);
        le(b, 16, 16, 4);
        le(b, 20, 1, 2); // PCM
        le(b, 22, 1, 2); // mono
        le(b, 24, rate, 4);
        le(b, 28, rate * 2, 4);
        le(b, 32, 2, 2);
        le(b, 34, 16, 2);
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, b, 36, 4);
        le(b, 40, dataLen, 4);
        for (int i = 0; i < samples; i++) {
            int s = (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000);
            le(b, 44 + i * 2, s, 2);
        }
        return b;
    }

    /** Length in seconds of a PCM WAV, or of raw bytes read as 16 kHz 16-bit mono. */
    static double audioSeconds(byte[] b) {
        if (b.length > 44 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W') {
            int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
            if (byteRate > 0)
                return (b.length - 44) / (double) byteRate;
        }
        return b.length / 32000.0;
    }

    /**
     * The loud stretches of a 16-bit PCM WAV (or of raw 16 kHz 16-bit mono), as {start, end} in
     * ms: 10 ms frames at least a tenth as loud as the loudest, joined across pauses under 0.3 s.
     */
    static List<int[]> loudStretches(byte[] b) {
        boolean wav = b.length > 44 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W';
        int byteRate = wav ? (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24 : 32000;
        int frame = Math.max(2, byteRate / 200 * 2);
        int from = wav ? 44 : 0;
        int frames = Math.max(0, (b.length - from) / frame);
        double[] rms = new double[frames];
        double max = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = from + f * frame; i + 1 < from + (f + 1) * frame; i += 2) {
                short v = (short) ((b[i] & 0xff) | b[i + 1] << 8);
                sum += v * v;
            }
            rms[f] = Math.sqrt(sum / (frame / 2));
            max = Math.max(max, rms[f]);
        }
        List<int[]> out = new ArrayList<>();
        for (int f = 0, start = -1, last = -1; f <= frames; f++) {
            if (f < frames && max > 0 && rms[f] >= max * 0.1) {
                start = start < 0 ? f : start;
                last = f;
            } else if (start >= 0 && (f == frames || f - last > 30)) {
                out.add(new int[]{start * 10, (last + 1) * 10});
                start = -1;
            }
        }
        return out;
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++)
            b[at + i] = (byte) (v >>> (8 * i));
    }

    /** A zip holding config.json (the file the unzip callers look for) and a cover image. */
    static byte[] zip(String configJson, byte[] image) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("config.json", configJson.getBytes(StandardCharsets.UTF_8));
        entries.put("a.png", image);
        return zipOf(entries);
    }

    /** A zip of the given entries (name to content), in order. */
    static byte[] zipOf(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    zos.putNextEntry(new ZipEntry(e.getKey()));
                    zos.write(e.getValue());
                    zos.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first TrueType font found under /usr/share/fonts, or an empty array when none is. */
    static byte[] font() {
        File f = findFont(new File("/usr/share/fonts"));
        try {
            return f == null ? new byte[0] : Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static File findFont(File dir) {
        File[] list = dir.listFiles();
        if (list == null)
            return null;
        java.util.Arrays.sort(list);
        for (File f : list) {
            if (f.isFile() && f.getName().toLowerCase().endsWith(".ttf"))
                return f;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                File found = findFont(f);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
