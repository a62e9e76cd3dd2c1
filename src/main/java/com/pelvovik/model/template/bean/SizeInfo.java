package com.pelvovik.model.template.bean;

import android.graphics.RectF;

import org.json.JSONObject;

/**
 * A rectangle of a template file (0..1 of its frame): {"left", "top", "right", "bottom"}.
 */
public class SizeInfo {
    private final RectF showRectF = new RectF();

    public RectF getShowRectF() {
        return showRectF;
    }

    /** Reads the rectangle; an absent object leaves it empty. */
    public void readJson(JSONObject json) {
        if (json == null) {
            showRectF.setEmpty();
            return;
        }
        showRectF.set((float) json.optDouble("left", 0), (float) json.optDouble("top", 0),
                (float) json.optDouble("right", 0), (float) json.optDouble("bottom", 0));
    }
}
