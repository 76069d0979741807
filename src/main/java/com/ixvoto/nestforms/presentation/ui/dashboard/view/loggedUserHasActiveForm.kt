/*
 * Asks the data controller whether the logged-in user has an active form.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

private fun DashboardActivity.loggedUserHasActiveForm() = dataController.hasLoggedUserActiveForm()
