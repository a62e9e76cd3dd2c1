package com.dalrivio.publik.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;

import com.dalrivio.api.BaseSdkEntry;

/**
 * Shows the export watermark (the export configuration's picture) in the bottom-right corner of
 * the preview. Tapping it opens the purchase page through the launcher, when one is given.
 */
public class WatermarkHandler {

    private final RelativeLayout layout;
    private final ImageView view;

    @SuppressWarnings("unchecked")
    public WatermarkHandler(Activity activity, RelativeLayout layout, final ActivityResultLauncher launcher) {
        this.layout = layout;
        view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_END);
        String path = BaseSdkEntry.getSdkService().getExportConfig().getWatermarkPath();
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        if (launcher != null) {
            view.setOnClickListener(v -> launcher.launch(null));
        }
        layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        update(0);
    }

    /**
     * Places the watermark for the preview's current size: a fifth of its width, in the
     * bottom-right corner with a small margin. cratio is the preview's crop ratio (0: none).
     */
    public void update(int cratio) {
        layout.post(() -> {
            int width = layout.getWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width > 0 ? width / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margin = width / 40;
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
        });
    }
}
