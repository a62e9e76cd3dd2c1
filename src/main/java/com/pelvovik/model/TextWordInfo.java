/*
 * Describes one word of a text line: its int start and end times, its text, a break index, a
 * keyword flag and a free-form index object. Only the first five are parceled, and they are read
 * back in the same order they are written.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class TextWordInfo implements Parcelable {
    private int startTime, endTime;
    private int breakIndex;
    private String text;
    private boolean keyword;
	/**
	 * Held as any Object and never written to the parcel, so a TextWordInfo read from a Parcel has
	 * a null index.
	 */
	private Object index;

	public int getBreakIndex() {
		return breakIndex;
	}

	public int getEndTime() {
		return endTime;
	}

	public Object getIndex() {
		return index;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getText() {
		return text;
	}

	public boolean isKeyword() {
		return keyword;
	}

	public void setBreakIndex(int index) {
		this.breakIndex = index;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setIndex(Object index) {
		this.index = index;
	}

	public void setKeyword(boolean keyword) {
		this.keyword = keyword;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TextWordInfo() {
	}

	@Override
	public void writeToParcel(@NonNull Parcel out, int flags) {
		out.writeInt(startTime);
		out.writeInt(endTime);
		out.writeString(text);
		out.writeInt(breakIndex);
		// The boolean goes out as byte 1 or 0, and the reader treats any nonzero byte as true.
		out.writeByte((byte) (keyword ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public TextWordInfo(Parcel in) {
		startTime = in.readInt();
		endTime = in.readInt();
		text = in.readString();
		breakIndex = in.readInt();
		keyword = in.readByte() != 0;
	}

	public static final Creator<TextWordInfo> CREATOR = new Creator<TextWordInfo>() {
		@Override
		public TextWordInfo createFromParcel(Parcel in) {
			return new TextWordInfo(in);
		}

		@Override
		public TextWordInfo[] newArray(int size) {
			return new TextWordInfo[size];
		}
	};
}
