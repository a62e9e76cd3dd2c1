/*
 * Holds a load-more row whose item view is itself the TextView; any other view fails the cast with
 * ClassCastException.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public LoadMoreHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }
}
