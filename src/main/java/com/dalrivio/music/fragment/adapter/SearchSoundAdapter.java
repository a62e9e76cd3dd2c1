/*
 * Adapter for a search result list that mixes title rows, an empty-result row and sound rows; each
 * sound row shows either its download state or, once downloaded, an add button plus a preview area
 * for the selected row. One lazily created MusicPlayer is shared by all rows; loadMusic prepares
 * it for checkedPosition, and onPlayProgress keeps playback inside the min..max range chosen on
 * the row's range seek bar. Downloads are tracked by row position in two string lists, and
 * itemsVersion makes callbacks from a replaced list do nothing. Small updates go through integer
 * payloads (1 progress, 2 play icon, 4 rebind), and recycle() cancels downloads and releases the
 * player.
 */
package com.dalrivio.music.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dalrivio.common.R;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.helper.Utils;
import com.dalrivio.listener.OnItemClickListener;
import com.dalrivio.music.bean.ItemSearch;
import com.dalrivio.music.databinding.VemusicItemEffectBinding;
import com.dalrivio.music.databinding.VemusicItemSoundBinding;
import com.dalrivio.music.databinding.VemusicSearchResultNoneBinding;
import com.dalrivio.music.databinding.VemusicSearchResultTitleBinding;
import com.dalrivio.music.widget.ExpRangeSeekBar;
import com.dalrivio.music.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果Adapter
 */
