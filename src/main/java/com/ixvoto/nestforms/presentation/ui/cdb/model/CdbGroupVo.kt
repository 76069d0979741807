/*
 * List row wrapping one group record, equal when the wrapped records are equal.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.model

import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData

data class CdbGroupVo(
        val group: CdbGroupData
) : CdbListItem
