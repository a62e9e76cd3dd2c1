// Stand-in for the video engine's blur filters: motion blur (amount, angle), mosaic (cell size
// x/y) and radial blur (amount, percent mode, centre as fractions).
package com.alvaza.graphics;

public class BlurMaskFilter {
    public enum Kind {
        MOTION, MOSAIC, RADIAL
    }

    public final Kind kind;
    public final float amount;
    public final int angle;
    public final float cellX;
    public final float cellY;
    public final boolean percent;
    public final float centerX;
    public final float centerY;

    /** Motion blur: amount (fraction of the size) along angle (degrees). */
    public BlurMaskFilter(float amount, int angle) {
        this(Kind.MOTION, amount, angle, 0, 0, false, 0, 0);
    }

    /** Mosaic with cells of x by y pixels. */
    public BlurMaskFilter(boolean unused, float cellX, float cellY) {
        this(Kind.MOSAIC, 0, 0, cellX, cellY, false, 0, 0);
    }

    /** Radial blur around (centerX, centerY), fractions of the size. */
    public BlurMaskFilter(float amount, boolean percent, float centerX, float centerY) {
        this(Kind.RADIAL, amount, 0, 0, 0, percent, centerX, centerY);
    }

    private BlurMaskFilter(Kind kind, float amount, int angle, float cellX, float cellY, boolean percent, float centerX, float centerY) {
        this.kind = kind;
        this.amount = amount;
        this.angle = angle;
        this.cellX = cellX;
        this.cellY = cellY;
        this.percent = percent;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** A blur radius in pixels for Android's mask filter (mosaic: half a cell). */
    float radius() {
        return kind == Kind.MOSAIC ? Math.max(cellX, cellY) / 2 : amount * 100;
    }
}
