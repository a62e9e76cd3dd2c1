/*
 * Builds a small popup that asks whether an operation applies to the selected item alone or to
 * every track, and reports the answer through LevelTypCallback. getMode turns an IPip object into
 * an integer mode by its runtime type. getSelfMsg uses that mode to pick the label for the "self"
 * option. show inflates the layout, sets the checkboxes from the callback's current choice and
 * drops the popup below the anchor view.
 */
package com.pelvovik.utils.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;

public class LevelTypeHelper {


    /**
     * Checks the types in the order written and returns the code of the first match. Text
     * captions, text items and stickers share 3, and DoodleInfo and GraffitiInfo share 12.
     */
    public static int getMode(IPip mediaInfo) {
        if (mediaInfo instanceof MagnifierEffectInfo) {
            return 20;
        } else if (mediaInfo instanceof WordCaptionInfoExt || mediaInfo instanceof WordInfoExt || mediaInfo instanceof StickerInfo) {
            return 3;
        } else if (mediaInfo instanceof WordTemplateInfo) {
            return 3001;
        } else if (mediaInfo instanceof CollageInfo) {
            return 5;
        } else if (mediaInfo instanceof ExtEffectInfo) {
            return 6;
        } else if (mediaInfo instanceof FilterInfo) {
            return 7;
        } else if (mediaInfo instanceof DoodleInfo || mediaInfo instanceof GraffitiInfo) {
            return 12;
        } else if (mediaInfo instanceof MOInfo) {
            return 9;
        } else if (mediaInfo instanceof ParticleInfo) {
            return 16;
        }
        // Any other type, and also null (instanceof is false for null), gives -1.
        return -1;
    }


    /**
     * Context used both to inflate the popup layout and to resolve every label string.
     */
    private Context mContext;

    public LevelTypeHelper(Context context) {
        mContext = context;
    }

    private CheckBox cbSelf, cbAllTrack;
    private PopupWindow popupWindow;
    private float bgAlpha = 1f;
    private boolean bright = false;
    private static final float START_ALPHA = 0.6f;
    private static final float END_ALPHA = 0.8f;
    private static final long DURATION = 500L;

    /**
     * Fills the vemultitrack_level_type_self format with the menu name that matches the mode. A
     * mode without a branch, such as -1 from getMode, gets an empty name.
     */
    private String getSelfMsg(int mode) {
        if (mode == 20)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_magnifier));
        else if (mode == 3)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.vemultitrack_level_type_text));
        else if (mode == 3001)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_subtitle_template));
        else if (mode == 5)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_pip));
        else if (mode == 6)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_effect));
        else if (mode == 7)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_filter));
        else if (mode == 12)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_doodle));
        else if (mode == 9)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_mosaic));
        else if (mode == 16)
            return mContext.getString(R.string.vemultitrack_level_type_self, mContext.getString(R.string.edit_menu_particle));
        else
            return mContext.getString(R.string.vemultitrack_level_type_self, "");
    }

    /**
     * Rebuilds the views and the PopupWindow on every call and stores them in the fields. Only the
     * mode and the GraffitiInfo check on mediaInfo shape the label.
     */
    public void show(View parent, int mode, IPip mediaInfo, final LevelTypCallback callback) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_level_pop_layout, null);
        cbSelf = content.findViewById(R.id.cbTypeSelf);
        // The lambda reads the popupWindow field when it runs, not now. The field is assigned
        // further down before the popup is shown, so a click can only reach an existing window.
        cbSelf.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onType(true);
        });
        cbAllTrack = content.findViewById(R.id.cbTypeAllTrack);
        cbAllTrack.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onType(false);
        });
        cbSelf.setText(getSelfMsg(mode, mediaInfo));
        // getType() true marks "self" as checked and false marks "all tracks". The two boxes are
        // always set opposite to each other.
        if (callback.getType()) {
            cbSelf.setChecked(true);
            cbAllTrack.setChecked(false);
        } else {
            cbSelf.setChecked(false);
            cbAllTrack.setChecked(true);
        }
        // The last argument makes the window focusable, so it takes input while shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even a transparent one, lets the outside-touchable setting close
        // the popup when the user taps outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setOnDismissListener(() -> toggleBright());
        bright = false;
        toggleBright();
    }

    /**
     * For mode 12 the label depends on the object: GraffitiInfo gets edit_menu_doodle and any
     * other object, such as DoodleInfo, gets vemultitrack_doodle. Every other mode goes to
     * getSelfMsg(int).
     */
    public String getSelfMsg(int mode, IPip mediaInfo) {

        if (mode == 12)
            return mContext.getString(R.string.vemultitrack_level_type_self, mediaInfo instanceof GraffitiInfo ? mContext.getString(R.string.edit_menu_doodle) : mContext.getString(R.string.vemultitrack_doodle));
        return getSelfMsg(mode);
    }

    public void toggleBright() {
    }

    /**
     * getType supplies the current choice (true means self only), and onType receives the user's
     * pick after the popup has already been dismissed.
     */
    public interface LevelTypCallback {
        boolean getType();

        void onType(boolean isSelf);
    }
}
