package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.IconTextHolder;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picture-in-picture panel: the host's player, the collages (CollageModel) with the
 * one being edited (currentInfo / currentMedia) and the frame that moves it over the preview
 * (dragView in containerLayout), the timeline lines of the collages, the list of collages and the
 * gallery to pick media from. The panel's buttons call the abstract actions: add (import), replace,
 * delete, play, apply (end the item at the playhead), sure and cancel.
 */
public abstract class CollageBaseFragment extends BaseFragment implements IWindowFocusChangedCallback {

    public String logTag = "CollageBaseFragment";
    public IVideoEditorHandler player;
    public IUndoProcessChangeListener undoListener;
    public CollageFragment.CallBack callBack;
    public CollageModel collageModel = new CollageModel();
    public CollageAdapter collageAdapter;
    public GalleryPanel sortModel;
    public CollageInfo currentInfo;
    /** The info kept when a collage was just added, until the next edit. */
    public CollageInfo pendingInfo;
    public MediaObject currentMedia;
    public FrameLayout containerLayout;
    public DragMediaView dragView;
    public ThumbNailLines thumbLines;
    public TimelineHorizontalScrollView timelineView;
    public View hintView;
    public View editPanel;
    public View buttonsLayout;
    public TextView infoText;
    /** A new collage is placed and not yet on the timeline. */
    public boolean isInserting = false;
    /** A collage is open for editing. */
    public boolean hasUnsavedChanges = false;
    /** The open collage's range changed. */
    public boolean hasChanges = false;
    /** A new collage is shown but not yet placed. */
    public boolean pendingChange = false;
    public boolean dragActive = false;
    public boolean effectsPending = false;
    public boolean fromPicker = false;
    public boolean collageSelected = false;
    /** Position (ms) of the item last selected. */
    public int itemSelected = 0;
    public int selectedId = -1;
    /** Index of the item in TempVideoParams being edited (-1: new). */
    public int editIndex = -1;
    public int timelineDuration = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        player = (IVideoEditorHandler) context;
        if (context instanceof IUndoProcessChangeListener) {
            undoListener = (IUndoProcessChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_collage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (containerLayout == null) {
            containerLayout = player.getContainer();
        }
        timelineDuration = player.getDuration();
        thumbLines = findView(R.id.subline_view);
        timelineView = findView(R.id.priview_subtitle_line);
        hintView = findView(R.id.tvAddProgress);
        editPanel = findView(R.id.edit_layout);
        buttonsLayout = findView(R.id.add_layout);
        infoText = findView(R.id.tvTitle);
        sortModel = new GalleryPanel(findView(R.id.fragment));
        RecyclerView list = findView(R.id.rv_thumb);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        collageAdapter = new CollageAdapter(Glide.with(this));
        collageAdapter.setOnItemClickListener((position, item) -> selectCollage(position));
        list.setAdapter(collageAdapter);
        thumbLines.setDuration(timelineDuration);
        // The timeline's line takes the video's length, half a screen of room on each side.
        setupThumbLines(getResources().getDisplayMetrics().widthPixels / 2, thumbLines, timelineDuration, timelineView);
        findView(R.id.btn_add_item).setOnClickListener(v -> getImportCallBack().onItemClick(null));
        findView(R.id.btn_edit_item).setOnClickListener(v -> getReplaceCallBack().onItemClick(null));
        findView(R.id.btn_del_item).setOnClickListener(v -> deleteDragView(dragView));
        findView(R.id.ivPlayerState).setOnClickListener(v -> togglePlayback());
        findView(R.id.btn_fast_end).setOnClickListener(v -> applyChanges());
        findView(R.id.btnRight).setOnClickListener(v -> handleConfirm());
        findView(R.id.btnLeft).setOnClickListener(v -> handleCancel());
        hideEditPanel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && currentInfo != null && dragView != null) {
            showMediaInfo(currentInfo);
        }
    }

    public void pauseVideo() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void playVideo() {
        player.start();
    }

    public void hideEditPanel() {
        editPanel.setVisibility(View.GONE);
    }

    public void showButtons() {
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /** Lets the frame over the preview move the current collage (false hides it). */
    public void setDragEnabled(boolean enabled) {
        dragActive = enabled;
        if (dragView != null) {
            dragView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            dragView.setControl(enabled);
        }
    }

    /** Shows the collage's media in the frame over the preview, at its rect, angle and flip. */
    public void showMediaInfo(CollageInfo info) {
        if (info == null || containerLayout == null) {
            return;
        }
        MediaObject media = info.getMediaObject();
        RectF show = media.getShowRectF();
        int w = containerLayout.getWidth();
        int h = containerLayout.getHeight();
        Rect rect = show == null ? new Rect(0, 0, w / 3, h / 3)
                : new Rect((int) (show.left * w), (int) (show.top * h), (int) (show.right * w), (int) (show.bottom * h));
        if (dragView != null) {
            containerLayout.removeView(dragView);
            dragView.release();
        }
        FlipType flip = media.getFlipType();
        dragView = new DragMediaView(getContext(), -media.getShowAngle(), new int[]{w, h}, rect, flip);
        dragView.setShowControl(true);
        dragView.setCDeleBtn(true);
        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView view) {
                deleteDragView(view);
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onFlip() {
            }
        });
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            @Override
            public void onRectChange() {
                media.setShowRectF(dragView.getSrcRectF());
                media.setShowAngle(-dragView.getRotateAngle());
                player.getEditor().refresh();
            }

