/*
 * Drives the bottom menu of the AE template preview. Every view is looked up under R.id.menuLayout
 * in the given activity, so the constructor needs the activity's content view already set. Three
 * tabs (media, music, text) switch which panel is shown, a list shows the template's text items,
 * and two seek bars set the music factor and the original-sound factor of a video item. User
 * actions go out through Callback, and the owner pushes state back in through showMediaInfo,
 * setTextItems and updateTextItem.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AETextMediaAdapter;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.lite.model.AEText;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.particle.AETextLayerInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.Utils;

import java.util.List;

/**
 * AE模板预览布局逻辑
 */
public class AEPreviewHandler {
    public ImageView sureButton;

    public View menuLayout;

    public View materialLayout;
    public View musicLayout;
    public View originalLayout;

    public View textLayout;

    public TextView mediaRadio;
    public TextView musicRadio;
    public TextView textRadio;
    public RecyclerView textList;
    public AETextMediaAdapter textAdapter;
    public SeekBar musicSeekBar;
    /**
     * Music factor, starting at 50 and changed only by user drags on musicSeekBar; read through
     * getMusicFactor.
     */
    public int musicFactor = 50;
    public TextView musicFactorText;
    public ExtSeekBar2 originalSeekBar;

    public Activity activity;
    /**
     * Whether the text tab is shown; showLayout toggles textLayout only while this is true, and
     * setTextItems resets it from the item count.
     */
    public boolean textTabVisible;
    public Callback callback;

    /**
     * Implemented by the preview owner. The edit and replace clicks call it without a null check,
     * so those clicks need a non-null callback.
     */
    public interface Callback {
        void onReplace();

        void onEdit();

        void onTextItemClick(int position, AEMediaInfo data);

        void onMusicFactorChanged(int factor);

        void onOriginalFactorChanged(int factor);
    }

