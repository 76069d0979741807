/*
 * Tells RecyclerView's DiffUtil which entries in an old and new CdbListItem list stand for the
 * same row and whether that row needs a redraw.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbGroupVo
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbListItem
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbTitleVo

/**
 * Titles are the same item for the same table; groups for the same table and group ids.
 */
class CdbDiffUtils : DiffUtil.ItemCallback<CdbListItem>() {

    override fun areItemsTheSame(oldItem: CdbListItem, newItem: CdbListItem): Boolean = when {
        // A title and a group are never the same item, so a change of kind is a removal plus an
        // insertion.
        oldItem is CdbTitleVo && newItem is CdbTitleVo -> oldItem.tableId == newItem.tableId
        // Group ids are compared as sets, so order and repeats do not matter; for example ids [3,
        // 1, 3] match [1, 3] for the same table.
        oldItem is CdbGroupVo && newItem is CdbGroupVo ->
            oldItem.group.table.id == newItem.group.table.id &&
                oldItem.group.connections.map { it.groupId }.toSet() == newItem.group.connections.map { it.groupId }.toSet()
        else -> false
    }

    /**
     * Content equality is whatever equals the concrete item types define; the suppression only
     * silences lint about equals on the declared base type.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: CdbListItem, newItem: CdbListItem): Boolean = oldItem == newItem
}
