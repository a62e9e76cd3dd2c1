package com.dalrivio.publik.fragment.helper;

/**
 * A host action a panel fragment may ask for.
 */
public interface IFragmentHandler {
    void onHandle();
}
