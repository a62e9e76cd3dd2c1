// Stand-in for the com.hongri.multimedia audio recorder (not served by Maven Central): what to
// record, under the setter names its caller uses: i(encoding) takes an
// android.media.AudioFormat.ENCODING_* value (2 = 16-bit PCM), k(format) the file format,
// n(rate) the sample rate in Hz, l(dir) the folder the recordings go to.
package com.hongri.multimedia.audio.state;

import android.media.AudioFormat;

public class RecordConfig {
    /** File formats. This platform has no MP3 encoder, so MP3 recordings are written as WAV. */
    public enum RecordFormat {
        MP3
    }

    private int encoding = AudioFormat.ENCODING_PCM_16BIT;
    private RecordFormat format = RecordFormat.MP3;
    private int sampleRate = 16000;
    private String recordDir;

    public void i(int encoding) {
        this.encoding = encoding;
    }

    public void k(RecordFormat format) {
        this.format = format;
    }

    public void n(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void l(String recordDir) {
        this.recordDir = recordDir;
    }

    public int getEncoding() {
        return encoding;
    }

    public RecordFormat getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getRecordDir() {
        return recordDir;
    }
}
