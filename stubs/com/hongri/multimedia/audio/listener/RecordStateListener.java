// Stand-in for the com.hongri.multimedia audio recorder (not served by Maven Central): told of
// each state AudioRecordManager enters and of recording errors.
package com.hongri.multimedia.audio.listener;

import com.hongri.multimedia.audio.state.AudioRecordStatus;

public interface RecordStateListener {
    void onStateChange(AudioRecordStatus state);

    void onError(String error);
}
