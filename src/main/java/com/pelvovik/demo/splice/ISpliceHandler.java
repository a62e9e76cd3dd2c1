/*
 * Declares what a splice editing panel asks of its handler: proportion, mode choice, rotate, both
 * mirrors, blend, replace, and reading current values back.
 */
package com.pelvovik.demo.splice;

import com.pelvovik.demo.splice.bean.SpliceModeInfo;

public interface ISpliceHandler {
    void onProportion(float proportion);

    void onMode(int position, SpliceModeInfo kitInfo);


    void onRotate();

    void onMirrorH();

    void onMirrorV();

    void onBlend(float value);

    void onReplace();

    float getProportion();

    int getCheckedModeIndex();

    float getBlend();
}
