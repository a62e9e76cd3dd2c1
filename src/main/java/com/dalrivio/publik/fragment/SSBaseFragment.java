package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.ITimeLine;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the timeline item editors (subtitles): the host's player (IVideoEditorHandler, and its
 * scenes through VideoHandleListener), the items on the timeline with a backup for cancel, the
 * item being edited (viewModel), the list adapter of the items under the playhead, the loader
 * model, and the timeline views shared by the layouts. The bar's buttons call the abstract
 * actions: add, edit, delete, sure (btnRight), cancel (btnLeft).
 *
 * @param <W> the item type
 * @param <A> the adapter of the items under the playhead
 * @param <M> the loader / recogniser model
 */
public abstract class SSBaseFragment<W extends ITimeLine, A extends BaseRVAdapter, M> extends BaseFragment {

    public IVideoEditorHandler editorHandler;
    public VideoHandleListener mediaProvider;
    /** The item being edited. */
    public W viewModel;
    /** A copy of viewModel taken when its edit began. */
    public W editBackup;
    public ArrayList<W> items = new ArrayList<>();
    /** The items as they were when the fragment opened, restored on cancel. */
    public ArrayList<W> backupItems = new ArrayList<>();
    public A subtitleAdapter;
    public M model;

    public ThumbNailLines thumbLines;
    public TimelineHorizontalScrollView timelineSeek;
    public View timelineScrollView;
    public View menuLayout;
    public View recyclerView;
    public RecyclerView thumbRecycler;
    public TextView addButton;
    public ImageView editButton;
    public TextView dubButton;
    public View backButton;
    public View addLayout;
    public View editLayout;
    public View indicatorView;
    public TextView totalDurationText;
    public TextView timeText;
    public View startButton;
    public View endButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (IVideoEditorHandler) context;
        if (context instanceof VideoHandleListener) {
            mediaProvider = (VideoHandleListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbLines = findView(R.id.subline_view);
        timelineSeek = findView(R.id.priview_subtitle_line);
        timelineScrollView = timelineSeek;
        recyclerView = findView(R.id.recyclerView);
        thumbRecycler = findView(R.id.rv_thumb);
        addButton = findView(R.id.btn_add_item);
        editButton = findView(R.id.ivPlayerState);
        dubButton = findView(R.id.btn_dubbing);
        backButton = findView(R.id.btn_identify);
        addLayout = findView(R.id.add_layout);
        editLayout = findView(R.id.edit_layout);
        indicatorView = findView(R.id.indicator);
        totalDurationText = findView(R.id.tv_total_duration);
        timeText = findView(R.id.tvAddProgress);
        startButton = findView(R.id.btn_fast_start);
        endButton = findView(R.id.btn_fast_end);

        subtitleAdapter = createAdapter();
        thumbRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbRecycler.setAdapter(subtitleAdapter);
        subtitleAdapter.setOnItemClickListener((position, item) -> onItemChecked(((ITimeLine) item).getId(), (W) item));
        addButton.setOnClickListener(v -> onAdd());
        findView(R.id.btn_edit_item).setOnClickListener(v -> onEdit());
        findView(R.id.btn_del_item).setOnClickListener(v -> onDelete());
        findView(R.id.btnLeft).setOnClickListener(v -> onCancel());
        findView(R.id.btnRight).setOnClickListener(v -> onSure());
        initListener();
    }

    /** Whether an item's range holds the position (ms). */
    public boolean hasCheckedItem(List<W> list, int position) {
        return Utils.findItem(list, position, -1) != null;
    }

    public abstract A createAdapter();

    /** Hooks the timeline's scroll and touch listeners. */
    public abstract void initListener();

    /** Whether speech recognition can run on the scenes now. */
    public abstract boolean checkAutoRecognition();

    public abstract void onAdd();

    public abstract void onEdit();

    public abstract void onDelete();

    public abstract void onSure();

    public abstract void onCancel();

    public abstract void onMenuCancel();

    public abstract void onItemChecked(int id, W item);

    public abstract void onSeek(int position, boolean timeSeekTo);

    /** -1 when the fragment stays open, 0 when it left. */
    public abstract int onBackPressed();
}
