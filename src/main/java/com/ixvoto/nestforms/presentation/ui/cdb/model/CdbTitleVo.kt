/*
 * Title row for one table, marked StickyHeader so the sticky layout manager can pin it.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.model

import com.brandongogetap.stickyheaders.exposed.StickyHeader

data class CdbTitleVo(
        val tableId: Long,
        val tableName: String
) : CdbListItem, StickyHeader
