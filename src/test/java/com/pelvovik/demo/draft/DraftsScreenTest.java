/*
 * Drives the drafts list fragment and the backup handler against the stub server in one scenario.
 * Two drafts are stored, the list shows one, and that draft is selected, backed up, deleted and
 * then restored from the backup list. The handler reports through listener callbacks that are
 * queued in answers. Each handler call must be followed by one answer() with the status it should
 * give, because answer() pops the oldest entry. await advances the main Looper while it polls, so
 * posted UI work runs while background work finishes.
 */
package com.pelvovik.demo.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.PathUtils;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The drafts screen: a list by kind, select all, back up, delete, restore from the backup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftsScreenTest {
    /**
     * Queue of handler callbacks, each held as [status, payload] with the oldest first. A failure
     * with status s is stored as -s-1, so for a non-negative s it differs from every success
     * status and makes answer() fail its check.
     */
    private final List<Object[]> answers = new ArrayList<>();

    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Polls for up to 60 s. Each round runs 20 ms of main-Looper time and then sleeps 10 ms of
     * real time so background threads can progress. The final assertTrue fails the test on timeout
     * instead of returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until at least one callback has arrived, takes the oldest one and checks its status.
     * The entry is returned so the caller can read the payload at index 1.
     */
    private Object[] answer(int statue) throws InterruptedException {
        await(() -> !answers.isEmpty());
        Object[] a = answers.remove(0);
        assertEquals(statue, a[0]);
        return a;
    }

    @Test
    public void draftIsBackedUpDeletedAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DraftData.getInstance().initilize(app);
        // Clearing the store first lets the later counts of one listed item and one restored
        // "trip" hold.
        for (ShortVideoInfoImp old : DraftData.getInstance().getAll()) {
            DraftData.getInstance().delete(old.getId()); // the store outlives earlier tests in this JVM
        }
        ShortVideoInfoImp trip = new ShortVideoInfoImp();
        trip.setName("trip");
        DraftData.getInstance().insert(trip);
        ShortVideoInfoImp lite = new ShortVideoInfoImp();
        // A second draft with extension type 2 is stored. The wait for a count of 1 below shows
        // that the list built here leaves it out.
        lite.setExtDraftType(2);
        DraftData.getInstance().insert(lite);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DraftFragment list = DraftFragment.newInstanceType(0, -1, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The list loads asynchronously, so its count is polled rather than read at once.
        await(() -> list.getItemCount() == 1);

        // The callbacks are turned into queue entries. Progress and per-file callbacks are
        // ignored.
        BackupDraftHandler handler = new BackupDraftHandler(app, new OnUploadListener() {
            public void onProgress(float progress) { }
            public void onUploadSuccess(int statue, String ubid) { answers.add(new Object[]{statue, ubid}); }
            public void onUploadList(ArrayList<?> l) { answers.add(new Object[]{OnUploadListener.STATUE_LIST, l}); }
            public void onUploadFail(int statue, int code, String msg) { answers.add(new Object[]{-statue - 1, msg}); }
            public void onUploadFile(String path, String token) { }
        });
        // The handler's backup URL is the stub server's base address with the BACKUP path
        // appended.
        handler.init("VEDeluxeDemo", "demo-key", StubServer.start(0) + StubServer.BACKUP);
        List<ArrayList<?>> chosen = new ArrayList<>();
        list.setDraftListener(new DraftListener() {
            public void onBackupList(ArrayList<?> l) { chosen.add(l); }
            public void onMultiple(boolean isMultiple) { }
            public void onExport(String path) { }
            public void onRefresh() { }
        });

        // Select all, back up: the draft keeps the backup's id.
        list.setMultipleChoice(true);
        list.onSelectAll(true);
        list.onClickBackup();
        // onClickBackup hands the selected drafts to onBackupList as one list, which here holds
        // only "trip".
        assertEquals(1, chosen.get(0).size());
        // The draft is re-read from the store by the id the list reported, so the upload sees its
        // stored state.
        handler.uploadBackup(DraftData.getInstance().queryOne(((IShortVideoInfo) chosen.get(0).get(0)).getId()));
        String ubid = (String) answer(OnUploadListener.STATUE_UPLOAD)[1];
        // A successful upload writes the returned backup id into the stored draft.
        assertEquals(ubid, DraftData.getInstance().queryOne(trip.getId()).getUBid());
        handler.getListBackup();
        // The backup list arrives through the STATUE_LIST callback, and its first entry is the
        // "trip" backup.
        IShortVideoInfo backup = (IShortVideoInfo) ((ArrayList<?>) answer(OnUploadListener.STATUE_LIST)[1]).get(0);
        assertEquals("trip", backup.getName());

        // Nothing selected: no delete; all selected: the draft is gone.
        list.setMultipleChoice(true);
        // Turning multiple choice on again leaves nothing selected, so delete reports false and
        // removes nothing.
        assertTrue(!list.onClickDelete());
        list.onSelectAll(true);
        assertTrue(list.onClickDelete());
        assertNull(DraftData.getInstance().queryOne(trip.getId()));

        // Restored from the backup, it is listed again with its backup id.
        handler.parseBackup(backup, PathUtils.getDownloadZip(backup.getBackupFile()));
        answer(OnUploadListener.STATUE_PARSE);
        list.onRefreshData();
        await(() -> list.getItemCount() == 1);
        IShortVideoInfo restored = null;
        // The restored draft is looked up by name, so the check does not depend on it getting
        // trip's old id.
        for (IShortVideoInfo d : DraftManager.getInstance().getAll()) {
            if ("trip".equals(d.getName())) restored = d;
        }
        assertNotNull(restored);
        assertEquals(ubid, restored.getUBid());
    }
}
