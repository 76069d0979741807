/*
 * States of a group-data load: InProgress carries a title, an optional message and optional data,
 * while Success and NeedReload carry nothing.
 */
package com.ixvoto.nestforms.presentation.ui.map.cdb

import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData

sealed class GroupDataLoadState {
    data class InProgress(
        val title: String,
        val message: String?,
        val data: List<CdbGroupData>? = null,
    ) : GroupDataLoadState()

    object Success : GroupDataLoadState()

    object NeedReload : GroupDataLoadState()
}
