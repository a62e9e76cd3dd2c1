package com.ixmevik.bossip.http;

/**
 * One message of an OSS upload: code 1 carries a progress percent, 0 the uploaded file's URL and
 * -1 the failure text.
 */
public class Result {
    private final int code;
    private String message;
    private int progress;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, int progress) {
        this.code = code;
        this.progress = progress;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }
}
