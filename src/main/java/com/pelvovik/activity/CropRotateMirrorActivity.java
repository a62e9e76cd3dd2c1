/*
 * Builds its layout in code: an ImageView preview with a CropView stacked on top, a tool row, then
 * cancel and OK buttons. Angle, flip and straightening start from the scene's first media and are
 * changed only in fields, and the preview's rotation and scale follow each change. OK writes them
 * back into that media, plus the crop rectangle when the crop view is shown, and returns the whole
 * scene; cancel returns RESULT_CANCELED with no scene. The preview frame is rendered on a worker
 * thread with its own VirtualVideo.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alvaza.VirtualVideo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.crop.CropView;
import com.pelvovik.R;

/**
 * Crops, rotates (90° steps) and mirrors the first media of a scene ("intent_extra_scene"); in
 * correction mode ("correction") it straightens it instead (-45..45°). The answer is the changed
 * scene under "intent_extra_scene".
 */
public class CropRotateMirrorActivity extends BaseActivity {
    public static final String EXTRA_SCENE = "intent_extra_scene";
    public static final String EXTRA_CORRECTION = "correction";
    public static final String EXTRA_LOCK_ANGLE = "extra_lock_angle";
    public static final String EXTRA_TIME = "extra_time";

    /** Crop of a clip, showing the frame at time (s of the clip). */
    public static void onCropEdit(Context context, Scene scene, float time, boolean lockAngle, int requestCode) {
        // The context must be an Activity, or the cast below throws ClassCastException. The time
        // is read later by showFrame.
        Intent intent = new Intent(context, CropRotateMirrorActivity.class);
        intent.putExtra(EXTRA_SCENE, scene);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_LOCK_ANGLE, lockAngle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void onCropEdit(Context context, Scene scene, boolean lockAngle, int requestCode) {
        // Shows the frame at time 0.
        onCropEdit(context, scene, 0, lockAngle, requestCode);
    }

    private Scene mScene;
    private MediaObject mMedia;
    private CropView mCropView;
    private ImageView mPreview;
    /**
     * Working values of the media's angle (rotate adds steps of 90), flip and straightening. The
     * media itself changes only in onSure.
     */
    private int mAngle;
    private FlipType mFlip;
    private float mCorrection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScene = getIntent().getParcelableExtra(EXTRA_SCENE);
        // A missing scene, or one without media, returns RESULT_CANCELED at once.
        if (mScene == null || mScene.getAllMedia().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mMedia = mScene.getAllMedia().get(0);
        mAngle = mMedia.getAngle();
        // A media without a flip type counts as unflipped, so flip() starts from one of its four
        // known states.
        mFlip = mMedia.getFlipType() == null ? FlipType.FLIP_TYPE_NONE : mMedia.getFlipType();
        mCorrection = mMedia.getCorrection();
        boolean correction = getIntent().getBooleanExtra(EXTRA_CORRECTION, false);
        boolean lockAngle = getIntent().getBooleanExtra(EXTRA_LOCK_ANGLE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout stage = new FrameLayout(this);
        mPreview = new ImageView(this);
        mPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        stage.addView(mPreview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCropView = new CropView(this);
        stage.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tools = new LinearLayout(this);
        if (correction) {
            SeekBar bar = new SeekBar(this);
            bar.setId(R.id.sb_correction);
            bar.setMax(90);
            // The bar's 0..90 stands for -45..45 degrees: a correction of 10 gives progress 55,
            // and progress 0 gives -45. The correction is rounded to whole degrees here, and the
            // listener stores only whole degrees.
            bar.setProgress(Math.round(mCorrection) + 45);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mCorrection = progress - 45;
                    mPreview.setRotation(mCorrection);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            tools.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Hiding the crop view is also what tells onSure to leave the clip rectangle
            // unchanged.
            mCropView.setVisibility(View.GONE);
        } else {
            // With lockAngle no rotate button is added, so mAngle keeps the media's angle.
            if (!lockAngle) {
                tools.addView(button(R.id.btn_rotate, R.string.edit_menu_rotate, v -> {
                    // Rotates by 90 and wraps around: 270 becomes 0.
                    mAngle = (mAngle + 90) % 360;
                    mPreview.setRotation(mAngle);
                }));
            }
            tools.addView(button(R.id.btn_mirror_hor, R.string.mirror_hor, v -> flip(true)));
            tools.addView(button(R.id.btn_mirror_ver, R.string.mirror_ver, v -> flip(false)));
        }
        root.addView(tools);
        LinearLayout bottom = new LinearLayout(this);
        bottom.addView(button(R.id.btn_cancel, android.R.string.cancel, v -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        bottom.addView(button(R.id.btn_sure, android.R.string.ok, v -> onSure()));
        root.addView(bottom);
        setContentView(root);

        // Both sizes are at least 1, so the crop bounds and showFrame's bitmap are never empty.
        int w = Math.max(1, mMedia.getWidth()), h = Math.max(1, mMedia.getHeight());
        Rect clip = mMedia.getClipRect();
        // An empty clip rectangle means the media is uncropped, so the crop starts on the full
        // media bounds.
        mCropView.initCrop(clip.isEmpty() ? new RectF(0, 0, w, h) : new RectF(clip), new RectF(0, 0, w, h), mAngle);
        showFrame(w, h);
    }

    private Button button(int id, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void flip(boolean horizontal) {
        // The flip type is split into two flags, one flag is toggled, and the two are combined
        // again. Starting from horizontal, a vertical flip gives FLIP_TYPE_VERTICAL_HORIZONTAL
        // with both preview scales at -1; flipping horizontally again then gives
        // FLIP_TYPE_VERTICAL.
        boolean h = mFlip == FlipType.FLIP_TYPE_HORIZONTAL || mFlip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = mFlip == FlipType.FLIP_TYPE_VERTICAL || mFlip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (horizontal) {
            h = !h;
        } else {
            v = !v;
        }
        mFlip = h && v ? FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL : h ? FlipType.FLIP_TYPE_HORIZONTAL
                : v ? FlipType.FLIP_TYPE_VERTICAL : FlipType.FLIP_TYPE_NONE;
        mPreview.setScaleX(h ? -1 : 1);
        mPreview.setScaleY(v ? -1 : 1);
    }

    /** The frame at the asked time, drawn off the main thread. */
    private void showFrame(int w, int h) {
        // Shrinks so the longer side is at most 720 and never enlarges: 1920x1080 scales by 0.375
        // to 720x405, and 480x360 stays as it is.
        float scale = Math.min(1f, 720f / Math.max(w, h));
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)),
                Bitmap.Config.ARGB_8888);
        // The time and a new MediaObject built from mMedia are prepared on the main thread. The
        // worker then wraps that object, not mMedia, in a one-scene VirtualVideo.
        final float time = getIntent().getFloatExtra(EXTRA_TIME, 0);
        final MediaObject media = new MediaObject(mMedia);
        new Thread(() -> {
            VirtualVideo video = new VirtualVideo();
            try {
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(media);
                video.addScene(scene);
                if (video.getSnapshot(this, time, bitmap, true)) {
                    // The preview is set only when the snapshot reports success, and through
                    // runOnUiThread because views belong to the main thread.
                    runOnUiThread(() -> mPreview.setImageBitmap(bitmap));
                }
            } finally {
                // Released in finally, so the worker's video is freed even if the snapshot throws.
                video.release();
            }
        }, "crop-frame").start();
    }

    private void onSure() {
        mMedia.setAngle(mAngle);
        mMedia.setFlipType(mFlip);
        mMedia.setCorrection(mCorrection);
        if (mCropView.getVisibility() == View.VISIBLE) {
            RectF crop = mCropView.getCrop();
            // The crop is rounded to whole pixels for the int rectangle (10.4 gives 10, 20.6 gives
            // 21); the float crop is stored as well on the next line.
            mMedia.setClipRect(new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right),
                    Math.round(crop.bottom)));
            mMedia.setClipRectF(mCropView.getCropF());
        }
        // The result is mScene, the scene whose media list mMedia was taken from.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCENE, mScene));
        finish();
    }
}
