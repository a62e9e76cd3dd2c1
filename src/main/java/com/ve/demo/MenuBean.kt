/*
 * Parcelable menu entry pairing a display label with a drawable resource id.
 */
package com.ve.demo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MenuBean(val name: String, val coverId: Int) :
    Parcelable
