package com.pelvovik.model;

import android.os.Parcelable;

/**
 * An item laid out on a picture that goes to the editor with its scenes (a PIP cell of a splice
 * or typesetting); sent as a Parcelable list.
 */
public abstract class BasePictureText implements Parcelable {
}
