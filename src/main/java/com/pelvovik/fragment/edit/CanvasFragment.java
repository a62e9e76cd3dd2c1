/*
 * Each choice goes through apply. It takes the current scene, records the undo step on the first
 * change of an opening, runs the change, refreshes and saves the draft. It then redraws the row so
 * the highlight follows. The row starts with none (no picture, black background), then per mode:
 * the eyedropper and ten swatches; the album entry and the server pictures, which loadData
 * requests the first time that mode is drawn; or four blur strengths that blur a copy of the
 * clip's first media as background. applyAll copies the current scene's background to every other
 * scene, and a blurred one is rebuilt from each scene's own first media.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.R;
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.ImageBean;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.TextColorpickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The background (canvas) of the selected clip: a colour (mode 0; the eyedropper picks one from the
 * preview), a picture (mode 1: the background server's pictures, or one from the album through
 * {@link OnCollageListener#onCanvasStyle()} and {@link #setCanvasPath(String)}), or the clip itself
 * blurred (mode 2). The apply-all button gives every clip this background.
 */
public class CanvasFragment extends BaseFragment {
    /**
     * Argument key of the background server URL, passed as both type and data URL of the model.
     */
    private static final String KEY_URL = "url";
    /**
     * Server type and prefix of cached file names.
     */
    private static final String TYPE = "bg_style";
    public static final int MODE_COLOR = 0;
    public static final int MODE_STYLE = 1;
    public static final int MODE_BLURRY = 2;
    /**
     * Swatches in row order; one is highlighted when the scene has no picture and its colour
     * equals the swatch.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0};
    /**
     * Blur strengths offered, labelled 25 % to 100 %.
     */
    private static final float[] BLURS = {0.25f, 0.5f, 0.75f, 1f};

