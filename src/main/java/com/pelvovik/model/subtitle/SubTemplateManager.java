/*
 * A single shared instance parses a template's config.json into a SubTemplateInfo. parsingConfig
 * returns null for an empty path, a missing file, or any exception while reading or parsing.
 * Otherwise missing pieces get defaults: the frame becomes (0.25, 0.4, 0.75, 0.6), each line gets
 * font size 22, white colour and the full-frame rectangle (0, 0, 1, 1), and a line without a font
 * gets no font file.
 */
package com.pelvovik.model.subtitle;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads text templates' config.json: {"rect": [l, t, r, b], "texts": [{"text", "fontSize",
 * "color" ("#rrggbb"), "rect": [l, t, r, b], "font" (file in the template folder)}]}.
 */
public class SubTemplateManager {
    private static final SubTemplateManager sInstance = new SubTemplateManager();

    private SubTemplateManager() {
    }

    public static SubTemplateManager getInstance() {
        return sInstance;
    }

    /** The template unpacked at localPath (its config.json there), or null when it can't be read. */
    public SubTemplateInfo parsingConfig(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File config = new File(localPath, "config.json");
        if (!config.isFile()) {
            return null;
        }
        try {
            // The whole file is read as UTF-8 into a JSONObject; a malformed file throws here and
            // the catch below turns that into null.
            JSONObject o = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            SubTemplateInfo info = new SubTemplateInfo(localPath, rect(o.optJSONArray("rect"), new RectF(0.25f, 0.4f, 0.75f, 0.6f)));
            JSONArray texts = o.optJSONArray("texts");
            if (texts != null) {
                for (int i = 0; i < texts.length(); i++) {
                    JSONObject t = texts.optJSONObject(i);
                    if (t == null) {
                        continue;
                    }
                    // White is kept when "color" is absent, or when Color.parseColor rejects the
                    // value with an IllegalArgumentException, as it does for "#12".
                    int color = Color.WHITE;
                    String c = t.optString("color");
                    if (!TextUtils.isEmpty(c)) {
                        try {
                            color = Color.parseColor(c);
                        } catch (IllegalArgumentException ignored) {
                            // keep white
                        }
                    }
                    // The "font" value names a file in the template folder and is made absolute
                    // against localPath; an empty value gives null.
                    String font = t.optString("font");
                    info.getTexts().add(new SubTemplateInfo.Text(t.optString("text"), (float) t.optDouble("fontSize", 22),
                            color, rect(t.optJSONArray("rect"), new RectF(0, 0, 1, 1)),
                            TextUtils.isEmpty(font) ? null : new File(localPath, font).getAbsolutePath()));
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    private static RectF rect(JSONArray a, RectF def) {
        // An array with fewer than four entries gets the default rectangle, and entries after the
        // fourth are ignored. A non-numeric entry becomes NaN through optDouble.
        if (a == null || a.length() < 4) {
            return def;
        }
        return new RectF((float) a.optDouble(0), (float) a.optDouble(1), (float) a.optDouble(2), (float) a.optDouble(3));
    }
}
