// Stands in for the video engine (renderer): audio export settings; also the result holder of VirtualAudio.getMediaInfo.
package com.alvaza.models;

public class AudioConfig {
    private int audioChannels = 2;
    private int audioSampleRate = 44100;
    private int audioBitRate = 128000;

    public void setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        audioChannels = channels;
        audioSampleRate = sampleRate;
        audioBitRate = bitRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }
}
