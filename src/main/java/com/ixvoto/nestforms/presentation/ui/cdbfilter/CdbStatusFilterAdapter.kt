/*
 * Shows a fixed set of five statuses as toggle rows and highlights them from the states of the
 * current filter. A tap does not change the adapter's own state. It only reports the status to the
 * callback, so the highlight changes only after the owner calls updateCdbFilter again, which
 * replaces the stored states and redraws every row.
 */
package com.ixvoto.nestforms.presentation.ui.cdbfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.utils.StringUtils

class CdbStatusFilterAdapter(private val callback: Callback) :
    RecyclerView.Adapter<CdbStatusFilterAdapter.StatusViewHolder>() {

    interface Callback {
        fun onStatusClick(name: String, visible: Boolean)
    }

    /**
     * Row order and the status strings passed to the callback both come from this list, and its
     * size is the item count.
     */
    private val items: List<String> = listOf("visit", "in progress", "visited", "revisit", "approved")
    /**
     * Holds the states of the last filter given to updateCdbFilter.
     */
    private val statusFilter: MutableList<String> = mutableListOf()

    fun updateCdbFilter(filter: CdbFilter) {
        statusFilter.clear()
        statusFilter.addAll(filter.states)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder =
        StatusViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_cdb_status,
                parent, false)
        )

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val status = items[position]
        holder.name.text = StringUtils.capitalize(status)
        // An empty filter means nothing is filtered, so every row shows as selected, and activated
        // stays false so the rows can look different from an active filter.
        holder.itemView.isActivated = statusFilter.isNotEmpty()
        holder.itemView.isSelected = statusFilter.contains(status) || statusFilter.isEmpty()
        holder.itemView.setOnClickListener {
            // visible is true when the status is not yet in the filter, so a tap asks to add it,
            // and a second tap on a filtered status asks to remove it.
            callback.onStatusClick(status, !statusFilter.contains(status))
        }
    }

    override fun getItemCount(): Int = items.size

    class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val icon: ImageView = view.findViewById(R.id.icon)
    }
}
