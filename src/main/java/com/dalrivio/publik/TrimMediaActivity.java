/*
 * Lets the user pick a start and an end within one media and returns a trimmed result to the
 * caller. onMusicTrim starts the screen with the media as an extra. onCreate reads the media, sets
 * the range bar to its intrinsic duration in milliseconds with the handles at the current trim,
 * and keeps the label matching the handles. onSure reads the handles back as seconds, sets that
 * range on a new MediaObject built from the input, wraps it in a new Scene and returns it with the
 * path and times.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.music.widget.RangeSeekBar;
import com.dalrivio.publik.utils.Utils;

/**
 * Trims one media: the range bar picks start and end. The result carries the trimmed media as a
 * Scene under "intent_extra_scene", and its path and range (s) under the trim_* keys.
 */
public class TrimMediaActivity extends BaseActivity {
    public static final String EXTRA_MEDIA = "extra_trim_media";
    public static final String INTENT_EXTRA_SCENE = "intent_extra_scene";
    public static final String TRIM_MEDIA_PATH = "trim_media_path";
    public static final String TRIM_START_TIME = "trim_start_time";
    public static final String TRIM_END_TIME = "trim_end_time";

    /** Trims the sound of a music or video media. */
    public static void onMusicTrim(Context context, MediaObject mediaObject, int requestCode) {
        Intent intent = new Intent(context, TrimMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaObject);
        // Only an Activity can receive a result. From any other context the screen starts in a new
        // task, requestCode is unused, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public MediaObject mediaObject;
    public RangeSeekBar rangeSeekBar;
    public TextView rangeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_trim_media);
        mediaObject = getIntent().getParcelableExtra(EXTRA_MEDIA);
        // Without the extra the screen closes at once, and the return keeps the views from being
        // set up.
        if (mediaObject == null) {
            finish();
            return;
        }
        rangeText = (TextView) $(R.id.tvTrimRange);
        rangeSeekBar = (RangeSeekBar) $(R.id.trimRangeBar);
        rangeSeekBar.setDuration(Utils.s2ms(mediaObject.getIntrinsicDuration()));
        // A trim end not past the start counts as untrimmed. For example, start 2 and end 0 on a
        // 10 s media put the handles at 2000 and 10000 ms.
        float end = mediaObject.getTrimEnd() > mediaObject.getTrimStart() ? mediaObject.getTrimEnd()
                : mediaObject.getIntrinsicDuration();
        rangeSeekBar.setHandleValue(Utils.s2ms(mediaObject.getTrimStart()), Utils.s2ms(end));
        rangeSeekBar.canTouchRight();
        rangeSeekBar.refresh();
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onActionDown(int which) {
            }

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                showRange();
            }

            @Override
            public void onPlay(int which) {
            }
        });
        showRange();
        ((TextView) $(R.id.tvTrimTitle)).setText(R.string.vepub_trim_title);
        $(R.id.ivTrimBack).setOnClickListener(v -> onBackPressed());
        $(R.id.ivTrimSure).setOnClickListener(v -> onSure());
    }

    public void showRange() {
        rangeText.setText(DateTimeUtils.formatDuration(rangeSeekBar.getSelectedMinValue()) + " - "
                + DateTimeUtils.formatDuration(rangeSeekBar.getSelectedMaxValue()));
    }

    /** Returns the media trimmed to the chosen range. */
    public void onSure() {
        // The bar's values were set through s2ms, so ms2s brings them back to the unit
        // MediaObject's trim times use.
        float start = Utils.ms2s(rangeSeekBar.getSelectedMinValue());
        float end = Utils.ms2s(rangeSeekBar.getSelectedMaxValue());
        // The range is set on a new MediaObject built from the input, not on mediaObject itself.
        MediaObject trimmed = new MediaObject(mediaObject);
        trimmed.setTimeRange(start, end);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(trimmed);
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_SCENE, scene);
        data.putExtra(TRIM_MEDIA_PATH, trimmed.getMediaPath());
        data.putExtra(TRIM_START_TIME, start);
        data.putExtra(TRIM_END_TIME, end);
        // RESULT_OK is set only here; leaving through the back button sets no result.
        setResult(RESULT_OK, data);
        finish();
    }
}
