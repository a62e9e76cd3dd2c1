/*
 * Lists the stored local drafts of one kind, read through DraftFragmentViewModel and delivered by
 * LiveData. A tapped draft opens in the editor that matches its kind: the lite editor through an
 * activity-result launcher, the template editor, or the SDK editor. In multiple-choice mode taps
 * toggle a selection kept by draft id, which onClickDelete removes from DraftManager or
 * onClickBackup hands to the DraftListener. Each data delivery replaces the list, maps the
 * selection onto the new entries, scrolls once to the requested draft and runs an edit requested
 * before the first load. The list is read again on every resume, after the lite editor returns and
 * after a delete.
 */
package com.pelvovik.demo.draft;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.TemplateEntry;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.contracts.EditLiteContract;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored drafts of one kind (0 normal, 1 template, 2 lite): a tap opens the draft in its
 * editor; in multiple-choice mode taps select drafts for the host's delete or backup.
 */
public class DraftFragment extends BaseFragment {
    private static final String KEY_TYPE = "draft_type";
    private static final String KEY_DRAFT_ID = "draft_id";
    private static final String KEY_MODE = "draft_mode";
    /** Request code of the editors opened from the list. */
    public static final int REQUEST_EDIT = 500;

    private DraftFragmentViewModel mViewModel;
    private DraftListener mDraftListener;
    private final List<IShortVideoInfo> mList = new ArrayList<>();
    /**
     * Selected drafts, matched to rows by getId rather than by object, and rebuilt from the fresh
     * list on each delivery.
     */
    private final List<IShortVideoInfo> mSelected = new ArrayList<>();
    private boolean mMultiple;
    /**
     * Set by the first data delivery; until then onEditDraft parks its id in mPendingEditId
     * instead of searching an empty list.
     */
    private boolean mLoaded;
    /**
     * -1 means no edit is waiting; onData consumes the value once.
     */
    private int mPendingEditId = -1;
    private RecyclerView mRecyclerView;
    private TextView mEmpty;
    private DraftAdapter mAdapter;
    private ActivityResultLauncher<ShortVideoInfo> mLiteLauncher;

    /**
     * @param type    the drafts' kind (extDraftType)
     * @param draftId a draft to show first (the list scrolls to it), -1 for none
     * @param mode    the host's list mode, 0 for the plain list
     */
    public static DraftFragment newInstanceType(int type, int draftId, int mode) {
        DraftFragment fragment = new DraftFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_DRAFT_ID, draftId);
        args.putInt(KEY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDraftListener(DraftListener listener) {
        mDraftListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vemultitrack_fragment_draft_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen before the fragment is started, so it is done here and not at
        // click time. The callback reloads the list and tells the host whenever the lite editor
        // returns, and passes on an export path only when the result carries one.
        mLiteLauncher = registerForActivityResult(new EditLiteContract(), info -> {
            if (info != null && info.getExportPath() != null && mDraftListener != null) {
                mDraftListener.onExport(info.getExportPath());
            }
            onRefreshData();
            if (mDraftListener != null) {
                mDraftListener.onRefresh();
            }
        });
    }

    @Override
    public void initView(View view) {
        mRecyclerView = $(R.id.rv_draft);
        mEmpty = $(R.id.tv_draft_empty);
        mAdapter = new DraftAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Scoped to this fragment, so the loaded list survives a configuration change; init sets
        // the kind before any load.
        mViewModel = new ViewModelProvider(this).get(DraftFragmentViewModel.class);
        mViewModel.init(requireArguments().getInt(KEY_TYPE));
        // Observed with the view's lifecycle, so deliveries stop once the view is destroyed and
        // onData does not reach a RecyclerView that is gone.
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), this::onData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so drafts changed while it was in the
        // background show up.
        onRefreshData();
    }

