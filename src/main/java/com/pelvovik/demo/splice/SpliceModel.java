/*
 * Builds the splice layout choices for a given cell count from JSON assets. getSpliceList makes
 * six modes per count, each with normal and pressed icon paths. initGridList fills each mode with
 * cells read from mix.json: the cell rectangle, mask images, which sides carry edge entries with
 * their drag and align index lists, optional outline points, and mask material settings from
 * mask.json. initItemMedia hands a MediaObject to a grid cell.
 */
package com.pelvovik.demo.splice;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.MaskMaterial;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.pelvovik.demo.splice.bean.SpliceModeInfo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpliceModel {
    private String TAG = "SpliceModel";
    /**
     * Width set on each side of a cell that has an edge entry (l, t, r or b) in the layout JSON.
     */
    private final float mInnerValue = 0.01f;
    /**
     * Passed to every mode's setData together with its cells.
     */
    private final float mOuterValue = 0.02f;
    private static final String ASSET_NAME = "deluxe_mix2/";

    /*每个数量对应6种拼接模式*/
    public List<SpliceModeInfo> getSpliceList(Context context, int level) {
        List<SpliceModeInfo> spliceModeInfoList = new ArrayList<>();
        // Six modes per count; both config files are read on each pass, and icon paths follow
        // folder, level, index, then n.png or p.png, e.g. level 3, index 2 gives
        // deluxe_mix2/3-2-n.png.
        for (int index = 1; index < 7; index++) {
            //配置文件
            String config = CoreUtils.read(context.getAssets(), ASSET_NAME + "mix.json");

            String maskConfig = CoreUtils.read(context.getAssets(), ASSET_NAME + "mask.json");
            String path = ASSET_NAME + level + "-" + index + "-";

            SpliceModeInfo spliceModeInfo = new SpliceModeInfo(path + "n.png", path + "p.png");
            // The JSON is zero-based with its first group for a count of 2, so level 3, index 2
            // reads data[1].data[1]; a level below 2 gives a negative group index.
            initGridList(config, ASSET_NAME, level - 2, index - 1, spliceModeInfo, maskConfig);
            spliceModeInfoList.add(spliceModeInfo);


        }
        return spliceModeInfoList;

    }


    /**
     * Each Layout entry under data[group].data[level] becomes one cell. Any JSONException stops
     * parsing but keeps the cells already built, and setData still runs, so a bad entry yields a
     * mode with fewer or no cells.
     */
    private void initGridList(String config, String assetName, int group, int level, SpliceModeInfo
            modeInfo, String maskConfig) {
        List<GridInfo> gridList = new ArrayList<>();


        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            JSONObject arrObj1 = jsonArray.getJSONObject(group);
            JSONArray arr2 = arrObj1.getJSONArray("data");
            JSONObject arrObj2 = arr2.getJSONObject(level);
            JSONArray arr3 = arrObj2.getJSONArray("Layout");
            int len = arr3.length();
            for (int index = 0; index < len; index++) {
                JSONObject arrObj3 = arr3.getJSONObject(index);


                // The layout gives position and size; x and y become left and top and w and h are
                // added, e.g. x 0.5 and w 0.5 give right 1.0.
                RectF rectF = new RectF((float) arrObj3.getDouble("x"), (float) arrObj3.getDouble("y"),
                        (float) arrObj3.getDouble("x") + (float) arrObj3.getDouble("w")
                        , (float) arrObj3.getDouble("y") + (float) arrObj3.getDouble("h")
                );


                /*增加资源路径*/
                String maskName = arrObj3.optString("mask");
                // optString returns an empty string for a missing key, so only named masks get the
                // folder prefix and absent ones stay empty.
                if (!TextUtils.isEmpty(maskName)) {
                    maskName = assetName + maskName;
                }
                String maskShadowName = arrObj3.optString("maskShadow");
                if (!TextUtils.isEmpty(maskShadowName)) {
                    maskShadowName = assetName + maskShadowName;
                }

                //内框

//.左L
//.上T
//.右R
//.下B
                JSONObject left = arrObj3.optJSONObject("l");


                // Each side's flag records whether its edge object is present; an absent side
                // keeps its drag and align arrays unset.
                boolean isL = left != null;
                JSONObject top = arrObj3.optJSONObject("t");
                boolean isT = top != null;
                JSONObject right = arrObj3.optJSONObject("r");
                boolean isR = right != null;
                JSONObject bottom = arrObj3.optJSONObject("b");
                boolean isB = bottom != null;
                // This RectF holds four per-side widths rather than a rectangle: mInnerValue on
                // each flagged side and 0 elsewhere, e.g. only r present gives (0, 0, 0.01, 0).
                RectF rectAloneOuter = new RectF(isL ? mInnerValue : 0,
                        isT ? mInnerValue : 0, isR ? mInnerValue : 0, isB ? mInnerValue : 0);

                //遮罩素材配置

                JSONObject maskObj = new JSONObject(maskConfig);
                // A new MaskMaterial is made for every cell from the whole mask config, so cells
                // do not share one instance.
                MaskMaterial maskAssets = new MaskMaterial();
                maskAssets.setAssetName(maskObj.optString("name"));
                maskAssets.readConfig(maskObj);


                GridInfo gridInfo = new GridInfo(rectF, maskName, maskShadowName, rectAloneOuter, maskAssets);
                gridInfo.setL(isL);
                gridInfo.setT(isT);
                gridInfo.setR(isR);
                gridInfo.setB(isB);
                if (isL) {
                    // drag and align are optional; a missing array becomes null through toArray.
                    int[] lDrags = toArray(left.optJSONArray("drag"));
                    int[] lAlign = toArray(left.optJSONArray("align"));
                    gridInfo.setDragL(lDrags);
                    gridInfo.setAlignL(lAlign);
                }
                if (isT) {
                    int[] tDrags = toArray(top.optJSONArray("drag"));
                    int[] tAlign = toArray(top.optJSONArray("align"));
                    gridInfo.setDragT(tDrags);
                    gridInfo.setAlignT(tAlign);

                }
                if (isR) {
                    int[] rDrags = toArray(right.optJSONArray("drag"));
                    int[] rAlign = toArray(right.optJSONArray("align"));
                    gridInfo.setDragR(rDrags);
                    gridInfo.setAlignR(rAlign);

                }
                if (isB) {
                    int[] bDrags = toArray(bottom.optJSONArray("drag"));
                    int[] bAlign = toArray(bottom.optJSONArray("align"));
                    gridInfo.setDragB(bDrags);
                    gridInfo.setAlignB(bAlign);

                }

                // Outline points are optional; without them the cell's point list is never set.
                JSONArray pointArray = arrObj3.optJSONArray("pointF");

                if (pointArray != null) {
                    List<PointF> pointFList = new ArrayList<>();
                    for (int i = 0; i < pointArray.length(); i++) {
                        JSONObject object = pointArray.getJSONObject(i);
                        PointF pointF = new PointF((float) object.getDouble("x"), (float) object.getDouble("y"));
                        pointFList.add(pointF);
                    }
                    gridInfo.setPointFList(pointFList);
                }

                gridList.add(gridInfo);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        modeInfo.setData(gridList, mOuterValue);

    }


    /**
     * Returns null for a missing array and an empty array for an empty one; an element that cannot
     * be read as a number throws JSONException, which ends parsing of the whole mode.
     */
    private int[] toArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        int len = jsonArray.length();

        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = jsonArray.getInt(i);
        }

        return result;
    }


    /*初始化图片资源*/
    public void initItemMedia(@NonNull MediaObject mediaObject, @NonNull SpliceGridMediaInfo mediaInfo) {
        mediaInfo.updateMedia(mediaObject);
    }
}
