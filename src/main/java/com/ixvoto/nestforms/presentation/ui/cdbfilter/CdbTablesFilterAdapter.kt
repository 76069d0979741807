/*
 * Flattens tables, their columns and each column's restrictions into one list and binds each kind
 * to its own row layout. updateItems stores the source tables and rebuilds the flat list together
 * with the table-to-column-ids map. updateFilter copies the table and column filters and rebuilds
 * the list only when the restriction set has changed; otherwise it just redraws. Tapping a table
 * or column reports it to the callback and also toggles the local filter at once. Restriction rows
 * collect a value and hand a CREATED copy to the callback, or ask for removal by id.
 */
package com.ixvoto.nestforms.presentation.ui.cdbfilter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBTable
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionState
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionType
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.utils.UiUtils
import java.security.InvalidParameterException

class CdbTablesFilterAdapter(private val callback: Callback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        fun onTableClick(id: Long, visible: Boolean)
        fun onColumnClick(id: Long, visible: Boolean)
        fun addColumnRestriction(columnRestriction: CdbColumnRestriction)
        fun removeColumnRestriction(columnRestrictionId: Long)
    }

    /**
     * getItemViewType and onCreateViewHolder must map the same constants, or a row gets the wrong
     * holder and the cast in onBindViewHolder fails.
     */
    companion object ViewType {
        private const val VIEW_TYPE_TABLE = 101
        private const val VIEW_TYPE_COLUMN = 102
        private const val VIEW_TYPE_COLUMN_RESTRICTION = 103
    }

    /**
     * The order is one table, then each of its columns, and each column is followed directly by
     * its restrictions; isDefaultVisible depends on this order.
     */
    var items: ArrayList<Any> = arrayListOf()
    var cdbItems: List<CdbData> = arrayListOf()
    /**
     * Maps each table id to the ids of its columns. recalculateItems fills it, and
     * isTableColumnActivated reads it.
     */
    var data: MutableMap<Long, List<Long>> = mutableMapOf()

    private val columnFilter: MutableList<Long> = mutableListOf()
    private val tableFilter: MutableList<Long> = mutableListOf()
    /**
     * The restrictions from the last updateFilter call whose set differed. recalculateItems
     * inserts them below their columns.
     */
    private val columnRestriction: MutableList<CdbColumnRestriction> = mutableListOf()

    /**
     * Any item other than the three model types throws, so only those types may be put into items.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is CDBTable -> VIEW_TYPE_TABLE
            is CDBColumn -> VIEW_TYPE_COLUMN
            is CdbColumnRestriction -> VIEW_TYPE_COLUMN_RESTRICTION
            else -> throw InvalidParameterException("Invalid class")
        }

    fun updateFilter(cdbFilter: CdbFilter) {
        columnFilter.clear()
        tableFilter.clear()
        columnFilter.addAll(cdbFilter.columns)
        tableFilter.addAll(cdbFilter.tables)
        // The check relies on the restrictions' equality. Stored [A, B] against incoming [B, A]
        // passes both tests and only redraws. Stored [A] against incoming [A, B] fails the size
        // test, so the list is rebuilt to show B.
        if (!columnRestriction.containsAll(cdbFilter.columnsRestrictions) ||
            columnRestriction.size != cdbFilter.columnsRestrictions.size) {
            columnRestriction.clear()
            columnRestriction.addAll(cdbFilter.columnsRestrictions)
            recalculateItems()
        } else notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_TABLE -> TableViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.li_cdb_filter_table, parent, false)
            )
            VIEW_TYPE_COLUMN -> ColumnViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.li_cdb_filter_column, parent, false)
            )
            VIEW_TYPE_COLUMN_RESTRICTION -> ColumnRestrictionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.li_cdb_filter_column_restriction, parent, false)
            )
            else -> throw InvalidParameterException("Invalid view type: $viewType")
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each holder type comes from getItemViewType for the same position, so the cast matches
        // that item.
        if (holder is TableViewHolder) {
            bindTableViewHolder(holder, item as CDBTable)
        } else if (holder is ColumnViewHolder) {
            bindColumnViewHolder(holder, item as CDBColumn, position)
        } else if (holder is ColumnRestrictionViewHolder) {
            bindColumnRestrictionViewHolder(holder, item as CdbColumnRestriction)
        }
    }

    private fun bindColumnRestrictionViewHolder(holder: ColumnRestrictionViewHolder,
                                                cdbColumnRestriction: CdbColumnRestriction,
    ) {
        holder.value.setText(cdbColumnRestriction.value)
        // The static field gets the value too, but it may be overwritten with the hint just below.
        holder.valueStatic.setText(cdbColumnRestriction.value)
        val hint = holder.itemView.resources.getString(cdbColumnRestriction.type.titleResId)
        holder.layoutValue.hint = hint
        holder.layoutValueStatic.hint = hint
        // An EMPTY or NOT_EMPTY restriction is created with no value. Its read-only field
        // therefore shows the type title as its text, and the floating hint is turned off so the
        // title is not shown twice.
        if (cdbColumnRestriction.value.isEmpty() &&
            cdbColumnRestriction.state == CdbColumnRestrictionState.CREATED) {
            holder.layoutValueStatic.isHintEnabled = false
            holder.valueStatic.setText(hint)
        } else {
            holder.layoutValueStatic.isHintEnabled = true
        }
        when (cdbColumnRestriction.state) {
            CdbColumnRestrictionState.NEW -> {
                holder.layoutValue.visibility = View.VISIBLE
                holder.layoutValueStatic.visibility = View.GONE
                // Posting delays the keyboard request until the current binding pass has finished,
                // so the new row's editor can take focus.
                holder.value.post {
                    UiUtils.showKeyboard(holder.value)
                }
            }
            CdbColumnRestrictionState.CREATED -> {
                holder.layoutValue.visibility = View.GONE
                holder.layoutValueStatic.visibility = View.VISIBLE
            }
        }
        // The listener reads the state captured at bind time, so each rebind must set it again
        // with the current item.
        holder.btnAction.setOnClickListener {

            when (cdbColumnRestriction.state) {
                CdbColumnRestrictionState.NEW -> {
                    val imm: InputMethodManager =
                        holder.itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(holder.value.windowToken, 0)
                    holder.value.clearFocus()
                    val value = holder.value.text.toString()
                    // With empty input nothing is sent, and the row stays NEW.
                    if (value.isNotEmpty()) {
                        callback.addColumnRestriction(cdbColumnRestriction.copy(value = value,
                            state = CdbColumnRestrictionState.CREATED))
                    }
                }
                CdbColumnRestrictionState.CREATED ->
                    callback.removeColumnRestriction(cdbColumnRestriction.id)
            }

        }
        // The icon matches the click action: a check mark confirms a NEW value, and a clear icon
        // removes a CREATED restriction.
        holder.btnAction.setImageResource(
            when (cdbColumnRestriction.state) {
                CdbColumnRestrictionState.NEW -> R.drawable.ic_done
                CdbColumnRestrictionState.CREATED -> R.drawable.drawing_ic_clear
            }
        )

    }

    private fun bindTableViewHolder(holder: TableViewHolder, item: CDBTable) {
        holder.name.text = item.name
        // As with statuses, an empty table filter shows every table as selected, while activated
        // marks that some table filter exists.
        holder.itemView.isSelected = tableFilter.contains(item.id) || tableFilter.isEmpty()
        holder.itemView.isActivated = tableFilter.isNotEmpty()
        holder.itemView.setOnClickListener {
            // The visible flag is computed before the local toggle, so it means "add" for an
            // unfiltered table. The local list is then updated and redrawn without waiting for
            // updateFilter.
            callback.onTableClick(item.id, !tableFilter.contains(item.id))
            if (!tableFilter.contains(item.id)) {
                tableFilter.add(item.id)
            } else {
                tableFilter.remove(item.id)
            }
            notifyDataSetChanged()
        }
    }

    // A column is shown by default if it is among the first three columns of its table
    private fun isDefaultVisible(position: Int): Boolean {
        // The method walks backward from the column, counting the columns it passes and skipping
        // restriction rows, until it reaches the owning table. With [T, C1, C2, C3, C4], C3 passes
        // C2 and C1, then reaches T, so it returns true. C4 has counted C3, C2 and C1 before
        // reaching T, so the count hits 3 and it returns false.
        var i = position - 1
        val item = items[position]
        if (item !is CDBColumn) return false
        var columnCount = 0
        while (i >= 0) {
            when (items[i]) {
                is CDBTable -> {
                    return true
                }
                is CDBColumn -> {
                    columnCount++
                }
            }
            if (columnCount >= 3) return false
            i--
        }
        return false
    }

    private fun bindColumnViewHolder(holder: ColumnViewHolder, item: CDBColumn, position: Int) {
        holder.name.text = item.name
        // Once any column of this table is filtered explicitly, the first-three default no longer
        // applies and only filtered columns show as selected.
        val tableColumnActivated = isTableColumnActivated(item.tableId)
        holder.itemView.isSelected = columnFilter.contains(item.id) ||
                (isDefaultVisible(position) && !tableColumnActivated)
        holder.itemView.isActivated = tableColumnActivated
        holder.itemView.setOnClickListener {
            // The visible flag is taken before the toggle, and the local list changes at once so
            // the row redraws without waiting for updateFilter.
            callback.onColumnClick(item.id, !columnFilter.contains(item.id))
            if (!columnFilter.contains(item.id)) {
                columnFilter.add(item.id)
            } else {
                columnFilter.remove(item.id)
            }
            notifyDataSetChanged()
        }
        holder.btnAddRestriction.setOnClickListener {
            UiUtils.showPopupMenu(it, R.menu.actions_cdb_column_restriction, PopupMenu.OnMenuItemClickListener { menuItem ->
                val type = when (menuItem.itemId) {
                    R.id.action_contains -> CdbColumnRestrictionType.CONTAINS
                    R.id.action_equals -> CdbColumnRestrictionType.EQUALS
                    R.id.action_is_empty -> CdbColumnRestrictionType.EMPTY
                    R.id.action_is_not_empty -> CdbColumnRestrictionType.NOT_EMPTY
                    R.id.action_not_contains -> CdbColumnRestrictionType.NOT_CONTAINS
                    R.id.action_not_equals -> CdbColumnRestrictionType.NOT_EQUALS
                    else -> CdbColumnRestrictionType.CONTAINS
                }
                val columnRestriction = CdbColumnRestriction(columnId = item.id,
                    tableId = item.tableId,
                    type = type,
                    state = when (type) {
                        CdbColumnRestrictionType.EMPTY,
                        CdbColumnRestrictionType.NOT_EMPTY,
                        -> CdbColumnRestrictionState.CREATED
                        else -> CdbColumnRestrictionState.NEW
                    })
                // The adapter does not insert the row itself. It appears only after updateFilter
                // receives a restriction list that includes it.
                callback.addColumnRestriction(columnRestriction)
                // Returning true tells the popup menu that the click was handled.
                true
            }, holder.itemView.context)
        }
    }

    private fun isTableColumnActivated(tableId: Long): Boolean {
        // A table id that is missing from data, for example before updateItems has run, counts as
        // not activated.
        return data[tableId]?.let {
            for (columnId in it) if (columnFilter.contains(columnId)) return true
            false
        } ?: false
    }

    class TableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
    }

    class ColumnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val treeIcon: ImageView = view.findViewById(R.id.tree_icon)
        val btnAddRestriction: ImageButton = view.findViewById(R.id.button_add_restriction)
    }

    class ColumnRestrictionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val value: EditText = view.findViewById(R.id.value)
        val valueStatic: EditText = view.findViewById(R.id.value_static)
        val layoutValue: TextInputLayout = view.findViewById(R.id.value_layout)
        val layoutValueStatic: TextInputLayout = view.findViewById(R.id.value_static_layout)
        val btnAction: ImageButton = view.findViewById(R.id.button_action)
    }

    fun updateItems(list: List<CdbData>) {
        // Clearing data first drops entries for tables that are no longer in the new list;
        // recalculateItems then refills it.
        data.clear()
        cdbItems = list
        recalculateItems()
    }

    private fun recalculateItems() {
        // The new list is built in a local variable and assigned in one step, so items is never
        // seen half built. The whole list is then redrawn.
        val items = arrayListOf<Any>()
        cdbItems.forEach { item ->
            items.add(item.cdbTable)
            item.columns.forEach { column ->
                items.add(column)
                columnRestriction.filter { it.columnId == column.id }.forEach {
                    items.add(it)
                }
            }
            data[item.cdbTable.id] = item.columns.map { it.id }
        }
        this.items = items
        notifyDataSetChanged()
    }

}
