package com.ve.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ve.demo.ui.MenuView;

import org.robolectric.Robolectric;

/** The home screen in the app's tests: started, and its menu entries found by label. */
final class Home {
    private Home() {
    }

    static EditorMainActivity start() {
        EditorMainActivity activity = Robolectric.buildActivity(EditorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper while the app's threads work, until done (at most 10 s). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static MenuView findMenu(View view, String label) {
        if (view instanceof MenuView && label.equals(((MenuView) view).getName())) return (MenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuView found = findMenu(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
