package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalrivio.publik.FakeMediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The home screen's jobs, run from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /** The screen recorder's stand-in keeps its state in statics: each test leaves it idle. */
    @After
    public void stopRecording() {
        com.sr.uisdk.api.SdkEntry.y(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeScreenShowsBuildDateAndThreeMenuPages() {
        EditorMainActivity activity = Home.start();
        TextView time = activity.findViewById(R.id.tvTime);
        assertTrue(time.getText().toString().matches("Build NO\\. \\d{4}/\\d{2}/\\d{2}"));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertNotNull(Home.findMenu(activity.getWindow().getDecorView(), activity.getString(R.string.home_page_slow_motion)));
    }

    @Test
    public void menuEntryOpensAlbumWithItsHandlersCodeAndThePickReachesTheTool() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        Files.write(clip.toPath(), Home.mp4(640, 360, 2, true));
        Home.inAlbum(clip, "video/mp4", 1, 2000);
        EditorMainActivity activity = Home.start();
        Home.tapOnPages(activity, R.string.home_page_transition);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals("com.dalrivio.publik.SelectMediaActivity", album.intent.getComponent().getClassName());
        assertEquals(3006, album.requestCode);

        Home.pick(activity, album, 0);
        ShadowActivity.IntentForResult tool = shadow.getNextStartedActivityForResult();
        assertEquals(EditorMainActivity.REQUEST_EDIT, tool.requestCode);
        assertEquals(Collections.singletonList(clip.getPath()), tool.intent.getStringArrayListExtra("extra_media_list"));

        // The tool's output file comes back with 202 and is played.
        shadow.receiveResult(tool.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", "/sdcard/out.mp4"));
        Intent play = shadow.getNextStartedActivity();
        assertEquals(Collections.singletonList("/sdcard/out.mp4"), play.getStringArrayListExtra("extra_media_list"));
    }

    @Test
    public void recordThisAppShowsTheFloatingWindowAndItsStartRecords() {
        EditorMainActivity activity = Home.start();
        Home.tapOnPages(activity, R.string.srSample3);
        Tap.on(activity.findViewById(R.id.tv_player_status));
        assertTrue(com.sr.uisdk.api.SdkEntry.l());
        // The window's snap to the edge runs for 400 ms of the wall clock, its frames moving the
        // looper's clock on; 5 s on that clock after the start the lite window takes the place of
        // the full one's recording view.
        View full = activity.findViewById(R.id.srRecordingLayout);
        View lite = activity.findViewById(R.id.tvProgress);
        assertTrue(full != null && full.isShown() || lite != null && lite.isShown());
    }
}
