/*
 * Lists a project's scenes as numbered square thumbnails and always draws the last list entry as
 * an add button instead of media. Other rows can be reordered or handed to the listener for
 * deletion through the RecyclerMoveListener callbacks. Thumbnails come from a JPEG cache in the
 * temp folder, named by a hash of the media's hash code, angle and crop. A missing file is
 * rendered on a static single-thread executor, and the result is applied only if the holder still
 * shows that media. Long presses record selectedIndex, and isLongPressDragEnabled and onItemMove
 * use it to keep the add slot fixed. Taps, deletions, drag start and finished moves go to the
 * adapter's own OnItemClickListener.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @des 媒体适配器
 */
public class SortMediaAdapter extends RecyclerView.Adapter<SortMediaAdapter.ViewHolder> implements RecyclerMoveListener {
    public final RequestManager requestManager;
    public LayoutInflater inflater;
    /**
     * Raw list whose entries are cast to Scene when read. The final entry is drawn as the add slot
     * and is never read as media.
     */
    public List scenes = new ArrayList<>();
    /**
     * Set by long presses on a row or the add button; stays -1 until the first long press.
     */
    public int selectedIndex = -1;
    /**
     * Static, so every adapter instance shares one worker thread and this 100-slot queue. With
     * DiscardPolicy, a cover task submitted while the queue is full is silently dropped, and its
     * row keeps whatever image it had.
     */
    public static final BlockingQueue taskQueue = new ArrayBlockingQueue(100);
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Only read by isItemViewSwipeEnabled; it starts false.
     */
    public boolean swipeEnabled = false;
    /**
     * Set when onSelectedChanged sees action state 2, then consumed and cleared by onClearView.
     */
    public boolean needsRefresh = false;

    public SortMediaAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void addAll(List scenes) {
        this.scenes.clear();
        if (null != scenes && scenes.size() > 0) {
            this.scenes.addAll(scenes);
        }
        notifyDataSetChanged();
    }

