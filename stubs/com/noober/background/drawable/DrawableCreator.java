// Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background, not served by Maven
// Central): a builder for the GradientDrawable it describes.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private Float cornersRadius;
        private Integer solidColor;

        /** Rounds all four corners by this radius, in pixels. */
        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        /** Fills the shape with this colour. */
        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        /** A rectangle with the fill and corners set so far; what was not set stays unset. */
        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (cornersRadius != null) {
                drawable.setCornerRadius(cornersRadius);
            }
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            return drawable;
        }
    }
}
