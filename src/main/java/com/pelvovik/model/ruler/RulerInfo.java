/*
 * Keeps two lists of guide positions and a visible-area flag. getHorizontal and getVertical return
 * the live lists, so callers edit the guides in place; setRuler replaces the contents of both
 * final lists rather than the lists themselves. For parcelling, each list is written as a float
 * array via toArray and read back through readFloats, with the flag written last as a byte.
 */
package com.pelvovik.model.ruler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides of the ruler tool (positions 0..1 of the preview), and whether the drag frames stay
 * inside the visible area. Kept with the draft.
 */
public class RulerInfo implements Parcelable {
    private final List<Float> horizontal = new ArrayList<>();
    private final List<Float> vertical = new ArrayList<>();
    private boolean visibleArea;

    public RulerInfo() {
    }

    public List<Float> getHorizontal() {
        return horizontal;
    }

    public List<Float> getVertical() {
        return vertical;
    }

    public boolean isVisibleArea() {
        return visibleArea;
    }

    public void setVisibleArea(boolean visibleArea) {
        this.visibleArea = visibleArea;
    }

    /** Takes the guides and the visible-area switch of ruler. */
    public void setRuler(RulerInfo ruler) {
        // Because the lists are cleared first, setRuler(null) empties both of them but leaves
        // visibleArea as it was.
        horizontal.clear();
        vertical.clear();
        if (ruler != null) {
            horizontal.addAll(ruler.horizontal);
            vertical.addAll(ruler.vertical);
            visibleArea = ruler.visibleArea;
        }
    }

    protected RulerInfo(Parcel in) {
        readFloats(in, horizontal);
        readFloats(in, vertical);
        visibleArea = in.readByte() != 0;
    }

    private static void readFloats(Parcel in, List<Float> list) {
        float[] a = in.createFloatArray();
        // When createFloatArray returns null, nothing is added and the list stays empty.
        if (a != null) {
            for (float f : a) {
                list.add(f);
            }
        }
    }

    private static float[] toArray(List<Float> list) {
        float[] a = new float[list.size()];
        for (int i = 0; i < a.length; i++) {
            // Each Float is unboxed here, so a null element in a list would throw a
            // NullPointerException while writing.
            a[i] = list.get(i);
        }
        return a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(toArray(horizontal));
        dest.writeFloatArray(toArray(vertical));
        dest.writeByte((byte) (visibleArea ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RulerInfo> CREATOR = new Creator<RulerInfo>() {
        @Override
        public RulerInfo createFromParcel(Parcel in) {
            return new RulerInfo(in);
        }

        @Override
        public RulerInfo[] newArray(int size) {
            return new RulerInfo[size];
        }
    };
}
