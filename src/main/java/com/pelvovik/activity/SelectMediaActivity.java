package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.model.ImageItem;
import com.pelvovik.R;

import java.util.ArrayList;

/**
 * The editor's album: the album of the common module, answering with the picked media as
 * MediaObjects under "album_result" (and "extra_media_list"), as the editor reads them. A pick
 * that replaces a clip is one medium, a video at least as long as the clip it replaces.
 */
public class SelectMediaActivity extends com.dalrivio.publik.SelectMediaActivity {
    /** Shortest video (ms) a replacement may be; 0 for any. */
    public static final String EXTRA_MIN_DURATION = "extra_min_duration";
    /** Key word of the replaced picture-in-picture. */
    public static final String EXTRA_KEY_WORD = "extra_key_word";
    /** Whether the material library may be offered too. */
    public static final String EXTRA_MATERIAL = "extra_material_library";

    /** Picks one medium replacing a clip of minDuration ms (mode: 0 all, 1 videos, 2 pictures). */
    public static void replaceMedia(Context context, int mode, boolean hideText, int minDuration, int requestCode,
                                    boolean material) {
        replaceMedia(context, mode, hideText, minDuration, requestCode, material, null);
    }

    public static void replaceMedia(Context context, int mode, boolean hideText, int requestCode, boolean material) {
        replaceMedia(context, mode, hideText, 0, requestCode, material, null);
    }

    public static void replaceMedia(Context context, int mode, boolean hideText, int requestCode, boolean material,
                                    String keyWord) {
        replaceMedia(context, mode, hideText, 0, requestCode, material, keyWord);
    }

    public static void replaceMedia(Context context, int mode, boolean hideText, int minDuration, int requestCode,
                                    boolean material, String keyWord) {
        Intent intent = replaceMedia(context, mode, hideText, material, minDuration);
        intent.putExtra(EXTRA_KEY_WORD, keyWord);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The intent of a replacement pick (for an activity result launcher). */
    public static Intent replaceMedia(Context context, int mode, boolean hideText, boolean material, int minDuration) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_HIDE_TEXT, hideText);
        intent.putExtra(EXTRA_MAX, 1);
        intent.putExtra(EXTRA_MIN_DURATION, minDuration);
        intent.putExtra(EXTRA_MATERIAL, material);
        return intent;
    }

    /** Trims a medium, which then is the answer of the album. */
    private final ActivityResultLauncher<MediaObject> mTrimAddLauncher = registerForActivityResult(
            new ActivityResultContract<MediaObject, Scene>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, MediaObject input) {
                    return TrimMediaActivity.onImportTrim(context, input, true);
                }

                @Override
                public Scene parseResult(int resultCode, @Nullable Intent intent) {
                    return resultCode == RESULT_OK && intent != null
                            ? intent.getParcelableExtra(TrimMediaActivity.INTENT_EXTRA_SCENE) : null;
                }
            }, scene -> {
                if (scene != null && !scene.getAllMedia().isEmpty()) {
                    ArrayList<MediaObject> list = new ArrayList<>();
                    list.add(scene.getAllMedia().get(0));
                    finishWith(list);
                }
            });

    public ActivityResultLauncher<MediaObject> getTrimAddLauncher() {
        return mTrimAddLauncher;
    }

    @Override
    public void onImport() {
        if (selected.isEmpty()) {
            return;
        }
        int minDuration = getIntent().getIntExtra(EXTRA_MIN_DURATION, 0);
        ArrayList<MediaObject> list = new ArrayList<>();
        for (ImageItem item : selected) {
            MediaObject media;
            try {
                media = new MediaObject(this, item.image.getDataPath());
            } catch (InvalidArgumentException e) {
                onToast(e.getMessage());
                continue;
            }
            if (minDuration > 0 && media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE
                    && media.getDuration() * 1000 < minDuration) {
                onToast(getString(R.string.select_media_too_short, minDuration / 1000f));
                return;
            }
            list.add(media);
        }
        if (!list.isEmpty()) {
            finishWith(list);
        }
    }

    private void finishWith(ArrayList<MediaObject> list) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("album_result", list);
        data.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, list);
        setResult(RESULT_OK, data);
        finish();
    }
}
