package com.pelvovik.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

/**
 * Base of the editor's list adapters: the checked row (lastCheck, -1 none), the row click
 * listener, and whether a click on the checked row is passed on again.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected String TAG = getClass().getSimpleName();
    protected int lastCheck = -1;
    protected boolean enableRepeatClick = false;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Checks row position (-1 none) and redraws the list. */
    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public int getChecked() {
        return lastCheck;
    }

    /** Whether the device is a tablet (smallest width 600dp or more). */
    protected boolean isPad(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                && context.getResources().getConfiguration().smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED;
    }

    protected void onToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
