package com.pelvovik.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.BaseItemClickListener;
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

    /** Inflates a row whose click (one at a time) goes to onRowClick with the row's bound position. */
    protected View inflateRow(ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                onRowClick(position);
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return view;
    }

    /** Tells the click listener of a row made by inflateRow the position it now shows. */
    protected static void bindRow(View row, int position) {
        ((BaseItemClickListener) row.getTag()).setPosition(position);
    }

    /** A click on a row made by inflateRow. */
    protected void onRowClick(int position) {
    }
}
