/*
 * Runs the DraftManager singleton through a draft's life: a new project is saved and listed,
 * reopened with its scenes and items, overwritten by a later save, rolled back to its opening
 * snapshot and deleted, and a second test queues a save after exit. The editor side is an
 * OnDraftListener whose data source writes one MediaCoverInfo from the text field, so changing
 * text between saves changes what is stored. Saves finish off the test thread, so each check first
 * waits on ended, which onEnd counts down, or on drain.
 */
package com.pelvovik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Drafts saved by the editor are listed, reopen with their edits, roll back and are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftManagerTest {

    private final List<Scene> scenes = new ArrayList<>();
    /**
     * Path of the one item the data source writes; it is read when a save runs, not when the
     * listener is made.
     */
    private String text = "first";
    /**
     * Made fresh before onSaveDraftAll, so the wait covers only the onEnd of that save.
     */
    private CountDownLatch ended;

    private DraftManager.OnDraftListener editor() {
        return new DraftManager.OnDraftListener() {
            public int getWidth() { return 720; }
            public int getHeight() { return 1280; }
            public DraftManager.DraftDataSource getHandler() {
                // Builds a one-item list under the key "items", which the checks below read back.
                return info -> {
                    ArrayList<MediaCoverInfo> list = new ArrayList<>();
                    list.add(new MediaCoverInfo(text, false, 1.5f));
                    info.setDataList("items", list);
                };
            }
            public List<Scene> getScene() { return scenes; }
            public VirtualVideoView getEditor() { return null; }
            public void onEnd() { ended.countDown(); }
        };
    }

    /**
     * Queues a marker task on the manager's executor and waits up to 10 s for it, so the assert
     * fails instead of the test hanging; the checks after it rely on the marker running after the
     * saves queued before it.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        DraftManager.getInstance().execute(new RunnablePriority(9, done::countDown));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void savedDraftIsListedReopenedResetAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The draft store is initialized with the application before the manager is used.
        DraftData.getInstance().initilize(app);
        DraftManager dm = DraftManager.getInstance();
        for (IShortVideoInfo old : dm.getAll()) {
            dm.delete(old.getId()); // the store outlives earlier tests in this JVM
        }
        Scene scene = new Scene();
        scene.identifier = "clip-1";
        scenes.add(scene);

        // A new project: the first edit stores it, leaving saves it and tells the editor.
        dm.setShortInfo(null);
        dm.setListener(editor());
        dm.onSaveDraft(1);
        ended = new CountDownLatch(1);
        dm.onSaveDraftAll();
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // The save assigns the id; the list below must hold exactly this one draft.
        int id = dm.getShortVideoInfoImp().getId();
        dm.onExit();

        List<IShortVideoInfo> all = dm.getAll();
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());

        // Reopened, the draft has its scenes and the editor's items; an edit is saved over it.
        ShortVideoInfoImp info = dm.queryOne(id);
        // restoreData is called before the scene list and the items are read from the reopened
        // draft.
        info.restoreData(app);
        dm.setShortInfo(info);
        assertEquals("clip-1", info.getSceneList().get(0).identifier);
        assertEquals("first", info.<MediaCoverInfo>getDataList("items").get(0).getPath());
        dm.setListener(editor());
        text = "second";
        dm.onSaveDraft(3);
        // After drain the draft is read again through queryOne, so the check sees the stored row
        // and not the object in memory.
        drain();
        assertEquals("second", dm.queryOne(id).<MediaCoverInfo>getDataList("items").get(0).getPath());

        // Giving up the edits puts back the draft as it was opened.
        assertTrue(dm.getShortVideoInfoImp().reset2Snapshot());
        assertEquals("first", dm.queryOne(id).<MediaCoverInfo>getDataList("items").get(0).getPath());
        dm.onExit();

        // delete returns 1 for the one draft it removes; after that the draft can't be queried and
        // the list is empty.
        assertEquals(1, dm.delete(id));
        assertNull(dm.queryOne(id));
        assertTrue(dm.getAll().isEmpty());
    }

    /** A save the editor queued as it left stores no empty draft once the editor is gone. */
    @Test
    public void saveQueuedAfterLeavingStoresNothing() throws Exception {
        DraftData.getInstance().initilize(RuntimeEnvironment.getApplication());
        DraftManager dm = DraftManager.getInstance();
        for (IShortVideoInfo old : dm.getAll()) {
            dm.delete(old.getId());
        }
        dm.setShortInfo(null);
        dm.setListener(editor());
        // Exiting before onSaveDraft queues that save with no editor and, after
        // setShortInfo(null), no draft; after drain the store must still be empty.
        dm.onExit();
        dm.onSaveDraft(1);
        drain();
        assertTrue(dm.getAll().isEmpty());
    }
}
