/*
 * Shows CDB groups in a RecyclerView as title rows and group cards, and exposes its current items
 * to the sticky-header handler. submitListWithFilter narrows the raw groups by a case-insensitive
 * text filter, maps them to list items and submits them, and ListAdapter diffs them with
 * CdbDiffUtils. getItemViewType and onCreateViewHolder share ViewType ordinals to pick a layout
 * and holder. Group cards rebuild their column rows on every bind and report clicks to the
 * Callback.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.adapter

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.CustomdbColumnRowBinding
import com.ixvoto.nestforms.databinding.LiCdbItemBinding
import com.ixvoto.nestforms.domain.model.CDBGroup
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.cdb.mapper.CdbGroupMapper
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbGroupVo
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbListItem
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbTitleVo

import java.io.InvalidObjectException

class CdbAdapter(private val callback: Callback) : ListAdapter<CdbListItem, RecyclerView.ViewHolder>(CdbDiffUtils()),
    StickyHeaderHandler
{
    // Ordinals serve as the integer view types, so both directions of the mapping stay in step
    // only while both sides use ordinal.
    private enum class ViewType
    {
        TITLE,
        CDB_GROUP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val view: RecyclerView.ViewHolder
        // Maps the ordinal back; for example, 1 becomes CDB_GROUP.
        when (ViewType.values()[viewType])
        {
            ViewType.TITLE ->
            {
                val newView = LayoutInflater.from(parent.context).inflate(R.layout.customdb_list_header, parent, false)
                view = TitleViewHolder(newView)
            }
            ViewType.CDB_GROUP ->
            {
                val newView = LayoutInflater.from(parent.context).inflate(R.layout.li_cdb_item, parent, false)
                view = CdbGroupViewHolder(newView)
            }
        }
        return view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val item = getItem(position)
        // The casts rely on getItemViewType having chosen this holder's type from the same item.
        when (holder)
        {
            is TitleViewHolder -> holder.bind(item as CdbTitleVo)
            is CdbGroupViewHolder -> holder.bind(item as CdbGroupVo, callback)
        }
    }

    override fun getItemViewType(position: Int): Int
    {
        // Any other CdbListItem subtype throws InvalidObjectException instead of being given a
        // layout.
        return when (getItem(position))
        {
            is CdbGroupVo -> ViewType.CDB_GROUP.ordinal
            is CdbTitleVo -> ViewType.TITLE.ordinal
            else -> throw InvalidObjectException("invalid view type")
        }
    }

    // Copies the current items into a new list in position order.
    override fun getAdapterData(): List<*>
    {
        val list = ArrayList<CdbListItem?>()
        for (i in 0 until itemCount)
        {
            list.add(getItem(i))
        }

        return list
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        private val title = view.findViewById<TextView>(R.id.cdblist_header)

        fun bind(item: CdbTitleVo)
        {
            val header = item.tableName
            title.text = header
        }
    }

    class CdbGroupViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        private val binding = LiCdbItemBinding.bind(itemView)
        private val columnsList = binding.listColumns
        private val statusLayout = binding.includedStatusLayout.statusBackground
        private val statusText = binding.includedStatusLayout.statusText
        private val context = itemView.context

        fun bind(item: CdbGroupVo, callback: Callback)
        {
            // Listeners are replaced on each bind, so a recycled holder reports its current item.
            // The long-click result comes from the callback.
            itemView.setOnClickListener { callback.onCdbGroupClick(item) }
            itemView.setOnLongClickListener { callback.onCdbGroupLongClick(item) }

            // Removes the rows of the item this recycled holder showed before; otherwise column
            // rows would pile up.
            columnsList.removeAllViews()

            statusText.text = item.group.status
            statusLayout.background = AppCompatResources.getDrawable(context, R.drawable.cdb_status_background)
            // The tint is the color resource CDBGroup returns for the status.
            val color = AppCompatResources.getColorStateList(itemView.context, CDBGroup.getStatusColor(item.group.status))
            ViewCompat.setBackgroundTintList(statusLayout, color)

            // The cast needs statusText to sit in a FrameLayout. The params are changed in place
            // and reassigned below so layout is requested again.
            val statusTextParams = statusText.layoutParams as FrameLayout.LayoutParams
            // Only the exact lowercase status visited gets end alignment, normal weight and the
            // darker grey. Every other status is centered and bold.
            if ("visited" == item.group.status)
            {
                statusTextParams.gravity = Gravity.END
                statusText.setTypeface(null, Typeface.NORMAL)
                statusText.setTextColor(Utils.getColor(R.color.default_bg_list_grey_darker, context))
            }
            else
            {
                statusTextParams.gravity = Gravity.CENTER
                statusText.setTypeface(null, Typeface.BOLD)
                statusText.setTextColor(Utils.getColor(R.color.drawing_background_gray, context))
            }
            statusText.layoutParams = statusTextParams

            val inflater = LayoutInflater.from(itemView.context)
            for (column in item.group.columnsData)
            {
                val columnBinding = CustomdbColumnRowBinding.inflate(inflater, columnsList, false)
                columnBinding.cdblistColumnName.text = column.name
                columnBinding.cdblistColumnVal.text = column.value
                columnsList.addView(columnBinding.root)
            }

            statusLayout.post { // post(Runnable) - runs the Runnable by the UI thread when it is free (when it is ready to draw).
                val count = columnsList.childCount
                for (i in 0 until count)
                {
                    val valueView = columnsList.getChildAt(i).findViewById<TextView>(R.id.cdblist_column_val)
                    // The badge width is known only after layout. Each value view gets right
                    // padding equal to it, so a 120 px badge gives every value 120 px of right
                    // padding.
                    valueView.setPadding(valueView.paddingLeft, 0, statusLayout.width, 0)
                }
            }
        }
    }

    fun submitListWithFilter(filter: String?, list: List<CdbGroupData>)
    {
        var toSubmitList = list
        // A null or blank filter submits all groups unfiltered.
        if (!filter.isNullOrBlank())
        {
            toSubmitList = list.filter { filterText(filter, it) }
        }

        // ListAdapter diffs the mapped list against the current one before updating rows.
        submitList(CdbGroupMapper.mapCdbGroupDataToVo(toSubmitList))
    }

    // True when any column name, or any non-null value, contains the filter ignoring case. For
    // example, filter ann matches the value Joanna. A group with no columns never matches.
    private fun filterText(filter: String, cdbGroup: CdbGroupData): Boolean
    {
        for (group in cdbGroup.columnsData)
        {
            if (group.name.contains(filter, true) || group.value != null && group.value.contains(filter, true))
            {
                return true
            }
        }

        return false
    }

    // Receives taps on group cards; onCdbGroupLongClick returns whether the long click was
    // consumed.
    interface Callback
    {
        fun onCdbGroupClick(item: CdbGroupVo)
        fun onCdbGroupLongClick(item: CdbGroupVo): Boolean
    }
}
