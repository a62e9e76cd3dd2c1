package com.ve.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.activity.EditorTestHelper;
import com.ve.demo.ui.MenuView;
import com.ve.demo.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

/** Lite-menu entries run in their own screens; each output file comes back to the home and is played. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {
    private static MenuView findMenu(View view, String label) {
        if (view instanceof MenuView && label.equals(((MenuView) view).getName())) return (MenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuView found = findMenu(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks media for the entry, runs its screen with action, and returns the file the home plays. */
    private static String run(int label, String media, Class<? extends Activity> screenClass, Consumer<Activity> action) throws Exception {
        Util.setMenuStyle(RuntimeEnvironment.getApplication(), 1);
        EditorMainActivity home = Robolectric.buildActivity(EditorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = home.findViewById(R.id.rvData);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        ((View) findMenu(rows, home.getString(label)).getParent()).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(media))));
        ShadowActivity.IntentForResult tool = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), tool.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, tool.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        action.accept(screen);
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String out = shadowOf(screen).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(out).length() > 0);
        shadowOf(home).receiveResult(tool.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Collections.singletonList(out), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("extra_media_list"));
        return out;
    }

    private static String picture() throws Exception {
        return EditorTestHelper.picture(RuntimeEnvironment.getApplication(), "pick", Color.GREEN).getAbsolutePath();
    }

    private static void confirm(Activity screen) {
        screen.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
    }

    @Test
    public void transitionExportsThePickedMedia() throws Exception {
        run(R.string.lite_transition, picture(), com.dalrivio.lite.demo.LiteTransitionActivity.class, LiteScreensTest::confirm);
    }
}
