package com.ixmevik.bossip.http.download;

import java.io.File;

/**
 * State of one download: its URL, target file, total length and bytes done so far.
 */
public class DownloadInfo {
    private final String url;
    private long total;
    private long progress;
    private File file;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
