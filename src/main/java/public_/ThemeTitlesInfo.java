/*
 * Groups timed title overlays of a theme and converts each title into an SEO placed on the
 * timeline, all collected into one MGroup. TitleInfo holds a title's bounds, text, font and
 * optional list of AnimationsInfo steps, each pairing a start and an end AnimationParam.
 * AnimationParam computes the Rect used for movement. toMediaGroup sorts each title's animations
 * into a fade-in/hold/fade-out round trip, a motion, or neither, and the chosen kind decides which
 * fades, move rectangles and clip it sets.
 */
package public_;

import android.graphics.Rect;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

class ThemeTitlesInfo {
    public int beginTime;

    public int duration;

    public ArrayList titles;

    /**
     * Defaults to 1; ThemeInfo.toMediaObjects gives negative levels only to groups whose count is
     * 0.
     */
    public int repeatCount = 1;

    public ThemeTitlesInfo() {
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addTitle(TitleInfo title) {
        // beginTime keeps the smaller of itself and each added title's begin. Because the field
        // starts at 0, only a negative title begin lowers it.
        this.beginTime = Math.min(this.beginTime,
                TitleInfo.getBeginTime(title));
        getTitles().add(title);
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public final List getTitles() {
        if (titles == null) {
            titles = new ArrayList();
        }
        return titles;
    }

    /**
     * Reads the titles field directly, so getTitles or addTitle must have run first. Each title
     * becomes an SEO sized to the title and placed from its begin time to its begin time plus its
     * duration.
     */
    public M toMediaGroup() {
        ArrayList mmsList = new ArrayList();
        final ArrayList titles = this.titles;
        for (TitleInfo info : (ArrayList<TitleInfo>) titles) {
            SEO mms = new SEO(info.getPath(), info.getWidth(),
                    info.getHeight());
            mms.setDuration(TitleInfo.getDuration(info));
            mms.setEnabled(true);
            if (info.getAnimations() != null) {
                if (info.isRoundTripAnimation()) {
                    // For a round trip, the fades use the end times of the first and third steps,
                    // and the move rectangles are the first step's centered start and end. The
                    // clip covers the whole title.
                    mms.setFadeTimes(((AnimationsInfo) info.getAnimations().get(0)).getEndTime(),
                            ((AnimationsInfo) info.getAnimations().get(2)).getEndTime());
                    mms.setMoveRects(((AnimationsInfo) info.getAnimations().get(0)).getStartParam()
                                    .getRect(true),
                            ((AnimationsInfo) info.getAnimations().get(0)).getEndParam()
                                    .getRect(true));
                    mms.setClipRect(new Rect(0, 0, info.getWidth(),
                            info.getHeight()), null);
                } else if (info.hasMotionAnimation()) {
                    // A moving first step gives MOVE motion between its start and end rectangles.
                    // A title with no animations, or whose steps are neither a round trip nor
                    // moving, gets no fades, move or clip.
                    mms.setMotionType(VisualM.MotionType.MOVE);
                    mms.setMoveRects(((AnimationsInfo) info.getAnimations().get(0)).getStartParam()
                                    .getRect(true),
                            ((AnimationsInfo) info.getAnimations().get(0)).getEndParam()
                                    .getRect(true));
                    mms.setClipRect(new Rect(0, 0, info.getWidth(),
                            info.getHeight()), null);
                }
            }
            mms.setTimelineRange(TitleInfo.getBeginTime(info), TitleInfo.getBeginTime
                    (info) + TitleInfo.getDuration(info));
            mmsList.add(mms);
        }

        return new MGroup(mmsList);
    }

    @Override
    public String toString() {
        return String.format("ThemeTitlesInfo [begintime=" + beginTime + ", duration=" + duration + "]");
    }

    /**
     * One title: its file path, bounds, text, font and optional animation steps, with begin time
     * and duration read through the static getters.
     */
    public static class TitleInfo {
        public int beginTime;

        public String path;

        public int x, y, width, height;

        public int duration;

        public List animations;

        public String title, fontName;

        public int fontSize;

        public static int getBeginTime(TitleInfo info) {
            return info.beginTime;
        }

        public static int getDuration(TitleInfo info) {
            return info.duration;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * @param x 开始点，默认左上角
         * @param y 开始点，默认左上角
         * @param w 宽
         * @param h 高
         */
        public void setBounds(int x, int y, int w, int h, boolean isCenterX) {
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;
            // When isCenterX is set, (x, y) is read as the center. With integer division, x = 100
            // and w = 41 store x = 80.
            if (isCenterX) {
                this.x = x - w / 2;
                this.y = y - h / 2;
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFont(String fontName, int fontSize) {
            this.fontName = fontName;
            this.fontSize = fontSize;
        }

        public void setAnimations(List animations) {
            this.animations = animations;
        }

        public int getHeight() {
            return height;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTitle() {
            return title;
        }

        public List getAnimations() {
            return animations;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        /**
         * Returns true only for exactly three stationary steps that share the first step's
         * position and size, with alpha going from 0 to 1 in the first step and from 1 to 0 in the
         * third. The second step's alpha is not checked, and four or more steps always give false.
         */
        public boolean isRoundTripAnimation() {
            List animations = getAnimations();
            if (animations != null && getAnimations()
                    .size() >= 3) {
                boolean isRoundTrip3 = getAnimations().size() == 3;
                boolean isSee = isRoundTrip3
                        && ((AnimationsInfo) getAnimations().get(0)).isStationary()
                        && ((AnimationsInfo) getAnimations().get(1)).isStationary()
                        && ((AnimationsInfo) getAnimations().get(2)).isStationary()
                        && ((AnimationsInfo) getAnimations().get(0)).getStartParam()
                        .isSameAs(((AnimationsInfo) getAnimations().get(1)).getStartParam())
                        && ((AnimationsInfo) getAnimations().get(0)).getStartParam()
                        .isSameAs(((AnimationsInfo) getAnimations().get(2)).getStartParam());
                isSee = isRoundTrip3
                        && isSee
                        && ((AnimationsInfo) getAnimations().get(0))
                        .getStartParam().alpha == 0
                        && ((AnimationsInfo) getAnimations().get(0))
                        .getEndParam().alpha == 1
                        && ((AnimationsInfo) getAnimations().get(2))
                        .getStartParam().alpha == 1
                        && ((AnimationsInfo) getAnimations().get(2))
                        .getEndParam().alpha == 0;
                return isSee;
            }
            return false;
        }

        /**
         * 是否有运动
         */
        public boolean hasMotionAnimation() {
            // True when the first step's start and end differ in position or size; changes only in
            // alpha or scale don't count.
            if (getAnimations() != null && getAnimations().size() >= 1)
                return !((AnimationsInfo) getAnimations().get(0)).isStationary();
            return false;
        }

        @Override
        public String toString() {
            return String
                    .format("TitleInfo title:\"%s\"(%s,%d),[%d,%d,%d,%d],anim%s",
                            title, fontName, fontSize, x, y, width, height,
                            getAnimations());
        }
    }

    public static class AnimationsInfo {
        public int beginTime;

        public int endTime;

        public AnimationParam startParam;

        public AnimationParam endParam;

        public int getEndTime() {
            return endTime;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * Copies the size into whichever of the two params is set.
         */
        public void setSize(int w, int h) {
            if (getStartParam() != null) {
                getStartParam().width = w;
                getStartParam().height = h;
            }
            if (getEndParam() != null) {
                getEndParam().width = w;
                getEndParam().height = h;
            }
        }

        public void setEndParam(AnimationParam endParam) {
            this.endParam = endParam;
        }

        public AnimationParam getEndParam() {
            return endParam;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setStartParam(AnimationParam startParam) {
            this.startParam = startParam;
        }

        public AnimationParam getStartParam() {
            return startParam;
        }

        /**
         * Both params must be set; only position and size are compared.
         */
        public boolean isStationary() {
            return startParam.isSameAs(endParam);
        }

        @Override
        public String toString() {
            return String.format(
                    "AnimationsInfo [b:%d,d:%d],start:%s,end:%s",
                    beginTime, endTime, startParam, endParam);
        }
    }

    public static class AnimationParam {
        public int x, y;

        public int width, height;

        public int pivotX, pivotY;

        public int alpha, scale;

        public Rect rect = new Rect();

        /**
         * Fills and returns the shared rect field, so each call overwrites the Rect handed out by
         * earlier calls on the same param.
         */
        public Rect getRect(boolean isCenterX) {
            computeRect(isCenterX, rect);
            return rect;
        }

        public void computeRect(boolean centerX, Rect rect) {
            // The centered rectangle starts at (x - width/2, y - height/2). Each coordinate is
            // replaced by the pivot-based one (x - pivotX/2, y - pivotY/2) when that is at least
            // ThemeContext.minLeft or minTop. With x 200, width 100, pivotX 60 and minLeft 0, left
            // is 170 and right 270.
            if (centerX) {
                int left = x - width / 2;
                int top = y - height / 2;
                int pivotLeft = x - pivotX / 2;
                int pivotTop = y - pivotY / 2;
                if (pivotTop >= ThemeContext.minTop) {
                    top = pivotTop;
                }
                if (pivotLeft >= ThemeContext.minLeft) {
                    left = pivotLeft;
                }
                rect.left = left;
                rect.top = top;
                rect.right = rect.left + width;
                rect.bottom = rect.top + height;
            } else {
                rect.set(x, y, x + width, y + height);
            }
        }

        /**
         * Alpha, scale and pivot are ignored in the comparison.
         */
        public boolean isSameAs(AnimationParam other) {
            return x == other.x && y == other.y && width == other.width && height == other.height;
        }

        @Override
        public String toString() {
            return String.format(
                    "AnimationParam [%d,%d,%d,%d],[a:%d,s:%d]",
                    x, y, width, height, alpha, scale);
        }
    }
}
