/*
 * Passes download callbacks to the adapter, treating each download position as an adapter row; the
 * adapter field must be set before any callback arrives.
 */
package com.dalrivio.music.fragment.adapter;

import com.alvaza.base.downfile.utils.IDownListener;

class SoundDownListener implements IDownListener {
    public ImportSoundAdapter adapter;

    @Override
    public void onProgress(long position, int progress) {

    }

    @Override
    public void Finished(long position, String file) {
        adapter.downFinished((int) position, file);
    }

    @Override
    public void onFailed(long position, int error) {
        String id = String.valueOf(position);
        // A failure is recorded once per row, then its downloading mark is cleared, as for a
        // finish or cancel.
        if (!adapter.failedIds.contains(id)) {
            adapter.failedIds.add(String.valueOf(position));
        }
        adapter.endDown((int) position);
    }

    @Override
    public void Canceled(long position) {
        adapter.endDown((int) position);
    }
}
