/*
 * Restores an editing session from Intent extras into an EditDataHandler and offers a few editing
 * helpers. restoreBundleData is the entry point: it converts the "_text_sound" extras into
 * SoundInfo objects first, applies the collage, music, filter and effect lists, then turns
 * subtitle results and voice text nodes into WordBaseExt captions sized to the preview returned by
 * the callback. The sound list built at the start is handed to the subtitle step so each subtitle
 * can be rebound to its sounds. Other methods delete a draft, attach blend effects to
 * picture-in-picture items, place a view at a rotated corner of a media rectangle, and hold a
 * short video type value.
 */
package com.pelvovik.vm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

import com.pelvovik.demo.textimage.ExtSoundInfo;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.IRestoreCallback;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.TextNode;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.AutoWrapHelper;
import com.pelvovik.whisper.ResultText;
import com.alvaza.BaseVirtual;

import java.util.ArrayList;
import java.util.List;

public class EditActivityViewModel extends ViewModel {

    private static final String TAG = "EditActivityViewModel";

    //Short video type, 1 by default
    private int nShortVideoType = 1;

    /**
     * Builds one caption per node, in list order. Each node's text is rewrapped for a width of
     * 1080 and written back into the node, so the caller's list is changed too. Begin and end are
     * converted from seconds to milliseconds, and the id comes from the node's hashCode.
     */
    private List<WordBaseExt> initTextNode(ArrayList<TextNode> voiceTextNodeList, int width, int height) {
        List<WordBaseExt> list = new ArrayList<>();
        for (int i = 0; i < voiceTextNodeList.size(); i++) {
            TextNode node = voiceTextNodeList.get(i);
            node.setText(AutoWrapHelper.fixLongText(node.getText(), null, 1080, 0));
            int begin = Utils.s2ms(node.getBegin());
            int end = Utils.s2ms(node.getEnd());
            WordInfoExt info = new WordInfoExt();
            info.getCaption().setEnableCenterPosition(true);
            info.setId(node.hashCode());
            info.setParentSize(width, height);
            info.setTimeline(begin, end);

            String text = node.getText();
            int color = Color.WHITE;
            String colorStr = node.getColor();
            // The text stays white unless the color string is something other than exactly
            // "#ffffff"; a string that parseColor rejects throws inside the try and also leaves
            // white.
            if (!"#ffffff".equals(colorStr)) {
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info.initDefault(text, text, 7.0f, color, 1.0f);
            info.refreshMeasuring();
            info.registeredCaption();
            list.add(info);
        }

        return list;
    }

    /**
     * Each ResultText produces its own subtitle at the preview size and is flagged with
     * setCV(true). Sounds are rebound only when soundList is non-null, which happens only when the
     * intent carried "_text_sound" entries.
     */
    private List<WordBaseExt> initTextResult(ArrayList<ResultText> result, int width, int height, ArrayList<SoundInfo> soundList, EditActivityHelper act) {
        ArrayList<WordBaseExt> wordBaseExtArrayList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            ResultText resultText = result.get(i);
            WordBaseExt wordInfo = resultText.getSubtitle(width, height);
            wordInfo.setCV(true);
            if (null != soundList)
                act.reBindSound(soundList, wordInfo);
            wordBaseExtArrayList.add(wordInfo);
        }
        return wordBaseExtArrayList;
    }

    /**
     * Each list is applied only when present and non-empty, so an absent extra leaves the
     * handler's existing data untouched. The collage list is both appended to the PIP sort list
     * and set as the collage list.
     */
    private void restoreBundleDataList(Intent intent, EditDataHandler mEditData) {
        //Splicing data
        ArrayList<CollageInfo> arrayList = intent.getParcelableArrayListExtra("_collage_list");
        if (null != arrayList && !arrayList.isEmpty()) {
            mEditData.getPipSortList().addAll(arrayList);
            mEditData.setCollageList(arrayList);
        }
        //music
        ArrayList<SoundInfo> musicList = intent.getParcelableArrayListExtra("_music_list");
        if (null != musicList && !musicList.isEmpty())
            mEditData.setMusicList(musicList);
        //Filter data
        ArrayList filterlist = intent.getParcelableArrayListExtra("_filterList");
        if (null != filterlist && !filterlist.isEmpty())
            mEditData.resetFilterList(filterlist);

        //Effect data
        ArrayList<ExtEffectInfo> effectList = intent.getParcelableArrayListExtra("_effectList");
        if (null != effectList && !effectList.isEmpty())
            mEditData.resetEffectList(effectList);
    }

    /**
     * A null item is ignored; otherwise the draft record is removed by id before the item deletes
     * its own data.
     */
    public void deleteItem(final ShortVideoInfoImp data) {
        if (null != data) {
            DraftManager.getInstance().delete(data.getId());
            data.deleteData();
        }
    }

    /**
     * 获取短视频类型
     */
    public int getShortVideoType() {
        return nShortVideoType;
    }