public class SearchSoundAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
    /**
     * Backing list of rows; it is only replaced in setItems, and every position used elsewhere
     * indexes into it.
     */
    private final ArrayList<ItemSearch> items = new ArrayList<>();

    /**
     * Positions of downloads in flight, stored as decimal strings; its size caps concurrent
     * downloads at 10, and both lists are cleared by setItems.
     */
    private final ArrayList<String> downloading = new ArrayList<>();
    /**
     * Positions whose last download failed, drawn with a retry icon until a later finished
     * download removes them.
     */
    private final ArrayList<String> failedDownloads = new ArrayList<>();
    private final Context context;
    /**
     * Shared preview player, created in loadMusic on first use and nulled by recycle.
     */
    private MusicPlayer player;
    /**
     * True only after loadMusic has built a source for the selected row; pause, stop, start and
     * seek do nothing while it is false.
     */
    private boolean prepared = false;
    private final RequestManager requestManager;
    /**
     * Preview range of the selected row, compared with playback progress; max stays -1 until a row
     * is selected.
     */
    private int min = 0, max = -1;
    private int progress;
    private boolean wasPlaying;
    /**
     * duration and max are both set from the player in loadMusic; preparedPosition is only set by
     * the play toggle, to the row it loaded.
     */
    private int duration = 0, preparedPosition = -1;
    /**
     * Changes whenever a new list is set, so download callbacks for an older list are ignored.
     */
    private int itemsVersion = 0;

    public SearchSoundAdapter(Context context, RequestManager requestManager) {
        // The log tag is this instance's default string, so log lines from different adapters can
        // be told apart.
        tag = toString();
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setItems(List<ItemSearch> items) {
        // Playback is stopped while checkedPosition still points at the old row, so the play icon
        // refresh reaches that row before the list is replaced.
        onStop();
        checkedPosition = -1;
        // Downloads already running keep running; bumping the version only makes their callbacks
        // return early.
        itemsVersion++;
        downloading.clear();
        failedDownloads.clear();
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public ItemSearch getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with music data map by type: 1 gives 0, 2 gives 1, any other gives 2; rows with
        // only a title give 3, and the rest give 4. For example, data with type 2 gives view type
        // 1, which inflates the effect layout.
        ItemSearch item = getItemAt(position);
        if (item.getMusicData() != null)
            if (item.getType() == 1)
                return 0;
            else if (item.getType() == 2)
                return 1;
            else return 2;
        else if (item.getTitle() != null)
            return 3;
        else return 4;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 4) {//空数据
            VemusicSearchResultNoneBinding binding = VemusicSearchResultNoneBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false);
            return new NoneView(binding.getRoot());
        } else if (viewType == 3) {//标题
            VemusicSearchResultTitleBinding binding = VemusicSearchResultTitleBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false);
            return new TitleVHolder(binding.getRoot(), binding);
        } else {
            View v;
            // View types 0 and 2 use the sound layout and type 1 uses the effect layout, but all
            // three are wrapped in the same SoundItemHolder.
            if (viewType == 2 || viewType == 0) {
                v = VemusicItemSoundBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false).getRoot();
            } else v = VemusicItemEffectBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false).getRoot();
            // One listener per holder, kept as the view's tag; onBindViewHolder updates its
            // position, so a click acts on the row bound at that moment.
            BaseItemClickListener listener = new BaseItemClickListener() {

                @Override
                public void onClick(View view) {
                    if (downloading.contains(String.valueOf(position)))//正在下载 不处理
                        return;
                    // Tapping the selected row again deselects it and stops the preview.
                    if (position == checkedPosition) {
                        //之前被选中的这次又重新点击，停止播放
                        checkedPosition = -1;
                        onStop();
                        notifyDataSetChanged();
                    } else {
                        checkedPosition = position;
                        MusicData item = items.get(checkedPosition).getMusicData();

                        // The range is reset to the item's full duration before loadMusic, which
                        // replaces max with the player's duration when the file is downloaded.
                        min = 0;
                        max = (int) item.getDuration();
                        loadMusic();
                        notifyDataSetChanged();

                        // onPreview is only sent when the listener implements the
                        // ItemClickListener sub-interface below.
                        if (onItemClickListener instanceof ItemClickListener)
                            ((ItemClickListener) onItemClickListener).onPreview(position);
                    }
                }
            };
            v.setOnClickListener(listener);
            v.setTag(listener);
            return new SoundItemHolder(v);
        }
    }

    public class NoneView extends RecyclerView.ViewHolder {
        public NoneView(View itemView) {
            super(itemView);
        }
    }

    public class TitleVHolder extends RecyclerView.ViewHolder {
        public VemusicSearchResultTitleBinding binding;

        public TitleVHolder(View itemView, VemusicSearchResultTitleBinding binding) {
            super(itemView);
            this.binding = binding;
        }

        public void setTitle(String str) {
            binding.tvTitle.setText(str);
        }
    }

    public static class SoundHolder extends RecyclerView.ViewHolder {
        public SoundHolder(View v) {
            super(v);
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

        /**
         * Views are looked up by id in whichever layout was inflated, the sound layout or the
         * effect layout.
         */
        public SoundItemHolder(View v) {
            super(v);
            icon = Utils.findView(v, com.dalrivio.music.R.id.icon);
            collectIcon = Utils.findView(v, com.dalrivio.music.R.id.ivCollect);
            addButton = Utils.findView(v, com.dalrivio.music.R.id.item_add);
            downStateIcon = Utils.findView(v, com.dalrivio.music.R.id.down_state);
            nameText = Utils.findView(v, com.dalrivio.music.R.id.name);
            durationText = Utils.findView(v, com.dalrivio.music.R.id.duration);
            playStateIcon = Utils.findView(v, com.dalrivio.music.R.id.play_state);
            seekBar = Utils.findView(v, com.dalrivio.music.R.id.seek);
            previewLayout = Utils.findView(v, com.dalrivio.music.R.id.rl_preview);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof TitleVHolder) {
            TitleVHolder vh = ((TitleVHolder) holder);
            // Title rows only show the title text; NoneView rows are bound with nothing.
            vh.setTitle(getItemAt(position).getTitle());
        } else {
            if (holder instanceof SoundItemHolder) {
                SoundItemHolder vh = (SoundItemHolder) holder;
                final MusicData item = (items.get(position)).getMusicData();

                if (item == null) {
                    //占位
                    vh.previewLayout.setVisibility(View.GONE);
                    vh.addButton.setVisibility(View.INVISIBLE);
                    vh.downStateIcon.setVisibility(View.GONE);
                    vh.nameText.setVisibility(View.INVISIBLE);
                    vh.durationText.setVisibility(View.INVISIBLE);
                } else {
                    // The holder's own listener is reused and pointed at this position instead of
                    // creating a new one on each bind.
                    BaseItemClickListener listener = (BaseItemClickListener) vh.itemView.getTag();
                    listener.setPosition(position);
                    bindItem(vh, item, position, getItemViewType(position));
                }
            }
        }
    }

    /**
     * Fills a sound row from its data; used both for a full bind and for payload 4.
     */
    public final void bindItem(SoundItemHolder vh, @NonNull final MusicData item, final int position, int type) {
        vh.nameText.setText(item.getName());
        vh.durationText.setText(DateTimeUtils.formatDuration(item.getDuration()));
        // Type 2 always shows the default icon and type 0 loads the cover when it has one; for
        // type 1 the icon is left untouched.
        if (type == 2) {
            vh.icon.setImageResource(R.drawable.vecommon_music_icon);
        } else if (type == 0 && !TextUtils.isEmpty(item.getCover())) {
            GlideUtils.loadRoundImage(requestManager, vh.icon, item.getCover(), 5);
            Log.e(tag, "updateUI: " + position + " " + type + " " + item.getName() + " >" + item.getCover());
        } else if (type == 0) {
            // The pending Glide request is cleared first so a cover loading for a recycled row
            // cannot replace the default icon later.
            requestManager.clear(vh.icon);
            vh.icon.setImageResource(R.drawable.vecommon_music_icon);
        }
        vh.collectIcon.setVisibility(View.GONE);

        if (item.isDownloaded()) {//状态判断
            vh.addButton.setVisibility(View.VISIBLE);
            vh.downStateIcon.setVisibility(View.GONE);

            // Adding pauses the preview and hands the position and row to the click listener.
            vh.addButton.setOnClickListener(view -> onItemClicked(position, view));
            if (position == checkedPosition) {//选中中
                vh.previewLayout.setVisibility(View.VISIBLE);

                //试听区域
                //播放按钮
                vh.playStateIcon.setImageResource(isPlaying() ? R.drawable.vecommon_edit_music_pause : R.drawable.vecommon_edit_music_play);
                vh.playStateIcon.setOnClickListener(this::onPlayToggle);

                //进度条
                vh.seekBar.setDuration((int) item.getDuration());
                // Handles are set from the adapter's min and max, so a rebind keeps the range the
                // user dragged.
                vh.seekBar.setHandleValue(min, max);
                vh.seekBar.resetProgress();
                vh.seekBar.setAutoScroll();
                vh.seekBar.canTouchRight();
                // The listener is replaced on each bind; it writes the dragged range back into min
                // and max, which onPlayProgress then enforces.
                vh.seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minVal, int maxVal) {
                        min = minVal;
                        max = maxVal;
                    }

                    @Override
                    public void onActionDown(int id) {//开始触摸
                        // Whether playback was running is recorded before pausing for the drag, so
                        // release can restore it.
                        wasPlaying = isPlaying();
                        onPause();
                    }

                    @Override
                    public void onPlay(int id) {//结束触摸开始播放
                        // On release, playback jumps to the range start and only resumes if it was
                        // playing when the drag began.
                        seek(min);
                        if (wasPlaying) {
                            onStart();
                        }
                    }
                });
            } else vh.previewLayout.setVisibility(View.GONE);
        } else {
            //非正常,可以尝试显示下载中/失败，重试图标
            vh.addButton.setVisibility(View.GONE);
            vh.downStateIcon.setVisibility(View.VISIBLE);
            vh.previewLayout.setVisibility(View.GONE);
            // Not downloaded: a loading animation while downloading, a retry icon after a failure,
            // otherwise the download button.
            if (downloading.contains(String.valueOf(position))) {
                GlideUtils.loadGif(requestManager, vh.downStateIcon, R.drawable.vecommon_gif_loading, 0);
            } else if (failedDownloads.contains(String.valueOf(position))) {//重试
                vh.downStateIcon.setImageResource(R.drawable.vecommon_ic_retry_gray);//重试
            } else vh.downStateIcon.setImageResource(R.drawable.vecommon_down_btn);//未下载
            vh.downStateIcon.setOnClickListener(view -> onDownClicked(position, view));
        }
    }

    private void onPlayProgress(MusicPlayer player, float progress) {
        // Progress is converted with Utils.s2ms into the same scale as min and max. With min 2000
        // and max 5000, progress 5000 seeks back to 2000 and pauses; progress 1500 only seeks to
        // 2000.
        this.progress = Utils.s2ms(progress);
        if (this.progress < min) {
            seek(min);
        } else if (this.progress >= max) {
            seek(min);
            onPause();
        }
        // Payload 1 updates just the seek bar of the selected row.
        notifyItemChanged(checkedPosition, 1);
    }

    private void onItemClicked(int position, View view) {
        onPause();

        //添加操作
        if (onItemClickListener != null) onItemClickListener.onItemClick(position, getItemAt(position));
    }

    private void onPlayToggle(View view) {

        // Row clicks call loadMusic without setting preparedPosition, so the first toggle after a
        // new selection loads the source again and starts it. Later toggles only pause or resume.
        if (preparedPosition == checkedPosition)
            if (isPlaying()) {
                onPause();
            } else onStart();
        else {
            loadMusic();
            onStart();
            preparedPosition = checkedPosition;
        }
    }

    private void onDownClicked(int position, View view) {
        startDown(position);
    }

    /**
     * 开始下载操作
     *
     * @param position 位置
     */
    public void startDown(int position) {
        // No network only shows a warning; the download is still attempted.
        if (CoreUtils.checkNetworkInfo(context) == 0)
            Toast.makeText(context, context.getString(com.dalrivio.music.R.string.vemusic_please_check_network), Toast.LENGTH_LONG).show();

        if (downloading.contains(String.valueOf(position)))//正在下载,不处理
            return;
        if (position < 0 || position >= items.size())
            return;
        // At most 10 downloads run at once; further requests are dropped, not queued.
        if (downloading.size() >= 10)//实现最多同时下载10个
            return;

        ItemSearch itemSearch = getItemAt(position);
        if (itemSearch == null)
            return;

        MusicData item = itemSearch.getMusicData();
        if (item == null)
            return;

        // The row is marked downloading before the request starts, so the payload 4 rebind shows
        // the loading animation.
        downloading.add(String.valueOf(position));
        notifyItemChanged(position, 4);

        // A stored local path is preferred; otherwise the target path is derived from the URL.
        String path = item.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            path = PathUtils.getMusicPath(item.getUrl());
        }
        downFile(position, item.getUrl(), path);
    }

    //region 下载处理
    private void downFile(int position, String url, String path) {

        // The version is captured so callbacks arriving after setItems are ignored.
        final int version = itemsVersion;
        // The position is passed to the downloader, and every callback casts threadid back to a
        // position.
        DownLoadUtils downFile = new DownLoadUtils(context, position, url, path);
        downFile.DownFile(new IDownListener() {
            @Override
            public void Canceled(long threadid) {
                if (version != itemsVersion) return;
                endDown((int) threadid);
            }

            @Override
            public void onProgress(long threadid, int progress) {
            }

            @Override
            public void Finished(long threadid, String filePath) {
                if (version != itemsVersion) return;
                downFinished((int) threadid, filePath);
            }

            @Override
            public void onFailed(long threadid, int errorDesc) {
                if (version != itemsVersion) return;

                //记录
                if (!failedDownloads.contains(String.valueOf(threadid)))
                    failedDownloads.add(String.valueOf(threadid));

                endDown((int) threadid);
            }

        });
    }

    /**
     * 下载完毕结束处理
     *
     * @param position 位置
     * @param newPath  地址
     */
    private void downFinished(int position, String newPath) {
        // A position outside the current list only clears the downloading mark.
        if (position < 0 || position >= items.size()) {
            endDown(position);
            return;
        }
        final MusicData item = (items.get(position)).getMusicData();
        item.setLocalPath(newPath);//修改为下载好的地址

        // A finished download that is not the selected row becomes the selected row and is loaded
        // for preview; the range is then reset to the item's duration, overriding the max
        // loadMusic set.
        if (checkedPosition != position) {//改变之前的
            checkedPosition = position;
            loadMusic();
            min = 0;
            max = (int) item.getDuration();
        }

        failedDownloads.remove(String.valueOf(position));
        endDown(position);
    }

    /**
     * 下载结束
     *
     * @param position 位置
     */
    private void endDown(int position) {
        downloading.remove(String.valueOf(position));
        // A full refresh, because the selection and preview area may have moved to this row.
        notifyDataSetChanged();
    }

    public void closeDown() {
        // Only the in-flight marks are cleared; failed positions keep their retry icons.
        if (downloading.size() > 0) downloading.clear();
        DownLoadUtils.forceCancelAll();
    }
    //endregion

    //region 试听
    private boolean isPlaying() {
        // A player that is not prepared counts as not playing, even if it exists.
        return player != null && prepared && player.isPlaying();
    }

    public void onPause() {
        if (player != null && prepared) {
            player.pause();
            // Payload 2 only redraws the play or pause icon.
            notifyItemChanged(checkedPosition, 2);
        }
    }

    /**
     * 停止播放
     */
    public void onStop() {
        if (player != null && prepared) {
            player.stop();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    private void loadMusic() {
        if (player == null && context != null) {
            player = new MusicPlayer(context);
            // The progress listener is attached once, when the player is created.
            player.setProgressListener((player, progress) -> onPlayProgress(player, progress));
        }
        if (player == null) return;

        // The player is stopped and marked unprepared before any check, so every early return
        // below leaves the preview idle.
        player.stop();
        prepared = false;
        if (checkedPosition < 0 || checkedPosition >= items.size()) {
            return;
        }
        ItemSearch item = getItemAt(checkedPosition);
        if (item == null)
            return;
        MusicData data = item.getMusicData();
        if (data == null)
            return;

        // Rows that are not downloaded leave the player unprepared, so start and seek do nothing.
        if (!data.isDownloaded()) {
            return;
        }
        player.reset();
        player.setDataSource(data.getLocalPath());
        player.build();
        // Both the full duration and the range end come from the built source, converted with
        // Utils.s2ms.
        duration = max = Utils.s2ms(player.getDuration());
        prepared = true;
    }

    private void onStart() {
        if (player != null && prepared) {
            player.start();
            notifyItemChanged(checkedPosition, 2);
        }
    }

    private void seek(int progress) {
        if (player != null && prepared) {
            // Positions are converted back with Utils.ms2s before seeking, the opposite direction
            // of the progress conversion.
            player.seekTo(Utils.ms2s(progress));
        }
    }
    //endregion

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // Without payloads the superclass does a full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof SoundItemHolder) {
                final SoundItemHolder vh = (SoundItemHolder) holder;

                // Only the first payload is read: 1 sets seek bar progress, 2 redraws the play
                // icon, 4 rebinds the whole row.
                int payload = (Integer) payloads.get(0);
                if (payload == 1) {//进度条
                    vh.seekBar.setProgress(progress);
                } else if (payload == 2) {//播放状态
                    vh.playStateIcon.setImageResource(isPlaying() ? R.drawable.vecommon_edit_music_pause : R.drawable.vecommon_edit_music_play);
                } else if (payload == 4) {//修改状态
                    bindItem(vh, getItemAt(position).getMusicData(), position, getItemViewType(position));
                }
            }
        }
    }

    //region 回收
    public void recycle() {
        // Downloads are cancelled and the player released; a later selection creates a new player
        // through loadMusic.
        closeDown();
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }
    //endregion

    public interface ItemClickListener<E> extends OnItemClickListener<E> {
        /**
         * Called with the position of a row that has just become selected by a click.
         */
        void onPreview(int position);
    }
}
