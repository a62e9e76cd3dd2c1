package com.pelvovik.model.template.bean;

import android.graphics.RectF;

import com.alvaza.models.AnimationObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One keyframe of a template item's animation: its time (seconds) and the rectangle shown then,
 * and whether it belongs to a media (else to a text).
 */
public class AnimKeyframe {
    private float atTime;
    private RectF rect;
    private boolean media;

    public void setData(AnimationObject object) {
        atTime = object.getAtTime();
        rect = object.getRectPosition() == null ? null : new RectF(object.getRectPosition());
    }

    public void setMedia(boolean media) {
        this.media = media;
    }

    /** The engine keyframe (the template folder holds no file of it). */
    public AnimationObject getData(String filePath) {
        AnimationObject object = new AnimationObject(atTime);
        object.setRectPosition(rect);
        return object;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("atTime", atTime);
            json.put("media", media);
            if (rect != null) {
                json.put("left", rect.left);
                json.put("top", rect.top);
                json.put("right", rect.right);
                json.put("bottom", rect.bottom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** False when there is no keyframe (no object or no time). */
    public boolean readJson(JSONObject json) {
        if (json == null || !json.has("atTime")) {
            return false;
        }
        atTime = (float) json.optDouble("atTime", 0);
        media = json.optBoolean("media");
        rect = json.has("left") ? new RectF((float) json.optDouble("left"), (float) json.optDouble("top"),
                (float) json.optDouble("right"), (float) json.optDouble("bottom")) : null;
        return true;
    }

    @Override
    public String toString() {
        return "AnimKeyframe{" + atTime + ", " + rect + '}';
    }
}
