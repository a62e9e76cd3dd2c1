/*
 * Lists web music entries with one extra footer row at the end and lets the user download, preview
 * and pick a clip of each track. Tapping a downloaded row selects it, loads its local file into a
 * MusicPlayer created the first time one is needed, and expands a preview bar whose range handles
 * set rangeMin and rangeMax. The player's progress callback keeps playback inside that range and
 * pushes payload rebinds (CHANGE_PROGRESS, CHANGE_MR), so only the selected row is redrawn.
 * Downloads are tracked by row position in two string lists; their callbacks write the local path
 * back into the item and redraw the list.
 */
package com.dalrivio.lite.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.MusicPlayer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.WebMusicInfo;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表Adapter
 * 点击音频条目后 显示进度条控制栏,播放条上有选取范围滚动条.播放选取范围内的进度.
 */
public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundHolder> {
    /**
     * Used as the payload value that makes the footer row redraw its load-more state.
     */
    private static final int MIN = 3;
    /**
     * 播放条进度
     */
    private static final int CHANGE_PROGRESS = 1;
    /**
     * Payload that redraws only the selected row's play or pause icon after the player changes
     * state.
     */
    private static final int CHANGE_MR = 2;
    /**
     * 单个音乐下载状态改变 子条目重置
     */
    private static final int CHANGE_DOWN_STATE = 4;

    private final Context context;
    /**
     * 范围选择 起点 进度
     */
    private int rangeMin = 0;
    /**
     * 范围选择 结束点 进度
     */
    private int rangeMax = -1;
    /**
     * 音频总时长
     */
    private int duration = 0;
    /**
     * 播放器是否已准备好
     */
    private boolean prepared = false;
    /**
     * 音乐播放器
     */
    private MusicPlayer player;

    /**
     * Row whose track was last started from its play button; onPlayClick compares it with
     * selectedIndex to choose between toggling the current track and loading a new one.
     */
    private int lastPlayedPosition = -1;

    /**
     * 音乐集合
     */
    private final ArrayList<WebMusicInfo> musics = new ArrayList<>();
    /**
     * Positions of rows whose download is in progress, stored as strings, so every lookup uses
     * String.valueOf(position); at most 10 entries are allowed by startDown.
     */
    private final ArrayList<String> downloading = new ArrayList<>();
    /**
     * Positions, as strings, of rows whose last download failed; bindItem shows a retry icon for
     * them until a later download of that row finishes.
     */
    private final ArrayList<String> failedDownloads = new ArrayList<>();
    private RequestManager requestManager;
    /**
     * 底部加载更多状态
     */
    private SoundAdapter.FootLoading footState = SoundAdapter.FootLoading.LOADING;
    /**
     * <br> Description: 底部加载更多状态
     */
    public enum FootLoading {
        LOADING,
        LOADING_ING,
        LOADING_NO; // 加载完成，没有数据

        /**
         * Returns the three states in declaration order, in a new array on each call.
         */
        public static FootLoading[] getAll() {
            return new FootLoading[]{LOADING, LOADING_ING, LOADING_NO};
        }
    }

    public SoundAdapter(Context context, RequestManager requestManager) {
        // Sets the inherited tag field to this adapter's default toString value.
        tag = toString();
        this.context = context;
        this.requestManager = requestManager;
    }

    /**
     * <br> Description: 条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, with 5 tracks getItemCount is 6,
        // and position 5 gives 6 >= 6, so type 1.
        if (position + 1 >= getItemCount()) {
            return 1;
        }
        return 0;
    }

    /**
     * <br> Description: 重置数据，清除选中
     */
    public void addStyles(ArrayList<WebMusicInfo> list) {
        // Clears the selection and both download lists as well, because they refer to row
        // positions in the old list.
        selectedIndex = -1;
        musics.clear();
        downloading.clear();
        failedDownloads.clear();
        if (null != list && list.size() > 0) {
            musics.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * <br> Description: 条目数量(含底部加载更多)
     */
    @Override
    public int getItemCount() {
        // The extra row is the load-more footer, so an empty list still has one row.
        return musics.size() + 1;
    }

    /**
     * <br> Description: 获取音频选取结束点
     */
    public int getMax() {
        return rangeMax;
    }

    /**
     * <br> Description: 获取音频选取起始点
     */
    public int getMin() {
        return rangeMin;
    }

    /**
     * <br> Description: 根据位置获取音频
     */
    public WebMusicInfo getMusic(int position) {
        if (position >= 0 && position < musics.size()) {
            return musics.get(position);
        }
        return null;
    }

    /**
     * <br> Description: 停止音频并刷新选中条目
     */
    public void onStop() {
        // Every player action here and in onPause and onStart is skipped until loadMusic has built
        // a data source, so no player call is made before a track is ready.
        if (null != player && prepared) {
            player.stop();
            notifyItemChanged(selectedIndex, CHANGE_MR);
        }
    }

    /**
     * <br> Description: 暂停音频
     */
    public void onPause() {
        if (null != player && prepared) {
            player.pause();
            notifyItemChanged(selectedIndex, CHANGE_MR);
        }
    }

    /**
     * <br> Description: 开始播放(未准备好时(prepared=false)将不允许播放)
     */
    private void onStart() {
        if (null != player && prepared) {
            player.start();
            notifyItemChanged(selectedIndex, CHANGE_MR);
        }
    }

    /**
     * 子条目播放音乐进度条滚动
     *
     * @param player   MR
     * @param progress 进度
     */
    private void onPlayProgress(MusicPlayer player, float progress) {
        // Converts the player's reported progress with Utils.s2ms so it can be compared with
        // rangeMin and rangeMax from the seek bar.
        this.progress = Utils.s2ms(progress);
        // Keeps playback inside the chosen range. With a range of 2000 to 5000 and a reported
        // progress of 5.1, progress becomes 5100, which is >= 5000, so playback pauses and jumps
        // back to 2000.
        if (this.progress < rangeMin) {
            seek(rangeMin);
        } else if (this.progress >= rangeMax) {
            onPause();
            seek(rangeMin);
            this.progress = rangeMin;
            // A full redraw follows the rewind so the play icon and seek bar of the selected row
            // show the paused state.
            notifyDataSetChanged();
        }
        notifyItemChanged(selectedIndex, CHANGE_PROGRESS);
    }

    /**
     * Last playback position in the seek bar's units; the CHANGE_PROGRESS payload bind reads it
     * for the selected row.
     */
    private int progress;
    /**
     * Remembers whether audio was playing when the user touched the range bar, so onPlay can
     * resume only in that case.
     */
    private boolean wasPlaying;

    /**
     * Stops any preview first, then hands the chosen track to the listener; wired to the add
     * button of downloaded rows.
     */
    private void onMusicClick(int position, View view) {
        onStop();
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(position, getMusic(position));
        }
    }

    private void onPlayClick(View view) {
        // The same row that played last only toggles between pause and play; any other row has its
        // file loaded again before it starts.
        if (lastPlayedPosition == selectedIndex) {
            if (isPlaying()) {
                onPause();
            } else {
                onStart();
            }
            return;
        }
        loadMusic();
        onStart();
        lastPlayedPosition = selectedIndex;
    }

    private void seek(int time) {
        if (null != player && prepared) {
            // seekTo receives the value converted back by Utils.ms2s, the reverse of the
            // conversion in onPlayProgress.
            player.seekTo(Utils.ms2s(time));
        }
    }

    private boolean isPlaying() {
        if (null != player && prepared) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position) {
        if (holder instanceof SoundItemHolder) {
            SoundItemHolder sih = ((SoundItemHolder) holder);
            // Only rows of type 0 reach this branch, and the footer is the last row, so position
            // is always below musics.size().
            WebMusicInfo musicInfo = musics.get(position);
            if (null == musicInfo) {
                sih.previewLayout.setVisibility(View.GONE);
                sih.addButton.setVisibility(View.INVISIBLE);
                sih.downloadState.setVisibility(View.GONE);
                sih.nameText.setVisibility(View.INVISIBLE);
                sih.durationText.setVisibility(View.INVISIBLE);
            } else {
                ((BaseItemClickListener) (sih.itemView
                        .getTag())).setPosition(position);
                bindItem(sih, musicInfo, position);
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder hh = (SoundFootHolder) holder;
            // LOADING and LOADING_ING both hide the text and the progress bar and differ only in
            // the text they set; only LOADING_NO shows its text.
            if (footState == FootLoading.LOADING) {
                hh.progressBar.setVisibility(View.GONE);
                hh.promptText.setVisibility(View.GONE);
                hh.promptText.setText(R.string.up_load_more);
            } else if (footState == FootLoading.LOADING_ING) {
                // 正在加载
                hh.progressBar.setVisibility(View.GONE);
                hh.promptText.setVisibility(View.GONE);
                hh.promptText.setText(R.string.loading);
            } else if (footState == FootLoading.LOADING_NO) {
                // 加载完成，没有数据
                hh.promptText.setVisibility(View.VISIBLE);
                hh.progressBar.setVisibility(View.GONE);
                hh.promptText.setText(R.string.already_bottom);
            }
        }

    }

    @Override
    public void onBindViewHolder(SoundHolder holder, int position, List<Object> payloads) {
        // Without payloads the full bind runs through the base class; with payloads only the part
        // named by the first payload is redrawn.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof SoundItemHolder) {
                final SoundItemHolder sih = ((SoundItemHolder) holder);
                if (payloads.size() > 0) {
                    // Only the first payload is read and is cast to int, so every payload passed
                    // to notifyItemChanged for this adapter has to be an Integer.
                    int data = (int) payloads.get(0);
                    if (data == CHANGE_PROGRESS) {
                        //更新条目播放进度
                        sih.seekBar.setProgress(this.progress);
                        // Switches back to the play icon when the progress update comes after
                        // playback paused, for example after the end of the range in
                        // onPlayProgress.
                        if (!isPlaying()) {
                            sih.playState.setImageResource(com.dalrivio.lite.R.drawable.veliteuisdk_tool_btn_edit_play);
                        }
                    } else if (data == CHANGE_MR) {
                        //更新播放按钮状态
                        sih.playState.setImageResource(isPlaying() ? com.dalrivio.lite.R.drawable.veliteuisdk_tool_btn_edit_pause
                                : com.dalrivio.lite.R.drawable.veliteuisdk_tool_btn_edit_play);
                    } else if (data == CHANGE_DOWN_STATE) {
                        //更新条目下载状态
                        WebMusicInfo musicInfo = getMusic(position);
                        // Rebinds the whole row so the download icon or the downloaded controls
                        // match the current download lists.
                        bindItem(sih, musicInfo, position);
                    }
                } else {
                    onBindViewHolder(holder, position);
                }
            } else if (holder instanceof SoundFootHolder) {
                final SoundFootHolder hh = (SoundFootHolder) holder;
                if (payloads.size() > 0) {
                    int data = (int) payloads.get(0);
                    if (data == MIN) {
                        if (footState == FootLoading.LOADING) {
                            hh.progressBar.setVisibility(View.GONE);
                            hh.promptText.setVisibility(View.GONE);
                            hh.promptText.setText(R.string.up_load_more);
                        } else if (footState == FootLoading.LOADING_ING) {
                            // 正在加载
                            hh.progressBar.setVisibility(View.GONE);
                            hh.promptText.setVisibility(View.GONE);
                            hh.promptText.setText(R.string.loading);
                        } else if (footState == FootLoading.LOADING_NO) {
                            // 加载完成，没有数据
                            hh.progressBar.setVisibility(View.GONE);
                            hh.promptText.setVisibility(View.VISIBLE);
                            hh.promptText.setText(R.string.already_bottom);
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定音频数据
     */
    public final void bindItem(SoundItemHolder sih, WebMusicInfo musicInfo, int position) {
        // A row counts as downloaded when the item reports its file exists or FileUtils finds a
        // file at its local path; otherwise the download button is shown.
        sih.nameText.setText(musicInfo.getMusicName());
        sih.durationText.setText(DateTimeUtils.formatDuration(musicInfo.getDuration()));
        if (musicInfo.exists() || FileUtils.isExist(context, musicInfo.getLocalPath())) {
            sih.addButton.setVisibility(View.VISIBLE);
            sih.downloadState.setVisibility(View.GONE);
            sih.addButton.setOnClickListener(v -> onMusicClick(position, v));
            // Only the selected row shows the preview bar, and its seek bar is reset from the
            // shared rangeMin and rangeMax each time it is bound.
            if (position == selectedIndex) {
                sih.previewLayout.setVisibility(View.VISIBLE);
                sih.playState.setImageResource(isPlaying() ? com.dalrivio.lite.R.drawable.veliteuisdk_tool_btn_edit_pause
                        : com.dalrivio.lite.R.drawable.veliteuisdk_tool_btn_edit_play);
                sih.playState
                        .setOnClickListener(v -> onPlayClick(v));
                sih.seekBar.setDuration((int) musicInfo.getDuration());
                sih.seekBar.setHandleValue(rangeMin, rangeMax);
                sih.seekBar.resetProgress();
                sih.seekBar.updateThumbs();
                sih.seekBar.refresh();
                sih.seekBar
                        .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                            @Override
                            public void onActionDown(int index) {
                                // 触摸时暂停播放
                                wasPlaying = isPlaying();
                                // Playback pauses while the user drags a range handle, so audio
                                // outside the new range is not heard.
                                onPause();
                            }

                            @Override
                            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int min, int max) {
                                // Stores the new range in the adapter, where onPlayProgress and
                                // getMin or getMax read it.
                                rangeMin = min;
                                rangeMax = max;

                            }

                            @Override
                            public void onPlay(int index) {
                                // 切换播放进度到选取起点 若之前是播放状态,继续播放
                                seek(rangeMin);
                                if (wasPlaying) {
                                    onStart();
                                }
                            }
                        });
            } else {
                sih.previewLayout.setVisibility(View.GONE);
            }
        } else {
            sih.addButton.setVisibility(View.GONE);
            sih.downloadState.setVisibility(View.VISIBLE);
            sih.previewLayout.setVisibility(View.GONE);

            // The icon follows the download lists: in progress shows the loading GIF, failed shows
            // retry, anything else shows the download button.
            if (downloading.contains(String.valueOf(position)))
                GlideUtils.loadGif(requestManager, sih.downloadState, com.dalrivio.lite.R.drawable.gif_loading, 0);
            else if (failedDownloads.contains(String.valueOf(position)))
                sih.downloadState.setImageResource(com.dalrivio.lite.R.drawable.velite_ic_retry_gray);
            else
                sih.downloadState.setImageResource(com.dalrivio.lite.R.drawable.velite_down_btn);

            sih.downloadState.setOnClickListener(v -> onDownloadClick(position, v));
        }
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a track row and type 1 the footer; any other type gets a bare holder with the
        // footer layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.dalrivio.lite.R.layout.velite_item_sound, parent, false);
            BaseItemClickListener listener = new BaseItemClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row whose download is in progress are ignored.
                    if (downloading.contains(String.valueOf(position)))
                        return;

                    // Tapping the selected row again collapses it and stops playback; tapping
                    // another row selects it, resets the range to the full track from 0 to its
                    // duration, and loads its file.
                    if (position == selectedIndex) {
                        selectedIndex = -1;
                        onStop();
                        notifyDataSetChanged();
                    } else {
                        selectedIndex = position;
                        WebMusicInfo info = musics.get(selectedIndex);
                        rangeMin = 0;
                        rangeMax = (int) info.getDuration();
                        loadMusic();
                        notifyDataSetChanged();

                        // The preview callback is sent only when the listener implements
                        // ItemClickListener; a plain OnItemClickListener gets nothing here.
                        if (onItemClickListener instanceof ItemClickListener) {
                            //拥有预览功能
                            ItemClickListener clickListener = ((ItemClickListener) onItemClickListener);
                            clickListener.onPreview(position);
                        }
                    }
                }
            };
            v.setOnClickListener(listener);

            // The listener is kept in the view's tag so onBindViewHolder can update its position
            // whenever the view is recycled for another row.
            v.setTag(listener);
            return new SoundItemHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.dalrivio.lite.R.layout.velite_item_foot, parent, false);
            return new SoundFootHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.dalrivio.lite.R.layout.velite_item_foot, parent, false);
        return new SoundHolder(v);
    }

    /**
     * 加载选中位置的音频数据
     */
    private void loadMusic() {
        // The player is created once, on first use, and its progress callback is connected to
        // onPlayProgress.
        if (null == player && context != null) {
            player = new MusicPlayer(context);
            player.setProgressListener((player1, v) -> onPlayProgress(player1, v));
        }

        if (null != player) {
            // The current track is stopped before any switch, even when the selected row has no
            // file yet.
            player.stop();
            if (selectedIndex >= 0 && selectedIndex < musics.size()) {
                WebMusicInfo info = musics.get(selectedIndex);
                // Existence is checked again here, so a file downloaded after the list was filled
                // is picked up; only an existing file is loaded and marks the player prepared.
                info.checkExists();
                if (info.exists()) {
                    player.reset();
                    player.setDataSource(info.getLocalPath());
                    player.build();
                    duration = Utils.s2ms(player.getDuration());
                    prepared = true;
                }
            }
        }
    }

    /**
     * <br> Description: 选中条目变化时的回调
     */
    public interface ItemClickListener<E> extends OnItemClickListener<E> {
        /**
         * <br> Description: 正在预览中的topic
         */
        void onPreview(int position);
    }

    /**
     * 点击下载按钮 开始下载音乐
     */
    private void onDownloadClick(int position, View v) {
        startDown(position);
    }

    /**
     * 开始下载音乐
     */
    public void startDown(int position) {
        // With no network the user sees a message, but the method does not return, so the checks
        // below still run.
        if (CoreUtils.checkNetworkInfo(context) == 0)
            Toast.makeText(context, context.getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();

        // Rejects a row already being downloaded or a position outside the list.
        if ((downloading.contains(String.valueOf(position))) || position < 0 || position >= musics.size())
            return;

        // At most 10 downloads may run at once; further requests are dropped with no message.
        if (downloading.size() >= 10)
            return;

        WebMusicInfo info = getMusic(position);
        if (info == null)
            return;

        // The row is marked before the download starts so the CHANGE_DOWN_STATE rebind shows the
        // loading GIF.
        downloading.add(String.valueOf(position));
        notifyItemChanged(position, CHANGE_DOWN_STATE);
        String outPath = info.getLocalPath();
        // An item with no local path gets a path from PathUtils based on the music URL.
        if (TextUtils.isEmpty(outPath))
            outPath = PathUtils.getMusicPath(info.getMusicUrl());

        downFile(position, info.getMusicUrl(), outPath);
    }

    private void downFile(final int position, String url, String outPath) {
        // The position is passed to DownLoadUtils as the download id. Each callback checks that
        // the item at that id is still this same object, so results for a list replaced by
        // addStyles are ignored.
        final WebMusicInfo target = getMusic(position);
        new DownLoadUtils(context, position, url, outPath).DownFile(new IDownListener() {
            //下载结束
            @Override
            public void Finished(long id, String nowPath) {
                if (getMusic((int) id) != target)
                    return;
                downFinished((int) id, nowPath);
            }

            //下载失败
            @Override
            public void onFailed(long id, int errorCode) {
                if (getMusic((int) id) != target)
                    return;
                // A position is added to the failed list only once, even if the same row fails
                // more than once.
                if (!failedDownloads.contains(String.valueOf(id)))
                    failedDownloads.add(String.valueOf(id));

                endDown((int) id);
            }

            //下载进度
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void Canceled(long id) {
                if (getMusic((int) id) != target)
                    return;
                endDown((int) id);
            }
        });
    }

    /**
     * 下载结束
     *
     * @param localPath 下载路径
     */
    private void downFinished(int fileId, String localPath) {
        // A position outside the list only clears its in-progress mark.
        if (fileId < 0 || fileId >= musics.size()) {
            endDown(fileId);
            return;
        }

        WebMusicInfo info = musics.get(fileId);
        info.setLocalPath(localPath);
        info.checkExists();

        // When no row is selected, the finished track becomes the selection, is loaded into the
        // player and gets the full range from 0 to its duration.
        if (selectedIndex == -1) {
            selectedIndex = fileId;
            loadMusic();
            rangeMin = 0;
            rangeMax = (int) info.getDuration();
        }
        failedDownloads.remove(String.valueOf(fileId));
        endDown(fileId);
    }

    /**
     * The argument is a row position, as passed by the download callbacks; the full redraw updates
     * that row's icon.
     */
    private void endDown(int url) {
        downloading.remove(String.valueOf(url));
        notifyDataSetChanged();
    }

    /**
     * Shared base type, so one adapter type parameter covers both the track rows and the footer.
     */
    public class SoundHolder extends RecyclerView.ViewHolder {

        public SoundHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up all row views once when the holder is created; bindItem and the payload binds use
     * these fields.
     */
    public class SoundItemHolder extends SoundHolder {
        public Button addButton;
        public ImageView downloadState;
        public TextView nameText;
        public TextView durationText;
        public ImageView playState;
        public ExpRangeSeekBar seekBar;
        public RelativeLayout previewLayout;

        public SoundItemHolder(View itemView) {
            super(itemView);
            addButton = (Button) Utils.findView(itemView, com.dalrivio.lite.R.id.item_add);
            downloadState = (ImageView) Utils.findView(itemView, com.dalrivio.lite.R.id.down_state);
            nameText = (TextView) Utils.findView(itemView, com.dalrivio.lite.R.id.name);
            durationText = (TextView) Utils.findView(itemView, com.dalrivio.lite.R.id.duration);
            playState = (ImageView) Utils.findView(itemView, com.dalrivio.lite.R.id.play_state);
            seekBar = (ExpRangeSeekBar) Utils.findView(itemView, com.dalrivio.lite.R.id.seek);
            previewLayout = (RelativeLayout) Utils.findView(itemView, com.dalrivio.lite.R.id.rl_preview);
        }
    }

    /**
     * <br> Description:加载更多的holder
     */
    public class SoundFootHolder extends SoundHolder {
        public TextView promptText;
        public ProgressBar progressBar;

        public SoundFootHolder(View itemView) {
            super(itemView);
            promptText = (TextView) Utils.findView(itemView, com.dalrivio.lite.R.id.tv_prompt);
            progressBar = (ProgressBar) Utils.findView(itemView, com.dalrivio.lite.R.id.progress);
        }
    }

}
