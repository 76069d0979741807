/*
 * Turns a response filter choice into the response statuses it stands for and saves them on
 * Settings: a menu item id maps to a ResponseStatusState, whose statuses array is then copied into
 * the settings list.
 */
package com.ixvoto.nestforms.infrastructure.settings

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response

val defaultStatus = arrayOf(
    Response.ResponseStatus.NEW,
    Response.ResponseStatus.ACTIVE,
    Response.ResponseStatus.AWAITING_UPLOAD,
)

/**
 * Spreads the three default statuses and adds two more, so All holds five statuses.
 */
val allStatuses = arrayOf(
    *defaultStatus,
    Response.ResponseStatus.FINISHED,
    Response.ResponseStatus.DELETED,
)

fun Settings.filteredResponseStatuses(responseStatusState: ResponseStatusState) {
    // toMutableList builds a new list, so later edits to the settings list leave the shared enum
    // arrays unchanged.
    filteredResponsesStatuses = responseStatusState.statuses.toMutableList()
}

fun Int.toResponseStatusState(): ResponseStatusState? {
    // Any id outside the five filter actions gives null, so callers must handle an unrecognised
    // menu item.
    return when (this) {
        R.id.action_common_filter_default -> ResponseStatusState.Default
        R.id.action_common_filter_all -> ResponseStatusState.All
        R.id.action_common_filter_finished -> ResponseStatusState.Finished
        R.id.action_common_filter_pending -> ResponseStatusState.Pending
        R.id.action_common_filter_incomplete -> ResponseStatusState.Incomplete
        else -> null
    }
}

enum class ResponseStatusState(val statuses: Array<Response.ResponseStatus>) {
    Default(defaultStatus),
    All(allStatuses),
    Finished(arrayOf(Response.ResponseStatus.FINISHED)),
    Pending(arrayOf(Response.ResponseStatus.AWAITING_UPLOAD)),
    Incomplete(arrayOf(Response.ResponseStatus.NEW, Response.ResponseStatus.ACTIVE)),
}
