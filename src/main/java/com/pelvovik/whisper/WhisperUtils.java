package com.pelvovik.whisper;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loading whisper models and reading audio the way whisper takes it: mono float samples at
 * {@value #SAMPLE_RATE} Hz.
 */
public class WhisperUtils {
    public static final int SAMPLE_RATE = 16000;

    /**
     * Loads the native whisper library. It is not shipped in this build: {@link WhisperContext}
     * stands in for it.
     */
    public static void initWhisperLib() {
    }

    /** A context for the model file; IOException when there is no such file. */
    public static WhisperContext createContextFromFile(String modelPath) throws IOException {
        File file = new File(modelPath);
        if (!file.isFile()) {
            throw new IOException("no model file: " + modelPath);
        }
        return new WhisperContext(file.getName());
    }

    /** A context for a model in the app's assets; IOException when there is no such asset. */
    public static WhisperContext createContextFromAsset(AssetManager assets, String modelPath) throws IOException {
        try (InputStream in = assets.open(modelPath)) {
            return new WhisperContext(modelPath);
        }
    }

    /**
     * The samples of a 16-bit PCM wav file, channels mixed down to mono and resampled to
     * {@value #SAMPLE_RATE} Hz, in -1..1.
     */
    public static float[] decodeWaveFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        }
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new IOException("not a wav file: " + file);
        }
        int channels = 1;
        int rate = SAMPLE_RATE;
        int bits = 16;
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            int id = b.getInt(pos);
            int size = b.getInt(pos + 4);
            int body = pos + 8;
            if (id == 0x20746d66) { // "fmt "
                channels = Math.max(1, b.getShort(body + 2));
                rate = b.getInt(body + 4);
                bits = b.getShort(body + 14);
            } else if (id == 0x61746164) { // "data"
                if (bits != 16) {
                    throw new IOException("not 16-bit PCM: " + file);
                }
                int end = Math.min(bytes.length, body + Math.max(0, size));
                int frames = (end - body) / (2 * channels);
                float[] mono = new float[frames];
                for (int i = 0; i < frames; i++) {
                    float sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += b.getShort(body + (i * channels + c) * 2) / 32768f;
                    }
                    mono[i] = sum / channels;
                }
                return resample(mono, rate);
            }
            pos = body + size + (size & 1);
        }
        throw new IOException("no audio data: " + file);
    }

    private static float[] resample(float[] in, int rate) {
        if (rate == SAMPLE_RATE || rate <= 0 || in.length == 0) {
            return in;
        }
        int n = (int) ((long) in.length * SAMPLE_RATE / rate);
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            double src = (double) i * rate / SAMPLE_RATE;
            int i0 = (int) src;
            int i1 = Math.min(in.length - 1, i0 + 1);
            float f = (float) (src - i0);
            out[i] = in[i0] * (1 - f) + in[i1] * f;
        }
        return out;
    }
}
