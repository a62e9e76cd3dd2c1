/*
 * Shows a single image or video from a URL. start puts a type and the URL into the intent.
 * onCreate loads the URL into the ImageView with Glide when type is 0; for any other type it plays
 * the URL in the VideoView. The unused view is hidden in both cases.
 */
package com.ixmevik.bossip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseActivity;

public class PreviewActivity extends BaseActivity {

    public ImageView imageView;
    public VideoView videoView;

    /**
     * Type 0 selects image preview. Any other value selects video playback.
     */
    public static void start(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // A missing type extra defaults to 0, so the URL is treated as an image.
        int type = getIntent().getIntExtra("type", 0);
        String url = getIntent().getStringExtra("url");
        imageView = findViewById(R.id.image_iv);
        videoView = findViewById(R.id.video_view);
        if (type == 0) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Glide.with(imageView).load(url).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(url);
            videoView.start();
        }
    }
}
