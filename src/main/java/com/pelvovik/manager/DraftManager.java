package com.pelvovik.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the draft being edited and writes it to the draft store (DraftData). Its tasks run one at
 * a time on its own thread, the lowest RunnablePriority first.
 */
public class DraftManager {

    /** The editor's side of a save. */
    public interface OnDraftListener {
        int getWidth();

        int getHeight();

        /** Puts the editor's item lists into the draft being saved. */
        DraftDataSource getHandler();

        List<Scene> getScene();

        VirtualVideoView getEditor();

        /** After onSaveDraftAll*, on the manager's thread. */
        void onEnd();
    }

    /** What owns the editor's data (the edit data handler) writes it into a draft. */
    public interface DraftDataSource {
        void writeDraft(ShortVideoInfoImp info);
    }

    private static final int PRIORITY_SAVE = 3;
    private static final DraftManager sInstance = new DraftManager();

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>());
    private volatile OnDraftListener mListener;
    private volatile ShortVideoInfoImp mShortVideoInfo;

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        return sInstance;
    }

    public void execute(RunnablePriority runnable) {
        mExecutor.execute(runnable);
    }

    public void setListener(OnDraftListener listener) {
        mListener = listener;
    }

    public ShortVideoInfoImp getShortVideoInfoImp() {
        return mShortVideoInfo;
    }

    /**
     * Makes info the draft being edited (null: a new project, a draft stored on its first save). A
     * stored draft is remembered as it is now, so its edits can be given up (reset2Snapshot).
     */
    public void setShortInfo(ShortVideoInfoImp info) {
        if (info != null && info.getId() >= 0 && !info.hasSnapshot()) {
            info.createSnapshot();
        }
        mShortVideoInfo = info != null ? info : new ShortVideoInfoImp();
    }

    public ShortVideoInfoImp queryOne(int id) {
        return DraftData.getInstance().queryOne(id);
    }

    public int update(ShortVideoInfoImp info) {
        return DraftData.getInstance().update(info);
    }

    public int delete(int id) {
        return DraftData.getInstance().delete(id);
    }

    /** Every stored draft, the last saved first. */
    public List<IShortVideoInfo> getAll() {
        return new ArrayList<>(DraftData.getInstance().getAll());
    }

    /** Saves the draft after an edit (mode: the edit's kind). */
    public void onSaveDraft(int mode) {
        execute(new RunnablePriority(PRIORITY_SAVE, () -> save(-1)));
    }

    /** Saves the draft (a new project is stored and gets its id), then runs then on the manager's thread. */
    public void onSaveDraft(Runnable then) {
        execute(new RunnablePriority(PRIORITY_SAVE, () -> {
            save(-1);
            then.run();
        }));
    }

    /** Saves the draft, then tells the listener (onEnd). */
    public void onSaveDraftAll() {
        saveAll(-1);
    }

    /** Saves the draft even when nothing was edited (a new project is stored), then onEnd. */
    public void onSaveDraftAllCompulsory() {
        saveAll(-1);
    }

    /** As onSaveDraftAllCompulsory, for the lite editor: the draft is of type 2. */
    public void onLiteSaveDraftAllCompulsory() {
        saveAll(2);
    }

    private void saveAll(int extDraftType) {
        execute(new RunnablePriority(PRIORITY_SAVE, () -> {
            save(extDraftType);
            OnDraftListener listener = mListener;
            if (listener != null) {
                listener.onEnd();
            }
        }));
    }

    /** Collects the editor's data into the current draft and stores it (on the manager's thread). */
    private void save(int extDraftType) {
        OnDraftListener listener = mListener;
        ShortVideoInfoImp info = mShortVideoInfo;
        if (info == null) {
            if (listener == null) {
                return;
            }
            info = new ShortVideoInfoImp();
        }
        if (extDraftType >= 0) {
            info.setExtDraftType(extDraftType);
        }
        if (listener != null) {
            List<Scene> scenes = listener.getScene();
            if (scenes != null) {
                info.setSceneList(scenes);
                float duration = 0;
                for (Scene scene : scenes) {
                    duration += scene.getDuration();
                }
                info.setDuration(duration);
            }
            info.setPreviewSize(listener.getWidth(), listener.getHeight());
            DraftDataSource handler = listener.getHandler();
            if (handler != null) {
                handler.writeDraft(info);
            }
        }
        info.setUpdateTime(System.currentTimeMillis());
        if (info.getId() < 0) {
            DraftData.getInstance().insert(info);
        } else {
            DraftData.getInstance().update(info);
        }
        mShortVideoInfo = info;
    }

    /**
     * Takes the preview's current picture as the draft's cover (a JPEG in the draft's folder) and
     * stores it. Does nothing without a stored draft or a laid-out preview.
     */
    public void captureCover() {
        OnDraftListener listener = mListener;
        ShortVideoInfoImp info = mShortVideoInfo;
        if (listener == null || info == null || info.getId() < 0) {
            return;
        }
        View view = listener.getEditor();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (!drawOnUiThread(view, bitmap)) {
            return;
        }
        File dir = ShortVideoInfoImp.getDraftDir(view.getContext(), info.getId());
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return;
        } finally {
            bitmap.recycle();
        }
        String old = info.getCover();
        info.setCover(file.getAbsolutePath());
        DraftData.getInstance().update(info);
        if (old != null && old.startsWith(dir.getAbsolutePath())) {
            new File(old).delete();
        }
    }

    private static boolean drawOnUiThread(View view, Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.draw(new Canvas(bitmap));
            return true;
        }
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            view.draw(new Canvas(bitmap));
            latch.countDown();
        });
        try {
            return latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Leaves the draft: no draft is current and the editor's listener is dropped. */
    public void onExit() {
        mShortVideoInfo = null;
        mListener = null;
    }
}
