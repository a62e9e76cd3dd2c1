/*
 * Shows up to five short-video cards from a list that setBeans replaces as a whole. Each bound
 * item is cast to IShortVideoInfo, and its cover is loaded through the shared Glide RequestManager
 * with the update time passed as a string. Its name goes into the text view, and a tap reports the
 * position and item to the item listener.
 */
package com.ve.demo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.pelvovik.adapter.BaseRVAdapter
import com.pelvovik.api.IShortVideoInfo
import com.pelvovik.utils.glide.GlideUtils
import com.ve.demo.databinding.ItemShortVideoBinding

/**
 * 短视频列表
 */
class ShortVideoAdapterAdapter(requestManager: RequestManager) :
    BaseRVAdapter<ShortVideoAdapterAdapter.ShortVideoHolder>() {
    val items = mutableListOf<Any>()
    private lateinit var mRequestManager: RequestManager

    init {
        mRequestManager = requestManager
    }

    /**
     * Null entries are dropped, so [a, null, b] yields two items, and a null list empties the
     * adapter.
     */
    fun setBeans(beans: List<*>?) {
        items.clear()
        if (beans != null) {
            items.addAll(beans.filterNotNull())
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShortVideoHolder, position: Int) {
        // Every stored item must implement IShortVideoInfo or this cast throws when the row binds.
        val bean = items[position] as IShortVideoInfo
        GlideUtils.setIcon(mRequestManager,holder.binding.imageIv,bean.cover,bean.updateTime.toString())
        holder.binding.createTimeTv.text = bean.name
        // Position 4 is the fifth and last row getItemCount allows, so the overlay appears only
        // when at least five items exist.
        if (position == 4) {
            holder.binding.masterView.visibility = View.VISIBLE
        } else {
            holder.binding.masterView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            mOnItemClickListener.onItemClick(position, items[position])
        }
    }

    override fun getItemCount(): Int {
        // With 8 items this returns 5, so items past index 4 stay in the list but are never shown.
        return if (items.size > 5) 5 else items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoHolder {
        val binding =
            ItemShortVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ShortVideoHolder(binding)
    }

    inner class ShortVideoHolder(val binding: ItemShortVideoBinding) :
        RecyclerView.ViewHolder(binding.root)
}
