// Stand-in for the video engine's download callbacks (called on the main thread).
package com.alvaza.base.downfile.utils;

public interface IDownListener {
    /** progress in percent, 0..100. */
    void onProgress(long id, int progress);

    void Finished(long id, String localPath);

    /** reason -1: no network; other negative values: the request or the write failed. */
    void onFailed(long id, int reason);

    void Canceled(long id);
}
