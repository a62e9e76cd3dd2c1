// Stand-in for the com.hongri.multimedia audio recorder (not served by Maven Central): records the
// microphone through android.media.AudioRecord into a file in the configured folder, under the
// names its caller uses: c() the shared manager, e(config) sets the RecordConfig, f(listener) the
// state listener, g(state) moves to a state (START records, PAUSE holds, STOP ends the file,
// CANCEL ends and deletes it), d() the current state, a() the path of the latest recording.
// This platform has no MP3 encoder, so every recording is 16- or 8-bit mono PCM in a WAV file.
package com.hongri.multimedia.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.hongri.multimedia.audio.listener.RecordStateListener;
import com.hongri.multimedia.audio.state.AudioRecordStatus;
import com.hongri.multimedia.audio.state.RecordConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioRecordManager {
    private static final int WAV_HEADER_SIZE = 44;
    private static AudioRecordManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig();
    private RecordStateListener listener;
    private volatile AudioRecordStatus status = AudioRecordStatus.AUDIO_RECORD_IDLE;
    private String filePath;

    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile boolean paused;
    private long dataBytes;
    private int bitsPerSample;

    public static synchronized AudioRecordManager c() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void e(RecordConfig config) {
        this.config = config;
    }

    public void f(RecordStateListener listener) {
        this.listener = listener;
    }

    public AudioRecordStatus d() {
        return status;
    }

    /** The file of the latest recording, or null before the first. */
    public String a() {
        return filePath;
    }

    public void g(AudioRecordStatus next) {
        switch (next) {
            case AUDIO_RECORD_START:
                start();
                break;
            case AUDIO_RECORD_PAUSE:
                if (status == AudioRecordStatus.AUDIO_RECORD_START) {
                    paused = true;
                    setStatus(next);
                }
                break;
            case AUDIO_RECORD_STOP:
                finish();
                setStatus(next);
                break;
            case AUDIO_RECORD_CANCEL:
                finish();
                if (filePath != null) {
                    new File(filePath).delete();
                    filePath = null;
                }
                setStatus(next);
                break;
            case AUDIO_RECORD_RELEASE:
                finish();
                setStatus(next);
                break;
            default:
                setStatus(next);
                break;
        }
    }

    private void start() {
        if (status == AudioRecordStatus.AUDIO_RECORD_START) {
            return;
        }
        if (recording && paused) {
            paused = false;
            setStatus(AudioRecordStatus.AUDIO_RECORD_START);
            return;
        }
        int encoding = config.getEncoding();
        if (encoding != AudioFormat.ENCODING_PCM_16BIT && encoding != AudioFormat.ENCODING_PCM_8BIT) {
            error("unsupported encoding " + encoding);
            return;
        }
        if (config.getRecordDir() == null) {
            error("no record folder set");
            return;
        }
        int sampleRate = config.getSampleRate();
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);
        if (minBuffer <= 0) {
            error("unsupported recording parameters");
            return;
        }
        File dir = new File(config.getRecordDir());
        dir.mkdirs();
        File file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
                .format(new Date()) + ".wav");
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, encoding, minBuffer * 2);
        } catch (IllegalArgumentException | SecurityException e) {
            error("cannot open the microphone: " + e.getMessage());
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            error("cannot open the microphone");
            return;
        }
        try {
            output = new RandomAccessFile(file, "rw");
            output.setLength(0);
            output.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
        } catch (IOException | IllegalStateException | SecurityException e) {
            record.release();
            closeOutput();
            file.delete();
            error("cannot start recording: " + e.getMessage());
            return;
        }
        audioRecord = record;
        bitsPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        dataBytes = 0;
        filePath = file.getAbsolutePath();
        paused = false;
        recording = true;
        int bufferSize = minBuffer;
        recordThread = new Thread(() -> readLoop(record, bufferSize), "AudioRecordManager");
        recordThread.start();
        setStatus(AudioRecordStatus.AUDIO_RECORD_START);
    }

    /** Runs on the record thread: appends what the microphone gives until finish() stops it. */
    private void readLoop(AudioRecord record, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        while (recording) {
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                recording = false;
                mainHandler.post(() -> error("microphone read failed: " + read));
                break;
            }
            if (read == 0 || paused) {
                continue;
            }
            try {
                output.write(buffer, 0, read);
                dataBytes += read;
            } catch (IOException e) {
                recording = false;
                mainHandler.post(() -> error("cannot write the recording: " + e.getMessage()));
                break;
            }
        }
    }

    /** Stops the microphone and completes the WAV file; does nothing when not recording. */
    private void finish() {
        if (audioRecord == null) {
            return;
        }
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            audioRecord.stop();
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        audioRecord.release();
        audioRecord = null;
        recordThread = null;
        try {
            output.seek(0);
            output.write(wavHeader(dataBytes, config.getSampleRate(), bitsPerSample));
        } catch (IOException e) {
            error("cannot complete the recording: " + e.getMessage());
        }
        closeOutput();
    }

    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
            output = null;
        }
    }

    /** The 44-byte header of a mono PCM WAV file holding dataBytes bytes of samples. */
    private static byte[] wavHeader(long dataBytes, int sampleRate, int bitsPerSample) {
        int blockAlign = bitsPerSample / 8;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putLe(h, 4, 36 + dataBytes, 4);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, 1, 2);
        putLe(h, 24, sampleRate, 4);
        putLe(h, 28, (long) sampleRate * blockAlign, 4);
        putLe(h, 32, blockAlign, 2);
        putLe(h, 34, bitsPerSample, 2);
        putAscii(h, 36, "data");
        putLe(h, 40, dataBytes, 4);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] b, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private void setStatus(AudioRecordStatus next) {
        status = next;
        if (listener != null) {
            listener.onStateChange(next);
        }
    }

    private void error(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }
}
