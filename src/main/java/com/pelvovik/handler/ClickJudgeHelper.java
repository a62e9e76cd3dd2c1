/*
 * Decides which editable overlay on the video preview a tap lands on and, on a hit, pauses
 * playback and selects that item. Each public check first tests the edit mode reported by
 * EditDataHandler, then keeps only items whose start-to-end window includes the player's current
 * position. It tests those items from the end of their list backwards, so among overlapping items
 * the highest index wins. Most checks undo an item's rotation by turning the tap by the negative
 * angle about the rectangle's centre, then test it against the axis-aligned rectangle. init must
 * run before any check, because every check dereferences the fields it sets.
 */
package com.pelvovik.handler;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.utils.MagnifierEffectInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class ClickJudgeHelper {
    private static final String TAG = "ClickJudgeHelper";
    private Activity mActivity;
    private VideoHandlerListener mVideoHandlerListener;
    private EditDataHandler mEditDataHandler;
    private ISelect mISelect;
    private EditDragHandler mDragHandler;

    /**
     * Only the activity is stored here; the listener, the data handler, the selection target and
     * the drag handler arrive later through init.
     */
    public ClickJudgeHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 水印点击判断
     */
    private boolean clickJudgeWatermark(float x, float y, boolean needMenu) {
        // 判断水印是否在手指点击区域内
        CollageInfo watermark = mEditDataHandler.getWatermark();
        if (watermark == null) {
            return false;
        }
        RectF showRectF = watermark.getMediaObject().getShowRectF();
        Matrix matrix = new Matrix();
        // Rotating the tap by the negative watermark angle around the rectangle centre puts it in
        // the watermark's unrotated frame; for a watermark turned 30 degrees, the tap is turned
        // back 30 degrees, so a plain contains test is enough.
        matrix.setRotate(-(watermark.getMediaObject().getAngle()), showRectF.centerX(), showRectF.centerY());
        float[] fs = new float[2];
        // The show rectangle is held as fractions of the container, so the tap is divided by the
        // container size: a tap at (540, 960) in a 1080x1920 container becomes (0.5, 0.5).
        matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
        if (showRectF.contains(fs[0], fs[1])) {
            mVideoHandlerListener.onVideoPause();
            // A watermark hit goes to the drag handler for editing instead of through
            // ISelect.setSelectData as the other checks do.
            mDragHandler.editWatermark();
            return true;
        }
        return false;
    }

    /**
     * 涂鸦点击判断
     */
    public boolean clickJudgeDoodle(float x, float y, boolean needMenu) {
        // Doodles respond only in edit mode 12; in any other mode this returns false without
        // reading any list.
        if (mEditDataHandler.getEditMode() != 12) {
            return false;
        }

        int current = mVideoHandlerListener.getCurrentPosition();

        ArrayList<DoodleInfo> doodleList = mEditDataHandler.getDoodleList();
        for (int i = doodleList.size() - 1; i >= 0; i--) {
            DoodleInfo tempInfo = doodleList.get(i);
            // Both ends of the window are inclusive: an item with start 1000 and end 2000 matches
            // when the current position is 1000 and also when it is 2000.
            if (tempInfo.getStart() <= current && tempInfo.getEnd() >= current) {
                RectF showRectF = tempInfo.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-(tempInfo.getAngle()), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
                if (showRectF.contains(fs[0], fs[1])) {
                    // When needMenu is set, the doodle menu entry is opened through onClickMenu
                    // before playback pauses and the item is selected.
                    if (needMenu) {
                        mISelect.onClickMenu(mActivity.findViewById(R.id.rb_doodle));
                    }
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(tempInfo.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 特效判断
     */
    public boolean clickJudgeEffect(float x, float y, boolean needMenu) {
        // This check runs only in edit mode 6 and reads the shelter sticker list.
        if (mEditDataHandler.getEditMode() == 6) {
            ArrayList<StickerInfo> shelterFromStickerList = mEditDataHandler.getShelterFromStickerList();
            int current = mVideoHandlerListener.getCurrentPosition();
            for (int i = shelterFromStickerList.size() - 1; i >= 0; i--) {
                StickerInfo info = shelterFromStickerList.get(i);
                if (info.getStart() <= current && info.getEnd() >= current) {
                    RectF rectOriginal = info.getRectOriginal();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-(info.getRotateAngle()), rectOriginal.centerX(), rectOriginal.centerY());
                    float[] fs = new float[2];
                    // Unlike the normalized checks, the tap is mapped in raw container pixels,
                    // because the original rectangle is tested without dividing by the container
                    // size.
                    matrix.mapPoints(fs, new float[]{x, y});
                    // The mapped point is truncated to int before the test, so (10.9, 20.4) is
                    // tested as (10, 20).
                    if (rectOriginal.contains((int) fs[0], (int) fs[1])) {
                        mVideoHandlerListener.onVideoPause();
                        mISelect.setSelectData(info.getId());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 遮罩点击判断
     */
    public boolean clickJudgeMASK(float x, float y, boolean needMenu) {
        // This check runs only in edit mode 9.
        if (mEditDataHandler.getEditMode() == 9) {
            ArrayList<MOInfo> maskList = mEditDataHandler.getMaskList();
            int current = mVideoHandlerListener.getCurrentPosition();
            for (int i = maskList.size() - 1; i >= 0; i--) {
                MOInfo info = maskList.get(i);
                if (info.getStart() <= current && info.getEnd() >= current) {
                    RectF showRectF = info.getShowRectF();
                    // No rotation is applied here; the normalized tap is tested directly against
                    // the mask's show rectangle.
                    float[] fs = new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()};
                    if (showRectF.contains(fs[0], fs[1])) {
                        if (needMenu) {
                            mISelect.onClickMenu(mActivity.findViewById(R.id.rb_mosaic));
                        }
                        mVideoHandlerListener.onVideoPause();
                        mISelect.setSelectData(info.getId());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean clickJudgeMagnifierEffect(float x, float y, boolean b) {
        // Magnifier effects respond only in edit mode 20.
        if (mEditDataHandler.getEditMode() != 20) {
            return false;
        }

        int current = mVideoHandlerListener.getCurrentPosition();

        ArrayList<MagnifierEffectInfo> magnifierEffectInfos = mEditDataHandler.getMagnifierEffectInfos();
        // This is the preview's width-to-height ratio. Multiplying by 1.0f forces float division,
        // so a 1920x1080 preview gives about 1.78 instead of the integer result 1.
        float radio = mVideoHandlerListener.getEditor().getPreviewWidth() * 1.0f / mVideoHandlerListener.getEditor().getPreviewHeight();

        for (int i = magnifierEffectInfos.size() - 1; i >= 0; i--) {
            MagnifierEffectInfo effectInfo = magnifierEffectInfos.get(i);
            if (effectInfo.getStart() <= current && effectInfo.getEnd() >= current) {
                // The helper derives both the on-screen rectangle and its angle from the ratio,
                // and the rotation below uses that returned angle rather than one read from the
                // info.
                MagnifierEffectInfoHelper.MagnifierRect magnifierRect = effectInfo.getDstShowRectF(radio);
                RectF showRectF = magnifierRect.getRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-magnifierRect.getAngle(), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
                if (showRectF.contains(fs[0], fs[1])) {
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(effectInfo.getId());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 文字点击判断
     */
    public boolean clickJudgeText(float x, float y, boolean needMenu) {
        // Modes 3 and 12 are both accepted. In mode 12 a tap is therefore checked here against
        // doodles as well, the same way clickJudgeDoodle checks them.
        if (mEditDataHandler.getEditMode() != 3
                && mEditDataHandler.getEditMode() != 12) {
            return false;
        }

        int current = mVideoHandlerListener.getCurrentPosition();

        // 判断特效帖纸是否在手指点击区域内
        ArrayList<StickerInfo> stickerInfo = mEditDataHandler.getStickerInfo();

        // Categories are tried in this order: stickers, word templates, words, then doodles. The
        // first hit returns, so a sticker under the finger hides any template, word or doodle at
        // the same spot. Stickers are tested in raw pixels with int truncation.
        for (int i = stickerInfo.size() - 1; i >= 0; i--) {
            StickerInfo tempInfo = stickerInfo.get(i);
            if (tempInfo.getStart() <= current && tempInfo.getEnd() >= current) {
                RectF showRectF = tempInfo.getRectOriginal();
                Matrix matrix = new Matrix();
                matrix.setRotate(-(tempInfo.getRotateAngle()), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x, y});
                if (showRectF.contains((int) fs[0], (int) fs[1])) {
                    if (needMenu) {
                        mISelect.onClickMenu(mActivity.findViewById(R.id.rb_sticker));
                    }
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(tempInfo.getId());
                    return true;
                }
            }
        }


        // 判断模板文字是否在手指点击区域内
        ArrayList<WordTemplateInfo> wordTemplateList = mEditDataHandler.getWordTemplateList();
        for (int i = wordTemplateList.size() - 1; i >= 0; i--) {
            WordTemplateInfo tempInfo = wordTemplateList.get(i);
            if (tempInfo.getStart() <= current && tempInfo.getEnd() >= current) {
                RectF showRectF = tempInfo.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-(tempInfo.getAngle()), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
                if (showRectF.contains(fs[0], fs[1])) {
                    if (needMenu) {
                        // Word templates and plain words both open the same text menu entry when
                        // needMenu is set.
                        mISelect.onClickMenu(mActivity.findViewById(R.id.rb_text));
                    }
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(tempInfo.getId());
                    return true;
                }
            }
        }

        // 判断文字是否在手指点击区域内
        List<WordInfoExt> wordList = mEditDataHandler.getWordNewList();
        for (int i = wordList.size() - 1; i >= 0; i--) {
            WordInfoExt tempInfo = wordList.get(i);
            if (tempInfo.getStart() <= current && tempInfo.getEnd() >= current) {
                RectF showRectF = tempInfo.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-(tempInfo.getAngle()), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
                if (showRectF.contains(fs[0], fs[1])) {
                    if (needMenu) {
                        mISelect.onClickMenu(mActivity.findViewById(R.id.rb_text));
                    }
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(tempInfo.getId());
                    return true;
                }
            }
        }

        // Doodles are reached only when no sticker, template or word matched, and they get the
        // same normalized, rotated test as in clickJudgeDoodle.
        ArrayList<DoodleInfo> doodleList = mEditDataHandler.getDoodleList();
        for (int i = doodleList.size() - 1; i >= 0; i--) {
            DoodleInfo tempInfo = doodleList.get(i);
            if (tempInfo.getStart() <= current && tempInfo.getEnd() >= current) {
                RectF showRectF = tempInfo.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-(tempInfo.getAngle()), showRectF.centerX(), showRectF.centerY());
                float[] fs = new float[2];
                matrix.mapPoints(fs, new float[]{x / (float) mVideoHandlerListener.getContainer().getWidth(), y / (float) mVideoHandlerListener.getContainer().getHeight()});
                if (showRectF.contains(fs[0], fs[1])) {
                    if (needMenu) {
                        mISelect.onClickMenu(mActivity.findViewById(R.id.rb_doodle));
                    }
                    mVideoHandlerListener.onVideoPause();
                    mISelect.setSelectData(tempInfo.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This must be called before any clickJudge method. Calling it again replaces all four
     * collaborators, so later taps use the new ones.
     */
    public void init(VideoHandlerListener videoHandlerListener, ISelect select,
                     EditDataHandler dataHandler, EditDragHandler dragHandler) {
        mVideoHandlerListener = videoHandlerListener;
        mEditDataHandler = dataHandler;
        mISelect = select;
        mDragHandler = dragHandler;
    }
}
