/*
 * Fragment base whose key handler reports each key as unhandled and whose control-view setter does
 * nothing.
 */
package com.ixmevik.bossip.base;

import android.view.KeyEvent;

import com.ixmevik.bossip.ui.crop.HighlightControlView;

public class BaseFragment2 extends RxFragment {
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void setCurControlView(HighlightControlView highlightControlView) {

    }
}