    /**
     * @param textTabVisible 是否显示文字Tab
     */
    public AEPreviewHandler(Activity activity, Callback callback, boolean textTabVisible) {
        this.activity = activity;
        this.callback = callback;
        this.textTabVisible = textTabVisible;
        // menuLayout is assigned inside this call, and every later lookup searches under it.
        sureButton = (ImageView) Utils.findView((menuLayout = activity.findViewById(R.id.menuLayout)), R.id.btnSure);
        sureButton.setOnClickListener(this::onSureClick);
        Utils.findView(menuLayout, R.id.ae_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEdit();
            }
        });
        Utils.findView(menuLayout, R.id.ae_item_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onReplace();
            }
        });
        materialLayout = Utils.findView(menuLayout, R.id.materialLayout);
        musicLayout = Utils.findView(menuLayout, R.id.musicLayout);
        textLayout = Utils.findView(menuLayout, R.id.textLayout);
        originalLayout = Utils.findView(menuLayout, R.id.originalLayout);
        mediaRadio = (TextView) Utils.findView(menuLayout, R.id.rbMedia);
        mediaRadio.setSelected(true);
        mediaRadio.setOnClickListener(v -> {
            // Each tab clears all three selections, selects itself and shows its own panel through
            // showLayout.
            deselectTabs();
            mediaRadio.setSelected(true);
            showLayout(R.id.materialLayout);
        });
        musicRadio = (TextView) Utils.findView(menuLayout, R.id.rbMusic);
        musicRadio.setOnClickListener(v -> {
            deselectTabs();
            musicRadio.setSelected(true);
            showLayout(R.id.musicLayout);
        });
        textRadio = (TextView) Utils.findView(menuLayout, R.id.rbText);
        textRadio.setOnClickListener(v -> {
            deselectTabs();
            textRadio.setSelected(true);
            showLayout(R.id.textLayout);
        });
        setTextTabVisible(textTabVisible);
        textList = (RecyclerView) Utils.findView(menuLayout, R.id.rvText);
        textList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        textList.setItemAnimator(new DefaultItemAnimator());
        textAdapter = new AETextMediaAdapter(this.activity);
        textAdapter.setOnItemClickListener(new OnItemClickListener<AEMediaInfo>() {
            @Override
            public void onItemClick(int position, AEMediaInfo data) {
                if (callback != null) {
                    callback.onTextItemClick(position, data);
                }
            }
        });
        textList.setAdapter(textAdapter);

        musicSeekBar = (SeekBar) Utils.findView(menuLayout, R.id.sbMusicFactor);
        musicFactor = 50;
        musicSeekBar.setProgress(musicFactor);
        musicFactorText = (TextView) Utils.findView(menuLayout, R.id.tvMusicFactor);
        musicFactorText.setText(Integer.toString(musicFactor));
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made from code are ignored; only drags update the factor, the
                // label and the callback.
                if (fromUser) {
                    musicFactor = progress;
                    musicFactorText.setText(Integer.toString(progress));
                    if (callback != null) {
                        callback.onMusicFactorChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        originalSeekBar = (ExtSeekBar2) Utils.findView(menuLayout, R.id.sbOriginalFactor);
        // Starts at 100; showMediaInfo later moves it to the selected video's mix factor.
        originalSeekBar.setProgress(100);
        originalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each user step during a drag is reported, and onStopTrackingTouch reports the
                // final progress once more, so the callback can receive the same value twice.
                if (fromUser && callback != null) {
                    callback.onOriginalFactorChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onOriginalFactorChanged(originalSeekBar.getProgress());
                }
            }
        });
    }

    /**
     * 设置是否显示文字页
     */
    public final void setTextTabVisible(boolean textTabVisible) {
        // Hides or shows both the text tab and the view2 view together.
        Utils.findView(menuLayout, R.id.rbText).setVisibility(textTabVisible ? View.VISIBLE : View.GONE);
        Utils.findView(menuLayout, R.id.view2).setVisibility(textTabVisible ? View.VISIBLE : View.GONE);
    }

    public final void showLayout(int id) {
        // Each panel is visible only when its id equals the argument. For example,
        // showLayout(R.id.musicLayout) shows musicLayout and hides materialLayout, and also hides
        // textLayout when the text tab is shown.
        materialLayout.setVisibility(id == materialLayout.getId() ? View.VISIBLE : View.GONE);
        musicLayout.setVisibility(id == musicLayout.getId() ? View.VISIBLE : View.GONE);
        // With the text tab hidden, textLayout keeps whatever visibility it had.
        if (textTabVisible) {
            textLayout.setVisibility(id == textLayout.getId() ? View.VISIBLE : View.GONE);
        }
    }

    public final void onSureClick(View view) {
        // Confirming only closes the original-sound panel.
        originalLayout.setVisibility(View.GONE);
    }

    public final void deselectTabs() {
        mediaRadio.setSelected(false);
        textRadio.setSelected(false);
        musicRadio.setSelected(false);
    }

    public void showMediaInfo(AEMediaInfo info) {
        // No item, no media object or a non-video media hides the original-sound panel. A video
        // shows it with the seek bar set to its mix factor, and the callback is not called because
        // the change is not from the user.
        if (info == null || info.getMediaObject() == null || info.getMediaObject().getMediaType()
                != MediaType.MEDIA_VIDEO_TYPE) {
            originalLayout.setVisibility(View.GONE);
            return;
        }
        originalLayout.setVisibility(View.VISIBLE);
        int mixFactor = info.getMediaObject().getMixFactor();
        originalSeekBar.setProgress(mixFactor);
    }

    public boolean updateTextItem(int position, AEText text) {
        AEMediaInfo info = textAdapter.getItem(position);
        // Only items with text layer info are updated. The text and size are written to the item
        // first, then fixAEText builds the string for the new MediaObject. False comes back when
        // there is no layer info or the MediaObject constructor throws, and in those cases the
        // adapter row is not refreshed.
        AETextLayerInfo textLayerInfo = info.getTextLayerInfo();
        if (textLayerInfo != null) {
            info.setText(text.getText());
            info.setSize(text.getWidth(), text.getHeight());
            String result = AETextActivity.fixAEText(textLayerInfo, text.getText(), info.getFont());
            try {
                info.setMediaObject(new MediaObject(result));
                textAdapter.setItem(position, info);
                return true;
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setTextItems(List items) {
        // An empty list hides the text tab; one or more items show it.
        textTabVisible = items.size() > 0;
        setTextTabVisible(textTabVisible);
        textAdapter.setItems(items);
    }

    public int getMusicFactor() {
        return musicFactor;
    }
}
