/*
 * A RecyclerView adapter that lists MusicData rows and lets the user preview one selected row
 * through a single shared MusicPlayer, limiting playback to a window chosen on a range seek bar.
 * Tapping a row sets selectedIndex, loads its local file with loadMusic and rebinds every row, so
 * bindItemView shows the preview controls only on the selected row. The player's progress callback
 * keeps playback inside the minValue..maxValue window, both in milliseconds, and posts
 * partial-bind payloads: 1 moves the seek bar, 2 swaps the play/pause icon, 4 rebinds the row.
 * Download callbacks clear the per-position downloading and failure marks and reload a finished
 * item, and recycle releases the player.
 */
package com.dalrivio.music.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.MusicPlayer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.bean.MusicData;
import com.dalrivio.common.R;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.Utils;
import com.dalrivio.listener.OnItemClickListener;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ImportSoundAdapter extends BaseRVAdapter<ImportSoundAdapter.SoundHolder> {
    public final ArrayList<MusicData> musicList = new ArrayList<>();
    /**
     * Download and failure marks are keyed by the adapter position written as a string, not by any
     * id of the item.
     */
    public final ArrayList<String> downloadingIds = new ArrayList<>();
    public final ArrayList<String> failedIds = new ArrayList<>();
    public final Context context;
    public int sourceType;
    public MusicPlayer player;
    public boolean playerPrepared = false;
    /**
     * Playback window in milliseconds; maxValue starts at -1 until a row is selected or loaded.
     */
    public int minValue = 0;
    public int maxValue = -1;
    public int duration = 0;
    public int currentPosition;
    /**
     * Row whose file the player currently holds, compared with selectedIndex to decide between
     * toggling and reloading.
     */
    public int playingIndex = -1;
    public boolean resumeAfterSeek;

    public ImportSoundAdapter(Context context, int sourceType) {
        super();
        tag = toString();
        this.context = context;
        this.sourceType = sourceType;
    }

    private void onSoundItemClick(final int position, View view) {
        onPause();
        if (null != itemClickListener){
            itemClickListener.onItemClick(position, getMusicData(position));
        }
    }

    private void onPlayButtonClick(View view) {
        // Same row as the one loaded: only toggle between pause and start. Another row: reload the
        // player from the selected item first, then start and remember which row now plays.
        if (playingIndex == selectedIndex) {
            if (isPlaying()) {
                onPause();
            } else {
                onStart();
            }
        } else {
            loadMusic();
            onStart();
            playingIndex = selectedIndex;
        }
    }

    void downFinished(final int position, final String file) {
        // An out-of-range position only clears its downloading mark.
        if (position < 0 || position >= musicList.size()) {
            endDown(position);
            return;
        }
        MusicData data = musicList.get(position);
        data.setLocalPath(file);
        // A finished item that is not selected becomes selected with a fresh 0..duration window
        // and is loaded at once.
        if (selectedIndex != position) {
            selectedIndex = position;
            minValue = 0;
            // Assigned before loadMusic, so the length the player reports replaces the item's own
            // duration.
            maxValue = (int) data.getDuration();
            loadMusic();
        }
        // Passing a String picks List.remove(Object), so the mark is removed by equality, not by
        // index.
        failedIds.remove(String.valueOf(position));
        endDown(position);
    }

    void endDown(int position) {
        downloadingIds.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    private boolean isPlaying() {
        return player != null && playerPrepared && player.isPlaying();
    }

    private void seek(int progress) {
        if (null != player && playerPrepared) {
            // The player works in seconds, so the millisecond window value is converted before
            // seeking.
            player.seekTo(Utils.ms2s(progress));
        }
    }

    /**
     * Creates the player once, when a context exists, then stops it and marks it unprepared. If
     * the selected item has no local file, playerPrepared stays false, which makes start, pause,
     * stop and seek do nothing.
     */
    private void loadMusic() {
        if (null == player) {
            if (null != context) {
                player = new MusicPlayer(context);
                player.setProgressListener((player, time) -> onPlayProgress(player, time));
            }
        }
        if (null != player) {
            player.stop();
            playerPrepared = false;
            if (selectedIndex >= 0 && selectedIndex < musicList.size()) {
                MusicData info = musicList.get(selectedIndex);
                if (info.hasLocalFile()) {
                    player.reset();
                    player.setDataSource(info.getLocalPath());
                    player.build();
                    // The player's length in seconds becomes milliseconds and resets maxValue, so
                    // the window spans the whole file whatever the item's stored duration said.
                    duration = Utils.s2ms(player.getDuration());
                    maxValue = duration;
                    playerPrepared = true;
                }
            }
        }
    }

    private void onStart() {
        if (player != null && playerPrepared) {
            player.start();
            notifyItemChanged(selectedIndex, 2);
        }
    }

    public void setMusicList(List<MusicData> list) {
        // Replacing the list drops any selection; a null or empty list leaves the adapter empty.
        selectedIndex = -1;
        musicList.clear();
        if (null != list && !list.isEmpty()) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public MusicData getMusicData(int position) {
        if (position < 0 || position >= musicList.size()) {
            return null;
        }
        return musicList.get(position);
    }

    public final void onPlayProgress(MusicPlayer player, float progress) {
        // Keeps playback inside the window. With minValue 2000 and maxValue 5000, a report of 5.0
        // s gives 5000, which is not below 5000, so the player rewinds to 2000 and pauses; a
        // report of 1.0 s jumps forward to 2000.
        currentPosition = Utils.s2ms(progress);
        if (currentPosition < minValue) {
            seek(minValue);
        } else if (currentPosition >= maxValue) {
            seek(minValue);
            onPause();
        }
        notifyItemChanged(selectedIndex, 1);
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SoundItemHolder.
        SoundItemHolder h = (SoundItemHolder) holder;
        MusicData info = musicList.get(position);
        // The click listener was stored as the view's tag when the view was created; updating its
        // position lets a recycled view report the row it now shows.
        BaseItemClickListener listener = (BaseItemClickListener) h.itemView.getTag();
        listener.setPosition(position);
        if (null == info) {
            h.previewLayout.setVisibility(View.GONE);
            h.addButton.setVisibility(View.INVISIBLE);
            h.downStateIcon.setVisibility(View.GONE);
            h.nameText.setVisibility(View.INVISIBLE);
            h.durationText.setVisibility(View.INVISIBLE);
        } else {
            bindItemView(h, info, position);
        }
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position, List payloads) {
        // With no payload the base class falls back to a full bind; otherwise only the first
        // payload's code is read.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof SoundItemHolder) {
                SoundItemHolder h = (SoundItemHolder) holder;
                int type = (Integer) payloads.get(0);
                if (1 == type) {
                    h.seekBar.setProgress(currentPosition);
                } else if (2 == type) {
                    h.playStateIcon.setImageResource(isPlaying() ? R.drawable.vecommon_edit_music_pause : R.drawable.vecommon_edit_music_play);
                } else if (4 == type) {
                    bindItemView(h, getMusicData(position), position);
                }
            }
        }
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.dalrivio.music.R.layout.vemusic_item_sound, viewGroup, false);

        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a row that is still downloading, or on an empty row, are ignored.
                if (downloadingIds.contains(String.valueOf(position)) || null == getMusicData(position)) {
                    return;
                }
                if (position == selectedIndex) {
                    selectedIndex = -1;
                    onStop();
                    notifyDataSetChanged();
                } else {
                    selectedIndex = position;
                    MusicData info = musicList.get(selectedIndex);
                    minValue = 0;
                    maxValue = (int) info.getDuration();
                    loadMusic();
                    notifyDataSetChanged();
                    if (itemClickListener instanceof ItemClickListener) {
                        ((ItemClickListener) itemClickListener).onPreview(position);
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new SoundItemHolder(view);
    }

    public final void bindItemView(SoundItemHolder holder, MusicData info, int position) {
        holder.nameText.setVisibility(View.VISIBLE);
        holder.durationText.setVisibility(View.VISIBLE);
        holder.nameText.setText(info.getName());
        holder.durationText.setText(DateTimeUtils.formatDuration(info.getDuration()));
        holder.icon.setImageResource(R.drawable.vecommon_music_icon);
        holder.collectIcon.setVisibility(View.GONE);
        // Rows with a local file show the add button and, when selected, the preview controls.
        // Other rows show the download-state icon instead.
        if (info.hasLocalFile()) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.downStateIcon.setVisibility(View.GONE);
            // Adding a sound pauses any preview before handing the item to the click listener.
            holder.addButton.setOnClickListener(v -> onSoundItemClick(position, v));
            if (position == selectedIndex) {
                holder.previewLayout.setVisibility(View.VISIBLE);
                holder.playStateIcon.setImageResource(isPlaying() ? R.drawable.vecommon_edit_music_pause : R.drawable.vecommon_edit_music_play);
                holder.playStateIcon.setOnClickListener(v -> onPlayButtonClick(v));
                holder.seekBar.setDuration((int) info.getDuration());
                // The seek bar handles start from the adapter's current window, so rebinding keeps
                // a trimmed range.
                holder.seekBar.setHandleValue(minValue, maxValue);
                holder.seekBar.resetProgress();
                holder.seekBar.setAutoScroll();
                holder.seekBar.canTouchRight();
                holder.seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                    @Override
                    public void onActionDown(int currentIndex) {
                        // A drag pauses playback and records whether it was playing, so onPlay can
                        // resume only in that case.
                        resumeAfterSeek = isPlaying();
                        onPause();
                    }

                    @Override
                    public void onPlay(int currentIndex) {
                        // After the handles are released, playback restarts from the window start.
                        seek(minValue);
                        if (resumeAfterSeek)
                            onStart();
                    }

                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                        // The parameters shadow the fields, so the adapter's window is set through
                        // the outer instance.
                        ImportSoundAdapter.this.minValue = minValue;
                        ImportSoundAdapter.this.maxValue = maxValue;
                    }
                });
            } else {
                holder.previewLayout.setVisibility(View.GONE);
            }
        } else {
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.downStateIcon.setVisibility(View.VISIBLE);
            holder.previewLayout.setVisibility(View.GONE);
        }
    }

    public void closeDown() {
        // Only the downloading marks are cleared and every download is cancelled; failure marks
        // stay.
        downloadingIds.clear();
        DownLoadUtils.forceCancelAll();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

    public void onPause() {
        // Pause and stop do nothing unless a file is loaded; afterwards payload 2 refreshes the
        // selected row's icon.
        if (null != player && playerPrepared) {
            player.pause();
            notifyItemChanged(selectedIndex, 2);
        }
    }

    public void onStop() {
        if (null != player && playerPrepared) {
            player.stop();
            notifyItemChanged(selectedIndex, 2);
        }
    }

    public void recycle() {
        closeDown();
        // With the player cleared, the next loadMusic builds a new one.
        if(null!=player){
            player.release();
            player = null;
            playerPrepared = false;
        }
    }

    public static class SoundHolder extends RecyclerView.ViewHolder {
        public SoundHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SoundItemHolder extends SoundHolder {
        public ImageView icon;
        public ImageView collectIcon;
        public Button addButton;
        public ImageView downStateIcon;
        public TextView nameText;
        public TextView durationText;
        public ImageView playStateIcon;
        public ExpRangeSeekBar seekBar;
        public RelativeLayout previewLayout;

        public SoundItemHolder(View itemView) {
            super(itemView);
            icon = Utils.findView(itemView, com.dalrivio.music.R.id.icon);
            collectIcon = Utils.findView(itemView, com.dalrivio.music.R.id.ivCollect);
            addButton = Utils.findView(itemView, com.dalrivio.music.R.id.item_add);
            downStateIcon = Utils.findView(itemView, com.dalrivio.music.R.id.down_state);
            nameText = Utils.findView(itemView, com.dalrivio.music.R.id.name);
            durationText = Utils.findView(itemView, com.dalrivio.music.R.id.duration);
            playStateIcon = Utils.findView(itemView, com.dalrivio.music.R.id.play_state);
            seekBar = Utils.findView(itemView, com.dalrivio.music.R.id.seek);
            previewLayout = Utils.findView(itemView, com.dalrivio.music.R.id.rl_preview);
        }
    }

    /**
     * Adds onPreview, which row taps call after a new row has been selected and loaded.
     */
    public interface ItemClickListener<E> extends OnItemClickListener<E> {
        /**
         * 触发播放
         */
        public void onPreview(int position);
    }
}