    public static CanvasFragment newInstance(String url) {
        CanvasFragment fragment = new CanvasFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;
    private OnCollageListener mOnCollageListener;
    /**
     * Eyedropper view; without it the colour mode offers no eyedropper choice.
     */
    private TextColorpickerView mColorpickerView;
    private SortModel mSortModel;
    private final List<ImageBean> mImages = new ArrayList<>();
    private LinearLayout mLlItems;
    /**
     * Which set of choices the row shows; also picks the title and the name of the undo step.
     */
    private int mMode = MODE_COLOR;
    /**
     * Reset by switchScene and onBackPressed, so each clip and each opening records its own step.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_canvas, container, false);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvApplyAll).setOnClickListener(v -> applyAll());
        mLlItems = $(R.id.llItems);
        // mMode may have been set before the view existed; this draws it.
        showItems();
        return mRoot;
    }

    public void setTextColorpickerView(TextColorpickerView view) {
        mColorpickerView = view;
    }

    public void setOnCollageListener(OnCollageListener listener) {
        mOnCollageListener = listener;
    }

    /** 0 colour, 1 picture, 2 blur. */
    public void setMode(int mode) {
        mMode = mode;
        showItems();
    }

    @Override
    public void switchScene() {
        mStepSaved = false;
        showItems();
    }

    /** A picture picked from the album for the background. */
    public void setCanvasPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // A file the engine rejects ends in apply's catch with a toast, and nothing is
            // refreshed.
            apply(scene -> scene.setBackground(new MediaObject(mContext, path)));
        }
    }

    private int getTitle() {
        return mMode == MODE_STYLE ? R.string.vemultitrack_pad_canvas_style
                : mMode == MODE_BLURRY ? R.string.vemultitrack_pad_canvas_blurry : R.string.vemultitrack_pad_canvas_color;
    }

    private void showItems() {
        if (mLlItems == null) {
            return;
        }
        ((TextView) $(R.id.tvTitle)).setText(getTitle());
        mLlItems.removeAllViews();
        // Read once to mark the swatch matching its present colour.
        Scene current = mListener.getCurrentScene();
        addChoice(getString(R.string.vemultitrack_tool_none), v -> apply(scene -> {
            // None means no picture and a black colour.
            scene.setBackground(null);
            scene.setBackground(Color.BLACK);
        }));
        if (mMode == MODE_COLOR) {
            if (mColorpickerView != null) {
                addChoice(getString(R.string.vemultitrack_tool_straw), v -> onStraw());
            }
            for (int color : COLORS) {
                // The swatch is shown by its background colour; the label is blank.
                TextView tv = addChoice(" ", v -> apply(scene -> {
                    scene.setBackground(null);
                    scene.setBackground(color);
                }));
                tv.setBackgroundColor(color);
                tv.setSelected(current != null && current.getBackground() == null && current.getBackgroundColor() == color);
            }
        } else if (mMode == MODE_STYLE) {
            if (mOnCollageListener != null) {
                addChoice(getString(R.string.vemultitrack_tool_album), v -> mOnCollageListener.onCanvasStyle());
            }
            for (ImageBean bean : mImages) {
                addChoice(bean.getResourceId() == null ? bean.getFileUrl() : bean.getResourceId(), v -> fetch(bean));
            }
            // The first drawing of picture mode requests the list; its answer redraws the row with
            // the pictures.
            loadData();
        } else {
            for (float blur : BLURS) {
                addChoice(Math.round(blur * 100) + "%", v -> apply(scene -> {
                    if (scene.getAllMedia().isEmpty()) {
                        return;
                    }
                    // A copy of the clip's first media, blurred, becomes the background; a scene
                    // with no media is left as it is.
                    MediaObject background = scene.getAllMedia().get(0).copy();
                    // The blur type used is the first constant of BlurType.
                    VisualFilterConfig.BlurConfig config = new VisualFilterConfig.BlurConfig(VisualFilterConfig.BlurConfig.BlurType.values()[0]);
                    config.setIntensity(blur);
                    background.setBlurConfig(config);
                    scene.setBackground(background);
                }));
            }
        }
    }

    private TextView addChoice(String name, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        tv.setOnClickListener(listener);
        mLlItems.addView(tv);
        return tv;
    }

    private void loadData() {
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        // Only one model is ever made; without a URL picture mode offers just none and the album.
        if (mSortModel != null || TextUtils.isEmpty(url)) {
            return;
        }
        mSortModel = new SortModel(mContext, url, url, TYPE, new SortModel.DataCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onData(List list, String type) {
                mImages.addAll(list);
                if (isAdded()) {
                    showItems();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mSortModel.getBackgroundData(null);
    }

    /** Fetches the background picture once, then puts it behind the clip. */
    private void fetch(ImageBean bean) {
        if (!TextUtils.isEmpty(bean.getLocalPath()) && new File(bean.getLocalPath()).exists()) {
            setCanvasPath(bean.getLocalPath());
            return;
        }
        // Cache file named from the URL's hash; the stored local path lets a later tap skip the
        // download.
        String local = new File(mContext.getCacheDir(), TYPE + "_" + Math.abs(bean.getFileUrl().hashCode())).getAbsolutePath();
        // Scene at tap time: on finish the picture is applied only if that scene is still
        // selected, otherwise only stored on the bean.
        Scene scene = mListener.getCurrentScene();
        new DownLoadUtils(mContext, bean.getFileUrl().hashCode(), bean.getFileUrl(), local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                bean.setLocalPath(localPath);
                if (isAdded() && mListener.getCurrentScene() == scene) {
                    setCanvasPath(localPath);
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                onToast(R.string.load_http_failed);
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /** The eyedropper: the picked colour of the preview becomes the background. */
    private void onStraw() {
        // Shown until a colour is picked; onBackPressed also hides it.
        mColorpickerView.setVisibility(View.VISIBLE);
        mColorpickerView.setListener(new ColorpickerView.ColorListener() {
            @Override
            public void hide(boolean isShow) {
            }

            @Override
            public void onColorSelected(int color) {
                mColorpickerView.setVisibility(View.GONE);
                apply(scene -> {
                    scene.setBackground(null);
                    scene.setBackground(color);
                });
            }
        });
    }

    /**
     * A change to one scene; it may throw when a picture file is rejected.
     */
    private interface SceneChange {
        void apply(Scene scene);
    }

    private void apply(SceneChange change) {
        Scene scene = mListener.getCurrentScene();
        if (scene == null) {
            return;
        }
        try {
            // The step is recorded before the change so it holds the state to undo to.
            saveStep();
            change.apply(scene);
        } catch (InvalidArgumentException e) {
            onToast(e.getMessage());
            return;
        }
        mListener.onRefresh(true);
        mListener.getParamHandler().onSaveDraft(1);
        // The row is redrawn last so the highlight matches the new background.
        showItems();
    }

    private void saveStep() {
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(getTitle()), 1);
        }
    }

    /** Every clip gets the background of the selected one. */
    private void applyAll() {
        Scene current = mListener.getCurrentScene();
        if (current == null) {
            return;
        }
        // Shares this opening's undo step with the single-scene changes.
        saveStep();
        for (Scene scene : mListener.getSceneList()) {
            if (scene == current) {
                continue;
            }
            if (current.getBackground() != null) {
                // Example: the current scene has a 0.5 blur, so scene B gets a copy of its own
                // first media with that same blur config. A picture background, or a scene without
                // media, gets a copy of the current background instead.
                MediaObject background = current.getBackground().getBlurConfig() != null && !scene.getAllMedia().isEmpty()
                        ? scene.getAllMedia().get(0).copy() : current.getBackground().copy();
                background.setBlurConfig(current.getBackground().getBlurConfig());
                scene.setBackground(background);
            } else {
                // No picture: the scene takes the current scene's colour.
                scene.setBackground(null);
                scene.setBackground(current.getBackgroundColor());
            }
        }
        mListener.onRefresh(true);
        mListener.getParamHandler().onSaveDraft(1);
    }

    @Override
    public int onBackPressed() {
        mStepSaved = false;
        // The eyedropper closes together with the panel.
        if (mColorpickerView != null) {
            mColorpickerView.setVisibility(View.GONE);
        }
        mListener.onSure(false);
        return -1;
    }
}
