package com.pelvovik.demo.splice.bean;

import org.json.JSONObject;

/**
 * The mask material of the splice modes (deluxe_mix2/mask.json): its name and the edge softness
 * and corner radius a cell's mask starts with.
 */
public class MaskMaterial {
    private String mAssetName;
    private float mFeather;
    private float mRadius;

    public void setAssetName(String assetName) {
        mAssetName = assetName;
    }

    public String getAssetName() {
        return mAssetName;
    }

    /** Reads "feather" and "radius" (0..1) of the material's config. */
    public void readConfig(JSONObject config) {
        mFeather = (float) config.optDouble("feather", 0);
        mRadius = (float) config.optDouble("radius", 0);
    }

    public float getFeather() {
        return mFeather;
    }

    public float getRadius() {
        return mRadius;
    }
}
