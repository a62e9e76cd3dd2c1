/*
 * Shows the server backups that the host hands in, in a RecyclerView, and turns taps into
 * BackupListener calls. A row tap asks to edit with fromBackup false, the restore button asks with
 * true, and the delete button asks the host to delete. The host feeds the list through
 * setBackupList and, once the server delete has gone through, calls onDelete, which drops the row
 * remembered from the delete tap. A list set before the view exists is kept and shown when
 * initView runs.
 */
package com.pelvovik.demo.draft;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts backed up on the server: a tap edits the draft (the local one of the same backup
 * when there is one), "restore" brings the backup back, "delete" removes it from the server.
 */
public class BackupFragment extends BaseFragment {
    /**
     * Holds only the IShortVideoInfo entries from the host's untyped list; the adapter reads its
     * rows straight from here.
     */
    private final List<IShortVideoInfo> mList = new ArrayList<>();
    private BackupListener mBackupListener;
    /**
     * The backup whose delete button was tapped last; onDelete removes it and clears it, so a
     * second onDelete without a new tap does nothing.
     */
    private IShortVideoInfo mDeleting;
    private RecyclerView mRecyclerView;
    private TextView mEmpty;
    private BackupAdapter mAdapter;

    public static BackupFragment newInstance() {
        return new BackupFragment();
    }

    public void setBackupListener(BackupListener listener) {
        mBackupListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vemultitrack_fragment_backup_list;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = $(R.id.rv_backup);
        mEmpty = $(R.id.tv_backup_empty);
        mAdapter = new BackupAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Shows whatever setBackupList stored before the view was built, including the empty page
        // when nothing came.
        refresh();
    }

    /** The backups (IShortVideoInfo); null or empty shows the empty page. */
    public void setBackupList(ArrayList<?> list) {
        // Replaces rather than merges; elements of other types are skipped, so a list with none of
        // them shows the empty page.
        mList.clear();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof IShortVideoInfo) {
                    mList.add((IShortVideoInfo) o);
                }
            }
        }
        refresh();
    }

    /** Whether the backup ubid is listed. */
    public boolean backupExists(String ubid) {
        // A null or empty ubid never matches, even when a listed backup has no ubid.
        if (TextUtils.isEmpty(ubid)) {
            return false;
        }
        for (IShortVideoInfo info : mList) {
            if (ubid.equals(info.getUBid())) {
                return true;
            }
        }
        return false;
    }

    /** The backup the user asked to delete is gone from the server: it leaves the list. */
    public void onDelete() {
        if (mDeleting != null) {
            // Removal goes by the list's equals on the remembered object, the one bound to the
            // tapped row.
            mList.remove(mDeleting);
            mDeleting = null;
            refresh();
        }
    }

    private void refresh() {
        // Before initView there is no adapter or empty view yet, and the data just waits in mList.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_backup, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            IShortVideoInfo info = mList.get(position);
            holder.name.setText(TextUtils.isEmpty(info.getName()) ? getString(R.string.vemultitrack_draft_untitled) : info.getName());
            holder.info.setText(getString(R.string.vemultitrack_draft_item_info,
                    DateFormat.format("yyyy-MM-dd HH:mm", info.getUpdateTime()), info.getDuration()));
            // Listeners are set on each bind and capture this row's info, so a recycled holder
            // acts on the backup it now shows.
            holder.itemView.setOnClickListener(v -> {
                if (mBackupListener != null) {
                    mBackupListener.onBackupEdit(info, false);
                }
            });
            holder.restore.setOnClickListener(v -> {
                if (mBackupListener != null) {
                    mBackupListener.onBackupEdit(info, true);
                }
            });
            holder.delete.setOnClickListener(v -> {
                if (mBackupListener != null) {
                    // Remembered only when a listener exists to carry out the delete; without one,
                    // onDelete has nothing to remove.
                    mDeleting = info;
                    mBackupListener.onBackupDelete(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView info;
            final TextView restore;
            final TextView delete;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.tv_backup_name);
                info = view.findViewById(R.id.tv_backup_info);
                restore = view.findViewById(R.id.tv_backup_restore);
                delete = view.findViewById(R.id.tv_backup_delete);
            }
        }
    }
}
