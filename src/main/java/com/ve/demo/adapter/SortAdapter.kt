/*
 * Draws count dots and marks one as selected: the row at lastCheck gets the selected background
 * and all others the plain one. The rows carry no data, so only count and lastCheck decide what is
 * shown.
 */
package com.ve.demo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.adapter.BaseRVAdapter
import com.ve.demo.R
import com.ve.demo.databinding.ItemSortBinding

class SortAdapter(context: Context,count:Int) : BaseRVAdapter<SortAdapter.SortHolder>() {

    private val count = count
    init {
        // Starts with the first dot selected, and with count 0 there is no row to show it.
        lastCheck=0
    }

    inner class SortHolder(val binding: ItemSortBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: SortHolder, position: Int) {
        if (lastCheck == position) {
            holder.binding.icon.setBackgroundResource(R.drawable.dot_selected_bg)
        } else {
            holder.binding.icon.setBackgroundResource(R.drawable.dot_bg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortHolder {
        val binding = ItemSortBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SortHolder(binding)
    }

    override fun getItemCount(): Int {
        return count
    }
}
