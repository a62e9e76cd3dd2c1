/*
 * Describes one style of a one-key pack, filled through setters after the no-argument constructor,
 * with nested value classes for the shadow, spacing, alignment, mask, animations and background.
 * Those nested classes take every value in their constructors and offer only getters, so a change
 * means building a new instance and passing it to the matching setter. getObjectByType is the one
 * method with logic: it reads type and turns the style into a text template, a flower or itself.
 */
package com.pelvovik.model;

import com.pelvovik.model.flower.Flower;

import java.util.List;

/**
 * The style of the title or the captions of a one-key pack template: font package, text look (colours as "#rrggbb" text), shadow, spacing, alignment, mask, animations (local folders) and background.
 */
public class OneKeyPackStyleInfo {
    private String id;
    /**
     * Chooses what getObjectByType returns: 0 gives a text template, 2 a flower, and any other
     * value this object.
     */
    private int type;
    /**
     * getObjectByType passes this on as the text template's local path or as the flower's path.
     */
    private String localPath;
    private String name;
    /**
     * Together with cover, these are the two arguments of the text template built for type 0.
     */
    private String file;
    private String cover;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * Colours, here and in the nested classes, are kept as text and are not parsed in this class.
     */
    private String color;
    private double stroke;
    private String strokeColor;
    private double alpha;
    private int textSize;
    private Shadow shadow;
    private Spacing spacing;
    private Align align;
    private Mask mask;
    /**
     * Null until setAnims is called. The list passed in is kept, not copied, so later changes to
     * it show here.
     */
    private List<Anim> anims;
    private Background background;

    public OneKeyPackStyleInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getStroke() {
        return stroke;
    }

    public void setStroke(double stroke) {
        this.stroke = stroke;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    public Spacing getSpacing() {
        return spacing;
    }

    public void setSpacing(Spacing spacing) {
        this.spacing = spacing;
    }

    public Align getAlign() {
        return align;
    }

    public void setAlign(Align align) {
        this.align = align;
    }

    public Mask getMask() {
        return mask;
    }

    public void setMask(Mask mask) {
        this.mask = mask;
    }

    public List<Anim> getAnims() {
        return anims;
    }

    public void setAnims(List<Anim> anims) {
        this.anims = anims;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * What this style is, by its type: 0 a text template (its package, under the category),
     * 2 a flower, otherwise this font style itself.
     */
    public Object getObjectByType(String category) {
        // Each call builds a new template or flower, so two calls never return the same instance
        // for type 0 or 2. The return type is Object, so a caller has to test the result's class
        // before using it.
        if (type == 0) {
            // For type 0, the style's file and cover become the template's two constructor
            // arguments, and then its source is set from the category and this style's id.
            WordTemplateInfo template = new WordTemplateInfo(file, cover);
            template.setTextTemplateSource(category, id);
            template.setTextTemplateLocalPath(localPath);
            return template;
        } else if (type == 2) {
            // For type 2, the category, id and local path go straight into the flower's
            // constructor.
            return new Flower(category, id, localPath);
        }
        // Type 1 and every other value fall through to here.
        return this;
    }

    /**
     * Shadow settings fixed at construction: color is text, and the other values are numbers
     * stored as given.
     */
    public static class Shadow {
        private String color;
        private int radius;
        private int distance;
        private int angle;
        private double alpha;

        /**
         * radius, distance and angle are three ints in a row, so swapped arguments compile without
         * any error.
         */
        public Shadow(String color, int radius, int distance, int angle, double alpha) {
            this.color = color;
            this.radius = radius;
            this.distance = distance;
            this.angle = angle;
            this.alpha = alpha;
        }

        public String getColor() {
            return color;
        }

        public int getRadius() {
            return radius;
        }

        public int getDistance() {
            return distance;
        }

        public int getAngle() {
            return angle;
        }

        public double getAlpha() {
            return alpha;
        }
    }

    /**
     * Word kerning and line spacing, fixed at construction.
     */
    public static class Spacing {
        private double wordKerning;
        private double lineSpacing;

        public Spacing(double wordKerning, double lineSpacing) {
            this.wordKerning = wordKerning;
            this.lineSpacing = lineSpacing;
        }

        public double getWordKerning() {
            return wordKerning;
        }

        public double getLineSpacing() {
            return lineSpacing;
        }
    }

    /**
     * Orientation plus horizontal and vertical alignment codes, fixed at construction; this class
     * gives no meaning to their values.
     */
    public static class Align {
        private int orientation;
        private int hor;
        private int ver;

        public Align(int orientation, int hor, int ver) {
            this.orientation = orientation;
            this.hor = hor;
            this.ver = ver;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getHor() {
            return hor;
        }

        public int getVer() {
            return ver;
        }
    }

    /**
     * Colour text and alpha of the mask, fixed at construction.
     */
    public static class Mask {
        private String color;
        private double alpha;

        public Mask(String color, double alpha) {
            this.color = color;
            this.alpha = alpha;
        }

        public String getColor() {
            return color;
        }

        public double getAlpha() {
            return alpha;
        }
    }

    /**
     * One animation of the style: its id, type code and local folder, fixed at construction.
     */
    public static class Anim {
        private String id;
        private int type;
        private String localPath;

        public Anim(String id, int type, String localPath) {
            this.id = id;
            this.type = type;
            this.localPath = localPath;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getLocalPath() {
            return localPath;
        }
    }

    /**
     * Background mode, colour, alpha and radius, plus the additional and offset values for x and
     * y, all fixed at construction.
     */
    public static class Background {
        private int mode;
        private String color;
        private float alpha;
        private float radius;
        private float additionalX;
        private float additionalY;
        private float offSetX;
        private float offSetY;

        /**
         * Argument order matters here. additionalX, additionalY, offSetX and offSetY are four
         * floats in a row, so swapped arguments compile without any error.
         */
        public Background(int mode, String color, float alpha, float radius, float additionalX, float additionalY, float offSetX, float offSetY) {
            this.mode = mode;
            this.color = color;
            this.alpha = alpha;
            this.radius = radius;
            this.additionalX = additionalX;
            this.additionalY = additionalY;
            this.offSetX = offSetX;
            this.offSetY = offSetY;
        }

        public int getMode() {
            return mode;
        }

        public String getColor() {
            return color;
        }

        public float getAlpha() {
            return alpha;
        }

        public float getRadius() {
            return radius;
        }

        public float getAdditionalX() {
            return additionalX;
        }

        public float getAdditionalY() {
            return additionalY;
        }

        public float getOffSetX() {
            return offSetX;
        }

        public float getOffSetY() {
            return offSetY;
        }
    }
}