            @Override
            public void onTouchUp() {
                hasChanges = true;
            }
        });
        containerLayout.addView(dragView, new FrameLayout.LayoutParams(w, h));
        dragActive = true;
        bindInfo(info);
    }

    /** The open collage's name and range in the edit panel. */
    public void bindInfo(CollageInfo info) {
        editPanel.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        infoText.setText(new java.io.File(info.getMediaObject().getMediaPath()).getName());
        if (mainBarCallBack != null) {
            mainBarCallBack.setMainBarVisible(false);
        }
    }

    /** The timeline and the list follow the playhead (ms). */
    public void refreshPosition(int position) {
        thumbLines.setProgress(position);
        timelineView.setProgress(position);
        refreshAt(position);
    }

    /** Highlights the collage under the playhead (ms) in the list. */
    public void refreshAt(int position) {
        List<CollageInfo> list = collageModel.getCollageList();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStart() <= position && position <= list.get(i).getEnd()) {
                index = i;
                break;
            }
        }
        collageAdapter.setChecked(index);
    }

    public void showTimelineAt(int position, boolean fromUser) {
        timelineView.setProgress(position, fromUser);
        thumbLines.setProgress(position);
    }

    /** The host's bar shows only while no collage is open. */
    public void refreshMainBar() {
        if (mainBarCallBack != null) {
            mainBarCallBack.setMainBarVisible(!hasUnsavedChanges && !isInserting);
        }
    }

    /** A new collage is on the preview but not yet placed on the timeline. */
    public boolean isInTransientState() {
        return pendingChange || (dragView != null && !hasUnsavedChanges && !isInserting && currentInfo == null);
    }

    /** Ends the placing of a new collage (cancel: it is dropped). */
    public void finishCollage(boolean cancel) {
        pendingChange = false;
        if (cancel) {
            pendingInfo = null;
        }
        hideEditPanel();
        showButtons();
        refreshMainBar();
    }

    public void resetEditState() {
        hasChanges = false;
        pendingChange = false;
        dragActive = false;
    }

    public void clearSelectionUi() {
        collageAdapter.setChecked(-1);
        thumbLines.clearSelection();
        hideEditPanel();
        showButtons();
    }

    /** A new collage is on the timeline under line id. */
    public void onCollageAdded(CollageInfo info, int id) {
        pendingInfo = info;
        thumbLines.selectLine(id);
    }

    public abstract boolean deleteDragView(DragMediaView view);

    public abstract GalleryFragment.ICallBack getImportCallBack();

    public abstract GalleryFragment.ICallBack getReplaceCallBack();

    public abstract void finishEditing(boolean clip, int endTime);

    public abstract void selectCollage(int index);

    public abstract void handleConfirm();

    public abstract void handleCancel();

    public abstract void applyChanges();

    public abstract void togglePlayback();

    /** The collages of the video in timeline order of adding. */
    public static class CollageModel {
        private final ArrayList<CollageInfo> list = new ArrayList<>();

        public List<CollageInfo> getCollageList() {
            return list;
        }

        public CollageInfo getInfoAt(int index) {
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }

        public void addInfo(CollageInfo info) {
            detachInfo(info);
        }

        /** Puts the edited info into the list (in place of the one with its id, or at the end). */
        public void detachInfo(CollageInfo info) {
            int index = indexOfId(info.getId());
            if (index >= 0) {
                list.set(index, info);
            } else {
                list.add(info);
            }
        }

        public int indexOfId(int id) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }

        public boolean hasIndex(int index) {
            return index >= 0 && index < list.size();
        }

        public void release() {
            list.clear();
        }
    }

    /** The collages as a row of names; the checked one is the collage under the playhead. */
    public static class CollageAdapter extends BaseRVAdapter<IconTextHolder> {
        private final RequestManager requestManager;
        private final ArrayList<CollageInfo> items = new ArrayList<>();

        public CollageAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public void addAll(List list, int checked) {
            items.clear();
            for (Object o : list) {
                items.add((CollageInfo) o);
            }
            setChecked(checked);
            notifyDataSetChanged();
        }

        public void highlight(CollageInfo info) {
            setChecked(items.indexOf(info));
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IconTextHolder holder = IconTextHolder.create(parent);
            ViewClickListener listener = new ViewClickListener();
            holder.itemView.setOnClickListener(listener);
            holder.itemView.setTag(listener);
            return holder;
        }

        @Override
        public void onBindViewHolder(IconTextHolder holder, int position) {
            ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
            CollageInfo info = items.get(position);
            holder.bind(requestManager, info.getMediaObject().getMediaPath(),
                    new java.io.File(info.getMediaObject().getMediaPath()).getName(), position == lastCheck);
        }

        public class ViewClickListener extends BaseItemClickListener {
            @Override
            public void onClick(View v) {
                setChecked(position);
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, items.get(position));
                }
            }
        }
    }

    /** The gallery below the panel: full height while media is being picked, else its own height. */
    public static class GalleryPanel {
        private final View view;

        public GalleryPanel(View view) {
            this.view = view;
        }

        public void setEnableFullParent(boolean full) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }
    }
}
