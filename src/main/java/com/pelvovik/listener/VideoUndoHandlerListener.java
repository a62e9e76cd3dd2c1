/*
 * Undo and redo contract: add or delete steps, check whether each is available, and read the save
 * mode.
 */
package com.pelvovik.listener;

import java.util.List;

public interface VideoUndoHandlerListener {
    void deleteUndo();

    void addUndo(int operation, String mode, List list);

    boolean hasRedoData();

    boolean hasRevokeData();

    String getSaveStepMode();
}
