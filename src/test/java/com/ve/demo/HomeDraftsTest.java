/*
 * Robolectric tests of the drafts reached from the home: the home's draft strip and the drafts
 * list screen with its batch and backup bar. setUp empties the shared draft store and closes any
 * draft left open, because both persist between tests in one JVM. localDrafts counts drafts that
 * are not backups, and the waits use it. One test saves a lite draft through the lite editor,
 * inserts a template draft directly, and checks which editor each strip item opens with which id.
 * The other backs up two drafts to a stub server, deletes them, and restores one.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.activity.EditorTestHelper;
import com.pelvovik.activity.lite.activity.EditLiteActivity;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.contracts.EditLiteContract;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The drafts from the home: its strip of every kind, and the drafts screen's batch and backup bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeDraftsTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }


    @Before
    public void setUp() {
        // The store must be initialised with the application before getAll or delete are called on
        // it.
        DraftData.getInstance().initilize(RuntimeEnvironment.getApplication());
        for (ShortVideoInfoImp old : DraftData.getInstance().getAll()) {
            DraftData.getInstance().delete(old.getId()); // the store outlives earlier tests in this JVM
        }
        DraftManager.getInstance().onExit(); // and so does the draft an earlier test's editor left open
    }

    /**
     * Counts the drafts in DraftManager whose isBackup is false. Entries marked as backups are
     * left out, so the count can reach 0 while backups remain.
     */
    private static int localDrafts() {
        int n = 0;
        for (IShortVideoInfo d : DraftManager.getInstance().getAll()) {
            if (!d.isBackup()) n++;
        }
        return n;
    }

    @Test
    public void stripShowsLiteAndTemplateDraftsAndOpensTheirEditors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A lite draft, saved by the lite editor as the user leaves it.
        String png = EditorTestHelper.picture(app, "lite", Color.RED).getAbsolutePath();
        Intent open = new EditLiteContract().createIntent(app, new ShortVideoInfo(png, null, -1, null));
        EditLiteActivity lite = Robolectric.buildActivity(EditLiteActivity.class, open).setup().get();
        // Waits until the lite editor has loaded the picture as its single scene. Leaving any
        // earlier could save nothing.
        Home.await(() -> lite.getEditorVideo().getScenes().size() == 1);
        lite.onBackPressed();
        // Leaving the lite editor saves the draft later, so the test waits until exactly one local
        // draft exists.
        Home.await(() -> localDrafts() == 1);
        // The list holds only this draft here, because setUp emptied the store.
        int liteId = DraftManager.getInstance().getAll().get(0).getId();
        // A template draft (no editor here saves one; a restored backup brings it).
        ShortVideoInfoImp template = new ShortVideoInfoImp();
        template.setExtDraftType(1);
        // The draft is inserted straight into the store. insert returns the id that the strip's
        // editor intent must carry.
        int templateId = DraftData.getInstance().insert(template);

        EditorMainActivity home = Home.start();
        RecyclerView strip = home.findViewById(R.id.video_recycler_view);
        // The strip must list both drafts, the lite one and the template one.
        Home.await(() -> strip.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.video_layout).getVisibility());
        Map<String, Intent> opened = new HashMap<>();
        // Results are keyed by editor class name, so the strip's order does not matter. If both
        // items opened the same editor, one entry would be overwritten and a lookup below would
        // find nothing.
        for (int i = 0; i < 2; i++) {
            Tap.on(strip.getChildAt(i));
            ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
            opened.put(editor.intent.getComponent().getClassName(), editor.intent);
        }
        // The lite editor receives the draft as a ShortVideoInfo parcel, and its draft id must be
        // the saved lite draft's id.
        ShortVideoInfo liteDraft = opened.get(EditLiteContract.EDIT_LITE_ACTIVITY).getParcelableExtra("intent_extra_media_path");
        assertEquals(liteId, liteDraft.getDraftId());
        // The full editor receives the id as an int extra. The default of -1 makes a missing extra
        // fail.
        assertEquals(templateId, opened.get(SdkEntry.EDIT_ACTIVITY).getIntExtra("intent_extra_short_id", -1));
    }

    @Test
    public void barSelectsAllBacksUpDeletesAndTheBackupIsRestored() throws Exception {
        EditorTestHelper.storeDraft(Color.RED);
        EditorTestHelper.storeDraft(Color.BLUE);
        EditorMainActivity home = Home.start();
        // The backup URL is set before the drafts screen opens, so its backup and backups-page
        // requests go to the stub server.
        SdkEntry.getSdkService().getUIConfig().backupUrl = StubServer.start(0) + StubServer.BACKUP;
        Tap.on(home.findViewById(R.id.all_btn));
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(com.pelvovik.R.id.rv_draft);
        Home.await(() -> rows.getAdapter().getItemCount() == 2);
        View bar = screen.findViewById(R.id.ll_administration);
        // The bar stays hidden until a mode (backup or batch management) is chosen.
        assertEquals(View.GONE, bar.getVisibility());

        // Back up: select all, then the bar's action uploads both.
        Tap.on(screen.findViewById(R.id.backups));
        assertEquals(View.VISIBLE, bar.getVisibility());
        Tap.on(screen.findViewById(R.id.tv_select_all));
        Tap.on(screen.findViewById(R.id.backups_name));
        // The upload is complete only when every draft has a backup id. A single draft without one
        // keeps the wait going.
        Home.await(() -> {
            for (IShortVideoInfo d : DraftManager.getInstance().getAll()) {
                if (d.getUBid() == null) return false;
            }
            return true;
        });
        // The bar hides once the backup action is done.
        assertEquals(View.GONE, bar.getVisibility());
        Tap.on(screen.findViewById(com.pelvovik.R.id.tv_upload_close)); // the upload list closes

        // Manage: select all, then the bar's action deletes the local drafts.
        Tap.on(screen.findViewById(R.id.batch_management));
        assertEquals(View.VISIBLE, bar.getVisibility());
        Tap.on(screen.findViewById(R.id.tv_select_all));
        Tap.on(screen.findViewById(R.id.backups_name));
        // Both the store and the list must be empty, so the list is known to have refreshed after
        // the delete.
        Home.await(() -> localDrafts() == 0 && rows.getAdapter().getItemCount() == 0);

        // The backups page restores one from the server replacement.
        Tap.on(screen.findViewById(R.id.backup));
        RecyclerView backups = screen.findViewById(com.pelvovik.R.id.rv_backup);
        // The backups page lists the two drafts uploaded earlier in this test.
        Home.await(() -> backups.getAdapter().getItemCount() == 2);
        Tap.on(backups.getChildAt(0).findViewById(com.pelvovik.R.id.tv_backup_restore));
        Home.await(() -> localDrafts() == 1);
        ShortVideoInfoImp restored = DraftData.getInstance().getAll().get(0);
        // The restored draft comes back as the only local one, with one scene and still holding
        // its backup id.
        assertEquals(1, restored.getSceneList().size());
        assertNotNull(restored.getUBid());
    }
}
