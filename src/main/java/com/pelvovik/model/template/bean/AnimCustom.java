/*
 * Converts a text line's animation between the engine's AnimInfo and JSON. setData copies an
 * AnimInfo in, toJson and readJson save and load the same six keys, and getData rebuilds an
 * AnimInfo with path resolved against the template folder. path is package-private so
 * WordItem.moveFile can rewrite it after copying the package.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An animation of a template text line: its kind (1 in, 2 out, 3 group), name, network ids,
 * length (seconds) and package folder (inside the template once moved there).
 */
public class AnimCustom {
    private String name;
    private int animType;
    private String category;
    private String resourceId;
    private float duration;
    String path;

    public void setData(AnimInfo info) {
        name = info.getName();
        animType = info.getAnimType();
        category = info.getCategory();
        resourceId = info.getResourceId();
        duration = info.getAnimDuration();
        path = info.getLocalPath();
    }

    /** The animation with its package under the template folder filePath; null without one. */
    public AnimInfo getData(String filePath) {
        // With no package path there is nothing to play, so the animation is dropped instead of
        // being built without a file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        AnimInfo info = new AnimInfo(name, null, animType, null);
        info.setNetworkId(category, resourceId);
        info.setLocalFilePath(TemplateUtils.getPath(filePath, path));
        info.setAnimDuration(duration);
        info.setDownloaded(true);
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // put throws only for non-finite numbers such as a NaN duration; the error is printed, and
        // the keys already put are kept.
        try {
            json.put("name", name);
            json.put("animType", animType);
            json.put("category", category);
            json.put("resourceId", resourceId);
            json.put("duration", duration);
            json.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns false only for a null object; any other object is accepted even if every key is
     * missing, which leaves the strings null, animType 0 and duration 1 second.
     */
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        name = json.optString("name", null);
        animType = json.optInt("animType");
        category = json.optString("category", null);
        resourceId = json.optString("resourceId", null);
        duration = (float) json.optDouble("duration", 1);
        path = json.optString("path", null);
        return true;
    }

    @Override
    public String toString() {
        return "AnimCustom{" + animType + ", " + path + '}';
    }
}
