package com.dalrivio.publik.model.particle;

/**
 * An editable text layer of an AE template: the layer's name and size (px).
 */
public class AETextLayerInfo {

    public final String name;
    public final int width;
    public final int height;

    public AETextLayerInfo(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
