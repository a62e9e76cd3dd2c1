package com.pelvovik.model.template;

import org.json.JSONObject;

/**
 * The template form of a project item of type T: made from the item (setData), written to and
 * read from the template's JSON, its files moved into the template folder, and the item made
 * back from it (getData, with the template folder's path).
 */
public interface BaseInfo<T> {

    /** Copies the item's files from oldFolder into newFolder, whose path in the template is localFolder. */
    ResultInfo moveFile(String oldFolder, String newFolder, String localFolder);

    boolean readJson(JSONObject jsonObject);

    JSONObject toJson();

    T getData(String filePath);

    boolean setData(T data);
}
