/*
 * Keeps a queue of DraftUpload rows and uploads them one at a time. next picks the first waiting
 * row, marks it uploading, remembers it in mCurrent and asks the host's UploadListener.backupDraft
 * to send it. The host reports back through setProgress, setUbid and uploadEnd, each of which acts
 * on mCurrent. uploadEnd records the outcome, clears mCurrent and starts the next waiting row, and
 * finished rows stay listed with their outcome.
 */
package com.pelvovik.demo.draft;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload panel: the drafts to back up, sent one after the other through the host
 * ({@link UploadListener#backupDraft}), each with its progress and outcome.
 */
public class UploadFragment extends BaseFragment {
    /**
     * Rows in the order they were queued; finished rows are never removed, so the panel shows the
     * whole history.
     */
    private final List<DraftUpload> mList = new ArrayList<>();
    private UploadListener mUploadListener;
    /**
     * The one row being uploaded, or null; at most one row is uploading at a time because next
     * starts a row only when this is null.
     */
    private DraftUpload mCurrent;
    private UploadAdapter mAdapter;

    public static UploadFragment newInstance() {
        return new UploadFragment();
    }

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vemultitrack_fragment_upload;
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = $(R.id.rv_upload);
        mAdapter = new UploadAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // The close button behaves like back.
        $(R.id.tv_upload_close).setOnClickListener(v -> onBackPressed());
    }

    /** Queues the drafts (a draft already waiting or uploading is not queued twice) and starts. */
    public void addUploadList(List<DraftUpload> list) {
        for (DraftUpload upload : list) {
            boolean queued = false;
            // A draft id that is already waiting or uploading is skipped. A succeeded or failed
            // row does not block it, so a retry appends a second row for the same draft.
            for (DraftUpload u : mList) {
                if (u.getInfo().getId() == upload.getInfo().getId()
                        && (u.getState() == DraftUpload.STATE_WAIT || u.getState() == DraftUpload.STATE_UPLOADING)) {
                    queued = true;
                    break;
                }
            }
            if (!queued) {
                mList.add(upload);
            }
        }
        refresh();
        // Starts an upload only when nothing is running; otherwise the new rows wait for
        // uploadEnd.
        next();
    }

    /** Progress (0..1) of the draft being uploaded. */
    public void setProgress(float progress) {
        // Reports that arrive with no current row are ignored.
        if (mCurrent != null) {
            mCurrent.setProgress(progress);
            refresh();
        }
    }

    /** The backup id the draft being uploaded got. */
    public void setUbid(String ubid) {
        if (mCurrent != null) {
            // Written into the draft info itself, so the ubid stays on that ShortVideoInfoImp
            // after the upload.
            mCurrent.getInfo().setUBid(ubid);
        }
    }

    /** The draft being uploaded is done (or failed with code and msg); the next one starts. */
    public void uploadEnd(boolean success, int code, String msg) {
        if (mCurrent != null) {
            mCurrent.setState(success ? DraftUpload.STATE_SUCCESS : DraftUpload.STATE_FAILED);
            if (success) {
                // A failed row keeps the last reported progress.
                mCurrent.setProgress(1f);
            }
            // Without msg the code is shown instead; for example, code 404 with a null msg stores
            // "404".
            mCurrent.setMessage(msg != null ? msg : String.valueOf(code));
            mCurrent = null;
        }
        refresh();
        // Runs even when no upload was current, so a stray uploadEnd can still start a waiting
        // row.
        next();
    }

    public boolean isUploading() {
        return mCurrent != null;
    }

    /** Back closes the panel (uploads go on); always taken. */
    @Override
    public int onBackPressed() {
        if (mUploadListener != null) {
            mUploadListener.onBack();
        }
        return 1;
    }

    private void next() {
        if (mCurrent != null) {
            return;
        }
        for (DraftUpload upload : mList) {
            if (upload.getState() == DraftUpload.STATE_WAIT) {
                // mCurrent is set before backupDraft is called, so progress or end reports that
                // arrive during that call land on this row.
                mCurrent = upload;
                upload.setState(DraftUpload.STATE_UPLOADING);
                refresh();
                if (mUploadListener != null) {
                    mUploadListener.backupDraft(upload.getInfo());
                }
                return;
            }
        }
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_upload, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            DraftUpload upload = mList.get(position);
            String name = upload.getInfo().getName();
            holder.name.setText(name == null || name.isEmpty() ? getString(R.string.vemultitrack_draft_untitled) : name);
            // A progress of 0.456 becomes round(45.6) = 46, which is used both for the bar and for
            // the uploading text.
            int percent = Math.round(upload.getProgress() * 100);
            holder.progress.setProgress(percent);
            switch (upload.getState()) {
                case DraftUpload.STATE_UPLOADING:
                    holder.state.setText(getString(R.string.vemultitrack_upload_ing, percent));
                    break;
                case DraftUpload.STATE_SUCCESS:
                    holder.state.setText(R.string.vemultitrack_upload_done);
                    break;
                case DraftUpload.STATE_FAILED:
                    // A failed row shows the stored message, which uploadEnd fills with msg or the
                    // code.
                    holder.state.setText(getString(R.string.vemultitrack_upload_failed, upload.getMessage()));
                    break;
                default:
                    holder.state.setText(R.string.vemultitrack_upload_wait);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final ProgressBar progress;
            final TextView state;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.tv_upload_name);
                progress = view.findViewById(R.id.pb_upload);
                state = view.findViewById(R.id.tv_upload_state);
            }
        }
    }
}
