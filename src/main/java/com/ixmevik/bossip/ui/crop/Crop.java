/*
 * Holds an empty nested Extra interface; Crop declares nothing else.
 */
package com.ixmevik.bossip.ui.crop;

public class Crop {

    public interface Extra {
    }
}
