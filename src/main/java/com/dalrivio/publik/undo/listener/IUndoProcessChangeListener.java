package com.dalrivio.publik.undo.listener;

/**
 * The host's undo button: shown or hidden (a View visibility), and told when the undo steps
 * changed.
 */
public interface IUndoProcessChangeListener {

    void onProcessChange(int visibility);

    void onChange();
}