    private void onData(List<IShortVideoInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // keep only the selections still listed
        List<IShortVideoInfo> keep = new ArrayList<>();
        // Each kept selection is replaced by the new list's object with the same id. For example,
        // with ids 3 and 7 selected and a reload that lacks 7, only the new entry 3 stays
        // selected.
        for (IShortVideoInfo s : mSelected) {
            IShortVideoInfo now = find(s.getId());
            if (now != null) {
                keep.add(now);
            }
        }
        mSelected.clear();
        mSelected.addAll(keep);
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        if (!mLoaded) {
            mLoaded = true;
            // The draft id from the arguments is scrolled to only on the first delivery, so later
            // reloads keep the user's scroll position; -1 or an id that is not listed does
            // nothing.
            int id = requireArguments().getInt(KEY_DRAFT_ID, -1);
            int index = indexOf(id);
            if (index >= 0) {
                mRecyclerView.scrollToPosition(index);
            }
        }
        if (mPendingEditId > -1) {
            int id = mPendingEditId;
            // Cleared before the edit starts, so a reload triggered by onClickEdit cannot open the
            // same draft again; an id not in this list is dropped without notice.
            mPendingEditId = -1;
            IShortVideoInfo info = find(id);
            if (info != null) {
                onClickEdit(info);
            }
        }
    }

    /** Reads the drafts again. */
    public void onRefreshData() {
        // Null before initView, so calls made before then are ignored.
        if (mViewModel != null) {
            mViewModel.load();
        }
    }

    /** Opens the draft id when it is one of this list's (after the list is read, if it is not yet). */
    public void onEditDraft(int id) {
        // Before the first delivery the id is parked, and a later call before loading overwrites
        // an earlier one.
        if (!mLoaded) {
            mPendingEditId = id;
            return;
        }
        IShortVideoInfo info = find(id);
        if (info != null) {
            onClickEdit(info);
        }
    }

    /**
     * Opens a draft in its editor. A backup entry opens the local draft of the same backup, when
     * there is one.
     */
    public void onClickEdit(IShortVideoInfo info) {
        IShortVideoInfo local = info;
        // A backup entry is swapped for the stored non-backup draft with the same non-empty ubid;
        // when there is none, nothing opens.
        if (info.isBackup()) {
            local = null;
            for (IShortVideoInfo d : DraftManager.getInstance().getAll()) {
                if (!d.isBackup() && !TextUtils.isEmpty(info.getUBid()) && info.getUBid().equals(d.getUBid())) {
                    local = d;
                    break;
                }
            }
            if (local == null) {
                return;
            }
        }
        // extDraftType picks the editor: 2 opens the lite editor by draft id, 1 the template
        // editor, and any other value the SDK editor.
        if (local.getExtDraftType() == 2) {
            mLiteLauncher.launch(new ShortVideoInfo(null, null, local.getId(), null));
        } else if (local.getExtDraftType() == 1) {
            TemplateEntry.editTemplateDraft(requireActivity(), local, REQUEST_EDIT);
        } else if (!SdkEntry.onEditDraft(requireActivity(), local, REQUEST_EDIT)) {
            onRefreshData();
        }
    }

    public int getItemCount() {
        return mList.size();
    }

