// Stand-in for the video engine's JSON object: org.json's JSONObject, parsed from text.
package com.alvaza.base.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectEx extends JSONObject {
    public JSONObjectEx(String json) throws JSONException {
        super(json);
    }
}
