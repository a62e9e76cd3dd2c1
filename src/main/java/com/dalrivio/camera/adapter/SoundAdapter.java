/*
 * Backs a RecyclerView list of music items followed by one footer row that shows the load-more
 * state. Tapping a row makes it the checked row and loads its local file into one lazily created
 * MusicPlayer. The checked row, once downloaded, shows a preview with a play button and a range
 * seek bar whose handles set minValue and maxValue in milliseconds. The player's progress callback
 * keeps playback inside that range. Rows not yet downloaded show a download button, and finished
 * downloads select and load that row. Partial refreshes use int payloads: 1 is progress, 2 is play
 * state, 3 is the footer and 4 is a whole item.
 */
package com.dalrivio.camera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.MusicPlayer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.listener.OnItemClickListener;
import com.dalrivio.music.R;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundHolder> {
    public final RequestManager requestManager;
    public final ArrayList<MusicData> musicList = new ArrayList<>();
    public final Context context;
    /**
     * Downloads are keyed by list position as a string, not by any id of the music item. An entry
     * means "the row at this index", so addStyles drops them when a new list replaces the rows.
     */
    public final ArrayList<String> downloadingIds = new ArrayList<>();
    /**
     * Row positions, as strings, whose last download failed; bindItemHolder shows a retry icon for
     * them.
     */
    public final ArrayList<String> failedIds = new ArrayList<>();
    /**
     * Created on the first loadMusic call and set to null by recycle, so any method that touches
     * it checks for null first.
     */
    public MusicPlayer player;
    /**
     * Set by loadMusic once a downloaded file has been built into the player; play, pause, stop
     * and seek do nothing while it is false.
     */
    public boolean prepared = false;
    /**
     * minValue and maxValue bound the preview range in milliseconds, duration is the player length
     * set by loadMusic, and position is the latest playback position, which payload 1 pushes to
     * the seek bar.
     */
    public int minValue = 0, maxValue = -1, duration = 0, position;
    public FootLoading footState = FootLoading.LOADING;
    /**
     * Row whose file togglePlayback last loaded and started; -1 until the play button is first
     * pressed.
     */
    public int playingPosition = -1;
    /**
     * Play state saved when a seek-bar handle is pressed, so onPlay can resume only if audio was
     * playing before the drag.
     */
    public boolean wasPlaying;
    /**
     * Bumped whenever addStyles replaces the rows; each download captures it and ignores its
     * callbacks once it no longer matches.
     */
    private int listGeneration;

    public SoundAdapter(Context context, RequestManager requestManager) {
        tag = toString();
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setFootLoading(FootLoading loading) {
        footState = loading;
        // The footer sits at index musicList.size(), one past the last item, and payload 3 rebinds
        // only its text and spinner.
        notifyItemChanged(musicList.size(), 3);
    }

    public void addStyles(ArrayList<MusicData> musicData) {
        // The old selection is dropped because indices may now point at different items.
        checkedPosition = -1;
        // A list that only adds rows after the current ones (a further page) keeps the rows'
        // download states; any other list drops them and ignores the old downloads' callbacks.
        if (musicData == null || musicData.size() < musicList.size()
                || !musicData.subList(0, musicList.size()).equals(musicList)) {
            downloadingIds.clear();
            failedIds.clear();
            listGeneration++;
        }
        // Cleared in every case, so a null or empty list leaves only the footer row.
        musicList.clear();

        if (musicData != null && musicData.size() > 0) {
            musicList.addAll(musicData);
        }

        notifyDataSetChanged();
    }

    public void closeDown() {
        downloadingIds.clear();
        DownLoadUtils.forceCancelAll();
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == Type.NORMAL) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(com.dalrivio.camera.R.layout.vecamera_item_sound, viewGroup, false);

            // One listener per inflated view, stored as the view's tag so onBindViewHolder can
            // give it the row's current position each time the holder is reused.
            BaseItemClickListener listener = new BaseItemClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a row that is still downloading are ignored, so its selection cannot
                    // change mid-download.
                    if (downloadingIds.contains(String.valueOf(position))) {
                        return;
                    }

                    // Tapping the checked row again deselects it and stops playback; any other tap
                    // selects that row.
                    if (position == checkedPosition) {
                        checkedPosition = -1;
                        onStop();
                        notifyDataSetChanged();
                    } else {
                        checkedPosition = position;
                        MusicData data = musicList.get(checkedPosition);
                        // The range is reset to the item's full length before loadMusic, which
                        // overwrites maxValue with the player's own length when the file is
                        // downloaded.
                        minValue = 0;
                        maxValue = (int) data.getDuration();
                        loadMusic();
                        notifyDataSetChanged();
                        // Only listeners that also implement ItemClickListener hear about
                        // previews; plain OnItemClickListener instances get nothing here.
                        if (onItemClickListener instanceof ItemClickListener) {
                            ((ItemClickListener) onItemClickListener).onPreview(position);
                        }
                    }


                }
            };
            view.setOnClickListener(listener);
            view.setTag(listener);
            return new SoundItemHolder(view);
        }

        if (type == Type.FOOT) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.vemusic_item_foot, viewGroup, false);

            return new SoundFootHolder(view);
        }
        // Any type other than NORMAL or FOOT falls back to a plain holder built from the footer
        // layout, which neither bind method updates.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vemusic_item_foot, viewGroup, false);

        return new SoundHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            MusicData musicData = musicList.get(position);
            // A null entry blanks the row's views instead of binding data.
            if (musicData == null) {
                itemHolder.previewLayout.setVisibility(View.GONE);
                itemHolder.addButton.setVisibility(View.INVISIBLE);
                itemHolder.downState.setVisibility(View.GONE);
                itemHolder.nameText.setVisibility(View.INVISIBLE);
                itemHolder.durationText.setVisibility(View.INVISIBLE);
            } else {
                ((BaseItemClickListener) itemHolder.itemView.getTag()).setPosition(position);
                bindItemHolder(itemHolder, musicData, position);
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder footHolder = (SoundFootHolder) holder;
            if (footState == FootLoading.LOADING) {
                footHolder.progressBar.setVisibility(View.VISIBLE);
                footHolder.promptText.setText(context.getString(R.string.vemusic_up_load_more));
            } else if (footState == FootLoading.LOADING_ING) {
                footHolder.progressBar.setVisibility(View.VISIBLE);
                footHolder.promptText.setText(context.getString(R.string.vemusic_loading));
            } else if (footState == FootLoading.LOADING_NO) {
                footHolder.progressBar.setVisibility(View.GONE);
                footHolder.promptText.setText(context.getString(R.string.vemusic_already_bottom));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SoundHolder holder, @SuppressLint("RecyclerView") int position, @NonNull List<Object> payloads) {
        // With no payload the base class runs a full bind, which ends in the two-argument
        // onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            // Only the first payload is handled: 1 progress, 2 play state, 4 whole item
            int flag = (int) payloads.get(0);
            switch (flag) {
                case 1 -> itemHolder.seekBar.setProgress(this.position);
                case 2 ->
                        itemHolder.playState.setImageResource(isPlaying() ? com.dalrivio.common.R.drawable.vecommon_edit_music_pause : com.dalrivio.common.R.drawable.vecommon_edit_music_play);
                case 4 -> bindItemHolder(itemHolder, getMusic(position), position);
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder footHolder = (SoundFootHolder) holder;
            int flag = (int) payloads.get(0);
            // Footer holders act only on payload 3, the value setFootLoading sends, and set the
            // same text and spinner as the full bind.
            if (flag == 3) {
                if (footState == FootLoading.LOADING) {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.promptText.setText(R.string.vemusic_up_load_more);
                } else if (footState == FootLoading.LOADING_ING) {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.promptText.setText(R.string.vemusic_loading);
                } else if (footState == FootLoading.LOADING_NO) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.promptText.setText(R.string.vemusic_already_bottom);
                }
            }
        }
    }

    /**
     * Picks one of three looks: downloaded and checked shows the add button and the preview,
     * downloaded and unchecked shows just the add button, and not downloaded shows a download
     * state icon. The click lambdas capture this position, so each rebind replaces them.
     */
    public final void bindItemHolder(SoundItemHolder holder, MusicData musicData, int position) {
        holder.nameText.setText(musicData.getName());
        holder.durationText.setText(DateTimeUtils.formatDuration(musicData.getDuration()));
        if (musicData.isDownloaded()) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.downState.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(v -> {
                onItemClicked(position, v);
            });
            if (position == checkedPosition) {
                holder.previewLayout.setVisibility(View.VISIBLE);
                holder.playState.setImageResource(isPlaying() ? com.dalrivio.common.R.drawable.vecommon_edit_music_pause : com.dalrivio.common.R.drawable.vecommon_edit_music_play);
                holder.playState.setOnClickListener(v -> {
                    togglePlayback(v);
                });
                // The seek bar gets the item's length and the current handles, then its progress
                // is reset so a rebind starts drawing from the range start.
                holder.seekBar.setDuration((int) musicData.getDuration());
                holder.seekBar.setHandleValue(minValue, maxValue);
                holder.seekBar.resetProgress();
                holder.seekBar.setAutoScroll();
                holder.seekBar.canTouchRight();
                holder.seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                    @Override
                    public void onActionDown(int which) {
                        // Pausing while a handle is dragged keeps the progress callback from
                        // seeking against a range that is still changing.
                        wasPlaying = isPlaying();
                        onPause();
                    }

                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                        SoundAdapter.this.minValue = minValue;
                        SoundAdapter.this.maxValue = maxValue;
                    }

                    @Override
                    public void onPlay(int which) {
                        // This minValue is the adapter field updated by
                        // onRangeSeekBarValuesChanged, so playback restarts at the new left
                        // handle.
                        seek(minValue);
                        if (wasPlaying) {
                            onStart();
                        }
                    }
                });
            } else {
                holder.previewLayout.setVisibility(View.GONE);
            }
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.downState.setVisibility(View.VISIBLE);
            holder.previewLayout.setVisibility(View.GONE);
            // Download state takes priority over failure, so a retried row shows the loading image
            // even if it is still in failedIds.
            if (downloadingIds.contains(String.valueOf(position))) {
                GlideUtils.loadGif(requestManager, holder.downState, com.dalrivio.common.R.drawable.vecommon_gif_loading, 0);
            } else if (failedIds.contains(String.valueOf(position))) {
                holder.downState.setImageResource(com.dalrivio.common.R.drawable.vecommon_ic_retry_gray);
            } else {
                holder.downState.setImageResource(com.dalrivio.common.R.drawable.vecommon_down_btn);
            }
            holder.downState.setOnClickListener(v -> {
                onDownClick(position, v);
            });
        }
    }

    public final void onItemClicked(int position, View v) {
        // Preview audio is paused before the listener gets the chosen item.
        onPause();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, getMusic(position));
        }
    }

    public final void togglePlayback(View v) {
        // If the checked row's file is the one loaded for playback, the button toggles pause and
        // play. Otherwise the checked row is loaded first. Because row taps call loadMusic without
        // setting playingPosition, the first press after a tap loads the file again.
        if (playingPosition == checkedPosition) {
            if (isPlaying()) {
                onPause();
            } else {
                onStart();
            }
        } else {
            loadMusic();
            onStart();
            playingPosition = checkedPosition;
        }
    }

    public final void onDownClick(int position, View v) {
        startDown(position);
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount is one more than the list size, so only the last index is the footer; with
        // 3 items the count is 4 and index 3 gives 3 + 1 >= 4, FOOT.
        if (position + 1 >= getItemCount()) {
            return Type.FOOT;
        }
        return Type.NORMAL;
    }

    public final boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /**
     * Registered as the player's progress listener in loadMusic and called with the play time in
     * seconds.
     */
    public final void onProgressUpdate(MusicPlayer player, float seconds) {
        int value = Utils.s2ms(seconds);
        this.position = value;

        // Keep playback inside the selected range
        if (value < minValue) {
            seek(minValue);
        } else if (value >= maxValue) {
            seek(minValue);
            onPause();
        }

        // Payload 1 updates only the seek bar's progress in the checked row.
        notifyItemChanged(checkedPosition, 1);
    }

    public void startDown(int position) {
        // The toast only informs the user; the steps below still run.
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            Toast.makeText(context, context.getString(R.string.vemusic_please_check_network), Toast.LENGTH_LONG).show();
        }

        if (downloadingIds.contains(String.valueOf(position))) {
            return;
        }

        if (position >= 0 && position < musicList.size()) {
            // At most 10 downloads run at once; further requests are dropped silently rather than
            // queued.
            if (downloadingIds.size() >= 10) {
                return;
            }
        } else {
            return;
        }

        MusicData musicData = getMusic(position);
        if (musicData == null) {
            return;
        }

        // The position is recorded before the rebind so payload 4 draws the loading image right
        // away.
        downloadingIds.add(String.valueOf(position));
        notifyItemChanged(position, 4);
        String localPath = musicData.getPath();
        String url = musicData.getUrl();
        // Items with no stored path get one derived from their URL.
        if (TextUtils.isEmpty(localPath)) {
            localPath = PathUtils.getMusicPath(url);
        }
        downFile(position, url, localPath);
    }


    @Override
    public int getItemCount() {
        return musicList.size() + 1;
    }

    @Override
    public void setChecked(int position) {
        if (checkedPosition == position) {
            onPause();
        } else {
            checkedPosition = position;
            loadMusic();
            notifyDataSetChanged();
        }
    }

    /**
     * The position is passed to DownLoadUtils, and every callback casts the returned id back to an
     * int and uses it as the row position. Each callback returns early when listGeneration has
     * moved on, because that position may now hold a different item.
     */
    private void downFile(final int position, final String sound, String path) {
        final int generation = listGeneration;
        DownLoadUtils loadUtils = new DownLoadUtils(context, position, sound, path);
        loadUtils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Canceled(long id) {
                if (generation != listGeneration) {
                    return;
                }
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String path) {
                if (generation != listGeneration) {
                    return;
                }
                downFinished((int) id, path);
            }

            @Override
            public void onFailed(long id, int code) {
                if (generation != listGeneration) {
                    return;
                }
                // The check keeps failedIds free of duplicates when the same row fails more than
                // once.
                if (!failedIds.contains(String.valueOf(id))) {
                    failedIds.add(String.valueOf(id));
                }
                endDown((int) id);
            }
        });
    }

    /**
     * A finished download stores the local path on the item, which is what makes isDownloaded pass
     * for it. If the row is not already checked it becomes checked and its file is loaded.
     * minValue and maxValue are set after loadMusic, so the item's own duration replaces the
     * player length loadMusic wrote.
     */
    private void downFinished(int position, String localPath) {
        if (position >= 0 && position < musicList.size()) {
            MusicData musicData = musicList.get(position);
            musicData.setPath(localPath);

            if (checkedPosition != position) {
                checkedPosition = position;
                loadMusic();
                minValue = 0;
                maxValue = (int) musicData.getDuration();
            }
            // The retry mark is cleared so the row stops showing the retry icon.
            failedIds.remove(String.valueOf(position));
            endDown(position);
        } else {
            // Out-of-range positions still clear their downloading entry so the 10-download cap is
            // freed.
            endDown(position);
        }
    }

    private void endDown(int position) {
        downloadingIds.remove(String.valueOf(position));
        // A full refresh is used because downFinished may also have moved the checked row.
        notifyDataSetChanged();
    }

    public MusicData getMusic(int position) {
        if (position >= 0 && position < musicList.size()) {
            return musicList.get(position);
        }
        return null;
    }

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

    /**
     * Always stops the current audio first, then builds the player from the checked item's local
     * path only when that item is downloaded. For a checked row with no file the player stays
     * stopped and prepared keeps its old value.
     */
    public final void loadMusic() {
        if (player == null && context != null) {
            player = new MusicPlayer(context);
            player.setProgressListener(this::onProgressUpdate);
        }

        if (player != null) {
            player.stop();
            if (checkedPosition >= 0 && checkedPosition < musicList.size()) {
                MusicData musicData = musicList.get(checkedPosition);
                if (musicData.isDownloaded()) {
                    player.reset();
                    player.setDataSource(musicData.getPath());
                    player.build();
                    // The player's length, passed through Utils.s2ms, becomes both duration and
                    // the right end of the range, replacing any value set before this call.
                    duration = maxValue = Utils.s2ms(player.getDuration());
                    prepared = true;
                }
            }
        }
    }

    /**
     * Payload 2 refreshes only the play/pause icon of the checked row.
     */
    public void onPause() {
        if (player != null && prepared) {
            player.pause();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    public final void onStart() {
        if (player != null && prepared) {
            player.start();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    public void onStop() {
        if (player != null && prepared) {
            player.stop();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    /**
     * Cancels downloads and frees the player; a later loadMusic creates a new one.
     */
    public void recycle() {
        closeDown();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Takes milliseconds, the unit of minValue and maxValue, and passes the value through
     * Utils.ms2s before seeking.
     */
    public final void seek(int position) {
        if (player != null && prepared) {
            player.seekTo(Utils.ms2s(position));
        }
    }

    /**
     * Footer states: LOADING prompts to load more, LOADING_ING shows loading text with the
     * spinner, and LOADING_NO hides the spinner and shows the end-of-list text.
     */
    public enum FootLoading {
        LOADING,
        LOADING_ING,
        LOADING_NO
    }

    public static class SoundItemHolder extends SoundHolder {
        public Button addButton;
        public ImageView downState;
        public TextView nameText, durationText;
        public ImageView playState;
        public ExpRangeSeekBar seekBar;
        public RelativeLayout previewLayout;


        public SoundItemHolder(View itemView) {
            super(itemView);
            addButton = (Button) Utils.findViewById(itemView, com.dalrivio.camera.R.id.item_add);
            downState = (ImageView) Utils.findViewById(itemView, com.dalrivio.camera.R.id.down_state);
            nameText = (TextView) Utils.findViewById(itemView, com.dalrivio.camera.R.id.name);
            durationText = (TextView) Utils.findViewById(itemView, com.dalrivio.camera.R.id.duration);
            playState = (ImageView) Utils.findViewById(itemView, com.dalrivio.camera.R.id.play_state);
            seekBar = (ExpRangeSeekBar) Utils.findViewById(itemView, com.dalrivio.camera.R.id.seek);
            previewLayout = (RelativeLayout) Utils.findViewById(itemView, com.dalrivio.camera.R.id.rl_preview);
        }
    }

    public static class SoundFootHolder extends SoundHolder {
        public TextView promptText;
        public ProgressBar progressBar;

        public SoundFootHolder(View itemView) {
            super(itemView);
            promptText = (TextView) Utils.findViewById(itemView, R.id.tv_prompt);
            progressBar = (ProgressBar) Utils.findViewById(itemView, R.id.progress);
        }
    }

    public static class SoundHolder extends RecyclerView.ViewHolder {
        public SoundHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static abstract class Type {
        public static final int NORMAL = 0;
        public static final int FOOT = 1;
    }

    /**
     * Optional wider listener; onPreview is called with the row's position when a tap selects a
     * new row.
     */
    public interface ItemClickListener<E> extends OnItemClickListener<E> {
        void onPreview(int position);
    }
}
