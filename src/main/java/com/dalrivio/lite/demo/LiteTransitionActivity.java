package com.dalrivio.lite.demo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.fragment.VideoTransitionFragment;

import java.util.ArrayList;

/**
 * The transition tool: the picked media as a strip of scenes (VideoTransitionFragment) whose
 * transitions are set between them; confirm exports.
 */
public class LiteTransitionActivity extends LitePanelActivity implements VideoTransitionFragment.IData,
        VideoTransitionFragment.IVideoTransition {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_transition);
    }

    @Override
    public Fragment createPanel() {
        return VideoTransitionFragment.newInstance();
    }

    @Override
    public ArrayList getSceneList() {
        return sceneList;
    }

    /** Plays scene index from its start. */
    @Override
    public void playScene(int index) {
        float at = 0;
        for (int i = 0; i < index && i < sceneList.size(); i++) {
            at += sceneList.get(i).getDuration();
        }
        seekTo((int) (at * 1000));
        start();
    }

    /**
     * The transition mark after scene index: turns the fade into the next scene on or off, and
     * rebuilds the preview.
     */
    @Override
    public void onTransition(int index) {
        if (index >= 0 && index < sceneList.size() - 1) {
            Scene next = sceneList.get(index + 1);
            boolean on = next.getTransition() != null && next.getTransition().getType() != TransitionType.TRANSITION_NULL;
            next.setTransition(new Transition(on ? TransitionType.TRANSITION_NULL : TransitionType.TRANSITION_GRAY));
            build();
        }
    }

    @Override
    public void build() {
        reload(false);
    }

    @Override
    public void onSceneRemoved(Scene removed) {
        sceneList.remove(removed);
        reload(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The strip's media pickers are started with the activity's context: pass their result on.
        if (panel != null) {
            panel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
