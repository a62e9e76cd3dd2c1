// Stands in for the video engine (renderer): builds an AEFragmentInfo from a parsed composition: size from the
// canvas, duration from the composition's frames and frame rate, one EDIT layer per image-layer
// span.
package com.alvaza.models.internal;

import android.graphics.Rect;

import com.alvaza.models.AEFragmentInfo;

import java.util.List;

import compositions.AEComposition;

public class AEFragmentBuilder extends AEFragmentInfo {
    private final AEComposition composition;

    public AEFragmentBuilder(AEComposition composition) {
        this.composition = composition;
    }

    public void setLayers(List<AELayerInfo> layerInfos, Rect canvasSize) {
        float fps = composition.getFrameRate();
        duration = fps > 0 ? composition.getDuration() / fps : 0;
        if (canvasSize != null) {
            width = canvasSize.width();
            height = canvasSize.height();
        }
        layers.clear();
        for (AELayerInfo info : layerInfos) {
            for (TimeLine t : info.getTimeLine()) {
                layers.add(new LayerInfo(info.getName(), info.getRefId(), LayerType.EDIT,
                        t.getStart() * duration, t.getEnd() * duration, info.getBounds()));
            }
        }
    }
}
