/*
 * Renders a growable list of bottom-sheet rows in a RecyclerView. Callers append entries through
 * addItem, which triggers a full rebind, and onBindViewHolder maps each entry's title, enabled
 * flag, optional icon and click callback onto the row views that the view holder looks up once.
 */
package com.ixvoto.nestforms.presentation.ui.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.utils.ViewUtils

class BottomSheetItemsAdapter : RecyclerView.Adapter<BottomSheetItemsAdapter.BottomSheetItemViewHolder>() {

    /**
     * The list is public and mutable, and appending to it directly skips the refresh that addItem
     * does, so the screen would not update until the next notify.
     */
    val items = ArrayList<BottomSheetItemVo>()

    fun addItem(item: BottomSheetItemVo) {
        items.add(item)
        // Rebinds every row, not just the one that was appended.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetItemViewHolder {
        return BottomSheetItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_item, parent, false))
    }

    override fun onBindViewHolder(holder: BottomSheetItemViewHolder, position: Int) {
        val vo = items[position]
        // Only the first row hides its separator, so dividers appear between rows: three items
        // show two separators.
        holder.separator.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.text.text = vo.title
        holder.row.isEnabled = vo.isEnabled
        // The listener is reassigned on every bind, because a recycled holder would otherwise keep
        // the previous entry's callback.
        holder.row.setOnClickListener { vo.listener() }
        ViewUtils.isVisible(holder.disabledButton, !vo.isEnabled)
        // Icon visibility is set in both directions on every bind, so a recycled row never shows
        // an icon left over from an earlier entry.
        ViewUtils.isInvisible(holder.icon, vo.iconRes == null)
        vo.iconRes?.let {
            holder.icon.setImageResource(it)
        }
    }

    override fun getItemCount() = items.size

    class BottomSheetItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions make a layout that lacks any of these ids fail when the holder
         * is created, rather than later during binding.
         */
        val row = view.findViewById<LinearLayout>(R.id.row)!!
        val text = view.findViewById<TextView>(R.id.text)!!
        val icon = view.findViewById<ImageView>(R.id.icon)!!
        val separator = view.findViewById<View>(R.id.separator)!!
        val disabledButton = view.findViewById<View>(R.id.disabledButton)!!
    }
}
