package com.pelvovik.demo.draft;

import java.util.ArrayList;

/**
 * What a draft list tells its host: the drafts chosen for backup, the multiple-choice mode, an
 * exported file, and that the stored drafts changed.
 */
public interface DraftListener {
    /** The drafts (IShortVideoInfo) the user chose to back up. */
    void onBackupList(ArrayList<?> list);

    void onMultiple(boolean isMultiple);

    /** A file exported from a draft. */
    void onExport(String path);

    /** Drafts were deleted, restored or changed. */
    void onRefresh();
}
