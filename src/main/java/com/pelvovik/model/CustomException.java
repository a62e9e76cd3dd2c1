package com.pelvovik.model;

/**
 * A failure with a code the caller tells apart (e.g. for speech recognition: 4 no free quota,
 * 5 authorisation, 6 export, 7 cancelled, 8 other).
 */
public class CustomException extends Exception {
    private final int code;

    public CustomException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
