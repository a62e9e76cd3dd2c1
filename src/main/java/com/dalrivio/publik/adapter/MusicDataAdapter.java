/*
 * Shows a list of music entries where one row at a time expands to preview its track. Tapping a
 * name makes that row current and sets a pending-start flag. The next bind of that row either
 * starts downloading a missing file or prepares the shared MusicPlayer over the full track and
 * starts it. Range seek bar callbacks rewrite the adapter-wide startTime and endTime and rebuild
 * playback from the dragged position. Player progress callbacks request payload rebinds that only
 * move the bar's progress, and the add button releases the player and hands an AudioMusicInfo
 * built from the selected range to a listener or a local broadcast.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.MusicPlayer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.MusicItems;
import com.dalrivio.publik.model.MyMusicInfo;
import com.dalrivio.publik.model.WebMusicInfo;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDataAdapter extends BaseRVAdapter<MusicDataAdapter.MusicDataHolder> {
    /**
     * Sentinel for the inherited currentPosition meaning no row is expanded; onPause, onDestroy
     * and a second tap on the current row set it.
     */
    public final int noPosition = -1;
    public final RequestManager requestManager;
    public MusicPlayer musicPlayer;
    /**
     * Rows shown by the adapter; getItemCount and every bind read this list, and setData replaces
     * its contents wholesale.
     */
    public ArrayList<MyMusicAdapter.TreeNode> items = new ArrayList<>();
    /**
     * Kept apart from items: nodes added through addTreeNode are not counted by getItemCount and
     * so are never bound here.
     */
    public ArrayList<MyMusicAdapter.TreeNode> extraNodes = new ArrayList<>();
    /**
     * Extension handed to DownLoadUtils for each downloaded track.
     */
    public final String fileExtension = "mp3";
    /**
     * Bounds of the preview range shared by every row; preparePlayer and the seek bar callbacks
     * overwrite them, and the progress display adds startTime as an offset.
     */
    public int startTime = 0;
    public int endTime = 10000;
    public Context context;
    public String query = "";
    public boolean resumed = false;
    /**
     * Set by togglePlayAt and cleared only once the expanded row is bound with its file present,
     * so a row that is still downloading keeps the flag.
     */
    public boolean pendingStart = false;
    /**
     * Last value from the player's progress listener, read by the payload bind to move the seek
     * bar.
     */
    public float playProgress = 0;
    /**
     * Track length last read from the selected music info, used as the seek bar span and as the
     * cap on the playback end.
     */
    public int duration;
    public SoundSelectionFragment.OnSelectionListener selectionListener;
    /**
     * Node whose local file preparePlayer plays; without it preparePlayer returns before setting a
     * data source.
     */
    public MyMusicAdapter.TreeNode selectedNode;
    /**
     * URLs with a download in flight; downloadMusic skips any URL already listed, and the download
     * listener removes it on finish or cancel.
     */
    public ArrayList<String> downloadingUrls = new ArrayList<>();

    public MusicDataAdapter(Context context, RequestManager manager) {
        this.requestManager = manager;
        this.context = context;
    }

    @Override
    public MusicDataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.vepub_music_data_item, viewGroup, false);
        return new MusicDataHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicDataHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind; any payload, such as the 0 sent from the
        // progress listener, only moves the seek bar progress, so the rest of the row is not
        // rebuilt on every tick.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Progress is offset by the range start: with startTime 3000 the bar shows 3000 plus
            // the converted playProgress.
            holder.rangeSeekBar.setProgress(startTime + Utils.s2ms(playProgress));
        }
    }

    public int selectedPosition = -1;

    @Override
    public void onBindViewHolder(MusicDataHolder holder, int pos) {
        final int position = pos;
        MyMusicAdapter.TreeNode node = items.get(pos);
        // Nodes of type 1 have their content hidden, yet the click listeners below are still
        // attached to them.
        if (node.type == 1) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {

            holder.contentLayout.setVisibility(View.VISIBLE);
            final MyMusicInfo musicInfo = node.data;

            holder.nameView.setText(musicInfo.getInfo().getMusicName());
            // Refreshes the file-exists state before the duration and playback checks below rely
            // on it.
            musicInfo.getInfo().checkExists();

            long currDuration = musicInfo.getInfo().getDuration();
            // A known duration is shown at once; otherwise it is measured on a background thread
            // and stored on the info, so later binds take this branch.
            if (currDuration > 0) {
                holder.durationView.setText(DateTimeUtils.formatDuration(currDuration));
            } else {
                if (!TextUtils.isEmpty(musicInfo.getInfo().getLocalPath())) {
                    ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                        public long musicDuration = 0L;

                        @Override
                        public void onBackground() {
                            musicDuration = MusicItems.getMusicItemDuration(musicInfo.getInfo().getLocalPath());
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                            musicInfo.getInfo().setDuration(musicDuration);
                            // The holder may have been recycled for another row while the
                            // measurement ran, so the text is only written if it still shows the
                            // same position; the stored duration is kept either way.
                            if (holder.getAdapterPosition() == position) {
                                holder.durationView.setText(DateTimeUtils.formatDuration(musicDuration));
                            }
                        }
                    });
                }
            }

            if (currentPosition == position) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.barLayout.setVisibility(View.VISIBLE);
                // Only the bind that follows a tap sets up the player; later binds of the same row
                // skip this once pendingStart is cleared.
                if (pendingStart) {

                    WebMusicInfo webMusicInfo = items.get(currentPosition).data.getInfo();

                    // Any earlier track is stopped and reset before this row decides whether it
                    // can play.
                    if (musicPlayer != null) {
                        if (musicPlayer.isPlaying()) {
                            musicPlayer.stop();
                        }
                        musicPlayer.reset();
                    }

                    webMusicInfo.checkExists();
                    if (!webMusicInfo.exists()) {
                        holder.downloadLayout.setVisibility(View.VISIBLE);

                        // If the file is missing, the row shows the download UI. Playback waits
                        // for a later bind after the file arrives.
                        downloadMusic(holder, currentPosition, webMusicInfo);
                    } else {
                        holder.downloadLayout.setVisibility(View.GONE);
                        // The full track is selected first: for a duration of 42000 the bar spans
                        // 0 to 42000, endTime becomes 42000 and preparePlayer plays that whole
                        // range.
                        duration = (int) webMusicInfo.getDuration();
                        endTime = duration;
                        holder.rangeSeekBar.setDuration(duration);
                        holder.rangeSeekBar.setSelectedValues(0, duration);
                        holder.rangeSeekBar.resetProgress();
                        holder.rangeSeekBar.refreshRange();
                        holder.rangeSeekBar.refreshView();
                        // preparePlayer reads selectedNode, so it has to be set before the call.
                        this.selectedNode = node;
                        preparePlayer(holder, context, 0, duration);
                        musicPlayer.start();
                        pendingStart = false;
                    }
                }

                // The pause icon is set only while the player is playing; otherwise the icon is
                // left as the holder last had it.
                if (null != musicPlayer && musicPlayer.isPlaying()) {
                    holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_pause);
                }

            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_play);
                holder.barLayout.setVisibility(View.GONE);
            }
        }

        // Listeners are reattached on every bind with this bind's position captured, so a recycled
        // holder acts for its new row.
        holder.nameView.setOnClickListener(v -> togglePlayAt(position, holder, v));

        holder.selectStateView.setOnClickListener(v -> toggleMusicPlayback(holder, v));

        holder.addButton.setOnClickListener(v -> selectMusic(holder, position, v));

        holder.rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {


            // Per-bind copies of the range; endValue stays 0 until onRangeSeekBarValuesChanged
            // first fires, and onPlay passes it as the end.
            public int startValue = 0;
            public int endValue = 0;

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, int slideL, int slideR) {
                // Each drag writes both the listener's copy and the adapter-wide range that
                // preparePlayer, the progress display and the player callbacks read.
                startValue = slideL;
                startTime = slideL;
                endValue = slideR;
                endTime = slideR;

            }

            @Override
            public void onActionDown(int s) {
                holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_play);
                holder.rangeSeekBar.resetProgress();
                pausePlayerWith(MusicDataAdapter.this);
            }

            @Override
            public void onPlay(int s) {
                startValue = s;
                startTime = s;
                preparePlayerWith(MusicDataAdapter.this, holder, getContext(MusicDataAdapter.this), startValue, endValue);
                getMusicPlayer(MusicDataAdapter.this).start();
                holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_pause);
            }
        });
    }

    /**
     * Downloads the row's track toward the info's local path and shows progress in the row;
     * returns quietly when the info or its URL is missing, shows an alert when the network check
     * returns 0, and ignores a URL already in downloadingUrls.
     */
    public final void downloadMusic(final MusicDataHolder holder, final int temp, WebMusicInfo webMusicInfo) {

        if (webMusicInfo == null || TextUtils.isEmpty(webMusicInfo.getMusicUrl())) {
            return;
        }
        int network_state = CoreUtils.checkNetworkInfo(context);

        if (network_state == 0) {
            SysAlertDialog.showAlert(context, 0, R.string.please_check_network, 0);
        } else {
            if (downloadingUrls == null) {
                downloadingUrls = new ArrayList<>();
            }
            if (downloadingUrls.contains(webMusicInfo.getMusicUrl())) {
                return;
            }
            // The URL's hashCode serves as the download id, so the same URL always maps to the
            // same id.
            DownLoadUtils downLoadUtils = new DownLoadUtils(context, webMusicInfo.getMusicUrl().hashCode(), webMusicInfo.getMusicUrl(), fileExtension);
            downLoadUtils.setMethod(false);
            holder.stateView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
            // Starts the ring at 1 so it shows as started before the first progress callback.
            holder.progressBar.setProgress(1);
            downLoadUtils.DownFile(new IDownFileListener() {

                @Override
                public void onProgress(long tasked, int progress) {

                    holder.progressBar.setProgress(progress);
                    if (holder.progressBar.getVisibility() != View.VISIBLE) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void Canceled(long arg0) {
                    if (downloadingUrls != null) {
                        downloadingUrls.remove(webMusicInfo.getMusicUrl());
                    }
                }

                @Override
                public void Finished(long arg0, final String path) {
                    File localFile = new File(webMusicInfo.getLocalPath());
                    final File desFile = new File(path);
                    // When the downloader wrote somewhere other than the info's local path, the
                    // file is copied into place and the downloaded copy deleted, so later exists
                    // checks and preparePlayer find it at the local path.
                    if (!TextUtils.equals(path, localFile.getAbsolutePath())) {
                        FileUtils.deleteAll(localFile);
                        FileUtils.syncCopyFile(desFile, localFile, null);
                        desFile.delete();
                    }
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.GONE);
                    // The add button becomes visible so the downloaded track can be picked.
                    holder.addButton.setVisibility(View.VISIBLE);

                    if (downloadingUrls != null) {
                        downloadingUrls.remove(webMusicInfo.getMusicUrl());
                    }
                }

            });
            // Recorded after DownFile is started; Canceled and Finished remove it again.
            downloadingUrls.add(webMusicInfo.getMusicUrl());
        }
    }

    public final void pausePlayback() {
        if (null != musicPlayer && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Reuses or creates the single player, stops and resets it, then loads selectedNode's local
     * file limited to the given range and wires listeners that drive this holder's seek bar and
     * icon. It returns after the reset, with no data source set, when selectedNode, its data or
     * the local path is missing.
     */
    public final void preparePlayer(MusicDataHolder holder, Context context, final int startTime, final int endTime) {
        MyMusicInfo object;
        String localPath;
        if (null == musicPlayer) {
            musicPlayer = new MusicPlayer(context);
        } else {
            musicPlayer.stop();
            musicPlayer.reset();
        }

        if (null != selectedNode) {
            object = selectedNode.data;
            if (null == object) {
                return;
            }
        } else {
            return;
        }

        localPath = object.getInfo().getLocalPath();

        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        // The adapter-wide duration and range are updated here, and the prepared, progress and
        // completion callbacks read them back later.
        duration = (int) object.getInfo().getDuration();
        this.startTime = startTime;
        this.endTime = endTime;

        musicPlayer.setDataSource(localPath);
        // The end is capped by the track length: with endTime 15000 and duration 12000 the range
        // ends at 12000; both bounds pass through MiscUtils.ms2s first.
        musicPlayer.setTimeRange(MiscUtils.ms2s(startTime), MiscUtils.ms2s(Math.min(endTime, duration)));
        musicPlayer.build();

        musicPlayer.setProgressListener(new MusicPlayer.OnProgressListener() {
            @Override
            public void onProgress(MusicPlayer musicPlayer, float v) {
                playProgress = v;
                // Each tick also requests a payload bind of the current row, which applies the
                // same offset from playProgress.
                holder.rangeSeekBar.setProgress(getStartTime(MusicDataAdapter.this) + Utils.s2ms(v));
                notifyItemChanged(currentPosition, 0);
            }
        });

        musicPlayer.setOnPreparedListener(new MusicPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MusicPlayer musicPlayer) {
                // Once prepared, the bar is reset to the adapter-wide duration and range, the
                // progress is cleared, playback starts and the pause icon is shown.
                holder.rangeSeekBar.setDuration(getDuration(MusicDataAdapter.this));
                holder.rangeSeekBar.setSelectedValues(getStartTime(MusicDataAdapter.this), getEndTime(MusicDataAdapter.this));
                holder.rangeSeekBar.refreshRange();
                holder.rangeSeekBar.refreshView();
                holder.rangeSeekBar.resetProgress();
                if (null != getMusicPlayer(MusicDataAdapter.this)) {
                    getMusicPlayer(MusicDataAdapter.this).start();
                }
                holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_pause);
            }
        });

        musicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MusicPlayer musicPlayer) {
                // Rewinds the player and restores the bar's range with the play icon; the full
                // refresh rebinds every row.
                if (null != getMusicPlayer(MusicDataAdapter.this)) {
                    getMusicPlayer(MusicDataAdapter.this).seekTo(0);
                }
                holder.rangeSeekBar.setSelectedValues(getStartTime(MusicDataAdapter.this), getEndTime(MusicDataAdapter.this));
                holder.rangeSeekBar.resetProgress();
                holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_play);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the rows and stores the query; currentPosition, pendingStart and the player are
     * left as they are.
     */
    public void setData(ArrayList<MyMusicAdapter.TreeNode> mMusicTreeNodes, String mQuery) {
        this.items.clear();
        this.items.addAll(mMusicTreeNodes);
        this.query = mQuery;
        selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public void setSelectionListener(SoundSelectionFragment.OnSelectionListener listener) {
        this.selectionListener = listener;
    }


    /**
     * Stops the player without releasing it and empties both node lists; releasing is left to
     * onDestroy.
     */
    public void clear() {
        selectedPosition = -1;
        if (null != musicPlayer) {
            musicPlayer.stop();
        }
        this.items.clear();
        this.extraNodes.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout; the listeners attached in onBindViewHolder
     * capture this holder.
     */
    public class MusicDataHolder extends RecyclerView.ViewHolder {
        public FrameLayout contentLayout;
        public ImageView stateView;
        public CircleProgressBarView progressBar;
        public TextView nameView;
        public TextView durationView;
        public Button addButton;
        public FrameLayout barLayout;
        public FrameLayout downloadLayout;
        public ExpRangeSeekBar rangeSeekBar;
        public ImageView selectStateView;

        private MusicDataHolder(View view) {
            super(view);
            contentLayout = (FrameLayout) view.findViewById(R.id.mymusic_item_content);
            barLayout = (FrameLayout) view.findViewById(R.id.frBar);
            durationView = (TextView) view.findViewById(R.id.duration);
            nameView = (TextView) view.findViewById(R.id.songname);
            addButton = (Button) view.findViewById(R.id.item_add);
            selectStateView = (ImageView) view.findViewById(R.id.iv_select_music_state);
            downloadLayout = (FrameLayout) view.findViewById(R.id.music_down_layout);
            stateView = (ImageView) view.findViewById(R.id.music_state);
            progressBar = (CircleProgressBarView) view.findViewById(R.id.music_pbar);
            rangeSeekBar = (ExpRangeSeekBar) view.findViewById(R.id.mrangseekbar);
        }
    }

    /**
     * Collapses the list and detaches the player listeners before releasing it, so no callback
     * touches a holder afterwards; a later preparePlayer creates a new player.
     */
    public void onDestroy() {
        currentPosition = noPosition;
        if (null != musicPlayer) {
            musicPlayer.setOnCompletionListener(null);
            musicPlayer.setProgressListener(null);
            musicPlayer.setOnPreparedListener(null);
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    /**
     * Stops playback and collapses the current row but keeps the player instance for reuse; rows
     * are not refreshed here.
     */
    public void onPause() {
        resumed = false;
        currentPosition = noPosition;
        if (null != musicPlayer) {
            musicPlayer.stop();
        }
    }

    public void addTreeNode(MyMusicAdapter.TreeNode node) {
        if (null != extraNodes) {
            extraNodes.add(node);
        }
    }


    /**
     * A tap on a different row makes it current and flags it to start on its next bind; a tap on
     * the current row collapses it and pauses playback. Either way the full refresh rebinds every
     * row, which is what runs the setup in onBindViewHolder.
     */
    public final void togglePlayAt(int clickedPosition, MusicDataHolder holder, View clickView) {
        if (currentPosition != clickedPosition) {
            currentPosition = clickedPosition;
            pendingStart = true;
        } else {
            currentPosition = noPosition;
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_play);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing until musicPlayer exists. It is created on the first preparePlayer call and
     * cleared by onDestroy.
     */
    public final void toggleMusicPlayback(MusicDataHolder holder, View clickView) {

        if (musicPlayer == null) {
            return;
        }
        if (musicPlayer.isPlaying()) {

            holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_play);
            musicPlayer.pause();
        } else {
            musicPlayer.start();
            holder.selectStateView.setImageResource(R.drawable.vepub_edit_music_pause);
        }

    }

    /**
     * The seek bar listener is detached and the player released before the range is read, so the
     * preview stops when a track is picked; the selection bounds come from the seek bar thumbs,
     * not from startTime and endTime.
     */
    public final void selectMusic(MusicDataHolder holder, int clickedPosition, View clickView) {
        currentPosition = -1;
        holder.rangeSeekBar.setOnRangeSeekBarChangeListener(null);
        onDestroy();
        WebMusicInfo musicInfo = items.get(clickedPosition).data.getInfo();
        // The thumbs' long values and the track duration are narrowed to int for AudioMusicInfo.
        AudioMusicInfo audioMusicInfo = new AudioMusicInfo(musicInfo.getLocalPath(), musicInfo.getMusicName(), (int) (long) holder.rangeSeekBar.getSelectedMinValue(), (int) (long) holder.rangeSeekBar.getSelectedMaxValue(), (int) musicInfo.getDuration());
        dispatchSelection(audioMusicInfo);
        notifyDataSetChanged();
    }

    /**
     * A registered listener takes priority; without one the info goes out through
     * LocalBroadcastManager with action item_add and extra content_string, so the receiver has to
     * be registered there.
     */
    public final void dispatchSelection(AudioMusicInfo mMusicInfo) {
        if (null != selectionListener) {
            selectionListener.onSoundSelected(mMusicInfo);
        } else {
            Intent item_add = new Intent("item_add");
            item_add.putExtra("content_string", mMusicInfo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(item_add);
        }
    }


    /**
     * Static accessors let the anonymous listeners above reach adapter state through an explicit
     * adapter argument; the setters return the value they store.
     */
    public static int getEndTime(MusicDataAdapter adapter) {
        return adapter.endTime;
    }


    public static Context getContext(MusicDataAdapter adapter) {
        return adapter.context;
    }

    public static int setEndTime(MusicDataAdapter adapter, int value) {
        return adapter.endTime = value;
    }

    public static void preparePlayerWith(MusicDataAdapter adapter, MusicDataHolder holder, Context context, final int startTime, final int endTime) {
        adapter.preparePlayer(holder, context, startTime, endTime);
    }

    public static MusicPlayer getMusicPlayer(MusicDataAdapter adapter) {
        return adapter.musicPlayer;
    }

    public static int getStartTime(MusicDataAdapter adapter) {
        return adapter.startTime;
    }

    public static int setStartTime(MusicDataAdapter adapter, int startTime) {
        return adapter.startTime = startTime;
    }

    public static void pausePlayerWith(MusicDataAdapter adapter) {
        adapter.pausePlayback();
    }

    public static float setPlayProgress(MusicDataAdapter adapter, float progress) {
        adapter.playProgress = progress;
        return progress;
    }

    public static ArrayList getDownloadingUrls(MusicDataAdapter adapter) {
        return adapter.downloadingUrls;
    }

    public static int getDuration(MusicDataAdapter adapter) {
        return adapter.duration;
    }
}
