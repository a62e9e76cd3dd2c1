package com.pelvovik.activity.lite.listener;

import androidx.fragment.app.Fragment;

/**
 * The lite editor's side for its tools: shows a tool's panel.
 */
public interface EditLiteCallback {
    /** Shows fragment in the tool panel (the bottom menu steps aside). */
    void changeFragment(Fragment fragment);
}
