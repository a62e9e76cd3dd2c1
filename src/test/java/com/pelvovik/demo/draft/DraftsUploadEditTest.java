/*
 * Runs the demo app's VideoListActivity over a store holding the single draft "trip", with the
 * SDK's backup URL pointed at the stub server. One test uses the select-all backup flow and waits
 * until the stored draft carries a backup id. The other taps the draft's row and checks the edit
 * request the screen starts. open() clears the shared store and sets the config, so each test
 * calls it before touching the screen.
 */
package com.pelvovik.demo.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;
import com.ve.demo.Tap;
import com.ve.demo.VideoListActivity;
import com.ve.demo.fragment.DraftFragmentNew;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app's drafts screen: upload the chosen drafts to the backup space; tap a draft to edit it. */
@RunWith(RobolectricTestRunner.class)
public class DraftsUploadEditTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }


    /**
     * Polls for up to 60 s, running 20 ms of main-Looper time and sleeping 10 ms per round. The
     * final assertTrue fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The drafts screen on one stored draft "trip" (its id in [0]). */
    private static VideoListActivity open(int[] id) throws InterruptedException {
        // The store is initialised with the application before it is cleared and filled.
        DraftData.getInstance().initilize(RuntimeEnvironment.getApplication());
        for (ShortVideoInfoImp old : DraftData.getInstance().getAll()) {
            DraftData.getInstance().delete(old.getId()); // the store outlives earlier tests in this JVM
        }
        ShortVideoInfoImp trip = new ShortVideoInfoImp();
        trip.setName("trip");
        // insert returns the new draft's id. The id is passed back through the array because the
        // method already returns the screen.
        id[0] = DraftData.getInstance().insert(trip);
        // The backup address is set before the screen is built, so it is in place when the upload
        // runs.
        SdkEntry.getSdkService().getUIConfig().backupUrl = StubServer.start(0) + StubServer.BACKUP;
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(com.pelvovik.R.id.rv_draft);
        // The draft row appears asynchronously, so its count is polled.
        await(() -> rows.getAdapter().getItemCount() == 1);
        return screen;
    }

    @Test
    public void chosenDraftsAreUploaded() throws Exception {
        int[] id = new int[1];
        VideoListActivity screen = open(id);
        DraftFragmentNew drafts = (DraftFragmentNew) screen.getSupportFragmentManager().findFragmentById(com.pelvovik.R.id.fl_fragment_container);
        // The backups button puts the draft fragment into backup selection. Select-all then picks
        // "trip", and backups_name starts the upload while showing the upload panel.
        Tap.on(screen.findViewById(com.ve.demo.R.id.backups));
        assertTrue(drafts.isBackupSelecting());
        Tap.on(screen.findViewById(com.ve.demo.R.id.tv_select_all));
        Tap.on(screen.findViewById(com.ve.demo.R.id.backups_name));
        assertEquals(View.VISIBLE, screen.findViewById(com.ve.demo.R.id.fragment).getVisibility());
        // The upload finishes in the background. It is complete once the stored draft has a backup
        // id.
        await(() -> DraftData.getInstance().queryOne(id[0]).getUBid() != null);
        RecyclerView uploads = screen.findViewById(com.pelvovik.R.id.rv_upload);
        assertEquals(1, uploads.getAdapter().getItemCount());
    }

    @Test
    public void tappedDraftOpensInTheEditor() throws Exception {
        int[] id = new int[1];
        VideoListActivity screen = open(id);
        RecyclerView rows = screen.findViewById(com.pelvovik.R.id.rv_draft);
        // Child 0 is the single draft row.
        Tap.on(rows.getChildAt(0));
        // Robolectric records the startActivityForResult call, so the request code, the target
        // class and the draft-id extra can be checked without launching the editor.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(edit);
        assertEquals(DraftFragment.REQUEST_EDIT, edit.requestCode);
        assertEquals("com.pelvovik.activity.ProEditActivity", edit.intent.getComponent().getClassName());
        assertEquals(id[0], edit.intent.getIntExtra("intent_extra_short_id", -1));
    }
}
