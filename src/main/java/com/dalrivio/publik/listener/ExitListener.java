package com.dalrivio.publik.listener;

/**
 * Told when a panel is left; the argument says how (1: left without saving).
 */
public interface ExitListener {

    void onExit(int type);
}
