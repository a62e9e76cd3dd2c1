package com.dalrivio.publik.listener;

/**
 * Gives the thumbnail strip its size: width, height, left margin, right margin.
 */
public interface IThumbViewCallBack {

    int[] getRecyclerSize();
}
