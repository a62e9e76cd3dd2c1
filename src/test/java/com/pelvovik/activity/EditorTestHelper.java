package com.pelvovik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.helper.PathUtils;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.ve.demo.Tap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens the full editor under Robolectric the way a user does: a draft of picture clips is stored,
 * SdkEntry.onEditDraft starts the editor on it, and the editor is run until its preview is
 * loaded. Tools are then reached through the edit menu (menu(R.id.btn_...)).
 */
public final class EditorTestHelper {
    /** How long a wait may take at most: only a net for a loaded machine, the waits end on what the code does. */
    public static final long NET_MS = 60_000;

    public final ActivityController<ProEditActivity> controller;
    public final ProEditActivity activity;
    public final int draftId;

    private EditorTestHelper(ActivityController<ProEditActivity> controller, int draftId) {
        this.controller = controller;
        this.activity = controller.get();
        this.draftId = draftId;
    }

    /** A colour picture (PNG) to use as a clip. */
    public static File picture(Context context, String name, int color) throws Exception {
        File file = new File(context.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Stores a draft whose clips are the given colours (one picture clip each); its id. */
    public static int storeDraft(int... colors) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkEntry.init(app, null, null);
        SdkEntry.getSdkService().setExportCallBack(null); // the app of an earlier test may have set its guide
        PathUtils.init(app, new File(app.getFilesDir(), "pelv"));
        List<Scene> scenes = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(new MediaObject(app, picture(app, "clip" + i, colors[i]).getAbsolutePath()));
            scenes.add(scene);
        }
        ShortVideoInfoImp info = new ShortVideoInfoImp();
        info.setSceneList(scenes);
        info.setPreviewSize(720, 1280);
        return DraftData.getInstance().insert(info);
    }

    /** Opens the editor on the stored draft through SdkEntry.onEditDraft and waits for its preview. */
    public static EditorTestHelper open(int draftId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoInfoImp info = DraftManager.getInstance().queryOne(draftId);
        if (!SdkEntry.onEditDraft(host, info, 500)) {
            throw new AssertionError("draft " + draftId + " not opened");
        }
        return open(shadowOf(host).getNextStartedActivity(), draftId);
    }

    /** Opens the editor from the Intent a host started (a new project: draftId -1) and waits for its preview. */
    public static EditorTestHelper open(Intent intent, int draftId) {
        ActivityController<ProEditActivity> controller =
                Robolectric.buildActivity(ProEditActivity.class, intent).setup();
        EditorTestHelper editor = new EditorTestHelper(controller, draftId);
        // The draft loads off the main thread and posts the views' set-up (the timeline's thumbnail
        // line is made there); the preview is built off the main thread too, and its prepare (the
        // video's length, mDuration) posts the tool the editor was asked to open at, which runs in
        // the same turn of the main looper. A video of no length (a splice's layers) prepares at 0.
        editor.waitFor(() -> editor.activity.mNailLine != null && editor.activity.mEditMenuHandler.getMenuFragment() != null
                && (editor.activity.mDuration > 0 || length(editor.activity.mSceneList) == 0));
        return editor;
    }

    private static float length(List<Scene> scenes) {
        float length = 0;
        for (Scene scene : scenes) length += scene.getDuration();
        return length;
    }

    /** Runs the main looper (and lets the editor's threads work) until done. */
    public void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + NET_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets queued work run for ms. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public EditMenuHandler menuHandler() {
        return activity.mEditMenuHandler;
    }

    public EditMenuFragment menuFragment() {
        return activity.mEditMenuHandler.getMenuFragment();
    }

    public EditDataHandler data() {
        return activity.mEditDataHandler;
    }

    public List<Scene> scenes() {
        return activity.mSceneList;
    }

    /**
     * Taps a first-level tab of the editor (R.id.rb_edit, rb_audio, rb_text ...). The tabs are
     * hidden while a page or tool is open: as a user does, Back is pressed until they show.
     */
    public void tab(int rbId) {
        backTo(rbId);
        Tap.on(activity.findViewById(rbId));
        idle(50);
    }

    /** Presses Back, as a user leaving open tools and menus does, until the editor's view shows. */
    public void backTo(int id) {
        for (int i = 0; i < 4 && !activity.findViewById(id).isShown(); i++) {
            activity.onBackPressed();
            idle(50);
        }
    }

    /** Taps an edit-menu button (R.id.btn_...) and returns the tool panel it shows (or null). */
    public androidx.fragment.app.Fragment menu(int buttonId) {
        Tap.on(menuFragment().requireView().findViewById(buttonId));
        idle(50);
        return menuHandler().getCurrent();
    }

    /** A picture PIP of the first two seconds on the PIP page, selected as a tap on its bar does. */
    public CollageInfo pip() throws Exception {
        String path = picture(activity, "pip", Color.GREEN).getAbsolutePath();
        CollageInfo pip = new CollageInfo(new MediaObject(activity, path), path);
        pip.updateLineTime(0f, 2f);
        data().addCollage(pip, false);
        tab(R.id.rb_pip);
        activity.onSelectData(pip.getId());
        idle(50);
        return pip;
    }

    /** A music of 2 s on the audio page, selected as a tap on its bar does. */
    public SoundInfo music() {
        SoundInfo music = new SoundInfo();
        music.setId(7);
        music.setLineTime(0, 2000);
        data().addMusic(music, false);
        tab(R.id.rb_audio);
        activity.onSelectData(7);
        idle(50);
        return music;
    }

    /** Moves the play position to ms and lets the editor follow. */
    public void seekTo(int ms) {
        activity.onSeekTo(ms, true);
        idle(50);
    }
}
