package com.pelvovik.fragment.subtitle.effect.callback;

import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.ui.TextColorpickerView;

/**
 * What the caption editing panels borrow from the editor: the drag handler of the preview and
 * the colour picker.
 */
public interface CaptionIdentifyCallback {
    EditDragHandler getEditDragHandler();

    TextColorpickerView getTextColorPickerView();
}
