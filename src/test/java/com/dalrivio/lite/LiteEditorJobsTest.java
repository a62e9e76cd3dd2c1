package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The template list's search. The lite editors themselves run from the home menu in com.ve.demo
 * (LiteToolsFromHomeTest, LitePanelsTest, LiteToolJobsTest, TemplateScreensTest).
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
        PathUtils.init(app, new File(app.getFilesDir(), "lite"));
    }

    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) { // a net for a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static AEListActivity aeList() {
        String base = StubServer.start(0);
        UIConfiguration ui = BaseSdkEntry.getSdkService().getUIConfig();
        ui.mResTypeUrl = base + StubServer.SORT;
        ui.mAEUrl = base + StubServer.DATA;
        return Robolectric.buildActivity(AEListActivity.class, new Intent().putExtra("ae_mode", 1)).setup().get();
    }

    @Test
    public void aeSearchListsTheMatchesAndBackClosesIt() throws Exception {
        AEListActivity list = aeList();
        EditText field = list.findViewById(R.id.etSearch);
        field.setText("Vlog");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = waitFor(() -> list.searchDataLayout.findViewById(R.id.recyclerView));
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1
                ? results.findViewHolderForAdapterPosition(0) : null);
        assertEquals(View.GONE, list.mainDataLayout.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Vlog", ((AEModeAdapter) results.getAdapter()).getTemplate(0).getName());
        list.onBackPressed();
        assertEquals(View.VISIBLE, list.mainDataLayout.getVisibility());
        assertEquals(View.GONE, list.searchDataLayout.getVisibility());
        assertFalse(list.isFinishing());
    }
}
