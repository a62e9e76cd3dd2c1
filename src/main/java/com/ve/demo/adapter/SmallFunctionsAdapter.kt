/*
 * Shows menu entries from a list that setItems replaces as a whole. Each item is cast to MenuBean,
 * its name becomes the button text and its coverId is passed to the button's setDrawables. A tap
 * reports the position and item to the item listener.
 */
package com.ve.demo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.adapter.BaseRVAdapter
import com.ve.demo.MenuBean
import com.ve.demo.databinding.VeItemFunLayoutBinding

class SmallFunctionsAdapter : BaseRVAdapter<SmallFunctionsAdapter.SmallFunctionsHolder>() {
    val items = mutableListOf<Any>()

    /**
     * Drops null entries and rebinds every row, and a null argument leaves the adapter empty.
     */
    fun setItems(beans: List<*>?) {
        items.clear()
        if (beans != null) {
            items.addAll(beans.filterNotNull())
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SmallFunctionsHolder, position: Int) {
        // Items that are not MenuBean make this cast throw when the row binds.
        val bean = items[position] as MenuBean
        holder.binding.btn.text = bean.name
        holder.binding.btn.setDrawables(bean.coverId)
        holder.itemView.setOnClickListener {
            mOnItemClickListener.onItemClick(position, items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallFunctionsHolder {
        val binding =
            VeItemFunLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SmallFunctionsHolder(binding)
    }

    inner class SmallFunctionsHolder(val binding: VeItemFunLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
