/*
 * Fans each player event out over the listeners that panels register and unregister. The position
 * goes to every listener, while prepared, play/pause and completion reach only those that also
 * implement PreviewListener.
 */
package com.pelvovik.vm;

import androidx.lifecycle.ViewModel;

import com.pelvovik.listener.PreviewListener;
import com.pelvovik.listener.PreviewPositionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the editor's player events to the panels that follow playback: the position (ms) to
 * every registered listener, and prepared, play/pause and completion to those that want them.
 */
public class PlayerViewModel extends ViewModel {
    /**
     * Copy-on-write, so a listener can unregister itself or another during a notify loop without a
     * ConcurrentModificationException; each loop walks a snapshot.
     */
    private final List<PreviewPositionListener> mListeners = new CopyOnWriteArrayList<>();

    public void registerPositionListener(PreviewPositionListener listener) {
        // A listener that is already present is skipped, so a panel registered twice still gets
        // each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPositionListener(PreviewPositionListener listener) {
        mListeners.remove(listener);
    }

    public void notifyPosition(int position) {
        for (PreviewPositionListener listener : mListeners) {
            listener.onGetPosition(position);
        }
    }

    public void notifyPrepared() {
        for (PreviewPositionListener listener : mListeners) {
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onPrepared();
            }
        }
    }

    public void notifyPlayPause(boolean isPause) {
        for (PreviewPositionListener listener : mListeners) {
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onPlayPause(isPause);
            }
        }
    }

    public void notifyCompletion() {
        for (PreviewPositionListener listener : mListeners) {
            if (listener instanceof PreviewListener) {
                ((PreviewListener) listener).onCompletion();
            }
        }
    }

    /**
     * Drops every listener when the view model is cleared, so no panel is referenced or called
     * after that.
     */
    @Override
    protected void onCleared() {
        mListeners.clear();
    }
}
