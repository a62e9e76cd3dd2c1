// Stand-in for the video engine's download callbacks without a failure callback: a failed
// download reports Canceled (called on the main thread).
package com.alvaza.base.downfile.utils;

public interface IDownFileListener {
    void onProgress(long id, int progress);

    void Finished(long id, String localPath);

    void Canceled(long id);
}
