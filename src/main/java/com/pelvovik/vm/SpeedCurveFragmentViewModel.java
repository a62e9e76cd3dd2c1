/*
 * Supplies speed-curve presets to observers and converts curve points between model types. load
 * reads an asset JSON file on a worker thread, puts a fixed "original" entry (id 0, no points)
 * first, appends one CurveInfo per JSON object, and posts the finished list to the LiveData that
 * getLiveData exposes. copy turns SpeedCurvePoint lists into SpeedCurveInfo lists.
 */
package com.pelvovik.vm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.R;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.SpeedCurveInfo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.SpeedCurvePoint;
import com.dalrivio.api.manager.ChangeLanguageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedCurveFragmentViewModel extends ViewModel {
    private static final String TAG = "SpeedCurveFragmentViewM";

    /**
     * Observers receive a new list each time load finishes. The value is set with postValue
     * because load runs off the main thread.
     */
    private MutableLiveData<ArrayList<CurveInfo>> mLiveData = new MutableLiveData<>();

    /**
     * Always returns a new list, empty for null or empty input, with each point's timeFactor and
     * speed copied in order.
     */
    public ArrayList<SpeedCurveInfo> copy(List<SpeedCurvePoint> list) {
        ArrayList<SpeedCurveInfo> curveInfos = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++)
                curveInfos.add(new SpeedCurveInfo(list.get(i).timeFactor, list.get(i).speed));
        }
        return curveInfos;
    }

    public MutableLiveData<ArrayList<CurveInfo>> getLiveData() {
        return mLiveData;
    }

    /**
     * The asset is expected to be a JSON array of objects with id, name_en, name_zh, icon and a
     * speed_points array of {t, s} pairs. An object without speed_points gets an empty point list.
     */
    public void load(Context context) {
        ThreadPoolUtils.executeEx(() -> {
            ArrayList<CurveInfo> list = new ArrayList<>();
            Log.e(TAG, "load: " + context.getResources().getString(R.string.original));
            list.add(new CurveInfo(0, context.getResources().getString(R.string.original), R.drawable.none_gray, null));

            String text = CoreUtils.getAssetText(context.getAssets(), "speed/curve_speed.json");
            final boolean isEn = ChangeLanguageHelper.isEn(context);
            if (!TextUtils.isEmpty(text)) {
                JSONArray array = null;
                try {
                    array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ArrayList<SpeedCurveInfo> speedCurveInfos = new ArrayList<>();

                        // English names are used when the app language is English, Chinese names
                        // otherwise; a missing key gives an empty string.
                        String name = object.optString(isEn ? "name_en" : "name_zh");
                        int cid = object.optInt("id");
                        String cover = "file:///android_asset/speed/" + object.optString("icon");
                        JSONArray array1 = object.optJSONArray("speed_points");
                        if (null != array1) {
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject object1 = array1.getJSONObject(j);
                                speedCurveInfos.add(new SpeedCurveInfo((float) object1.optDouble("t"), (float) object1.optDouble("s")));
                            }
                        }
                        CurveInfo curveInfo = new CurveInfo(cid, name, -1, speedCurveInfos);
                        curveInfo.setCover(cover);
                        list.add(curveInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Posted in every case, so observers always get at least the "original" entry, even
            // when the asset is empty or unreadable.
            mLiveData.postValue(list);
        });

    }
}