    /**
     * The upper bound excludes the last index, so the add slot can never be removed. With four
     * entries, only positions 0 to 2 are accepted.
     */
    public void removeAt(int position) {
        if (position >= 0 && position < scenes.size() - 1) {
            scenes.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * Returns null for an out-of-range index or a null scene. Otherwise it returns the first media
     * of the scene, which is the only media the thumbnail and duration use.
     */
    private MediaObject getItem(int i) {
        MediaObject mediaObject = null;
        if (i >= 0 && i <= getItemCount() - 1) {
            Scene scene = (Scene) scenes.get(i);
            if (scene != null) {
                mediaObject = scene.getAllMedia().get(0);
            }
        }
        return mediaObject;
    }

    public List getScenes() {
        return scenes;
    }

    /**
     * Once a drag has been flagged, every row is redrawn so the position-based numbers and
     * captured positions match the new order, and then onMove tells the listener. The drag overlay
     * is hidden on every call with a holder.
     */
    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        if (needsRefresh) {
            notifyDataSetChanged();
            needsRefresh = false;
            if (listener != null) {
                listener.onMove();
            }
        }
        if (viewHolder != null) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.dragLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null holder shows its drag overlay and vibrates. onDragStart is called on every
     * invocation, including one with a null holder.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2) {
            needsRefresh = true;
        }
        if (viewHolder != null) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.dragLayout.setVisibility(View.VISIBLE);
            Utils.vibrate(viewHolder.itemView.getContext());
        }
        if (listener != null) {
            listener.onDragStart();
        }
    }

    /**
     * Dragging is refused when the last long press was on the add slot. Before any long press,
     * selectedIndex is -1, which allows dragging.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return selectedIndex != scenes.size() - 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    /**
     * A move into or out of the add slot is rejected. Otherwise adjacent swaps shift the items in
     * between. For example, moving 0 to 2 in [A,B,C,D] swaps (0,1) and then (1,2), giving
     * [B,C,A,D].
     */
    @Override
    public boolean onItemMove(int oldPosition, int newPosition) {
        if (oldPosition == scenes.size() - 1 || newPosition == scenes.size() - 1) {
            return false;
        }
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(scenes, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(scenes, i, i - 1);
            }
        }
        notifyItemMoved(oldPosition, newPosition);
        return true;
    }

    /**
     * Reports true without touching the list; the listener's onDelete is left to remove the scene.
     */
    @Override
    public boolean onItemRemove(int position) {
        if (listener != null) {
            listener.onDelete(position);
        }
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.vepub_item_sort_media, parent, false);
        ViewHolder holder = new ViewHolder(view);

        //删除点击事件
        ViewDeleteClickListener deleteClickListener = new ViewDeleteClickListener();
        holder.deleteButton.setOnClickListener(deleteClickListener);
        holder.deleteButton.setTag(deleteClickListener);

        //添加片段
        ViewClickListener setClipCallback = new ViewClickListener();
        holder.addButton.setOnClickListener(setClipCallback);
        holder.addButton.setTag(setClipCallback);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        ViewClickListener setClipCallback = ((ViewClickListener) holder.addButton.getTag());
        setClipCallback.setPosition(position);

        // Ratio 1 keeps every preview frame square.
        holder.previewFrame.setAspectRatio(1);

        // The last position shows only the add button. Only the other rows get a delete position,
        // a number, a duration and a cover.
        if (position >= scenes.size() - 1) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);

            ViewDeleteClickListener deleteClickListener = (ViewDeleteClickListener) holder.deleteButton.getTag();
            deleteClickListener.setPosition(position);

            // 序号标识（序号从1开始）
            String id = Integer.toString(position + 1);
            holder.mediaNumText.setText(id);

            // 根据媒体片段承载的对象获取视频缩略图
            final MediaObject mediaObject = getItem(position);
            if (null != mediaObject) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(DateTimeUtils.formatDuration(mediaObject.getDuration()));
                holder.typeIcon.setVisibility(View.VISIBLE);

                // Video gets the video badge. Non-video media gets the text badge only when its
                // tag is a VideoOb with isExtPic equal to 1, and the image badge otherwise.
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_video);
                } else {
                    Object object = mediaObject.getTag();
                    if (object instanceof VideoOb) {
                        VideoOb video = (VideoOb) object;
                        if (null != video && video.isExtPic == 1) {
                            holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_text);
                        } else {
                            holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_image);
                        }
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.vepub_edit_item_image);
                    }
                }
                // The name depends on the object's hash code, angle and clip rect. A rotation or
                // crop change therefore maps to a new cache file, and a different MediaObject
                // instance does not reuse an old one.
                final String tag = "temp_cover_" + MD5.getMD5(mediaObject.hashCode() + "_" + mediaObject.getAngle() + "_" + mediaObject.getClipRectF()) + ".jpg";
                File parent = new File(PathUtils.getTempPath());
                final String fileCover = new File(parent, tag).getAbsolutePath();
                if (!FileUtils.isExist(fileCover)) {
                    // Only uncached covers are rendered. A row rebound before the task runs may
                    // queue a second task for the same file.
                    executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            VirtualVideo virtualVideo = new VirtualVideo();
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(mediaObject);
                            virtualVideo.addScene(scene);

                            // The snapshot is 200 pixels wide with a height kept to the media's
                            // aspect ratio. For example, 1920x1080 gives a ratio of about 1.778
                            // and a height of (int)(200/1.778) = 112.
                            float aspectRatio = (mediaObject.getWidth() + 0.0f) / mediaObject.getHeight();
                            int outputWidth = 200;
                            int outputHeight = (int) (outputWidth / aspectRatio);
                            Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                            // The file is written only when getSnapshot reports success; the
                            // bitmap is recycled either way.
                            boolean flag = virtualVideo.getSnapshot(holder.coverImage.getContext(), 0.2f, bitmap);
                            if (flag) {
                                BitmapUtils.saveBitmap(bitmap, fileCover, false);
                            }
                            bitmap.recycle();
                        }

                        @Override
                        public void onEnd() {
                            // Skips the update if the holder was recycled to another media, no
                            // longer has a position, or now sits at the add slot. If rendering
                            // left no file, the cover falls back to the media's own path.
                            int current = holder.getAdapterPosition();
                            if (current < 0 || current >= scenes.size() - 1 || getItem(current) != mediaObject) {
                                return;
                            }
                            if (!FileUtils.isExist(fileCover)) {
                                setCover(holder.coverImage, mediaObject.getMediaPath());
                            } else {
                                setCover(holder.coverImage, fileCover);
                            }
                        }
                    });

                } else {
                    setCover(holder.coverImage, fileCover);
                }
            }
        }

        // Captures the bound position and returns false, so the long press is not consumed and can
        // still start a drag.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIndex = position;
                return false;
            }
        });
        holder.addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIndex = position;
                return false;
            }
        });

    }

    /**
     * Loads a 150x150 thumbnail, with the default drawable as the placeholder.
     */
    private void setCover(ImageView into, String path) {
        GlideUtils.loadThumbnail(requestManager, into, path, true, 150, 150, 2, R.drawable.vepub_ve_default);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View bottomLayout;
        public ImageView typeIcon;
        public PreviewFrameLayout previewFrame;
        public View deleteButton;
        public TextView durationText;
        public TextView mediaNumText;
        public ImageView coverImage;
        public FrameLayout dragLayout;

        public RelativeLayout dataLayout;
        public ImageView addButton;

        public ViewHolder(View itemView) {
            super(itemView);
            bottomLayout = itemView.findViewById(R.id.buttomLayout);
            typeIcon = itemView.findViewById(R.id.ivItemType);
            previewFrame = itemView.findViewById(R.id.previewFrame);
            deleteButton = itemView.findViewById(R.id.part_delete);
            durationText = itemView.findViewById(R.id.item_duration);
            mediaNumText = itemView.findViewById(R.id.tv_media_num);
            coverImage = itemView.findViewById(R.id.cover);
            dragLayout = itemView.findViewById(R.id.fl_drag);

            dataLayout = itemView.findViewById(R.id.rl_data);

            addButton = itemView.findViewById(R.id.btn_add);
        }
    }

    /**
     * Acts on the shared static executor, so it affects the queues of every instance.
     */
    public void purge() {
        executor.purge();
    }

    /**
     * onItemClick comes only from the add button, onDelete from a row's delete button or
     * onItemRemove, and onDragStart and onMove from the drag callbacks.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);

        void onDelete(int index);

        void onDragStart();

        void onMove();
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewDeleteClickListener implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Reports the position stored at the last bind, which may be stale until the next full
            // redraw after a move.
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    public class ViewClickListener implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Fires only from the add button, with the position from its last bind.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

}
