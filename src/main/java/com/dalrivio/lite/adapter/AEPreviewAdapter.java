/*
 * Shows large template preview pages with a loading footer. mode decides what each page shows.
 * Mode 1 shows only the cover with a same-style button. Mode 2 shows media-count details and the
 * repeat switch. Any other mode loads the cover and details with a cut-same button. Each page's
 * click listener is stored in the view tag, and every bind gives it the current position and
 * holder. When the preview button is pressed, the listener copies the repeat switch into the
 * template and passes the template to onItemClickListener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.List;

/**
 * mode starts at 0, which takes the default branch in bindTemplateItem.
 */
public class AEPreviewAdapter extends BasePageAdapter<AETemplateInfo> {
    public LayoutInflater inflater;
    public final RequestManager requestManager;
    public String tag = "AEModeAdapter";
    public int mode = 0;

    public AEPreviewAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Nullable
    public AETemplateInfo getTemplate(int position) {
        // Only the upper bound is checked, so a negative position makes get throw rather than
        // return null.
        return items.size() > position ? items.get(position) : null;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemHolder holder = null;
        if (viewType == 0) {
            if (null == inflater) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.veliteuisdk_item_ae_holder_layout, parent, false);
            holder = new ViewHolder(view);
            ViewClickListener listener = new ViewClickListener();
            // The listener goes on the preview button rather than the whole page. The tag lets
            // bindTemplateItem find it later.
            ViewHolder.getPreviewButton((ViewHolder) holder).setOnClickListener(listener);
            view.setTag(listener);
        } else if (viewType == 1) {
            holder = createFootHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, handed to the superclass. For a footer, a
        // payload whose first element is the Integer 3 refreshes the loading state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ViewHolder) {
                bindTemplateItem((ViewHolder) holder, position);
            } else if (holder instanceof FootHolder) {
                FootHolder hold = (FootHolder) holder;
                if (payloads.size() > 0) {
                    int state = (int) payloads.get(0);
                    if (state == 3) {
                        bindFootState(hold, loadingState);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindTemplateItem((ViewHolder) holder, position);
        } else if (holder instanceof FootHolder) {
            bindFootState((FootHolder) holder, loadingState);
        }
    }

    /**
     * No refresh happens here, so a new mode shows only on the next bind.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Out-of-range positions are ignored, and no refresh follows the swap.
     */
    public void replaceTemplate(int position, AETemplateInfo info) {
        if (position < items.size()) {
            items.remove(position);
            items.add(position, info);
        }
    }

    public final void bindTemplateItem(ViewHolder holder, int position) {
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        // The holder is stored so onClick can read that page's repeat switch.
        listener.setHolder(holder);
        AETemplateInfo info = getTemplate(position);
        if (null != info) {
            if (mode == 1) {
                GlideUtils.loadThumbnail(requestManager, holder.coverImage, info.getIconPath(), false,
                        (int) (info.getCoverWidth() * 0.6f), (int) (info.getCoverHeight() * 0.6f), 1);
                holder.repeatSwitch.setVisibility(View.GONE);
                ViewHolder.getPreviewButton(holder).setText(R.string.veliteuisdk_same_style);
            } else if (mode == 2) {
                holder.bindDetails(info, requestManager);
                ViewHolder.getPreviewButton(holder).setText(R.string.veliteuisdk_cut_same);
                // Shows the switch only when the template has no text and no video, the same test
                // as hasNoMedia.
                holder.repeatSwitch.setVisibility(info.getTextNum() == 0 && info.getVideoNum() == 0 ? View.VISIBLE : View.GONE);
            } else {
                GlideUtils.loadThumbnail(requestManager, holder.coverImage, info.getIconPath(), false,
                        (int) (info.getCoverWidth() * 0.6f), (int) (info.getCoverHeight() * 0.6f), 1);
                holder.repeatSwitch.setVisibility(View.GONE);
                // bindDetails runs after the line above, so its cover load and switch visibility
                // are the ones that end up applied.
                holder.bindDetails(info, requestManager);
                ViewHolder.getPreviewButton(holder).setText(R.string.veliteuisdk_cut_same);
            }
            // The name is shown with a leading "@ ", as in "@ Summer".
            ViewHolder.getNameText(holder).setText(String.format("@ %s", info.getName()));
        }
    }

    public static class ViewHolder extends ItemHolder {

        public Switch repeatSwitch;
        public ImageView coverImage;
        public TextView mediaInfoText, nameText;
        public ExtTextView previewButton;
        public ExtExoPlayerView playerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (ImageView) Utils.findView(itemView, R.id.ivItemImage);
            playerView = (ExtExoPlayerView) Utils.findView(itemView, R.id.exoPlayer);
            // The player view is looked up with a null check and initialised once, when the holder
            // is created.
            if (null != playerView) {
                playerView.initView();
            }
            mediaInfoText = (TextView) Utils.findView(itemView, R.id.aeMedia);
            repeatSwitch = (Switch) Utils.findView(itemView, R.id.swAERepeat);
            previewButton = (ExtTextView) Utils.findView(itemView, R.id.btnPreview);
            nameText = (TextView) Utils.findView(itemView, R.id.tv_name);
        }

        public static ExtTextView getPreviewButton(ViewHolder holder) {
            return holder.previewButton;
        }

        public static TextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }

        public void bindDetails(AETemplateInfo info, RequestManager requestManager) {
            GlideUtils.loadThumbnail(requestManager, coverImage, info.getIconPath(), false,
                    (int) (info.getCoverWidth() * 0.6f), (int) (info.getCoverHeight() * 0.6f), 2);
            // Builds the summary: the video count, then "and" plus the picture count, then the
            // text note on a new line. With 2 videos, 3 pictures and text, it gives
            // "<videos><and><pictures>\n<text>". With pictures only, there is no leading "and".
            StringBuffer buffer = new StringBuffer();
            Resources res = itemView.getContext().getResources();
            if (info.getVideoNum() > 0) {
                buffer.append(res.getString(R.string.veliteuisdk_ae_mode_media, info.getVideoNum()));
            }
            if (info.getPicNum() > 0) {
                buffer.append((info.getVideoNum() > 0 ? res.getString(R.string.velite_and) : "")
                        + res.getString(R.string.veliteuisdk_ae_media_image, info.getPicNum()));
            }
            if (info.getTextNum() > 0) {
                buffer.append((buffer.length() > 0 ? "\n" : "") + res.getString(R.string.veliteuisdk_ae_media_word));
            }
            mediaInfoText.setText(buffer.toString());
            // Recycled pages would keep an old toggle, so the switch is reset to off on every
            // bind.
            repeatSwitch.setChecked(false);
            repeatSwitch.setVisibility(hasNoMedia(info) ? View.VISIBLE : View.GONE);
        }

        public final boolean hasNoMedia(AETemplateInfo info) {
            // "No media" means no videos and no text; templates with only pictures still qualify.
            return info.getVideoNum() == 0 && info.getTextNum() == 0;
        }
    }

    public class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {
        public ViewHolder holder;

        public void setHolder(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            if (null != onItemClickListener) {
                AETemplateInfo info = getTemplate(position);
                // The switch state is written into the template before the listener receives it,
                // so the listener reads the repeat choice from the template.
                info.setEnableRepeat(holder.repeatSwitch.isChecked());
                onItemClickListener.onItemClick(position, info);
            }
        }
    }
}
