/*
 * Runs on the Timer's background thread and hands the captured filter text to the view model.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import java.util.TimerTask

private class FilterTimerTask(private val activity: DashboardActivity, val filter: String) : TimerTask() {
    override fun run() {
        activity.viewModel.setTextFilter(filter)
    }
}