    /**
     * Subtitle captions are added before voice-text captions, each batch through
     * addWordNewInfoList2 with false, and both use the same preview size.
     */
    private void restoreBundleTextList(ArrayList<ResultText> subtitleList, ArrayList<TextNode> voiceTextNodeList, BaseVirtual.Size size, ArrayList<SoundInfo> soundList, EditActivityHelper act, EditDataHandler mEditData) {
        //story specific text
        if (null != subtitleList && !subtitleList.isEmpty()) {
            List<WordBaseExt> wordInfoList = initTextResult(subtitleList, size.getWidth(), size.getHeight(), soundList, act);
            mEditData.addWordNewInfoList2(wordInfoList, false);
        }
        //voice text
        if (null != voiceTextNodeList && !voiceTextNodeList.isEmpty()) {
            List<WordBaseExt> wordInfoList = initTextNode(voiceTextNodeList, size.getWidth(), size.getHeight());
            mEditData.addWordNewInfoList2(wordInfoList, false);
        }
    }

    /**
     * Effects whose apply range is 0 are paired with the PIP item one position earlier. For
     * example, effect 3 takes pipList[2], while effect 0 has no partner and stays unbound. getTag
     * must return an EffectsTag for those effects. Every effect is added to the handler, paired or
     * not.
     */
    public void initBlendEffectList(ArrayList<ExtEffectInfo> effectList, ArrayList<CollageInfo> pipList, EditDataHandler handler) {
        for (int i = 0; i < effectList.size(); i++) {
            ExtEffectInfo info = effectList.get(i);
            if (info.getApplyRange() == 0) {
                int index = i - 1;
                if (index >= 0 && index <= pipList.size() - 1) {
                    CollageInfo collageInfo = pipList.get(index);
                    info.setPIPMediaobject(collageInfo.getMediaObject());
                    ((EffectsTag) info.getTag()).setPipId(collageInfo.getId());
                }
            }
            handler.addEffect2(info, false);
        }
    }

    /**
     * showRect holds fractions of the preview size. On a 1000×800 layout, left 0.1 and top 0.2
     * give (100, 160). The rectangle is rotated about its centre by the negated show angle, and
     * the view is placed with its centre on the rotated top-left corner.
     */
    public void onRefreshWatermarkBtn(CollageInfo info, final ViewGroup mPreviewLayout, View view) {
        if (null == info) return;
        final int width = mPreviewLayout.getWidth();
        final int height = mPreviewLayout.getHeight();
        RectF showRect = info.getMediaObject().getShowRectF();

        RectF mapR = new RectF();
        final RectF result = new RectF(
                showRect.left * width,
                showRect.top * height,
                showRect.right * width,
                showRect.bottom * height
        );
        float centerx = result.centerX();
        float centery = result.centerY();
        float curAngle = -info.getMediaObject().getShowAngle();
        final Matrix matrix = new Matrix();
        matrix.postRotate(curAngle, centerx, centery);
        // Holds the two mapped points, (left, top) and then (right, bottom); only the first pair,
        // pts[0] and pts[1], sets the view position.
        final float[] pts = new float[4];
        float[] rotaterect = new float[]{result.left, result.top, result.right, result.bottom};
        matrix.mapPoints(pts, rotaterect);
        matrix.mapRect(mapR, result);

        view.setVisibility(View.VISIBLE);
        // Positioning is posted to run after the view has become visible, so getWidth and
        // getHeight reflect a layout pass.
        view.post(() -> {
            // Center the view on the rotated top-left corner
            view.setX(pts[0] - view.getWidth() / 2);
            view.setY(pts[1] - view.getHeight() / 2);
        });
    }

    /**
     * Order matters: the sound list is built first because restoreBundleTextList passes it on for
     * rebinding. It stays null when "_text_sound" is missing or empty, and then no rebinding
     * happens.
     */
    public void restoreBundleData(Intent intent, EditDataHandler mEditData, IRestoreCallback callback, EditActivityHelper act) {
        ArrayList<SoundInfo> list = null;
        List<ExtSoundInfo> soundInfos = intent.getParcelableArrayListExtra("_text_sound");
        if (null != soundInfos && !soundInfos.isEmpty()) {
            list = new ArrayList<SoundInfo>();
            for (ExtSoundInfo info : soundInfos) {
                list.add(info.toSound());
            }
            mEditData.setFictitiousCvList(list);
        }

        //Process external data
        restoreBundleDataList(intent, mEditData);
        String textJson = "_textList";
        ArrayList<ResultText> subtitleList = intent.getParcelableArrayListExtra(textJson);
        if (null != subtitleList && !subtitleList.isEmpty()) {
            // Any non-empty subtitle list forces the aspect ratio to 4:3 (about 1.333).
            mEditData.setAsp(4.0f / 3.0f);
        }

        BaseVirtual.Size size = callback.getPreview();
        ArrayList<TextNode> voiceTextNodeList = intent.getParcelableArrayListExtra("_textNodeList");
        restoreBundleTextList(subtitleList, voiceTextNodeList, size, list, act, mEditData);
    }

    /**
     * Set the short video type
     */
    public void setShortVideoType(int nShortVideoType) {
        this.nShortVideoType = nShortVideoType;
    }
}
