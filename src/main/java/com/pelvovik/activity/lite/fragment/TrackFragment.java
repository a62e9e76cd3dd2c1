package com.pelvovik.activity.lite.fragment;

import android.graphics.RectF;
import android.widget.FrameLayout;

import com.pelvovik.listener.VideoHandlerListener;

/**
 * The lite editor's tracking panel: the editor's one, with the tracked item's place read from
 * the drag frame as the user moves it.
 */
public class TrackFragment extends com.pelvovik.fragment.edit.TrackFragment {

    /** The drag frame's rectangle, pixels of the preview. */
    public interface Callback {
        RectF getShowRect();
    }

    private Callback mCallback;

    public static TrackFragment newInstance() {
        return new TrackFragment();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** The drag frame's place, 0..1 of the preview (the item's own while no frame shows). */
    @Override
    public RectF getTrackViewRectF() {
        RectF shown = mCallback != null ? mCallback.getShowRect() : null;
        FrameLayout container = getActivity() instanceof VideoHandlerListener ? ((VideoHandlerListener) getActivity()).getContainer() : null;
        if (shown == null || shown.isEmpty() || container == null || container.getWidth() <= 0 || container.getHeight() <= 0) {
            return super.getTrackViewRectF();
        }
        return new RectF(shown.left / container.getWidth(), shown.top / container.getHeight(),
                shown.right / container.getWidth(), shown.bottom / container.getHeight());
    }
}
