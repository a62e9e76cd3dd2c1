/*
 * Binds the music chip and its clear button from a host layout and keeps them in step with the
 * current selection, forwarding each change to MusicCallback. showSelectedMusic does nothing until
 * bindViews has found the views. A non-null MusicData shows its name and the clear button. Null,
 * which the clear button also sends, restores the default text and background and reports a null
 * Music. Taps on the chip go to the Callback passed to bindViews, not to the stored MusicCallback.
 */
package com.dalrivio.camera.fragment;

import android.view.View;
import android.widget.TextView;

import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.R;

/**
 * <code><pre>
 * Description: 背景音乐辅助类
 * </pre></code>
 */
public class MusicHelper {
	public MusicCallback callback;
	public TextView musicView;
	public View clearView;

	public MusicHelper(MusicCallback callback) {
		this.callback = callback;
	}

	/**
	 * 绑定UI
	 *
	 * @param mRoot
	 */
	public void bindViews(View mRoot, Callback callback) {
		musicView = mRoot.findViewById(R.id.tv_music);
		clearView = mRoot.findViewById(R.id.tvClearSound);
		musicView.setOnClickListener(v -> {
			callback.onMusicClick();
		});
		clearView.setOnClickListener(this::onClearClick);
	}

	public final void onClearClick(View view) {
		showSelectedMusic(null);
	}


	/**
	 * 显示选择的音乐样式
	 */
	public void showSelectedMusic(MusicData musicData) {
		if (musicView == null) {
			return;
		}
		if (musicData != null) {
			musicView.setBackgroundResource(R.drawable.vecamera_bg_select_music_left);
			clearView.setVisibility(View.VISIBLE);
			musicView.setText(musicData.getName());
			callback.onMusicSelected(musicData.getMusic());
		} else {
			musicView.setText(R.string.vecamera_music_selected);
			clearView.setVisibility(View.GONE);
			musicView.setBackgroundResource(R.drawable.vecamera_bg_select_music);
			callback.onMusicSelected(null);
		}

	}

	public interface Callback {
		void onMusicClick();
	}
}
