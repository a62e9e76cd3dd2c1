/*
 * Holds the subtitle word list for the key-word highlight screen and reports results to the UI
 * through LiveData. setWordBaseExts must be called before apply, checkHotKeyImpl or
 * processAutoImportant, because those loop over the list directly; setProgress and
 * getPresetStyleId instead treat a null list as empty. apply pushes the chosen preset and optional
 * enlarged size onto every text style of each word's caption item. checkHotKey and
 * processAutoImportant run on a pool thread and post the summed styled duration to mLiveCount.
 * processAutoImportant first marks key points on each word, then recounts, then signals completion
 * on mLiveAuto.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.fragment.subtitle.helper.PresetHandler;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.caption.LabelStyleTag;
import com.pelvovik.utils.helper.WordImportantHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.List;

public class ImportantFragmentViewModel extends ViewModel {
    /**
     * Starts at 0 so an observer sees a count before any background count has finished.
     */
    private MutableLiveData<Integer> mLiveCount=new MutableLiveData<>(0);
    /**
     * Receives the index of the word under the playback position, or -1 when no word covers it; it
     * has no value until setProgress runs.
     */
    private MutableLiveData<Integer> mLiveCheckIndex=new MutableLiveData<>();
    /**
     * Begins as the default preset; apply replaces it only with a non-null style, so passing null
     * keeps the last preset.
     */
    private PresetStyle mPresetStyle= PresetHandler.defaultStyle();
    private boolean bScale=false;
    private List<WordBaseExt> mWordBaseExts;
    private MutableLiveData<Boolean> mLiveAuto=new MutableLiveData<>();

    /**
     * Stores the scale flag and any non-null preset, then restyles every text style of each word's
     * caption item through apply2Label. Each word is refreshed with false only after all of its
     * styles are updated.
     */
    public void apply(PresetStyle style, boolean scale ){
        if(style!=null){
            this.mPresetStyle =style;
        }
        this.bScale=scale;
        for (WordBaseExt wordBaseExt : mWordBaseExts) {
            CaptionItem captionItem = wordBaseExt.getCaptionItem();
            // 高亮处理
            List<CaptionTextStyle> styles = captionItem.getTextStyles();
            for (CaptionTextStyle textStyle : styles) {
                apply2Label(captionItem,textStyle);
            }
            wordBaseExt.refresh(false);
        }
    }



    /**
     * Size is always taken from the caption item, not from the style's current size, so repeated
     * apply calls never compound: an item of size 20 gives 30 when scaled and 20 when not. The
     * preset is applied after the size, and refreshEffect runs last so the effect reflects both.
     */
    public void apply2Label(CaptionItem captionItem,CaptionTextStyle textStyle){
        float textSize = captionItem.getFontSize();
        textStyle.setFontSize(bScale?textSize *1.5f:textSize);
        if(mPresetStyle !=null){
            PresetHandler.applyPreset(mPresetStyle,textStyle);
        }
        textStyle.refreshEffect();
    }

    /**
     * 当内容修改时需要重设信息
     */
    public void setWordBaseExts(List<WordBaseExt> list){
        this.mWordBaseExts=list;
    }

    /**
     * Returns at once; the total arrives later on mLiveCount.
     */
    public void checkHotKey(){
        ThreadPoolUtils.executeEx(()->{
            checkHotKeyImpl();
        });
    }



    /**
     * Adds end minus start for every text style of every caption item in each word's caption
     * object. For example, styles spanning 100–400 and 1000–1200 give 300 + 200 = 500. postValue
     * is used because this runs on pool threads.
     */
    public void checkHotKeyImpl(){
        int count=0;
        for (WordBaseExt wordBaseExt : mWordBaseExts) {
            CaptionExtObject captionExtObject = wordBaseExt.getCaption();
            List<CaptionItem>list= captionExtObject.getCaptionAll();
            for (CaptionItem captionItem : list) {
                List<CaptionTextStyle> textStyles=captionItem.getTextStyles();
                for (CaptionTextStyle textStyle : textStyles) {
                    int time=textStyle.getEnd()-textStyle.getStart();
                    count+=time;
                }
            }
        }
        mLiveCount.postValue(count);
    }

    /**
     * 当前的样式
     * @return 首个带样式的字幕的样式id，无样式标记时为0，无字幕时为-1
     */
    public int getPresetStyleId(){
        if(mWordBaseExts!=null){
            for (WordBaseExt wordBaseExt : mWordBaseExts) {
                List<CaptionTextStyle> list= wordBaseExt.getCaptionItem().getTextStyles();
                // Only the first word that has styles decides the result, and only its first
                // style's tag is read. A tag that is not a LabelStyleTag returns 0 without looking
                // at later words.
                if(list!=null&&!list.isEmpty()){
                    Object tag=list.get(0).getTag();
                    if(tag instanceof LabelStyleTag){
                        return ((LabelStyleTag) tag).mPresetStyleId;
                    }
                    return 0;
                }
            }
        }
        return -1;
    }

    public MutableLiveData<Integer> getLiveCount() {
        return mLiveCount;
    }

    public MutableLiveData<Integer> getLiveCheckIndex() {
        return mLiveCheckIndex;
    }

    /**
     * Scans for the first word whose half-open range [start, end) holds progress. With words 0–500
     * and 500–900, progress 500 gives index 1. Nothing is posted while the list is null.
     */
    public void setProgress(int progress){
        if(mWordBaseExts!=null){
            int size=mWordBaseExts.size();
            int resultIndex=-1;
            for (int i = 0; i < size; i++) {
                WordBaseExt wordBaseExt = mWordBaseExts.get(i);
                int start= wordBaseExt.getStart();
                int end=wordBaseExt.getEnd();
                if(start<=progress&&progress<end){
                    resultIndex=i;
                    break;
                }
            }
            mLiveCheckIndex.postValue(resultIndex);
        }
    }

    public MutableLiveData<Boolean> getLiveAuto() {
        return mLiveAuto;
    }

    /**
     * 关键词涂色
     */
    public void processAutoImportant(){
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // The recount runs on the same background thread after marking, so mLiveCount is
                // posted before mLiveAuto becomes true.
                for (WordBaseExt wordBaseExt : mWordBaseExts) {
                    WordImportantHelper.autoKeyPoint(wordBaseExt,wordBaseExt.getText());
                }
                checkHotKeyImpl();
                mLiveAuto.postValue(true);
            }
        });
    }
}
