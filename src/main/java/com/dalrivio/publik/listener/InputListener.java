package com.dalrivio.publik.listener;

/**
 * Told when the soft keyboard shows or hides.
 */
public interface InputListener {

    void onInput(boolean isShow);
}
