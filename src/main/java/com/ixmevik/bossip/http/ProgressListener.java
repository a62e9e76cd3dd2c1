/*
 * Receives bytes written so far, total length and a finished flag.
 */
package com.ixmevik.bossip.http;

public interface ProgressListener {
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
