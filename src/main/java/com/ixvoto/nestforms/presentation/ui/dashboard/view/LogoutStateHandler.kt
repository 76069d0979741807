/*
 * Adapts the activity's logout handling into a function value that forwards each logout result
 * unchanged.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import com.ixvoto.nestforms.domain.arch.model.Result

private class LogoutStateHandler(private val receiver: DashboardActivity) : (Result<Unit>) -> Unit {

    override fun invoke(result: Result<Unit>) {
        receiver.onLogoutStateUpdate(result)
    }
}
