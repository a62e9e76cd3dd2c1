/*
 * Edits the text written on a text-card picture. newInstance starts this screen for a result,
 * passing the picture to write on, an edit flag and the card's current texts. onCreate shows that
 * picture and fills the field from the first stored text. Done passes the field through write,
 * which draws on a copy and saves it as a PNG. If write gives no path, the screen answers
 * RESULT_CANCELED, as cancel does.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.utils.PathUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits the text written on a text-card picture (a PIP): the card's original picture is shown
 * with its text; done writes the text onto the picture (white, with a dark outline, along the
 * lower part) and answers the new picture under "extra_pip_text" and its texts under
 * "extra_pip_text_list" (one Bundle a text: "text").
 */
public class PipSubtitleActivity extends BaseActivity {
    static final String EXTRA_IMAGE = "extra_pip_image";
    static final String EXTRA_EDIT = "extra_pip_edit";
    public static final String EXTRA_TEXT = "extra_pip_text";
    public static final String EXTRA_TEXT_LIST = "extra_pip_text_list";

    private String mImage;
    private EditText mEtText;

    /**
     * Does nothing unless the context is an Activity (startActivityForResult needs one) and the
     * info carries a medium.
     */
    public static void newInstance(Context context, CollageInfo info, boolean edit, int requestCode) {
        if (!(context instanceof Activity) || info == null || info.getMediaObject() == null) {
            return;
        }
        // Uses the card's recorded original picture when there is one; otherwise it uses the
        // medium's own path.
        String image = !TextUtils.isEmpty(info.getAddTextOriginalImageUrl()) ? info.getAddTextOriginalImageUrl()
                : info.getMediaObject().getMediaPath();
        Intent intent = new Intent(context, PipSubtitleActivity.class);
        intent.putExtra(EXTRA_IMAGE, image);
        intent.putExtra(EXTRA_EDIT, edit);
        intent.putParcelableArrayListExtra(EXTRA_TEXT_LIST, info.getAddTextList());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vemultitrack_activity_pip_subtitle);
        mImage = getIntent().getStringExtra(EXTRA_IMAGE);
        ImageView picture = findViewById(R.id.iv_pip_picture);
        mEtText = findViewById(R.id.et_pip_text);
        // decodeFile gives null for a missing or unreadable file. The screen still opens with an
        // empty picture, and done then cancels because write fails on the same file.
        Bitmap bitmap = mImage == null ? null : BitmapFactory.decodeFile(mImage);
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        }
        ArrayList<Parcelable> list = getIntent().getParcelableArrayListExtra(EXTRA_TEXT_LIST);
        // Only the first entry's "text" is used, and only if that entry is a Bundle. Otherwise the
        // field starts empty.
        if (list != null && !list.isEmpty() && list.get(0) instanceof Bundle) {
            mEtText.setText(((Bundle) list.get(0)).getString("text"));
        }
        findViewById(R.id.btn_pip_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btn_pip_done).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        String text = mEtText.getText().toString();
        // Runs even when the text is empty. The result is then a plain PNG copy of the picture
        // with an empty text list.
        String path = write(mImage, text);
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Parcelable> list = new ArrayList<>();
        // An empty text answers an empty list rather than a Bundle holding an empty string.
        if (!TextUtils.isEmpty(text)) {
            Bundle item = new Bundle();
            item.putString("text", text);
            list.add(item);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_TEXT, path);
        data.putParcelableArrayListExtra(EXTRA_TEXT_LIST, list);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The picture with text written on it, saved as a PNG; null when the picture can't be read. */
    static String write(String image, String text) {
        Bitmap src = image == null ? null : BitmapFactory.decodeFile(image);
        if (src == null) {
            return null;
        }
        // Decoded bitmaps are immutable by default, and a Canvas can only draw on a mutable
        // bitmap, hence the mutable ARGB_8888 copy.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (!TextUtils.isEmpty(text)) {
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size is a twelfth of the width, never below 12 px. A 1080 px wide picture gets
            // 90 px; a 120 px wide one gets 12 px instead of 10.
            paint.setTextSize(Math.max(12f, out.getWidth() / 12f));
            String[] lines = text.split("\n");
            float lineHeight = paint.getTextSize() * 1.3f;
            // Places the first baseline so the last line ends one text size above the bottom. With
            // height 1920, size 90 (line height 117) and three lines: y = 1920 − 234 − 90 = 1596,
            // then 1713, then 1830 = 1920 − 90.
            float y = out.getHeight() - lineHeight * (lines.length - 1) - paint.getTextSize();
            for (String line : lines) {
                // Each line is drawn twice, first as a black stroke and then as a white fill on
                // top, so the outline shows only around the letters. The stroke width is an eighth
                // of the text size (11.25 px at 90).
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(paint.getTextSize() / 8f);
                paint.setColor(Color.BLACK);
                canvas.drawText(line, out.getWidth() / 2f, y, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawText(line, out.getWidth() / 2f, y, paint);
                y += lineHeight;
            }
        }
        String path = PathUtils.getTempFileNameForSdcard("pip_text", "png");
        try (FileOutputStream stream = new FileOutputStream(path)) {
            // For PNG, a lossless format, the quality value is ignored.
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            // Both bitmaps are recycled on every path once the stream is done with them, whether
            // or not the write succeeded.
            out.recycle();
            src.recycle();
        }
    }
}
