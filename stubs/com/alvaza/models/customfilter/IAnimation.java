// Stands in for the video engine (renderer): a custom caption animation registered with AlvaZaHelper.
package com.alvaza.models.customfilter;

public interface IAnimation {
    int getId();

    /** True when the animation is a keep-on-screen (loop) animation. */
    boolean isKok();
}
