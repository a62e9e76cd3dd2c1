package com.dalrivio.publik.fragment;

/**
 * Asked by the album pages whether the text-picture entry is hidden.
 */
public interface IStateCallBack {
    boolean isHideText();
}
