package com.dalrivio.publik.undo.listener;

/**
 * Marks a panel whose edits are recorded in the undo handler and restored from it.
 */
public interface IUndoReductionListener {
}
