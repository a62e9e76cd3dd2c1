/*
 * Reports the chosen music; MusicActivity treats null as no choice.
 */
package com.dalrivio.music;

import com.dalrivio.bean.MusicData;

public interface OnSelectionListener {
    void onMusicSelected(MusicData data);
}
