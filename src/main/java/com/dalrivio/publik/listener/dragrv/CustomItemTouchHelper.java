package com.dalrivio.publik.listener.dragrv;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Drag-sorting of a list, reported to the listener through CustomItemTouchHelperCallback.
 */
public class CustomItemTouchHelper extends ItemTouchHelper {

    public CustomItemTouchHelper(OnItemTouchCallbackListener listener) {
        super(new CustomItemTouchHelperCallback(listener));
    }
}
