package com.pelvovik.model.template.bean;

import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a text of a template holds: its ids, span (seconds), angle, scale and place (0..1 of the
 * preview), its style package (folder and network ids), its lines, keyframes, dub and contents.
 */
public abstract class BaseTemplateWordTemplate {
    protected String identifier;
    protected String identifierScene;
    protected int groupId;
    protected int id;
    protected float timelineFrom;
    protected float timelineTo;
    protected int angle;
    protected float scale;
    protected final ShowInfo showInfo = new ShowInfo();
    /** The style (bubble or text template) folder, relative to the template folder. */
    protected String folderPath;
    protected String networkCategoryId;
    protected String networkResourceId;
    protected final ArrayList<WordItem> itemList = new ArrayList<>();
    protected List<AnimKeyframe> animateKeyList;
    protected String speechPath;
    protected int level;
    protected float asp;
    protected final ArrayList<String> contentList = new ArrayList<>();

    /** A place as its left, top, width and height (0..1 of the preview). */
    public static class ShowInfo {
        public float x;
        public float y;
        public float width;
        public float height;

        public void setShowRectF(RectF rectF) {
            x = rectF.left;
            y = rectF.top;
            width = rectF.width();
            height = rectF.height();
        }

        public RectF getShowRectF() {
            return new RectF(x, y, x + width, y + height);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("x", x);
                json.put("y", y);
                json.put("w", width);
                json.put("h", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /** Reads the place; an absent object leaves it as it was. */
        public void readJson(JSONObject json) {
            if (json != null) {
                x = (float) json.optDouble("x", 0);
                y = (float) json.optDouble("y", 0);
                width = (float) json.optDouble("w", 0);
                height = (float) json.optDouble("h", 0);
            }
        }

        @Override
        public String toString() {
            return "ShowInfo{" + x + ", " + y + ", " + width + "x" + height + '}';
        }
    }
}
