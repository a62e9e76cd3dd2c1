// Stand-in for the video engine's upload-token builder: "<appKey>.<seconds>.<signature>", where
// the signature is the hex HMAC-SHA256 of "<appKey>.<package>.<seconds>" keyed with the server's
// public key string pk (the upload service checks it; nothing here grants access by itself).
package com.alvaza.base.net;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VEToken {
    public static String createToken(Context context, String appKey, String pk) {
        long seconds = System.currentTimeMillis() / 1000;
        String payload = appKey + "." + context.getPackageName() + "." + seconds;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(pk.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return appKey + "." + seconds + "." + sb;
        } catch (Exception e) {
            return null;
        }
    }
}
