package com.ixvoto.nestforms.presentation.ui.dashboard.view

/**
 * Collects dashboard action data to show
 */
private suspend fun DashboardActivity.collectDashboardActions() {
    // collect suspends until the flow completes or the calling coroutine is cancelled.
    viewModel.actions.collect(ActionsCollector(this))
}
