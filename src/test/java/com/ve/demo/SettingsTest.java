/*
 * Drives the Settings screen the way a user reaches it from the home. openSettings builds the
 * home, taps its settings button, and builds SetUpActivity from the intent the home started for a
 * result. It keeps the home controller and that intent in fields. Tests that check the home's
 * reaction pass Settings' result code and intent back to the home through receiveResult with that
 * same stored intent, then idle the main looper so the home redraws. pickMenuStyle and every
 * receiveResult call therefore need openSettings to have run first in the same test.
 */
package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings, opened from the home: the version, clearing the cache, the language of every screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both fields are null until openSettings sets them; later steps use them to deliver Settings'
     * answer to the home under the request it was started with.
     */
    private ActivityController<EditorMainActivity> home;
    private ShadowActivity.IntentForResult open;

    private ActivityController<SetUpActivity> openSettings() {
        home = Robolectric.buildActivity(EditorMainActivity.class).setup();
        // Runs any work the home posted to the main looper during setup, before its settings
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(home.get().findViewById(R.id.set_up));
        open = shadowOf(home.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SetUpActivity.class, open.intent).setup();
    }

    /**
     * Parent directories are made first, and the file holds exactly bytes zero bytes, so its
     * length is known to the size check.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Depth-first walk that appends every TextView's text under view, in child order, to into and
     * returns that same list.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void versionShows() {
        SetUpActivity settings = openSettings().get();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersionNumber)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesWhatItsSizeCounts() throws Exception {
        // Two files in different directories, 2 MiB and 1 MiB, sum to the 3 MiB that the label
        // shows as "3.0 MB".
        write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "GlideCache/picture.0"), 2 * 1024 * 1024);
        write(new File(PathUtils.getRdThumbNail(), "thumb.jpg"), 1024 * 1024);
        SetUpActivity settings = openSettings().get();
        TextView size = settings.findViewById(R.id.tvCleanCache);
        assertEquals("3.0 MB", size.getText().toString());
        Tap.on(size);
        Home.await(() -> size.getText().toString().equals("0.0 MB"));
    }

    @Test
    public void chineseShowsOnSettingsAndOnTheHome() throws Exception {
        ActivityController<SetUpActivity> settings = openSettings();
        Tap.on(settings.get().findViewById(R.id.rlLanguage));
        RecyclerView languages = settings.get().findViewById(R.id.rcLanguage);
        // Row 1 of the language list is the choice that the following checks expect to be Chinese,
        // going by the Chinese titles they look for.
        Tap.on(languages.getChildAt(1).findViewById(R.id.rlLanguage));
        List<String> words = texts(settings.get().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(words.toString(), words.contains("设置") && words.contains("语言") && words.contains("版本号"));

        // Back ends Settings with RESULT_OK, asserted next. Forwarding that result to the home is
        // what makes the home show its menu in Chinese.
        settings.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        shadowOf(home.get()).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(settings.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        View decor = home.get().getWindow().getDecorView();
        assertNotNull(Home.findMenu(decor, "慢动作"));
        assertTrue(texts(decor, new ArrayList<>()).contains("视频编辑"));
    }

    /**
     * Settings opened from the home: the menu style of row picked, Back twice (the
     * styles, then Settings), and Settings' answer back at the home; Settings.
     */
    private SetUpActivity pickMenuStyle(SetUpActivity settings, int row) {
        assertEquals(EditorMainActivity.REQUEST_SETTINGS, open.requestCode);
        Tap.on(settings.findViewById(R.id.rlMenuBar));
        RecyclerView styles = settings.findViewById(R.id.rvMenuBar);
        Tap.on(styles.getChildAt(row).findViewById(R.id.rlLanguage));
        Tap.on(settings.findViewById(R.id.back_iv));
        Tap.on(settings.findViewById(R.id.back_iv));
        assertTrue(settings.isFinishing());
        // The result code is passed on as Settings set it, not forced to OK, so the home reacts to
        // Settings' actual answer.
        shadowOf(home.get()).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void settingsChangeTheMenuStyleAndTheHomeScreenIsRebuiltWithIt() {
        // Row 0 stores menu style 1, which the home shows as the tool list in
        // LiteFunctionsFragment.
        SetUpActivity settings = pickMenuStyle(openSettings().get(), 0);
        assertEquals(1, com.ve.demo.utils.Util.getMenuStyle(settings));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof com.ve.demo.fragment.LiteFunctionsFragment);
    }

    @Test
    public void theToolListHomeReachesSettingsAndSwitchesBackToTheHomePages() {
        // Starting on style 1 makes the home open on the tool list (rvData). Picking row 1 then
        // switches it to the pages (viewPager).
        com.ve.demo.utils.Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        SetUpActivity settings = openSettings().get();
        assertTrue(home.get().findViewById(R.id.rvData).isShown());
        // the second style is the home pages
        pickMenuStyle(settings, 1);
        assertTrue(home.get().findViewById(R.id.viewPager).isShown());
    }
}
