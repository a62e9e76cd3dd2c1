/*
 * Lets the user pick a cover frame for a stored draft. The draft's scenes are joined into one
 * VirtualVideo, the slider's 0..1000 range is mapped onto their total duration, and each slider
 * move renders a fresh snapshot into the preview. Done writes the last rendered frame as a PNG and
 * returns it with the chosen time. Cancel, a failed write, or a draft without scenes all return
 * RESULT_CANCELED. The video is released when the screen is destroyed.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.PathUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cover screen of a draft (editor request 615): the slider picks the moment of the video whose
 * frame becomes the cover; done answers it as a MediaCoverInfo under "extra_cover" (the frame
 * saved as a picture, and its time).
 */
public class CoverActivity extends BaseActivity {
    static final String EXTRA_DRAFT_ID = "intent_extra_short_id";
    static final String EXTRA_ASP = "extra_media_proportion";
    public static final String EXTRA_COVER = "extra_cover";
    /** Longer side (px) of the cover picture. */
    private static final int COVER_SIDE = 720;

    private VirtualVideo mVideo;
    /**
     * mDuration is the sum of all scene durations; mAsp is the cover's width divided by its
     * height.
     */
    private float mDuration, mAsp;
    private ImageView mPreview;
    private SeekBar mSeekBar;
    /**
     * The bitmap now shown in the preview; showFrame replaces it and onDone saves it.
     */
    private Bitmap mFrame;

    public static void onCover(Activity activity, int draftId, float asp, MediaCoverInfo info, int requestCode) {
        Intent intent = new Intent(activity, CoverActivity.class);
        intent.putExtra(EXTRA_DRAFT_ID, draftId);
        intent.putExtra(EXTRA_ASP, asp);
        intent.putExtra(EXTRA_COVER, info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vemultitrack_activity_cover);
        DraftData.getInstance().initilize(getApplicationContext());
        ShortVideoInfoImp draft = DraftManager.getInstance().queryOne(getIntent().getIntExtra(EXTRA_DRAFT_ID, 0));
        // Ending here leaves mVideo null, which is why onDestroy checks it.
        if (draft == null || draft.getSceneList() == null || draft.getSceneList().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mVideo = new VirtualVideo();
        for (Scene scene : draft.getSceneList()) {
            mVideo.addScene(scene);
            mDuration += scene.getDuration();
        }
        mAsp = getIntent().getFloatExtra(EXTRA_ASP, 0);
        // The aspect ratio comes from the extra if present, else from the draft's own proportion,
        // else 9:16 portrait.
        if (mAsp <= 0) {
            mAsp = draft.getProportionAsp() > 0 ? draft.getProportionAsp() : 9f / 16;
        }
        mPreview = findViewById(R.id.iv_cover_preview);
        mSeekBar = findViewById(R.id.sb_cover_time);
        mSeekBar.setMax(1000);
        MediaCoverInfo old = getIntent().getParcelableExtra(EXTRA_COVER);
        if (old != null && mDuration > 0) {
            // Restores the slider from the previous cover time: time 12 of a duration of 30 gives
            // progress 400, and a time past the end is held at 1000. This runs before the listener
            // is set, so it draws nothing; the showFrame call at the end of onCreate draws the
            // first frame.
            mSeekBar.setProgress(Math.round(Math.min(1f, old.getTime() / mDuration) * 1000));
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showFrame();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.btn_cover_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btn_cover_done).setOnClickListener(v -> onDone());
        showFrame();
    }

    private float time() {
        // Maps the slider onto the duration: a duration of 30 at progress 250 gives 7.5.
        return mDuration * mSeekBar.getProgress() / 1000f;
    }

    private void showFrame() {
        // The longer side is 720 and the other follows the aspect ratio: 0.5625 gives 405x720 and
        // 16/9 gives 720x405. Each side is at least 1 pixel.
        int w = mAsp >= 1 ? COVER_SIDE : Math.max(1, Math.round(COVER_SIDE * mAsp));
        int h = mAsp >= 1 ? Math.max(1, Math.round(COVER_SIDE / mAsp)) : COVER_SIDE;
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mVideo.getSnapshot(this, time(), frame, true);
        mPreview.setImageBitmap(frame);
        // The old frame is recycled only after the preview holds the new one, so the view never
        // draws a recycled bitmap.
        if (mFrame != null) {
            mFrame.recycle();
        }
        mFrame = frame;
    }

    private void onDone() {
        // mFrame is redrawn on every slider change, so the saved picture and the time() read for
        // the answer describe the same moment.
        String path = PathUtils.getTempFileNameForSdcard("cover", "png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            mFrame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_COVER, new MediaCoverInfo(path, true, time()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early.
        if (mVideo != null) {
            mVideo.release();
        }
    }
}
