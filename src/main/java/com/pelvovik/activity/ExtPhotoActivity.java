/*
 * Extends the common text-picture screen to edit an existing text picture. The incoming ExtPicInfo
 * fills the text field and selects its colour pair. OK renders the text into a PNG, wraps it as a
 * MediaObject and returns it together with a new ExtPicInfo, which holds what a later edit needs.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.helper.PathUtils;
import com.pelvovik.R;
import com.pelvovik.model.ExtPicInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The text picture of the editor (the text picture screen of the common module), opened on an
 * existing text picture: the answer is the new picture as a MediaObject under
 * "extra_media_objects" and its text and colours under "extra_ext_pic_info".
 */
public class ExtPhotoActivity extends com.dalrivio.publik.ExtPhotoActivity {

    public static void editTextPic(Context context, ExtPicInfo info, int requestCode) {
        Intent intent = new Intent(context, ExtPhotoActivity.class);
        // The context must be an Activity, or the cast below throws ClassCastException.
        intent.putExtra(EXT_PIC_INFO, info);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtPicInfo info = getIntent().getParcelableExtra(EXT_PIC_INFO);
        if (info != null) {
            textInput.setText(info.getText());
            // Selects the pair whose text and background colours both match. If several match, the
            // last one wins; if none match, the inherited default stays.
            for (int i = 0; i < COLORS.length; i++) {
                if (COLORS[i][0] == info.getTextColor() && COLORS[i][1] == info.getBgColor()) {
                    colorIndex = i;
                }
            }
            showColors();
        }
    }

    @Override
    public void onSure() {
        String text = textInput.getText().toString().trim();
        // Empty or whitespace-only text is handed to the parent's onSure unchanged.
        if (TextUtils.isEmpty(text)) {
            super.onSure();
            return;
        }
        int textColor = COLORS[colorIndex][0], bgColor = COLORS[colorIndex][1];
        String path = PathUtils.getPicturePath(true);
        Bitmap bitmap = drawTextPic(text, textColor, bgColor);
        MediaObject media;
        // If the write fails or MediaObject rejects the file, a toast is shown and the screen
        // stays open. The bitmap is recycled in finally either way, since only the file is used
        // afterwards.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            media = new MediaObject(this, path);
        } catch (IOException | InvalidArgumentException e) {
            onToast(R.string.vepub_save_failed);
            return;
        } finally {
            bitmap.recycle();
        }
        Intent data = new Intent();
        data.putExtra("extra_media_objects", media);
        data.putExtra(EXT_PIC_INFO, new ExtPicInfo(text, textColor, bgColor, path));
        setResult(RESULT_OK, data);
        finish();
    }
}
