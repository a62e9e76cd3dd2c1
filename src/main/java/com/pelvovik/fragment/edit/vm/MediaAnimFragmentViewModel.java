/*
 * Applies in, out and group animations to media objects and loads the animation categories.
 * applyItem records a copy of the chosen animation on the media's VideoOb and sets the engine
 * animation, clamping durations so the in and out animations fit inside the clip together.
 * applyAll and applyAll2 repeat this for scenes and collages when mApplyGlobal is set for that
 * type. loadSort parses category data off the main thread and tags each category with the same
 * type numbers 1 to 3 that the apply methods use.
 */
package com.pelvovik.fragment.edit.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.R;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.helper.VideoObHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class MediaAnimFragmentViewModel extends ViewModel {
    private static final String TAG = "MediaAnimFragmentViewMo";

    private MutableLiveData<ArrayList<ISortApi>> mLiveData = new MutableLiveData<>();
    /**
     * One flag per animation type, indexed type - 1, so type must be 1, 2 or 3 when applying to
     * all.
     */
    public boolean[] mApplyGlobal = new boolean[3];
    public static final float MIN_DURATION = 0.1f;

    /**
     * A null animInfo clears that slot by setting id 0 and duration 0. Changing one end also
     * re-clamps and re-applies the existing opposite animation.
     */
    public void applyItem(int type, AnimInfo animInfo, MediaObject mediaObject, boolean enableRefresh) {
        VideoOb videoOb = VideoObHelper.initVideoOb(mediaObject);
        AnimInfo inAnimInfo = videoOb.getInAnimInfo();
        AnimInfo outAnimInfo = videoOb.getOutAnimInfo();
        if (type == 1) {
            if (animInfo != null) {
                animInfo = animInfo.copy();
                videoOb.setInAnimInfo(animInfo);
                //动画时间不能超过总时长-0.1f
                animInfo.setAnimDuration(Math.min(animInfo.getAnimDuration(), mediaObject.getDuration() - MIN_DURATION));
                mediaObject.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
                if (outAnimInfo != null) {
                    // Example: a 3 s clip with a 5 s in animation is clamped to 2.9 s, so a 1 s
                    // out animation shrinks to 0.1 s and runs from 2.9 s to 3.0 s.
                    outAnimInfo.setAnimDuration((Math.min(mediaObject.getDuration() - animInfo.getAnimDuration(), outAnimInfo.getAnimDuration())));
                    mediaObject.setAnimation_3(2, outAnimInfo.getAnimId(), mediaObject.getDuration() - outAnimInfo.getAnimDuration(), mediaObject.getDuration());
                } else {
                    mediaObject.setAnimation_2(2, 0, 0);
                }
            } else {
                mediaObject.setAnimation_2(1, 0, 0);
            }
        } else if (type == 2) {
            if (animInfo != null) {
                animInfo = animInfo.copy();
                videoOb.setOutAnimInfo(animInfo);
                animInfo.setAnimDuration(Math.min(animInfo.getAnimDuration(), mediaObject.getDuration() - MIN_DURATION));

                // The out animation is placed to end exactly at the clip's end.
                mediaObject.setAnimation_3(2, animInfo.getAnimId(), mediaObject.getDuration() - animInfo.getAnimDuration(), mediaObject.getDuration());
                if (inAnimInfo != null) {
                    inAnimInfo.setAnimDuration(Math.min(mediaObject.getDuration() - animInfo.getAnimDuration(), inAnimInfo.getAnimDuration()));
                    mediaObject.setAnimation_2(1, inAnimInfo.getAnimId(), inAnimInfo.getAnimDuration());
                } else {
                    mediaObject.setAnimation_2(1, 0, 0);
                }
            } else {
                mediaObject.setAnimation_2(2, 0, 0);
            }
        } else if (type == 3) {
            if (animInfo != null) {
                videoOb.setGroupAnimInfo(animInfo.copy());
                AnimInfo customPaint = animInfo.getCustomPaint();
                // A custom paint animation's id takes precedence over the group animation's own
                // id.
                int animId = customPaint != null ? customPaint.getAnimId() : animInfo.getAnimId();
                // The end is clamped to the clip length. Example: a 4 s clip, begin 1 s and
                // duration 5 s gives the range 1 s to 4 s.
                mediaObject.setAnimation_3(3, animId, animInfo.getBeginTime(), animInfo.getBeginTime() + Math.min(mediaObject.getDuration() - animInfo.getBeginTime(), animInfo.getAnimDuration()));
            } else {
                mediaObject.setAnimation_2(3, 0, 0);
            }
        }
        if (enableRefresh) mediaObject.refresh();
    }

    /**
     * Each scene's first media object is used; the one passed in is skipped, since the caller
     * applies to it separately.
     */
    public void applyAll(List<Scene> mSceneEntityList, int type, AnimInfo animInfo, MediaObject mediaObject, boolean enableRefresh) {
        for (Scene scene : mSceneEntityList) {
            MediaObject mo = scene.getAllMedia().get(0);
            if (mo != mediaObject) {
                if (mApplyGlobal[type - 1]) {
                    applyItem(type, animInfo, mo, enableRefresh);
                } else if (type == 3 && enableRefresh) {
                    mo.refresh();
                }
            }
        }
    }

    public void applyAll2(List<CollageInfo> mSceneEntityList, int type, AnimInfo animInfo, MediaObject mediaObject, boolean enableRefresh) {
        for (CollageInfo collage : mSceneEntityList) {
            MediaObject mo = collage.getMediaObject();
            if (mo != mediaObject) {
                if (mApplyGlobal[type - 1]) {
                    applyItem(type, animInfo, mo, enableRefresh);
                } else if (type == 3 && enableRefresh) {
                    mo.refresh();
                }
            }
        }
    }

    public MutableLiveData<ArrayList<ISortApi>> getLiveData() {
        return mLiveData;
    }

    /**
     * If the data is empty, null is posted, so observers must handle a null list.
     */
    public void loadSort(Context context, String isVideo) {
        ThreadPoolUtils.executeEx(() -> {
            String data = ModeDataUtils.getData(isVideo, "animate2");
            ArrayList<ISortApi> sortApis = null;
            if (!TextUtils.isEmpty(data)) {
                sortApis = SortModel.onParseTypeJson(data);
                for (ISortApi api : sortApis) {
                    String name = api.getName();
                    // Several spellings of each category name are accepted and replaced with the
                    // localized label. Names that match none keep their name and type.
                    if ("in".equals(name) || "入场".equals(name) || "Entrence".equals(name)) {
                        api.setName(context.getString(R.string.edit_menu_anim_in));
                        api.setType(String.valueOf(1));
                    } else if ("out".equals(name) || "出场".equals(name) || "Exit".equals(name)) {
                        api.setName(context.getString(R.string.edit_menu_anim_out));
                        api.setType(String.valueOf(2));
                    } else if ("repeat".equals(name) || "组合".equals(name) || "Combination".equals(name)) {
                        api.setName(context.getString(R.string.edit_menu_anim_group));
                        api.setType(String.valueOf(3));
                    }
                }
            }
            mLiveData.postValue(sortApis);
        });
    }

    /**
     * Clears all three flags so later applies affect only the selected media.
     */
    public void resetGlobal() {
        mApplyGlobal[0] = false;
        mApplyGlobal[1] = false;
        mApplyGlobal[2] = false;
    }
}
