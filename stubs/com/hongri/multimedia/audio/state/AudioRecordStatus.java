// Stand-in for the com.hongri.multimedia audio recorder (not served by Maven Central): the states
// AudioRecordManager goes through and reports.
package com.hongri.multimedia.audio.state;

public enum AudioRecordStatus {
    AUDIO_RECORD_IDLE,
    AUDIO_RECORD_PREPARE,
    AUDIO_RECORD_START,
    AUDIO_RECORD_PAUSE,
    AUDIO_RECORD_STOP,
    AUDIO_RECORD_FINISH,
    AUDIO_RECORD_CANCEL,
    AUDIO_RECORD_RELEASE
}
