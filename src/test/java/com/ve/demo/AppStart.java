package com.ve.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the local server replacement on 127.0.0.1, then the manifest's launcher
 * activity; prints the screen's texts and saves a screenshot (target/app-start.png, or the file
 * named by -Dapp.start.png). Real pixels need Robolectric's native graphics
 * (-Drobolectric.graphicsMode=NATIVE), whose runtime is served for x86_64 only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void startServer() {
        System.setProperty("bossip.server", Home.useServer());
    }

    /** Later tests run without the server: the settings and the common SDK's server addresses are dropped. */
    @AfterClass
    public static void dropServer() {
        System.clearProperty("bossip.server");
        Home.dropServer();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ve.demo");
        Activity activity = Robolectric.buildActivity(EditorMainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();

        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Server: " + UrlConfig.serverUrl());
        System.out.println("Screen of " + activity.getClass().getName() + ":\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.start.png", "target/app-start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts.toString(), texts.indexOf("Build NO.") >= 0);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
