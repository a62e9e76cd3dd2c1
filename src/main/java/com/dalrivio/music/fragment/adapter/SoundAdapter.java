/*
 * Shows a list of music or sound-effect items with a trailing footer row, and lets the user
 * preview one selected item, download items, like them and pick them. A tap on a row sets
 * checkedPosition; loadMusic then loads that item's local file into a single shared MusicPlayer,
 * and the preview loops only inside the range rangeMin to rangeMax. Downloads are tracked by URL
 * in downloadingIds and failedIds, and their callbacks redraw the list. Partial redraws go through
 * numbered payloads, while bindItem does a full redraw of a row. Call recycle when the screen goes
 * away, so that downloads are cancelled and the player is released.
 */
package com.dalrivio.music.fragment.adapter;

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
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.helper.Utils;
import com.dalrivio.music.R;
import com.dalrivio.music.database.MusicLikeData;
import com.dalrivio.music.viewmodel.CollectFragmentViewModel;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundHolder> {

    private final Context context;

    private final RequestManager glideManager;

    /**
     * Items shown in adapter order. The footer sits at index musicList.size(), one past the last
     * item.
     */
    private final ArrayList<MusicData> musicList = new ArrayList<>();
    /**
     * URLs of downloads in progress. Rows whose URL is in this list ignore taps and show the
     * loading animation.
     */
    private final ArrayList<String> downloadingIds = new ArrayList<>();
    /**
     * URLs whose last download failed, so their rows show the retry icon. An entry is removed when
     * a download of that URL finishes.
     */
    private final ArrayList<String> failedIds = new ArrayList<>();
    /**
     * Created lazily by loadMusic and reused for every item. recycle releases it and sets it back
     * to null.
     */
    private MusicPlayer player;
    private int listType; //2 音效
    /**
     * True only after loadMusic has given the player a data source and built it. Every playback
     * helper checks this flag, so the player is never driven without a file.
     */
    private boolean playerReady = false;
    /**
     * Last playback position reported by the player's progress listener, after conversion with
     * Utils.s2ms. The seek bar reads it on a payload 1 redraw.
     */
    private int progress;
    /**
     * Preview range in the same units as progress. A rangeMax of -1 means no range has been set
     * yet.
     */
    private int rangeMin = 0;
    private int rangeMax = -1;

    private CollectFragmentViewModel viewModel;
    private FootLoading footState = FootLoading.LOADING;
    /**
     * 是否正在加载更多状态
     */
    public enum FootLoading {
        LOADING, LOADING_ING, LOADING_NO
    }

    /**
     * Checked position whose file was last loaded for preview. The play icon compares it with
     * checkedPosition to choose between toggling playback and loading the file again first.
     */
    private int preparedPosition = -1;

    public SoundAdapter(Context context, RequestManager glideManager, int listType, CollectFragmentViewModel model) {
        TAG = "SoundAdapter";
        this.context = context;
        this.glideManager = glideManager;
        this.listType = listType;
        this.viewModel = model;
    }

    /**
     * Records whether playback was running when the seek bar was touched, so that onPlay resumes
     * only in that case.
     */
    private boolean autoPlay;

    public void onStop(){
        if (player != null && playerReady) {
            player.stop();
            // Payload 2 redraws only the play/pause icon of the checked row.
            notifyItemChanged(checkedPosition, 2);
        }
    }

    private void onStart() {
        if (player != null && playerReady) {
            player.start();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    public void onPause() {
        if (player != null && playerReady) {
            player.pause();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    private void seek(int value) {
        if (player != null && playerReady) {
            // The value is in the same units as progress and rangeMin, and Utils.ms2s converts it
            // back before seeking.
            player.seekTo(Utils.ms2s(value));
        }
    }

    public int getMin() {
        return rangeMin;
    }

    public int getMax() {
        return rangeMax;
    }

    private boolean isPlaying() {
        return player != null
                && playerReady
                && player.isPlaying();
    }

    /**
     * Cancels every download and releases the player. The next loadMusic builds a new player.
     */
    public void recycle() {
        closeDown();
        if (player != null) {
            player.release();
            player = null;
            playerReady = false;
        }
    }

    public void setData(List<MusicData> datas) {
        // Clears the selection, because positions from the old list would point at the wrong items
        // in the new one.
        this.checkedPosition = -1;
        musicList.clear();
        if (datas != null && !datas.isEmpty()) {
            musicList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public MusicData getItem(int position) {
        if (position >= 0 && position < musicList.size()) {
            return musicList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void setChecked(int position) {
        // Tapping the checked item again only pauses it, and the selection stays.
        if (this.checkedPosition == position) {
            onPause();
        } else {
            this.checkedPosition = position;
            loadMusic();
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the player and its progress listener the first time it runs. After that, each call
     * stops the player and loads the checked item's local file. If the checked item is not
     * downloaded, or the position is outside the list, playerReady stays false and nothing will
     * play.
     */
    private void loadMusic() {
        if (player == null && context != null) {
            player = new MusicPlayer(context);
            player.setProgressListener((musicPlayer, position) -> {
                // Keeps playback inside the range. For example, with a range of 2000 to 5000, a
                // report of 1000 jumps to 2000, and a report of 5000 jumps back to 2000 and
                // pauses, so the preview stops at the end of the range.
                progress = Utils.s2ms(position);
                if (progress < rangeMin) {
                    seek(rangeMin);
                } else {
                    if (progress >= rangeMax) {
                        seek(rangeMin);
                        onPause();
                    }
                }

                notifyItemChanged(checkedPosition, 1);
            });
        }

        if (player != null) {
            player.stop();
            playerReady = false;
            if (checkedPosition >= 0 && checkedPosition < musicList.size()) {
                MusicData musicData = musicList.get(checkedPosition);
                if (musicData.isDownloaded()) {
                    player.reset();
                    player.setDataSource(musicData.getLocalPath());
                    player.build();
                    // The length reported by the player replaces any rangeMax set before this
                    // call, so the range first covers the whole file.
                    rangeMax = Utils.s2ms(player.getDuration());
                    playerReady = true;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer.
        return musicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, with 3 items the count is 4, and
        // position 3 gets view type 1.
        if (position + 1 >= getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SoundHolder holder;
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(listType == 2 ? R.layout.vemusic_item_effect : R.layout.vemusic_item_sound
                            , parent, false);
            holder = new SoundItemHolder(view);
            // One listener per item view, stored as its tag. onBindViewHolder updates its position
            // each time the view is reused, so onClick acts on the item currently shown.
            BaseItemClickListener listener = new BaseItemClickListener() {
                @Override
                public void onClick(View v) {
                    // A row is locked while its file downloads.
                    if (downloadingIds.contains(musicList.get(position).getUrl())) {
                        return;
                    }

                    if (position == checkedPosition) {
                        // Tapping the selected row again clears the selection and stops the
                        // preview.
                        checkedPosition = -1;
                        onStop();
                        notifyDataSetChanged();
                    } else {
                        checkedPosition = position;
                        MusicData musicData = musicList.get(checkedPosition);
                        // Resets the range to the whole item length from the list data before the
                        // file is loaded.
                        rangeMin = 0;
                        rangeMax = (int) musicData.getDuration();
                        loadMusic();
                        if (musicData.isDownloaded()) {
                            // Only a loaded file counts as prepared. Otherwise the play icon
                            // reloads the file before it starts.
                            preparedPosition = checkedPosition;
                        }
                        notifyDataSetChanged();
                        // Only listeners that implement ItemClickListener are told about the
                        // preview.
                        if(onItemClickListener instanceof ItemClickListener){
                            ((ItemClickListener<MusicData>) onItemClickListener).onPreview(position);
                        }
                    }
                }
            };
            view.setOnClickListener(listener);
            view.setTag(listener);
            return holder;
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemusic_item_foot, parent, false);
            holder = new SoundFootHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemusic_item_foot, parent, false);
            holder = new SoundHolder(view);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(final SoundHolder holder, int position) {
        if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            final MusicData musicData = musicList.get(position);
            // A null entry hides the row's content instead of binding it.
            if (musicData == null) {
                itemHolder.previewLayout.setVisibility(View.GONE);
                itemHolder.addButton.setVisibility(View.INVISIBLE);
                itemHolder.downStateIcon.setVisibility(View.GONE);
                itemHolder.nameText.setVisibility(View.INVISIBLE);
                itemHolder.durationText.setVisibility(View.INVISIBLE);
            } else {
                // Reads back the listener that onCreateViewHolder stored in the tag.
                BaseItemClickListener listener = (BaseItemClickListener) itemHolder.itemView.getTag();
                listener.setPosition(position);
                bindItem(itemHolder, musicData, position);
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
    public void onBindViewHolder(SoundHolder holder, int position, List<Object> payloads) {
        // 局部刷新：1 进度 2 播放状态 3 底部状态 4 整项
        if (payloads.isEmpty()) {
            // With no payload, the base class does the full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            // Only the first payload is read, and the types are those listed above.
            int type = (int) payloads.get(0);
            if (type == 1) {
                itemHolder.seekBar.setProgress(progress);
            } else if (type == 2) {
                itemHolder.playStateIcon.setImageResource(isPlaying() ? com.dalrivio.common.R.drawable.vecommon_edit_music_pause : com.dalrivio.common.R.drawable.vecommon_edit_music_play);
            } else if (type == 4) {
                bindItem(itemHolder, getItem(position), position);
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder footHolder = (SoundFootHolder) holder;
            int type = (int) payloads.get(0);
            if (type == 3) {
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
    }

    /**
     * <p>刷新消息里带FootLoading，需要局部刷新最后一个数据</p>
     *
     * @param state FootLoading类型
     */
    public void setFootState(FootLoading state) {
        this.footState = state;
        // The footer is at index musicList.size(), and payload 3 redraws only its state.
        notifyItemChanged(musicList.size(), 3);
    }

    /**
     * Draws one item row. Downloaded items show the add button, and when checked they also show
     * the preview controls. Other items show a download icon that reflects the download state.
     */
    public final void bindItem(SoundItemHolder itemHolder, MusicData musicData, int position) {
        itemHolder.nameText.setText(musicData.getName());

        itemHolder.durationText.setText(DateTimeUtils.formatDuration(musicData.getDuration()));
        if (listType != 2) {  //不是音效
            String pic = musicData.getCover();
            if (!TextUtils.isEmpty(pic)) {
                // Covers are drawn only for music lists, not for effects.
                GlideUtils.loadImage(glideManager, itemHolder.icon, pic, 5);
            } else {
                // Clearing stops a pending Glide load for a reused view, so it cannot replace the
                // default icon afterwards.
                glideManager.clear(itemHolder.icon);
                itemHolder.icon.setImageResource(com.dalrivio.common.R.drawable.vecommon_music_icon);
            }
        }
        itemHolder.collectIcon.setImageResource(musicData.isLiked() ? R.drawable.vemusic_collect_p : R.drawable.vemusic_collect_n);
        itemHolder.collectIcon.setOnClickListener(v -> {
            toggleLike(musicData, position, v);
        });
        if (musicData.isDownloaded()) {
            itemHolder.addButton.setVisibility(View.VISIBLE);
            itemHolder.downStateIcon.setVisibility(View.GONE);
            itemHolder.addButton.setOnClickListener(v -> {
                // Stops the preview before the pick is passed to the listener.
                onPause();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, getItem(position));
                }
            });
            if (position == checkedPosition) {
                itemHolder.previewLayout.setVisibility(View.VISIBLE);
                itemHolder.playStateIcon.setImageResource(isPlaying() ? com.dalrivio.common.R.drawable.vecommon_edit_music_pause
                        : com.dalrivio.common.R.drawable.vecommon_edit_music_play);
                itemHolder.playStateIcon.setOnClickListener(v -> {
                    // If the checked item's file is already loaded, the icon just toggles
                    // playback. Otherwise the file is loaded first and then started.
                    if (preparedPosition == checkedPosition) {
                        if (isPlaying()) {
                            onPause();
                        } else {
                            onStart();
                        }
                    } else {
                        loadMusic();
                        onStart();
                        preparedPosition = checkedPosition;
                    }
                });
                // The seek bar shows the whole item length with handles at the current range, and
                // the progress mark returns to the start.
                itemHolder.seekBar.setDuration((int) musicData.getDuration());
                itemHolder.seekBar.setHandleValue(rangeMin, rangeMax);
                itemHolder.seekBar.resetProgress();
                itemHolder.seekBar.setAutoScroll();
                itemHolder.seekBar.canTouchRight();
                itemHolder.seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

                    @Override
                    public void onActionDown(int position) {
                        // Dragging pauses the preview but remembers whether it was playing.
                        autoPlay = isPlaying();
                        onPause();
                    }

                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar seekBar, int start, int end) {
                        // Moving the handles only stores the new range. The progress listener
                        // applies it while playback runs.
                        rangeMin = start;
                        rangeMax = end;
                    }

                    @Override
                    public void onPlay(int position) {
                        // When the drag ends, playback returns to the range start and resumes only
                        // if it was playing before the drag.
                        seek(rangeMin);
                        if (autoPlay) {
                            onStart();
                        }
                    }
                });
            } else {
                itemHolder.previewLayout.setVisibility(View.GONE);
            }
        } else {  //未下载
            itemHolder.addButton.setVisibility(View.GONE);
            itemHolder.downStateIcon.setVisibility(View.VISIBLE);
            itemHolder.previewLayout.setVisibility(View.GONE);
            // The icon shows downloading, then retry after a failure, and otherwise the plain
            // download icon.
            if (downloadingIds.contains(musicData.getUrl())) {
                GlideUtils.loadGif(glideManager, itemHolder.downStateIcon, com.dalrivio.common.R.drawable.vecommon_gif_loading, 0);
            } else {
                if (this.failedIds.contains(musicData.getUrl())) {
                    itemHolder.downStateIcon.setImageResource(com.dalrivio.common.R.drawable.vecommon_ic_retry_gray);
                } else { // default
                    itemHolder.downStateIcon.setImageResource(com.dalrivio.common.R.drawable.vecommon_down_btn);
                }
            }
            itemHolder.downStateIcon.setOnClickListener(v -> {
                startDown(position);
            });
        }
    }

    /**
     * Flips the liked flag in memory and in MusicLikeData. Rows are removed by URL and added
     * together with listType. The row is then redrawn, and the view model gets a key built from
     * the list type and position; for example, list type 2 at position 5 gives "2_5".
     */
    public final void toggleLike(MusicData musicData, int position, View v) {
        if (musicData.isLiked()) {
            musicData.setLiked(false);
            MusicLikeData.getInstance().delete(musicData.getUrl());
        } else {
            musicData.setLiked(true);
            MusicLikeData.getInstance().insert(musicData, listType);
        }
        notifyItemChanged(position, 4);

        viewModel.setKeyword(listType+"_"+position);
    }

    public void startDown(int position) {
        // When CoreUtils reports 0, a long toast asks the user to check the network. The method
        // does not return here.
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            Toast.makeText(context, context.getString(R.string.vemusic_please_check_network), Toast.LENGTH_LONG).show();
        }

        // Download state is keyed by the item's URL, not by its position, so it stays with the item
        // when the list is replaced, and an item that is already downloading is not started twice.
        if (getItem(position) != null && downloadingIds.contains(getItem(position).getUrl())) {

        } else {
            // Ignores positions outside the list, including the footer.
            if (position >= 0 && position < musicList.size()) {
                if (downloadingIds.size() >= 10) {
                    //  最多同时下载10个文件
                    return;
                }
                MusicData musicData = getItem(position);
                if (musicData == null) {
                    return;
                }
                // The URL is marked as downloading before the download starts, so taps are blocked
                // and the loading icon shows at once.
                downloadingIds.add(musicData.getUrl());
                notifyItemChanged(position, 4);
                // Uses the item's own local path when it has one, and otherwise a path from
                // PathUtils for the URL.
                String savePath = musicData.getLocalPath();
                if (TextUtils.isEmpty(savePath)) {
                    savePath = PathUtils.getMusicPath(musicData.getUrl());
                }
                downFile(position, musicData.getUrl(), savePath);
            }
        }
    }

    private void downFile(final int id, String url, String savePath) {
        // The adapter position is passed as the download id, but the callbacks go by the URL: the
        // list may have been replaced, and the item moved, before the download ends.
        DownLoadUtils downLoadUtils = new DownLoadUtils(context, id, url, savePath);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void onFailed(long id, int errorType) {
                // A failed item is recorded once, so its row shows the retry icon until a later
                // download of it finishes.
                if (!failedIds.contains(url)) {
                    failedIds.add(url);
                }
                endDown(url);
            }

            @Override
            public void Finished(long id, String path) {
                downFinished(url, path);
            }

            @Override
            public void Canceled(long id) {
                endDown(url);
            }
        });
    }

    /**
     * Looks up the item by URL, because positions may have changed since the download started; the
     * first match wins. The file path is stored on the item. If the item is not checked, it
     * becomes checked and its file is loaded so that it is ready to preview. The failed mark is
     * cleared. endDown runs whether or not the item is still in the list.
     */
    private void downFinished(String url, String path) {
        int position = -1;
        for (int i = 0; i < musicList.size() && position < 0; i++) {
            if (TextUtils.equals(url, musicList.get(i).getUrl())) {
                position = i;
            }
        }
        if (position >= 0 && position < musicList.size()) {
            MusicData musicData = musicList.get(position);
            musicData.setLocalPath(path);
            if (checkedPosition != position) {
                checkedPosition = position;
                loadMusic();
                preparedPosition = position;
                // This is set after loadMusic, so the item length from the list data replaces the
                // length that loadMusic read from the player.
                rangeMin = 0;
                rangeMax = (int) musicData.getDuration();
            }
            failedIds.remove(url);
            endDown(url);
        } else {
            endDown(url);
        }
    }

    /**
     * Unmarks the URL and redraws every row. A failed URL stays in failedIds, so its row shows the
     * retry icon.
     */
    private void endDown(String url) {
        downloadingIds.remove(url);
        notifyDataSetChanged();
    }


    /**
     * Empties the downloading list and asks DownLoadUtils to cancel every download.
     */
    public void closeDown() {
        downloadingIds.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Shared holder type for item and footer rows. Other view types use it as it is.
     */
    public static class SoundHolder extends RecyclerView.ViewHolder {

        public SoundHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of an item row. The item and effect layouts both provide these ids.
     */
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

        public SoundItemHolder(View view) {
            super(view);
            icon = (ImageView) Utils.findView(view, R.id.icon);
            collectIcon = (ImageView) Utils.findView(view,R.id.ivCollect);
            addButton = (Button) Utils.findView(view, R.id.item_add);
            downStateIcon = (ImageView) Utils.findView(view, R.id.down_state);
            nameText = (TextView) Utils.findView(view, R.id.name);
            durationText = (TextView) Utils.findView(view, R.id.duration);
            playStateIcon = (ImageView) Utils.findView(view, R.id.play_state);
            seekBar = (ExpRangeSeekBar) Utils.findView(view, R.id.seek);
            previewLayout = (RelativeLayout) Utils.findView(view, R.id.rl_preview);
        }
    }

    /**
     * Views of the footer row, set according to footState.
     */
    public static class SoundFootHolder extends SoundHolder {
        public TextView promptText;
        public ProgressBar progressBar;

        public SoundFootHolder(View itemView) {
            super(itemView);
            promptText = (TextView) Utils.findView(itemView, R.id.tv_prompt);
            progressBar = (ProgressBar) Utils.findView(itemView, R.id.progress);
        }
    }

    /**
     * A click listener that also hears about previews. The adapter calls onPreview when a tap
     * selects a new row.
     */
    public interface ItemClickListener<E> extends com.dalrivio.listener.OnItemClickListener<E> {
        void onPreview(int position);
    }

}
