package com.dalrivio.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the materials server. Every request is a form POST to the given address with the
 * fields appkey, type and, where given, category, page and keyword; the answer body (JSON text)
 * is returned as it is, or null when the address is empty or the request fails.
 */
public class ModeDataUtils {
    private static final String TAG = "ModeDataUtils";
    public static String appKey = "";
    public static Context context;
    /** Whether list items are shown renamed after their category (initial plus number). */
    public static boolean renameMode;

    public static void init(String apiKey, Context ctx) {
        appKey = apiKey == null ? "" : apiKey;
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static boolean isRenameMode() {
        return renameMode;
    }

    /** The type string of filter lists. */
    public static String getFilterType() {
        return "filter";
    }

    /** The type string of filter lists (as getFilterType). */
    public static String getModeData() {
        return getFilterType();
    }

    /** The items of one category of type. */
    public static String getModeData(String url, String type, String category) {
        return post(url, type, category, 0, null);
    }

    /** The categories (sorts) of type. */
    public static String getTypeData(String url, String type) {
        return post(url, type, null, 0, null);
    }

    /** The categories (sorts) of type (as getTypeData). */
    public static String getSortData(String url, String type) {
        return getTypeData(url, type);
    }

    /** The items of one category of type (as getModeData). */
    public static String getCategoryData(String url, String type, String category) {
        return getModeData(url, type, category);
    }

    /** One page of music of a category. */
    public static String getMusicPageData(String url, String type, String category, int page) {
        return post(url, type, category, page, null);
    }

    /** One page of sound effects of a category. */
    public static String getSoundPageData(String url, String type, String category, int page) {
        return post(url, type, category, page, null);
    }

    /** Items of type whose name contains keyword. */
    public static String searchData(String url, String type, String keyword) {
        return post(url, type, null, 0, keyword);
    }

    /** Items of type whose name contains keyword (as searchData). */
    public static String getData(String url, String type, String keyword) {
        return searchData(url, type, keyword);
    }

    private static String post(String url, String type, String category, int page, String keyword) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        append(form, "appkey", appKey);
        append(form, "type", type);
        append(form, "category", category);
        if (page > 0) {
            append(form, "page", String.valueOf(page));
        }
        append(form, "keyword", keyword);
        return request("POST", url, "application/x-www-form-urlencoded", form.toString(), null, 15000);
    }

    /**
     * Sends body (when not null) of contentType to url by method, with authorization as the
     * Authorization header when given; the answer body, or null when the address is empty or the
     * request fails.
     */
    protected static String request(String method, String url, String contentType, String body, String authorization, int readTimeout) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method);
            if (!TextUtils.isEmpty(authorization)) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, method + " " + url + " -> " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected static void append(StringBuilder form, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception ignored) {
        }
    }
}
