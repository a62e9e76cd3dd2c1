package com.pelvovik.utils;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import com.dalrivio.publik.contracts.SAFResult;
import com.pelvovik.model.MorphInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a document pick returned into the editor's own objects.
 */
public class ResultHelper {

    /**
     * A morph file (text): the first number is the frame rate, then one line a frame with the
     * picture's left, top, right and bottom (0..1 of the preview), separated by spaces or commas.
     * Null when the file can't be read or holds no frame.
     */
    public static MorphInfo resultMorph(Context context, SAFResult result) {
        if (result == null || result.getUris() == null || result.getUris().isEmpty()) {
            return null;
        }
        Uri uri = result.getUris().get(0);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int fps = -1;
            List<RectF> frames = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("[\\s,;]+");
                if (fps < 0) {
                    fps = Math.round(Float.parseFloat(parts[0]));
                    continue;
                }
                if (parts.length < 4) {
                    return null;
                }
                frames.add(new RectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                        Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
            }
            if (fps <= 0 || frames.isEmpty()) {
                return null;
            }
            return new MorphInfo(fps, frames);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
