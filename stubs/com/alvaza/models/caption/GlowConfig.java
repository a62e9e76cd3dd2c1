// Stands in for the video engine (renderer): the glow around a caption's letters.
package com.alvaza.models.caption;

public class GlowConfig {
    private int color;
    private boolean useSetColor;

    public GlowConfig(int color) {
        this.color = color;
    }

    public GlowConfig copy() {
        GlowConfig g = new GlowConfig(color);
        g.useSetColor = useSetColor;
        return g;
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    /** True: glow in getColor(); false: glow in the text colour. */
    public boolean isUseSetColor() { return useSetColor; }
    public void setUseSetColor(boolean use) { useSetColor = use; }
}
