/*
 * Turns a flat list of group records into one list of rows in which each table's title row comes
 * just before that table's group rows. The list is ready for a sectioned list view.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.mapper

import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbGroupVo
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbListItem
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbTitleVo

object CdbGroupMapper {

    fun mapCdbGroupDataToVo(data: List<CdbGroupData>): List<CdbListItem> {
        val result = mutableListOf<CdbListItem>()
        var lastHeaderId: Long? = null
        // Sorting by table id brings each table's groups together, so only one title is emitted
        // per table. The sort keeps their relative order. For example, ids 2, 1, 2 give title 1,
        // group, title 2, group, group.
        data.sortedBy { it.table.id }.forEach { item ->
            val tableId = item.table.id
            if (lastHeaderId == null || tableId != lastHeaderId) {
                result.add(mapHeader(item))
                lastHeaderId = item.table.id
            }
            result.add(mapGroup(item))
        }
        return result
    }

    private fun mapGroup(group: CdbGroupData): CdbGroupVo {
        return CdbGroupVo(group)
    }

    private fun mapHeader(group: CdbGroupData): CdbListItem {
        return CdbTitleVo(group.table.id, group.table.name)
    }
}
