package com.dalrivio.publik.ui;

/**
 * Edits of an item on the thumbnail line: its range was changed by a drag (ms), and the finger
 * went down or up.
 */
public interface IThumbLineListener {
    void onThumbChanged(int id, int startTime, int endTime);

    void onDown();

    void onTouchUp();
}
