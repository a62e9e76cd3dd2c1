/*
 * Parses a theme animation track from JSON into keyframes and turns neighbouring keyframes into
 * MOVE effects. fromJson reads the frame size "w" and "h" and the "tracks" array, converting
 * second-based fields to milliseconds. TrackKeyFrame.parse builds each frame's rectangle and
 * optional crop rectangle in fractions of the frame size, using the matrix shared through
 * ThemeContext.getInstance(). buildEffects later needs the owning ThemeInfo, whose first "buildin"
 * effect supplies the base time.
 */
package public_;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeAnimationInfo {
    public final int beginTime, duration;
    public final String type;
    public final List tracks;
    public final int width, height;

    public ThemeAnimationInfo(int beginTime, int duration, int width, int height, String type, List tracks) {
        this.beginTime = beginTime;
        this.duration = duration;
        this.width = width;
        this.height = height;
        // A null or empty type falls back to "normal".
        this.type = TextUtils.isEmpty(type) ? "normal" : type;
        this.tracks = tracks;
    }

    /**
     * Returns null when any required key is missing or has the wrong type, because the
     * JSONException is caught and only printed.
     */
    public static ThemeAnimationInfo fromJson(JSONObject jsonObject) {
        try {
            JSONArray animArray = jsonObject.getJSONArray("tracks");
            final int w = jsonObject.getInt("w");
            final int h = jsonObject.getInt("h");
            ArrayList kfs = new ArrayList();
            for (int i = 0; animArray != null && i < animArray.length(); i++) {
                TrackKeyFrame kf = TrackKeyFrame.parse(w, h, animArray.getJSONObject(i));
                if (kf != null) {
                    kfs.add(kf);
                }
            }
            // begintime and duration are seconds in the JSON, truncated to whole milliseconds, so
            // 1.5 becomes 1500.
            ThemeAnimationInfo info = new ThemeAnimationInfo((int) (jsonObject.getDouble("begintime") * 1000),
                    (int) (jsonObject.getDouble("duration") * 1000), w, h,
                    jsonObject.getString("type"), kfs);
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there are no frames. Otherwise it returns one effect for each adjacent
     * pair (i, i+1) whose later frame has a positive time, so n frames yield at most n-1 effects.
     */
    public List buildEffects(ThemeInfo themeInfo) {
        if (tracks.size() > 0) {
            ArrayList effects = new ArrayList();
            // The base time is the begin time of the theme's first effect typed "buildin"
            // (case-insensitive), and it stays 0 when there is none.
            int animBeginTime = 0;
            for (ThemeEffectInfo effect : (List<ThemeEffectInfo>) themeInfo.getEffects()) {
                if ("buildin".equalsIgnoreCase(effect.getType())) {
                    animBeginTime = effect.getBeginTime();
                    break;
                }
            }
            // 获取紧挨着的两帧，构建对应的动画效果
            for (int i = 0; i < tracks.size(); i++) {
                if (i + 1 < tracks.size() && ((TrackKeyFrame) tracks.get(i + 1)).time > 0) {
                    TrackKeyFrame src = (TrackKeyFrame) tracks.get(i);
                    TrackKeyFrame dst = (TrackKeyFrame) tracks.get(i + 1);
                    // Frame times are clamped to the duration and offset by beginTime. With
                    // beginTime 1000, duration 2000 and frame times 500 and 3000, the effect runs
                    // from 1500 to 3000.
                    AnimationEffects ve = new AnimationEffects(VisualM.MotionType.
                            MOVE, beginTime + Math.min(src.time, duration), beginTime + Math.min(dst.time, duration));
                    ve.setRects(src.rect, dst.rect);
                    ve.setCropRects(src.cropRect, dst.cropRect);
                    ve.setBaseTime(animBeginTime);
                    // Fade-in comes from the source frame and fade-out from the destination frame.
                    ve.setFadeTimes(src.fadeIn, dst.fadeOut);
                    effects.add(ve);
                }
            }
            return effects;
        }
        return null;
    }

    /**
     * One track keyframe: time and fades in milliseconds, scales where 0 is read as 1, and rect
     * and cropRect as fractions of the frame size, with cropRect left null unless both scales
     * exceed 1.
     */
    public static class TrackKeyFrame {
        public RectF rect;
        public int time;
        public float x, y;
        public float scaleX, scaleY;
        public int cx, cy;
        public RectF cropRect;
        public int fadeIn, fadeOut;

        public static TrackKeyFrame parse(int w, int h, JSONObject object) throws JSONException {
            TrackKeyFrame kf = new TrackKeyFrame();
            kf.time = (int) (object.getDouble("tp") * 1000);
            // Positions are shifted by half the frame size, so with w = 720 a JSON x of 360
            // becomes 0.
            kf.x = (float) object.getDouble("x") - w / 2f;
            kf.y = (float) object.getDouble("y") - h / 2f;
            kf.cx = object.getInt("cx");
            kf.cy = object.getInt("cy");
            kf.scaleX = (float) object.getDouble("sw");
            kf.scaleX = kf.scaleX == 0 ? 1 : kf.scaleX;
            kf.scaleY = (float) object.getDouble("sh");
            kf.scaleY = kf.scaleY == 0 ? 1 : kf.scaleY;
            kf.rect = new RectF(kf.x, kf.y, kf.x + w, kf.y + h);
            // When both scales exceed 1, rect stays unscaled and a crop rectangle is computed
            // instead by shrinking the whole frame by 1/scale around (cx, cy). With w = h = 100,
            // scales 2 and pivot (50,50), this gives (25,25,75,75), which normalizes to
            // 0.25..0.75.
            if (kf.scaleX > 1 && kf.scaleY > 1) {
                // 裁剪区域，通过反方向computer
                {
                    RectF oldR = new RectF(0, 0, w, h);
                    kf.cropRect = new RectF(oldR);
                    // The matrix is shared, so it is reset before each use to drop the previous
                    // transform.
                    ThemeContext.getInstance().matrix
                            .reset();
                    ThemeContext.getInstance().matrix
                            .setScale(1 / kf.scaleX, 1 / kf.scaleY, kf.cx, kf.cy);
                    ThemeContext.getInstance().matrix
                            .mapRect(kf.cropRect, oldR);
                    kf.cropRect.left = kf.cropRect.left / w;
                    kf.cropRect.right = kf.cropRect.right / w;
                    kf.cropRect.top = kf.cropRect.top / h;
                    kf.cropRect.bottom = kf.cropRect.bottom / h;
                }
            } else if (kf.scaleX != 1 || kf.scaleY != 1) {
                // 缩放区域
                {
                    // This branch runs when any scale differs from 1 but the two are not both
                    // above 1; it scales rect itself around the pivot.
                    RectF oldR = new RectF(kf.rect);
                    ThemeContext.getInstance().matrix
                            .reset();
                    ThemeContext.getInstance().matrix
                            .setScale(kf.scaleX, kf.scaleY, kf.cx, kf.cy);
                    ThemeContext.getInstance().matrix
                            .mapRect(kf.rect, oldR);
                }
            }
            // Normalizing comes last, so an unscaled frame with JSON x = w/2 ends with left 0 and
            // right 1.
            kf.rect.left = kf.rect.left / w;
            kf.rect.right = kf.rect.right / w;
            kf.rect.top = kf.rect.top / h;
            kf.rect.bottom = kf.rect.bottom / h;
            // fi and fo are seconds in the JSON, stored as milliseconds.
            kf.fadeIn = (int) (object.getDouble("fi") * 1000);
            kf.fadeOut = (int) (object.getDouble("fo") * 1000);
            return kf;
        }

    }
}
