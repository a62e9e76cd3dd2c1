// Stand-in for the video engine's Parcelable <-> String helper: the marshalled parcel as Base64.
package com.alvaza.base.lib.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class ParcelableUtils {
    public static String toParcelStr(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    /** Null for an empty or null string (nothing stored). */
    public static <T> T toParcelObj(String text, Parcelable.Creator<T> creator) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
