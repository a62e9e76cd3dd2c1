/*
 * Tests the template list activity's search and paging under Robolectric against a local stub
 * server. setUp initialises the libraries and puts the working paths under files/lite; aeList then
 * starts the server, points the UI configuration's type and template URLs at it and opens the list
 * with ae_mode 1. waitFor advances the paused main looper in 20 ms steps and polls a check,
 * treating null and Boolean false alike as not yet, so boolean conditions can be passed as they
 * are. The paging test stops and restarts the server to make one page request fail.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.demo.ae.AEListActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The template list's search and paging. The lite editors themselves run from the home menu in
 * com.ve.demo (LiteToolsFromHomeTest, LitePanelsTest, LiteToolJobsTest, TemplateScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteEditorJobsTest {
    /** The server this class started goes with it, and so does what its tests added to it. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.init(app);
        BaseSdkEntry.init(app);
        // Working files go under files/lite in the app's files directory.
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            // Unlike a plain null check, Boolean false also keeps the wait going.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static AEListActivity aeList() {
        // start(0) gives the base URL that the next two lines extend to the sort and data paths.
        String base = StubServer.start(0);
        UIConfiguration ui = BaseSdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = base + StubServer.SORT;
        ui.mAEUrl = base + StubServer.DATA;
        // ae_mode 1 is passed in the starting intent; setup() takes the list through create, start
        // and resume.
        return Robolectric.buildActivity(AEListActivity.class, new Intent().putExtra("ae_mode", 1)).setup().get();
    }

    @Test
    public void aeSearchListsTheMatchesAndBackClosesIt() throws Exception {
        AEListActivity list = aeList();
        EditText field = list.findViewById(R.id.etSearch);
        field.setText("Vlog");
        // Runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = waitFor(() -> list.searchDataLayout.findViewById(R.id.recyclerView));
        // Waits for more than one result and a bound first holder before the layouts are checked.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1
                ? results.findViewHolderForAdapterPosition(0) : null);
        assertEquals(View.GONE, list.mainDataLayout.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Vlog", ((AEModeAdapter) results.getAdapter()).getTemplate(0).getName());
        // Back is expected to close the search results and show the main list again without
        // finishing the activity.
        list.onBackPressed();
        assertEquals(View.VISIBLE, list.mainDataLayout.getVisibility());
        assertEquals(View.GONE, list.searchDataLayout.getVisibility());
        assertFalse(list.isFinishing());
    }

    /** A next page that failed to load is asked for again when the user scrolls to the end again. */
    @Test
    public void aeNextPageThatFailedLoadsOnTheNextScroll() throws Exception {
        // Keeps the port so the server can come back at the same address the UI configuration
        // already points to.
        int port = URI.create(StubServer.start(0)).getPort();
        // Adds 25 templates to the category's own 2, making 27.
        addTemplates(25);
        AEListActivity list = aeList();
        RecyclerView grid = waitFor(() -> list.viewPager.getAdapter() == null ? null : list.viewPager.findViewById(R.id.recyclerView));
        // The first page is expected to hold 20 of the 27.
        AEModeAdapter templates = waitFor(() -> grid.getAdapter() != null && ((AEModeAdapter) grid.getAdapter()).getList().size() == 20
                ? (AEModeAdapter) grid.getAdapter() : null);
        // With the server down the next page request fails.
        StubServer.stop();
        swipeToEnd(grid);
        // Waits for the load-failed toast.
        waitFor(() -> list.getString(com.dalrivio.publik.R.string.load_http_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The restarted server no longer has what the test added, so the 25 templates are added
        // again.
        StubServer.start(port);
        addTemplates(25);
        swipeToEnd(grid);
        // The retried page brings the other 7: 20 + 7 = 27, and index 26 is the last added, More
        // 24, after the category's 2.
        waitFor(() -> templates.getList().size() == 27);
        assertEquals("More 24", templates.getTemplate(26).getName());
    }

    /** Templates "More 0".. in the first category of the video templates, after its own two. */
    private static void addTemplates(int count) {
        Store store = StubServer.get().store();
        // The first category of videoae in the store.
        String sort = store.sorts("videoae").get(0).get("id").getAsString();
        for (int i = 0; i < count; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("name", "More " + i);
            store.addMaterial("videoae", sort, item);
        }
    }

    /** A user's swipes up the list until its end shows, each let settle. */
    private static void swipeToEnd(RecyclerView list) throws Exception {
        do {
            long t = SystemClock.uptimeMillis();
            // Swipes along the list's middle column.
            float x = list.getWidth() / 2f;
            // Eleven events 10 ms apart: down at 0.9 of the height, moves up by 0.08 each step, up
            // at 0.1 (0.9 − 0.08 × 10).
            for (int i = 0; i <= 10; i++)
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE, x, list.getHeight() * (0.9f - 0.08f * i), 0));
            // Lets the fling settle before checking whether more can scroll.
            waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        } while (list.canScrollVertically(1));
    }
}
