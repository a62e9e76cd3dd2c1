// Stand-in for the video engine's recorder callbacks (called on the main thread). Codes: 1 and
// above mean success.
package com.alvaza.recorder.api;

public interface IRecorderCallBackShot {
    void onCamera(int resultCode, String resultInfo);

    void onPrepared(int resultCode, String resultInfo);

    void onPermissionFailed(int resultCode, String resultInfo);

    void onRecordBegin(int resultCode, String resultInfo);

    /** recordTime: ms recorded in the current clip; zoom: zoom level; done: 1 once stopped. */
    void onGetRecordStatus(int recordTime, int zoom, int done);

    void onRecordEnd(int resultCode, String resultInfo);

    void onRecordFailed(int resultCode, String resultInfo);

    void onScreenShot(int state, String picturePath);
}