    /** Enters or leaves multiple choice; the selection starts empty. */
    public void setMultipleChoice(boolean multiple) {
        mMultiple = multiple;
        // Cleared in both directions, so entering starts with nothing checked and leaving drops
        // the choice.
        mSelected.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mDraftListener != null) {
            mDraftListener.onMultiple(multiple);
        }
    }

    public void cancelMultiple() {
        // Guarded so the host gets onMultiple(false) only when the mode actually changes.
        if (mMultiple) {
            setMultipleChoice(false);
        }
    }

    public void onSelectAll(boolean selectAll) {
        mSelected.clear();
        if (selectAll) {
            // Selects the current list's own objects; a later reload remaps them by id in onData.
            mSelected.addAll(mList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Hands the selected drafts to the host for backup, and leaves multiple choice. */
    public void onClickBackup() {
        if (!mMultiple) {
            return;
        }
        // Copied first because cancelMultiple clears mSelected.
        ArrayList<IShortVideoInfo> list = new ArrayList<>(mSelected);
        cancelMultiple();
        if (!list.isEmpty() && mDraftListener != null) {
            mDraftListener.onBackupList(list);
        }
    }

    /**
     * Deletes the selected drafts (the stored draft and its files) and leaves multiple choice.
     * False, staying in multiple choice, when none is selected.
     */
    public boolean onClickDelete() {
        // Without a selection the toast shows only in multiple-choice mode and only while
        // attached, and the mode is left as it is.
        if (mSelected.isEmpty()) {
            if (mMultiple && getContext() != null) {
                Utils.autoToastNormal(getContext(), R.string.vemultitrack_draft_select_first);
            }
            return false;
        }
        for (IShortVideoInfo info : mSelected) {
            // Each selected id is looked up in DraftManager; restoreData and deleteData run only
            // on a stored entry, while the DraftManager record is deleted by id either way.
            ShortVideoInfoImp stored = DraftManager.getInstance().queryOne(info.getId());
            if (stored != null) {
                stored.restoreData(getContext());
                stored.deleteData();
            }
            DraftManager.getInstance().delete(info.getId());
        }
        // After deleting, the mode is left, the list is reloaded and the host is told, in that
        // order.
        cancelMultiple();
        onRefreshData();
        if (mDraftListener != null) {
            mDraftListener.onRefresh();
        }
        return true;
    }

    /** Back leaves multiple choice first (1); -1 when there is nothing to leave. */
    @Override
    public int onBackPressed() {
        if (mMultiple) {
            cancelMultiple();
            return 1;
        }
        return -1;
    }

    private IShortVideoInfo find(int id) {
        int index = indexOf(id);
        // Returns the first match by id, or null.
        return index < 0 ? null : mList.get(index);
    }

    private int indexOf(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSelected(IShortVideoInfo info) {
        for (IShortVideoInfo s : mSelected) {
            if (s.getId() == info.getId()) {
                return true;
            }
        }
        return false;
    }

    private void onItemClick(IShortVideoInfo info) {
        if (mMultiple) {
            if (isSelected(info)) {
                // Runs backwards so removing an entry does not skip the one after it; every entry
                // with this id is removed.
                for (int i = mSelected.size() - 1; i >= 0; i--) {
                    if (mSelected.get(i).getId() == info.getId()) {
                        mSelected.remove(i);
                    }
                }
            } else {
                mSelected.add(info);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            onClickEdit(info);
        }
    }

    private class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_draft, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            IShortVideoInfo info = mList.get(position);
            holder.name.setText(TextUtils.isEmpty(info.getName()) ? getString(R.string.vemultitrack_draft_untitled) : info.getName());
            holder.info.setText(getString(R.string.vemultitrack_draft_item_info,
                    DateFormat.format("yyyy-MM-dd HH:mm", info.getUpdateTime()), info.getDuration()));
            // The backup mark shows only when the draft has a non-empty ubid.
            holder.backup.setVisibility(TextUtils.isEmpty(info.getUBid()) ? View.GONE : View.VISIBLE);
            holder.check.setVisibility(mMultiple ? View.VISIBLE : View.GONE);
            holder.check.setChecked(isSelected(info));
            // A draft without a cover clears any pending Glide load and the image, so a recycled
            // row does not keep the previous draft's cover.
            if (TextUtils.isEmpty(info.getCover())) {
                Glide.with(DraftFragment.this).clear(holder.cover);
                holder.cover.setImageDrawable(null);
            } else {
                Glide.with(DraftFragment.this).load(info.getCover()).into(holder.cover);
            }
            // Routes through onItemClick, which toggles the selection in multiple-choice mode and
            // opens the editor otherwise.
            holder.itemView.setOnClickListener(v -> onItemClick(info));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;
            final TextView info;
            final TextView backup;
            final CheckBox check;

            Holder(View view) {
                super(view);
                cover = view.findViewById(R.id.iv_draft_cover);
                name = view.findViewById(R.id.tv_draft_name);
                info = view.findViewById(R.id.tv_draft_info);
                backup = view.findViewById(R.id.tv_draft_backup_mark);
                check = view.findViewById(R.id.cb_draft_select);
            }
        }
    }
}
