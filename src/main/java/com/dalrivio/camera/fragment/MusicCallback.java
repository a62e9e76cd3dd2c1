package com.dalrivio.camera.fragment;

import com.alvaza.Music;

/**
 * <code><pre>
 * Description: 背景音乐选择回调
 * </pre></code>
 */
public interface MusicCallback {
	/**
	 * 背景音乐选择回调
	 *
	 * @param music 音乐资源
	 */
	void onMusicSelected(Music music);
}
