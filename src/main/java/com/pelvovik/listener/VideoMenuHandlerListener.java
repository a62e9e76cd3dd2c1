package com.pelvovik.listener;

import android.content.Intent;

import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * The editor's tool menus as the editor drives them: open a tool (add a text, sticker, PIP ...),
 * show a panel, go back a level, pass on results, release.
 */
public interface VideoMenuHandlerListener {
    void loadMenu(boolean load);

    void addSticker();

    void addText();

    void addCaption();

    void addAdjust();

    void addEffect();

    void addFilter();

    void addDoodle();

    void addCanvasPath(String path);

    void addPIP();

    void addWatermark(Scene scene);

    void addKeyframe();

    void addFreeze();

    void addShelterFrom();

    void changeFragment(BaseFragment fragment);

    EditMenuFragment getMenuFragment();

    /** Goes back one menu level; 0 when there was none to leave. */
    int onBack();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Deletes the selected PIP; false (or null) when none was deleted. */
    Boolean onDeletePIP();

    void onSelectPIP(int position);

    void onEditText(boolean faked);

    void onLevelMenu(int subLevelNumber);

    void onLevelMenu(int levelOneMode, int levelcurrent);

    void onProportion();

    void onReset();

    void transition(float duration, Transition selectTransition);

    void pauseAudio();

    void setSound();

    void switchScene();

    void release();
}
