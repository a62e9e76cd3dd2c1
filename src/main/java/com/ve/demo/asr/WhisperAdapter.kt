/*
 * Renders ModelData rows, with a tick on the checked row and a download button on models whose
 * file is absent. updateData replaces the whole list and markChecked moves the check by name, and
 * both refresh every row. Row clicks and download-button clicks go to the same item listener, with
 * the position captured when the row was bound.
 */
package com.ve.demo.asr

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.adapter.BaseRVAdapter
import com.ve.demo.databinding.ItemWhisperBinding

class WhisperAdapter(
    var items: MutableList<ModelData>,
    private val enableDesc: Boolean,
) : BaseRVAdapter<WhisperAdapter.ViewHolder>() {

    /**
     * Copies the given list into the adapter's own list; a null list leaves the adapter empty.
     */
    fun updateData(lists: List<ModelData>?) {
        items.clear()
        if (lists != null) {
            items.addAll(lists)
        }
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].let { item ->
            holder.binding.apply {
                name.text = item.getDisplayName()
                tvDesc.text = item.getDescription()
                // lastCheck holds the checked position.
                if (lastCheck == position) {
                    tick.visibility = View.VISIBLE
                } else {
                    tick.visibility = View.GONE
                }
                if (item.isDownloaded()) {
                    download.visibility = View.GONE
                    download.setOnClickListener(null)
                } else {
                    // A model without its file never shows the tick, even when it is at the
                    // checked position.
                    tick.visibility = View.GONE
                    download.visibility = View.VISIBLE
                    // Uses the same listener as a row click, so the host decides between selecting
                    // and downloading.
                    download.setOnClickListener { v ->
                        run {
                            // position and items[position] are read when the click happens, using
                            // the position captured at bind time.
                            mOnItemClickListener?.onItemClick(
                                position,
                                items[position]
                            )
                        }
                    }
                }
                holder.itemView.setOnClickListener { v ->
                    run {
                        mOnItemClickListener?.onItemClick(
                            position, items[position]
                        )
                    }
                    // Refreshes all rows so the tick follows any check change the listener made.
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class ViewHolder(val binding: ItemWhisperBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Only forces the description visible; when disabled, the layout's own visibility is
            // left as it is.
            if (isDescEnabled) {
                binding.tvDesc.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWhisperBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    val isDescEnabled: Boolean
        get() = enableDesc

    /**
     * Matches by name and checks the first match; if nothing matches, neither the check nor the
     * rows change.
     */
    fun markChecked(data: ModelData) {
        for (i in items.indices) {
            if (data.getName() == items[i].getName()) {
                lastCheck = i
                notifyDataSetChanged()
                break
            }
        }
    }
}
