package com.dalrivio.publik;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;

import java.util.List;

/**
 * The host of the transition panel: the player, and what the panel changed.
 */
public interface IEditPreviewHandler {

    VirtualVideoView getEditor();

    void onTransitionChanged(List<Transition> transitions, boolean applyToAll);

    void onTransitionDurationChanged(float duration, boolean applyToAll);

    void onSure();

    void onBack();
}
