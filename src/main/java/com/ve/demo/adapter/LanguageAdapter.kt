/*
 * Lists language names as single-choice rows. Each row shows its name, and shows the tick only
 * when its position equals the base class's lastCheck. A click moves lastCheck to that row,
 * reports the position and name to the item listener, then redraws every row. getSelectedLanguage
 * reads the name back at lastCheck.
 */
package com.ve.demo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.adapter.BaseRVAdapter
import com.ve.demo.databinding.ItemLanguagBinding

class LanguageAdapter(context: Context, val mArr: Array<String>) :
        BaseRVAdapter<LanguageAdapter.LanguageHolder>() {

    inner class LanguageHolder(val binding: ItemLanguagBinding) :
            RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        val language = mArr[position]
        holder.binding.name.text = language
        if (lastCheck == position)
            holder.binding.tick.visibility = View.VISIBLE
        else
            holder.binding.tick.visibility = View.GONE
        holder.binding.rlLanguage.setOnClickListener {
            lastCheck = position
            mOnItemClickListener?.onItemClick(position, mArr[position])
            // Rebinding all rows is what hides the tick on the previously chosen row.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mArr.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val binding = ItemLanguagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LanguageHolder(binding = binding)
    }

    /**
     * lastCheck must be a valid index into mArr here, for example 0 to 2 for three languages.
     */
    fun getSelectedLanguage():String{
        return mArr[lastCheck]
    }
}
