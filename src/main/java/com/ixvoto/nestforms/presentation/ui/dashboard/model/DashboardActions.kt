/*
 * Dashboard actions: opening a response's detail, or a dialog showing why a named response
 * couldn't upload.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.model

import com.ixvoto.nestforms.infrastructure.model.UploadError

sealed class DashboardActions {
    data class ShowDetail(val responseId: Long) : DashboardActions()
    data class ShowNotAbleToUploadDialog(
        val responseId: Long,
        val uploadError: UploadError,
        val responseName: String
    ) : DashboardActions()
}
