/*
 * Keeps caption animation choices per segment index in four maps, one for each animation kind, and
 * carries them across a Parcel behind a version tag and code. setAnim stores a choice and keeps
 * the "other" kind apart from the repeat, transition and KTV kinds. It then hands the whole object
 * to AnimApplyHelper with the caption's timeline length. Copies go through the copy constructor,
 * which copies the base fields and, for a source of this same class, the animation maps.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Keep;

import com.pelvovik.fragment.subtitle.effect.CaptionAnimType;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.handler.caption.AnimApplyHelper;
import com.alvaza.models.caption.CaptionExtObject;

import java.util.HashMap;

@Keep
public class WordCaptionInfoExt extends WordBaseExt implements Parcelable, ITracker, IPip {
    /**
     * Written right after VER_TAG; the reader gates fields on it: code 22 or more adds the measure
     * flag byte, 21 or more adds the four animation maps.
     */
    private static final int VER = 22;
    private static final String VER_TAG = "240718WordCaptionExt";
    private static final String TAG="WordCaptionInfoExt";
    public WordCaptionInfoExt(){}
    //字幕动画
    public final HashMap<Integer, AnimInfo> mAnimRepeatList = new HashMap<Integer, AnimInfo>();//重复动画
    public final HashMap<Integer, AnimInfo> mAnimTransitionList = new HashMap<Integer, AnimInfo>();//入场转场动画
    public final HashMap<Integer, AnimInfo> mAnimKtvList = new HashMap<Integer, AnimInfo>();//KTV动画
    public final HashMap<Integer, AnimInfo> mAnimOtherList = new HashMap<Integer, AnimInfo>();//其他动画

    public HashMap<Integer, AnimInfo> getAnimKtvList() {
        return mAnimKtvList;
    }
    public HashMap<Integer, AnimInfo> getAnimOtherList() {
        return mAnimOtherList;
    }
    public HashMap<Integer, AnimInfo> getAnimRepeatList() {
        return mAnimRepeatList;
    }
    public HashMap<Integer, AnimInfo> getAnimTransitionList() {
        return mAnimTransitionList;
    }

    /**
     * Nothing is stored or applied when spIndex is negative or apply is false. Choices are cleared
     * by putting null, not by removing the key. For example, type 2 at index 0 puts info under key
     * 0 in the transition map and null under key 0 in the other map. The applied duration is end
     * timeline minus start timeline, e.g. 5000 - 2000 = 3000.
     */
    public void setAnim(int spIndex,@CaptionAnimType int type , AnimInfo info,boolean apply) {
        if(spIndex<0||!apply) return;

        Log.e(TAG, "setAnim: "+type+" "+info );
        if (type == 1) {
            mAnimRepeatList.put(spIndex, info);
            mAnimOtherList.put(spIndex,null);
        } else if (type == 2) {
            mAnimTransitionList.put(spIndex, info);
            mAnimOtherList.put(spIndex,null);
        } else if (type == 3) {
            mAnimKtvList.put(spIndex, info);
            mAnimOtherList.put(spIndex,null);
        }else { //others
            mAnimOtherList.put(spIndex, info);
            mAnimRepeatList.put(spIndex,null);
            mAnimTransitionList.put(spIndex,null);
            mAnimKtvList.put(spIndex,null);
        }
        //应用到片段
        AnimApplyHelper.applyCaptionAnimList(this, spIndex, mCaptionExtObject.getEndTimeline()-mCaptionExtObject.getStartTimeline() );
    }

    @Override
    public String toString() {
        return "WordCaptionInfoExt{" +
                "super=" +super.toString() +
                ", mAnimRepeatList=" + mAnimRepeatList +
                ", mAnimTransitionList=" + mAnimTransitionList +
                ", mAnimKtvList=" + mAnimKtvList +
                ", mAnimOtherList=" + mAnimOtherList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order exactly: tag, code, flag
        // byte, repeat, transition, KTV and other maps, then the base word fields.
        dest.writeString(VER_TAG);
        dest.writeInt(VER);
        dest.writeByte((byte) (this.bMeasureImmediately ? 1 : 0));
        dest.writeMap(mAnimRepeatList);
        dest.writeMap(mAnimTransitionList);
        dest.writeMap(mAnimKtvList);
        dest.writeMap(mAnimOtherList);
        writeWordFields(dest, flags);
    }

    @Override
    public WordCaptionInfoExt copy() {
        return new WordCaptionInfoExt(this);
    }

    /**
     * Base fields come from super; animation maps are copied only when the source is a
     * WordCaptionInfoExt, otherwise they stay empty.
     */
    public WordCaptionInfoExt(WordBaseExt captionInfoExt){
        super(captionInfoExt);
        if(captionInfoExt instanceof WordCaptionInfoExt){
            //参数互相赋值
            AnimApplyHelper.copyAnimList((WordCaptionInfoExt) captionInfoExt,this);
        }
    }
    public WordCaptionInfoExt(Parcel parcel) {
        String ver = parcel.readString();
        // With an unknown tag nothing more is read; the maps stay empty and only a new
        // CaptionExtObject is set.
        if (VER_TAG.equals(ver)) {
            int verCode = parcel.readInt();
            // Example: code 21 skips the flag byte, so bMeasureImmediately keeps its default, but
            // the four maps are still read.
            if (verCode >= 22) {
                this.bMeasureImmediately = (parcel.readByte() != 0);
            }
            if (verCode >= 21) {
                // This class's loader is passed so the map values can be rebuilt.
                parcel.readMap(mAnimRepeatList, getClass().getClassLoader());
                parcel.readMap(mAnimTransitionList, getClass().getClassLoader());
                parcel.readMap(mAnimKtvList, getClass().getClassLoader());
                parcel.readMap(mAnimOtherList, getClass().getClassLoader());
            }
            // The version code is passed on so the base reader can gate its own fields.
            readWordFields(parcel, verCode);
        } else {
             this.mCaptionExtObject=new CaptionExtObject();
        }
    }

    public static final Creator<WordCaptionInfoExt> CREATOR = new Creator<WordCaptionInfoExt>() {
        @Override
        public WordCaptionInfoExt createFromParcel(Parcel parcel) {
            return new WordCaptionInfoExt(parcel);
        }
        @Override
        public WordCaptionInfoExt[] newArray(int i) {
            return new WordCaptionInfoExt[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
