/*
 * Runs the magnifier effect's color picking: a color bar, an eyedropper that samples a snapshot of
 * the current frame, and a color-ring fragment, all of which end in the view model's color.
 * initView must run before any other public method, because it binds the views and listeners they
 * use. setTextColorpickerView must run before the eyedropper finishes, since its result is shown
 * in that picker. Every path that picks a color goes through setColorRing, which updates the straw
 * swatch, shows the selection row and writes to the view model; lastColorTime throttles those
 * writes while keyframes exist.
 */
package com.pelvovik.fragment.edit.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.SubtitleColorFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.StrawColorView;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.vm.MagnifierFragmentVM;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.Scene;

public class ColorHelper {
    private Context mContext;
    private View mRoot;
    private VideoHandlerListener mEditorHandler;
    private MagnifierFragmentVM mVM;
    private ImageView btnColorStraw;
    private ImageView btnColorSwatches;
    private LinearLayout mLlColorSelect;
    private StrawColorView mStrawColorView;
    private ColorDragView mColorBar;
    private SubtitleColorFragment mSubtitleColorFragment;
    private TextColorpickerView mTextColorpickerView;
    private Callback mCallback;

    public ColorHelper(Context context, View rootView, VideoHandlerListener editorHandler, MagnifierFragmentVM vm, Callback callback) {
        this.mContext = context;
        this.mRoot = rootView;
        this.mEditorHandler = editorHandler;
        this.mVM = vm;
        this.mCallback = callback;
    }

    /**
     * Shows the fragment container in place of the main panel. The fragment is created and added
     * only once; later calls pass the new color to the existing instance. The listener is set
     * again on every call, so the latest one always routes edits to setColorRing.
     */
    private void colorRing(int color) {
        hideColorFragment(false);
        if (mSubtitleColorFragment == null) {
            mSubtitleColorFragment = SubtitleColorFragment.newInstance(color);
            mCallback.getFragmentManager().beginTransaction().add(R.id.ll_color_fragment, mSubtitleColorFragment).show(mSubtitleColorFragment).commitAllowingStateLoss();
        } else {
            mSubtitleColorFragment.setExtractColorViewColor(color);
        }

        mSubtitleColorFragment.setOnSubtitleColorListener(new SubtitleColorFragment.OnSubtitleColorListener() {
            @Override
            public void onSubtitleColor(int color) {
                setColorRing(color);
            }

            @Override
            public void onSure(boolean ok, int color) {
                // On confirm or cancel the main panel comes back; the selection row stays visible
                // only when ok is true.
                hideColorFragment(true);
                hideLlColorSelect(!ok);
            }
        });
    }

