/*
 * Holds one timed text span: begin and end times, the text and its style (font, stroke, shadow,
 * color), keyword and effect ids, a per-word list, an optional text-to-speech Music and an
 * attached WordInfoExt. offsetTime moves the span as a whole, copy duplicates it, and the Parcel
 * constructor reads the fields back in the exact order writeToParcel writes them.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;

import java.util.ArrayList;

public class TextNode implements Parcelable {
    private WordInfoExt mWordInfoExt;
	private int nId;
    private float begin, end;
    private String text;
    private String font = null;
    private float strokeWidth = 0.0f;
    /**
     * Stroke and fill color default to "#ffffff", and font stays null until set.
     */
    private String strokeColor = "#ffffff";
    private float shadowAlpha = 0.0f;
    private String color = "#ffffff";
	private Music mTTSMusic;
	private int specialEffectId, keyWordAnimId, keyWordSoundId;
	private String keyWord;
	private ArrayList<TextWordInfo> words;
    public TextNode(float startTime, float endTime, String text) {
        this.begin = startTime;
        this.end = endTime;
        this.text = text;
    }

	public TextNode() {
    }

	/**
	 * Music and WordInfoExt are copied through their own copy(), but the words list is shared, so
	 * changing a TextWordInfo in one node changes it in the copy as well.
	 */
	public TextNode copy() {
		TextNode node = new TextNode();
		node.nId = nId;
		node.begin = begin;
		node.end = end;
		node.text = text;
		node.font = font;
		node.strokeWidth = strokeWidth;
		node.strokeColor = strokeColor;
		node.shadowAlpha = shadowAlpha;
		node.color = color;
		node.specialEffectId = specialEffectId;
		node.keyWordAnimId = keyWordAnimId;
		node.keyWordSoundId = keyWordSoundId;
		node.keyWord = keyWord;
		node.words = words;
		node.mTTSMusic = mTTSMusic != null ? mTTSMusic.copy() : null;
		node.mWordInfoExt = mWordInfoExt != null ? mWordInfoExt.copy() : null;
		return node;
	}

	public float getBegin() {
        return begin;
    }

    public void setBegin(float begin) {
        this.begin = begin;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    /**
     * Adds the same offset to both ends, so the length end minus begin stays the same: 2.0 to 3.5
     * shifted by 1.0 becomes 3.0 to 4.5.
     */
    public void offsetTime(float offsetTime) {
        this.begin += offsetTime;
        this.end += offsetTime;
    }

    @Override
    public String toString() {
        // Only some fields appear here; the stroke values, ids, keyword and words are left out.
        return "TextNode{" + "begin=" + begin + ", end=" + end + ", text='" + text + '\'' + ", font='" + font + '\'' + ", shadowAlpha=" + shadowAlpha + ", color='" + color + '\'' + ", nId=" + nId + '}';
    }

	public int getId() {
		return nId;
	}

	public void setId(int id) {
		this.nId = id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setTTSMusic(Music music) {
		mTTSMusic = music;
	}

	public Music getTTSMusic() {
		return mTTSMusic;
	}

	public int getSpecialEffectId() {
		return specialEffectId;
	}

	public void setSpecialEffectId(int specialEffectId) {
		this.specialEffectId = specialEffectId;
	}

	public int getKeyWordAnimId() {
		return keyWordAnimId;
	}

	public void setKeyWordAnimId(int keyWordAnimId) {
		this.keyWordAnimId = keyWordAnimId;
	}

	public int getKeyWordSoundId() {
		return keyWordSoundId;
	}

	public void setKeyWordSoundId(int keyWordSoundId) {
		this.keyWordSoundId = keyWordSoundId;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public ArrayList<TextWordInfo> getWords() {
		return words;
	}

	public void setWords(ArrayList<TextWordInfo> words) {
		this.words = words;
	}

	public WordInfoExt getWordExt() {
		return mWordInfoExt;
	}

	public void setWord(WordInfoExt word) {
		this.mWordInfoExt = word;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two Parcelables come first, then the scalars; TextNode(Parcel) must read in the same
		// order.
		dest.writeParcelable(mWordInfoExt, flags);
		dest.writeParcelable(mTTSMusic, flags);
		dest.writeInt(nId);
		dest.writeFloat(begin);
		dest.writeFloat(end);
		dest.writeString(text);
		dest.writeString(font);
		dest.writeFloat(strokeWidth);
		dest.writeString(strokeColor);
		dest.writeFloat(shadowAlpha);
		dest.writeString(color);
		dest.writeInt(specialEffectId);
		dest.writeInt(keyWordAnimId);
		dest.writeInt(keyWordSoundId);
		dest.writeString(keyWord);
		dest.writeTypedList(words);
	}

	public TextNode(Parcel in) {
		mWordInfoExt = in.readParcelable(WordInfoExt.class.getClassLoader());
		mTTSMusic = in.readParcelable(Music.class.getClassLoader());
		nId = in.readInt();
		begin = in.readFloat();
		end = in.readFloat();
		text = in.readString();
		font = in.readString();
		strokeWidth = in.readFloat();
		strokeColor = in.readString();
		shadowAlpha = in.readFloat();
		color = in.readString();
		specialEffectId = in.readInt();
		keyWordAnimId = in.readInt();
		keyWordSoundId = in.readInt();
		keyWord = in.readString();
		// Matches writeTypedList above and builds each element with TextWordInfo.CREATOR.
		words = in.createTypedArrayList(TextWordInfo.CREATOR);
	}

	public static final Creator<TextNode> CREATOR = new Creator<TextNode>() {
		@Override
		public TextNode createFromParcel(Parcel in) {
			return new TextNode(in);
		}

		@Override
		public TextNode[] newArray(int size) {
			return new TextNode[size];
		}
	};
}
