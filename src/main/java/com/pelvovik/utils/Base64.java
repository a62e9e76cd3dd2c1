package com.pelvovik.utils;

/**
 * Base64 for every Android version (java.util.Base64 needs API 26): the form of
 * java.util.Base64.getEncoder() over android.util.Base64.
 */
public class Base64 {

    private Base64() {
    }

    public static Encoder getEncoder() {
        return new Encoder();
    }

    public static class Encoder {
        /** Standard Base64 with padding, on one line. */
        public String encodeToString(byte[] src) {
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }
}
