package com.dalrivio.publik.fragment.helper;

/**
 * Told when the volume factor of the original sound changes.
 */
public interface IFactorCallBack {
    void onFactorChanged(int factor);
}
