/*
 * ViewModel for the filler-word screen. loadAll turns the word list into a mixed list in which
 * words that exactly match a tone particle become HaltBean entries. countInvalidWord counts the
 * removable entries in such a list and posts the count. clearInvalid and clearInvalid2 hand the
 * removal to ClipHelper. apply restyles captions, and setProgress reports the word under the
 * playhead. setWordBaseExts must be called before apply or loadAll.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.helper.PresetHandler;
import com.pelvovik.fragment.subtitle.identify.bean.CharBean;
import com.pelvovik.fragment.subtitle.identify.bean.HaltBean;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 语气词处理
 */
public class InvalidTagFragmentViewModel extends ViewModel {
    private static final String TAG = "InvalidTagFragmentViewM";

    private ClipHelper mClipHelper=new ClipHelper();
    private MutableLiveData<Integer>mLiveInvalidCount=new MutableLiveData<>();
    private MutableLiveData<Integer> mLiveCheckIndex=new MutableLiveData<>();
    private PresetStyle mPresetStyle= PresetHandler.defaultStyle();
    private boolean bScale=false;
    private List<WordBaseExt> mWordBaseExts;
    private MutableLiveData<Boolean> mLiveAuto=new MutableLiveData<>();

    /**
     * Filled once in the constructor. loadAll compares each word's whole text against these
     * entries, so a word that holds a particle together with other characters is not matched.
     */
    private List<String> mToneList=new ArrayList<>();

    public InvalidTagFragmentViewModel(){
        mToneList.add("啊");
        mToneList.add("嗯");
        mToneList.add("哎");
    }


    /**
     * Stores the scale flag and any non-null preset, then restyles every text style of each word's
     * caption item and refreshes the word with false.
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
     * The font size comes from the caption item each time, so repeated calls don't stack: size 20
     * becomes 30 when scaled. The preset is applied after the size, and refreshEffect runs last.
     */
    public void apply2Label(CaptionItem captionItem, CaptionTextStyle textStyle){
        float textSize = captionItem.getFontSize();
        textStyle.setFontSize(bScale?textSize *1.5f:textSize);
        if(mPresetStyle !=null){
            PresetHandler.applyPreset(mPresetStyle,textStyle);
        }
        textStyle.refreshEffect();
    }

    /**
     * 根据需要删除的列表实现
     */
    public int clearInvalid(List<Object>list,
                            EditDataHandler editor,
                            List<WordBaseExt>hostWords,
                            VirtualVideoView videoView,
                            VirtualVideo mEditorVideo,int rate){
        // Pure delegation: the returned int and any changes to the editor, hostWords or the video
        // come from ClipHelper.
        return mClipHelper.clearInvalid(list,editor,hostWords,videoView,mEditorVideo,rate);
    }

    public int clearInvalid2(List<Scene> backup, List<Object> list, EditDataHandler editor, List<WordBaseExt> hostWords, VirtualVideoView videoView, VirtualVideo mEditorVideo, int rate, List<InvalidPart> invalidParts){
        return mClipHelper.clearInvalid2( backup,list,editor,hostWords,videoView,mEditorVideo,rate,invalidParts);
    }


    /**
     * 统计无效词的数量
     */
    public void countInvalidWord(List<Object>list){
        // A HaltBean counts as 1 only when bClear is set. A word adds the size of its
        // mInvalidList, and a null list adds 0. Other objects are ignored. Example: one cleared
        // HaltBean, one uncleared HaltBean and a word with two invalid chars give 3.
        int invalidCount=0;
        int size=list.size();
        for (int i = 0; i <size ; i++) {
            Object object = list.get(i);
            if(object instanceof HaltBean){
                HaltBean haltBean= (HaltBean) object;
                if(haltBean.bClear){
                    ++invalidCount;
                }
            }else if(object instanceof WordBaseExt){
                WordBaseExt wordBaseExt= (WordBaseExt) object;
                List<CharBean>listBean=wordBaseExt.mInvalidList;
                invalidCount+=listBean!=null?listBean.size():0;
            }
        }
        mLiveInvalidCount.postValue(invalidCount);
    }

    public void setWordBaseExts(List<WordBaseExt> list){
        this.mWordBaseExts=list;
    }

    public MutableLiveData<Integer> getLiveInvalidCount() {
        return mLiveInvalidCount;
    }

    public MutableLiveData<Integer> getLiveCheckIndex() {
        return mLiveCheckIndex;
    }

    public MutableLiveData<Boolean> getLiveAuto() {
        return mLiveAuto;
    }

    /**
     * Finds the first word whose [start, end) holds progress and posts its index, or -1 if none
     * does. Nothing is posted while the list is null.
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

    public List<Object> loadAll(Context context){
        List<Object>mCaptionList=new ArrayList<>();
        int size =mWordBaseExts.size();
        // end holds the end time of the most recent non-particle word and starts at 0. With words
        // 0–400, a particle at 400–600 and then 600–900, the HaltBean gets 400. A particle before
        // any normal word gets 0.
        int end=0;
        String strHalt = context.getString(R.string.vemultitrack_invalid_tag_halt);
        String strParticles = context.getString(R.string.vemultitrack_invalid_tag_particles);
        for (int i = 0; i < size; i++) {
            WordBaseExt current=mWordBaseExts.get(i);
            int start=current.getStart();
            String text=current.getText();
            // Each load clears the word's invalid chars and snapshots its text into mSrcText, so
            // earlier marks don't carry over; null text stays null.
            current.mInvalidList =null;
            current.mSrcText=null!=text?new String(text):null;
            // A matching word is replaced by a HaltBean marked for clearing that keeps a reference
            // to the word, so the result has one entry per word.
            if(mToneList.contains(text)){
                HaltBean haltBean=new HaltBean(end,strParticles,text,true,current);
                mCaptionList.add(haltBean);
            }else{
                end=current.getEnd();
                mCaptionList.add(current);
            }
        }
        return mCaptionList;
    }
}
