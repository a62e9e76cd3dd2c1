/*
 * Declares the events a splice grid reports to its listener: touch start and end, rectangle
 * changes, item swaps, joint dragging of several cells, and selecting a cell by index.
 */
package com.pelvovik.demo.splice;

import android.graphics.RectF;

import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;

import java.util.List;

public interface Callback {
    void onTouchBegin(SpliceGridMediaInfo mediaInfo);

    void onTouchUp(SpliceGridMediaInfo mediaInfo, List<Integer> indexes);

    void rectChange(SpliceGridMediaInfo mediaInfo, RectF orgRect, RectF curRect, boolean first);

    void onChangeItem(SpliceGridMediaInfo mediaInfo, SpliceGridMediaInfo item);

    /*同时拖拽*/
    void dragRect(List<Integer> indexes);

    void dragRectChanged();

    void checkItem(int index);


}
