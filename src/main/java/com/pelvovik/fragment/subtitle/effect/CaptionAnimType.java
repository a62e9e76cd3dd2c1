package com.pelvovik.fragment.subtitle.effect;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kind of a caption animation slot: repeat, transition (in/out), KTV, or any other effect,
 * which replaces the first three.
 */
@IntDef({CaptionAnimType.OTHER, CaptionAnimType.REPEAT, CaptionAnimType.TRANSITION, CaptionAnimType.KTV})
@Retention(RetentionPolicy.SOURCE)
public @interface CaptionAnimType {
    int OTHER = 0;
    int REPEAT = 1;
    int TRANSITION = 2;
    int KTV = 3;
}
