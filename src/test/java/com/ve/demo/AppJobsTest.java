package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrivio.lite.demo.LiteToolActivity;
import com.fenlalio.FloatWindow;
import com.pelvovik.activity.EditorTestHelper;
import com.ve.demo.fragment.LiteFunctionsFragment;
import com.ve.demo.ui.MenuView;
import com.ve.demo.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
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
    public void menuEntryOpensAlbumWithItsHandlersCodeAndThePickReachesTheTool() {
        EditorMainActivity activity = Home.start();
        Home.findMenu(activity.getWindow().getDecorView(), activity.getString(R.string.home_page_transition)).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals("com.dalrivio.publik.SelectMediaActivity", album.intent.getComponent().getClassName());
        assertEquals(3006, album.requestCode);

        Intent pick = new Intent().putStringArrayListExtra("album_result",
                new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.mp4")));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, pick);
        ShadowActivity.IntentForResult tool = shadow.getNextStartedActivityForResult();
        assertEquals(EditorMainActivity.REQUEST_EDIT, tool.requestCode);
        assertEquals(pick.getStringArrayListExtra("album_result"), tool.intent.getStringArrayListExtra("extra_media_list"));

        // The tool's output file comes back with 202 and is played.
        shadow.receiveResult(tool.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", "/sdcard/out.mp4"));
        Intent play = shadow.getNextStartedActivity();
        assertEquals(Collections.singletonList("/sdcard/out.mp4"), play.getStringArrayListExtra("extra_media_list"));
    }

    @Test
    public void settingsChangeTheMenuStyleAndTheHomeScreenIsRebuiltWithIt() {
        ActivityController<EditorMainActivity> home = Robolectric.buildActivity(EditorMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.set_up).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(EditorMainActivity.REQUEST_SETTINGS, open.requestCode);

        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class, open.intent).setup().get();
        settings.findViewById(R.id.rlMenuBar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView styles = settings.findViewById(R.id.rvMenuBar);
        styles.measure(0, 0);
        styles.layout(0, 0, 1080, 1000);
        styles.getChildAt(0).findViewById(R.id.rlLanguage).performClick();
        settings.onBackPressed();
        settings.onBackPressed();
        assertEquals(1, Util.getMenuStyle(settings));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        shadowOf(home.get()).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof LiteFunctionsFragment);
    }

    @Test
    public void recordThisAppShowsTheFloatingWindowAndItsStartRecords() {
        EditorMainActivity activity = Home.start();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        Home.findMenu(activity.getWindow().getDecorView(), activity.getString(R.string.srSample3)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View status = activity.findViewById(R.id.tv_player_status);
        assertTrue(status.isShown());

        View floating = FloatWindow.getFloatingView().getView();
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The window's snap to the edge repeats for 400 ms of the wall clock, each of its frames
        // moving the looper's clock on, and 5 s on that clock after the start the lite window
        // takes over: the looper runs task by task until the start's broadcast has shown it.
        View recording = activity.findViewById(R.id.srRecordingLayout);
        for (int task = 0; task < 10_000 && !recording.isShown(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(com.sr.uisdk.api.SdkEntry.l());
        assertTrue(activity.findViewById(R.id.srRecordingLayout).isShown());
    }
}
