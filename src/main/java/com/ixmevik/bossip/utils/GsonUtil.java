package com.ixmevik.bossip.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared Gson for turning objects into JSON text and back.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Reads a JSON array from an asset file into a list; an absent or unreadable file gives an
     * empty list.
     */
    public static <T> List<T> readJsonListFromAssets(Context context, String fileName, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
