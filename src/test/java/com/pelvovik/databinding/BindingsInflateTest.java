/*
 * Robolectric test that finds every compiled class ending in "Binding" next to
 * VemultitrackItemColorBinding and calls its static inflate(LayoutInflater) reflectively. It uses
 * a MaterialComponents-themed context. Each failure, whether thrown during inflation or a root of
 * the wrong type, is recorded rather than stopping the loop, so one assertion lists them all.
 */
package com.pelvovik.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every view binding of the editor module inflates its layout and finds each view it binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // One known binding class locates the directory of compiled bindings on the test
        // classpath, and all its siblings are then tested.
        File dir = new File(getClass().getClassLoader().getResource("com/pelvovik/databinding/VemultitrackItemColorBinding.class").toURI()).getParentFile();
        File[] files = dir.listFiles((d, name) -> name.endsWith("Binding.class"));
        assertNotNull(files);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar));
        List<String> failed = new ArrayList<>();
        for (File f : files) {
            Class<?> type = Class.forName("com.pelvovik.databinding." + f.getName().replace(".class", ""));
            Method inflate = type.getMethod("inflate", LayoutInflater.class);
            try {
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
                View root = binding.getRoot();
                // The root must be an instance of the type getRoot declares for that binding.
                if (!type.getMethod("getRoot").getReturnType().isInstance(root)) {
                    failed.add(type.getSimpleName() + ": root " + root.getClass().getName());
                }
            } catch (Exception e) {
                // Reflection wraps inflation errors, so the cause is reported when present.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(type.getSimpleName() + ": " + cause);
            }
        }
        // At least 50 bindings must be found, so a wrong or near-empty directory cannot pass with
        // few or no checks.
        assertTrue(files.length >= 50);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
