/*
 * Callbacks that PosterCurtainView raises when its selected layer changes (null when nothing is
 * selected) or when the selected layer is closed.
 */
package com.ixmevik.bossip.ui.crop;

import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;

public interface OnCropCurtainListener {

    void onSelectedChanged(HighlightControlView newValue);

    void onChildViewClosed(HighlightControlView childView);

    void onControlViewDoubleClicked(HighlightControlView newValue);

    void onMove(boolean t, boolean moved);

    void onWidgetViewChanged(DigitalHumanWidgetBean widget);
}
