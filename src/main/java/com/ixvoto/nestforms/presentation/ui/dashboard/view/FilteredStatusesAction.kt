/*
 * Wraps a status filter update as a no-argument callback: invoking it stores the given response
 * status state through the activity's settings.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import com.ixvoto.nestforms.infrastructure.settings.ResponseStatusState
import com.ixvoto.nestforms.infrastructure.settings.filteredResponseStatuses

private class FilteredStatusesAction(private val activity: DashboardActivity, private val state: ResponseStatusState) : () -> Unit {

    override fun invoke() {
        activity.settings.filteredResponseStatuses(state)
    }
}
