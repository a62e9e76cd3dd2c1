package com.pelvovik.listener;

import android.view.View;

/**
 * Selecting items of the editor: by id on the timeline, and by opening a root menu tab.
 */
public interface ISelect {
    void setSelectData(int id);

    void onClickMenu(View view);
}
