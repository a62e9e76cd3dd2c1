/*
 * Lets the user type text and cycle through four colour pairs, then renders the text into a
 * 720x1280 PNG file. The result is built like an album pick: the file is wrapped in a MediaObject
 * and finished with the album's EXTRA_MEDIA_LIST and ALBUM_RESULT lists. The text-picture marker
 * and an ExtPicInfo with the text and colours are added to it. onTextPic starts the screen for a
 * result when given an Activity, or as a new task otherwise, in which case no result comes back.
 * colorIndex is read both by the on-screen preview and by the saved picture, so the file uses the
 * colours last shown.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.model.ExtPicInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The text picture: a line of text drawn on a plain background and saved as a PNG, returned as
 * one media like an album pick, with "extra_media_objects_ext_isextpic" = 1 and its ExtPicInfo.
 */
public class ExtPhotoActivity extends BaseActivity {
    public static final String EXT_IS_EXT_PIC = "extra_media_objects_ext_isextpic";
    public static final String EXT_PIC_INFO = "extra_ext_pic_info";
    /** Text colour and background pairs, picked in turn by the colour button. */
    public static final int[][] COLORS = {{0xFFFFFFFF, 0xFF000000}, {0xFF000000, 0xFFFFFFFF},
            {0xFFFFFFFF, 0xFF2E7DFF}, {0xFF000000, 0xFFFFC107}};
    /**
     * A fixed portrait canvas size in pixels, whatever the screen size.
     */
    public static final int PIC_WIDTH = 720;
    public static final int PIC_HEIGHT = 1280;

    public static void onTextPic(Context context, int requestCode) {
        Intent intent = new Intent(context, ExtPhotoActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
            // requestCode is not used on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public EditText textInput;
    public int colorIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_ext_photo);
        textInput = (EditText) $(R.id.etExtPicText);
        $(R.id.ivExtPicBack).setOnClickListener(v -> onBackPressed());
        $(R.id.tvExtPicColor).setOnClickListener(v -> {
            // Cycles 0, 1, 2, 3 and back to 0, so the index stays within COLORS.
            colorIndex = (colorIndex + 1) % COLORS.length;
            showColors();
        });
        $(R.id.ivExtPicSure).setOnClickListener(v -> onSure());
        showColors();
    }

    public void showColors() {
        // Column 0 of a pair is the text colour and column 1 the background.
        textInput.setTextColor(COLORS[colorIndex][0]);
        textInput.setBackgroundColor(COLORS[colorIndex][1]);
    }

    /** Draws the text centred, one line per input line. */
    public static Bitmap drawTextPic(String text, int textColor, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(PIC_WIDTH, PIC_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(64);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        // The block of lines is centred vertically, and subtracting the negative ascent moves from
        // the block's top down to the first baseline. Example: with a spacing of 75 and two lines,
        // the top is (1280 - 150) / 2 = 565; with an ascent of -60, the first baseline is 625.
        float y = (PIC_HEIGHT - lineHeight * lines.length) / 2 - paint.ascent();
        for (String line : lines) {
            // Each line is centred at x = 360 with no wrapping, so a line wider than 720 pixels is
            // cut off at both edges.
            canvas.drawText(line, PIC_WIDTH / 2f, y, paint);
            y += lineHeight;
        }
        return bitmap;
    }

    public void onSure() {
        // The text is trimmed first, so text made only of whitespace is rejected with a toast.
        String text = textInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            onToast(R.string.vepub_input_text);
            return;
        }
        int textColor = COLORS[colorIndex][0];
        int bgColor = COLORS[colorIndex][1];
        String path = PathUtils.getPicturePath(true);
        Bitmap bitmap = drawTextPic(text, textColor, bgColor);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            onToast(R.string.vepub_save_failed);
            return;
        } finally {
            // The bitmap is recycled whether or not writing succeeded, because only the file is
            // used from here on.
            bitmap.recycle();
        }
        ArrayList<MediaObject> list = new ArrayList<>();
        try {
            list.add(new MediaObject(this, path));
        } catch (InvalidArgumentException e) {
            onToast(R.string.vepub_save_failed);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent data = new Intent();
        data.putParcelableArrayListExtra(SelectMediaActivity.EXTRA_MEDIA_LIST, list);
        data.putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, paths);
        // The value 1 lets the caller tell a text picture from an ordinary album pick carrying the
        // same lists.
        data.putExtra(EXT_IS_EXT_PIC, 1);
        data.putExtra(EXT_PIC_INFO, new ExtPicInfo(text, textColor, bgColor, path));
        setResult(RESULT_OK, data);
        finish();
    }
}
