/*
 * Fetches one sort's items on the worker pool and parses them by type into effect items or
 * template items. It hands the list to the inherited SortAndDataCallBack, either onData or
 * onFailed, unless the model was released first. parseData is static and package-visible, so the
 * same parsing can be used without a request.
 */
package com.dalrivio.camera.model;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.UniformParam;
import com.dalrivio.helper.ModeDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sort lists and sort items of the recorder's templates, stickers and camera effects. Items of the
 * effect types ("specialeffects...") come as EffectFilterInfo, all others as AETemplateInfo.
 */
public class AESortModel extends SortModel {

    public AESortModel(SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        super(callBack, typeUrl, dataUrl, type);
    }

    /**
     * The items of sort sortId, delivered as onData(list, sortId).
     */
    public void loadData(final String sortId) {
        // The list field is written in onBackground and read in onEnd, so each load keeps its own
        // result.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private ArrayList list;

            @Override
            public void onBackground() {
                String json = ModeDataUtils.getModeData(dataUrl, type, sortId);
                // An empty answer gives null here, which ends in onFailed rather than in an empty
                // onData.
                list = TextUtils.isEmpty(json) ? null : parseData(json, type);
            }

            @Override
            public void onEnd() {
                // released is checked only when the result arrives, so a request that is still
                // running cannot report to a screen that has let go of this model.
                if (released || sortCallBack == null) {
                    return;
                }
                if (list == null) {
                    sortCallBack.onFailed();
                } else {
                    sortCallBack.onData(list, sortId);
                }
            }
        });
    }

    /**
     * Items of an answer {code, data:[{file, cover, name, updatetime, duration, repeat,
     * params:[{name, value}]}]}; empty on a non-zero code, null on unreadable text.
     */
    static ArrayList parseData(String json, String type) {
        // A null type counts as templates. A type such as "specialeffects_face" gives
        // EffectFilterInfo items.
        boolean effects = type != null && type.startsWith("specialeffects");
        ArrayList list = new ArrayList();
        try {
            JSONObject object = new JSONObject(json);
            // A missing code reads as -1. Any non-zero code returns an empty list, which reaches
            // onData as an empty sort, not onFailed.
            if (object.optInt(sCode, -1) != 0) {
                return list;
            }
            JSONArray array = object.optJSONArray(sData);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (effects) {
                    EffectFilterInfo info = new EffectFilterInfo(item.optString(sName), item.optString(sFile),
                            item.optString(sCover), item.optLong(sUpdateTime));
                    info.setNetworkId(item.optString("category"), item.optString(sId));
                    // Seconds, as in the answer; a missing value gives 0.
                    info.duration = (float) item.optDouble(sDuration, 0);
                    info.repeat = item.optBoolean("repeat", false);
                    JSONArray params = item.optJSONArray("params");
                    for (int j = 0; params != null && j < params.length(); j++) {
                        JSONObject p = params.getJSONObject(j);
                        UniformParam param = new UniformParam(p.optString(sName));
                        // Each parameter becomes one keyframe at time 0 holding its value, or 0
                        // when the value is missing.
                        param.getFrameArray().add(new UniformParam.Frame(0, (float) p.optDouble("value", 0)));
                        info.paramList.add(param);
                    }
                    list.add(info);
                } else {
                    AETemplateInfo info = new AETemplateInfo();
                    info.setName(item.optString(sName));
                    info.setIconPath(item.optString(sCover));
                    info.setUrl(item.optString(sFile));
                    info.setUpdatetime(item.optLong(sUpdateTime));
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, including an array entry that is not an object, drops the whole
            // list, so the caller gets onFailed.
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