    /**
     * true shows the main panel and hides the fragment container; false does the reverse, so
     * exactly one of the two is visible.
     */
    private void hideColorFragment(boolean isHide) {
        if (isHide) {
            $(R.id.ll_color_fragment).setVisibility(View.GONE);
            $(R.id.main).setVisibility(View.VISIBLE);
        } else {
            $(R.id.ll_color_fragment).setVisibility(View.VISIBLE);
            $(R.id.main).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setTextColorpickerView has supplied a picker; otherwise it hides the
     * picker and clears the straw button's selected state.
     */
    private void hideTextColorpickerView() {
        if (mTextColorpickerView != null) {
            mTextColorpickerView.setVisibility(View.GONE);
            setColorStraw();
        }
    }

    /**
     * Builds a separate VirtualVideo from copy() results of the editor's scenes and collage media,
     * rather than using the live objects. It draws one frame into a bitmap the size of the editor
     * container, then releases the video.
     */
    private void onStraw() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            int width, height;
            Bitmap bitmap;

            @Override
            public void onBackground() {
                width = mEditorHandler.getContainer().getWidth();
                height = mEditorHandler.getContainer().getHeight();

                VirtualVideo v = new VirtualVideo();
                v.enablePIPMode(true);
                for (Scene theScene : mEditorHandler.getSceneList()) {
                    v.addScene(theScene.copy());
                }
                for (CollageInfo mc : mEditorHandler.getCollageList()) {
                    v.addPIPMediaObject(mc.copy().getMediaObject());
                }
                // The preview ratio comes from the video size, for example 1920 by 1080 gives
                // about 1.78.
                v.setPreviewAspectRatio(mEditorHandler.getEditor().getVideoWidth() * 1.0f / mEditorHandler.getEditor().getVideoHeight());
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The current position is divided by 1000 before the snapshot is taken, so 2500
                // becomes 2.5.
                v.getSnapshot(mContext, mEditorHandler.getCurrentPosition() / 1000f, bitmap, true);
                v.release();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The whole snapshot is the source rectangle (0,0 to 1,1). The picker's current
                // color is applied straight away, so the straw swatch updates before the user
                // drags.
                mTextColorpickerView.setOriginalDrawable(bitmap, 0, new RectF(0, 0, 1, 1), width, height);
                mTextColorpickerView.setVisibility(View.VISIBLE);
                setColorRing(mTextColorpickerView.getColor());
            }
        });
    }


    /**
     * Time of the last throttled color write. It starts at 0, so the first write with keyframes
     * always goes through.
     */
    private long lastColorTime;

    /**
     * true passes -2 to the color bar and marks the straw swatch selected. false only clears the
     * swatch mark and leaves the bar unchanged.
     */
    private void setStrawColorView(boolean isMy) {
        if (isMy) {
            mColorBar.setSelectColor(-2);
            mStrawColorView.setShowSelect(true);
        } else {
            mStrawColorView.setShowSelect(false);
        }
    }

    /**
     * Looks the id up under the root view passed to the constructor; the result is cast to
     * whatever type the caller assigns it to.
     */
    public <T extends View> T $(int viewId) {
        return mRoot.findViewById(viewId);
    }

    public void hideExtractorView() {
        hideTextColorpickerView();
    }

    public void hideLlColorSelect(boolean isHide) {
        if (isHide) mLlColorSelect.setVisibility(View.GONE);
        else mLlColorSelect.setVisibility(View.VISIBLE);
    }

    public void initView() {
        btnColorStraw = $(R.id.colorStraw);
        btnColorSwatches = $(R.id.colorSwatches);
        mLlColorSelect = $(R.id.llColorSelect);
        mStrawColorView = $(R.id.starawColor);
        mColorBar = $(R.id.colorBar);
        mColorBar.setShowSelect(true);
        // A bar pick writes to the view model directly, skipping setColorRing and its throttle. It
        // also closes the eyedropper and moves the selection from the straw swatch to the bar.
        mColorBar.setColorChangedListener((color, isDrag) -> {
            mVM.setColor(color);
            hideExtractorView();
            setColor(color);
            setStrawColorView(false);
        });

        btnColorStraw.setOnClickListener((View v) -> {
            if (!mCallback.enableColor()) return;
            btnColorStraw.setSelected(true);
            onEyedropper();
        });
        // The ring opens on the view model's outline color, not on the straw swatch color.
        btnColorSwatches.setOnClickListener((View v) -> {
            if (!mCallback.enableColor()) return;
            hideExtractorView();
            onColorRing(mVM.getOutlineColor());
        });

        mStrawColorView.setOnClickListener((View v) -> {
            if (!mCallback.enableColor()) return;
            setColorRing(mStrawColorView.getColor());
            hideExtractorView();
        });
    }

    /**
     * Returns false when the visible color fragment received the back press, and true when the
     * caller should handle it.
     */
    public boolean onBackPressed() {
        if ($(R.id.ll_color_fragment).getVisibility() == View.VISIBLE && mSubtitleColorFragment != null && mSubtitleColorFragment.isVisible()) {
            mSubtitleColorFragment.onBackPressed();
            return false;
        }
        return true;
    }

    public void onColorRing(int color) {
        colorRing(color);
    }

    public void onEyedropper() {
        onStraw();
    }

    public void setColor(int color) {
        mColorBar.setSelectColor(color);
    }

    public void setColorRing(int color) {
        mStrawColorView.setColor(color);
        setStrawColorView(true);
        mLlColorSelect.setVisibility(View.VISIBLE);
        MagnifierEffectInfo magnifierEffectInfo = mVM.getLiveData().getValue();
        // With no effect info, or no keyframes, the color is written at once on the calling
        // thread.
        if (magnifierEffectInfo == null || magnifierEffectInfo.getKeyFrames() == null || magnifierEffectInfo.getKeyFrames().size() <= 0) {
            mVM.setColor(color);
        } else {
            // With keyframes, apply at most one color change every 500 ms
            if (System.currentTimeMillis() - lastColorTime > 500) {
                lastColorTime = System.currentTimeMillis();
                ThreadPoolUtils.executeEx(() -> mVM.setColor(color));
            }
        }
    }

    public void setColorStraw() {
        btnColorStraw.setSelected(false);
    }

    /**
     * The picker reports each color through setColorRing. Lifting the finger closes the picker and
     * deselects the straw button, the same steps hideTextColorpickerView takes.
     */
    public void setTextColorpickerView(TextColorpickerView textColorpickerView) {
        mTextColorpickerView = textColorpickerView;
        mTextColorpickerView.setListener(new TextColorpickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                setColorRing(color);
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onUp() {
                mTextColorpickerView.setVisibility(View.GONE);
                setColorStraw();
            }
        });
    }

    /**
     * Supplied by the host. getFragmentManager hosts the color-ring fragment, and enableColor
     * gates the straw, swatches and straw-swatch clicks.
     */
    public interface Callback {
        FragmentManager getFragmentManager();

        boolean enableColor();
    }
}
