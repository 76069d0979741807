/*
 * Turns each dashboard action emitted by a flow into a UI effect on the given activity: either an
 * upload-failure dialog or a jump to the response detail screen. The invoke extension at the end
 * handles a single action the same way without a flow.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import com.ixvoto.nestforms.other.modules.DialogFailToUploadResponses
import com.ixvoto.nestforms.other.modules.DialogOpenedFrom
import com.ixvoto.nestforms.presentation.ui.dashboard.model.DashboardActions
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity

import kotlinx.coroutines.flow.FlowCollector

internal class ActionsCollector(private val activity: DashboardActivity) : FlowCollector<DashboardActions> {

    override suspend fun emit(actions: DashboardActions) {
        when (actions) {
            is DashboardActions.ShowNotAbleToUploadDialog -> {
                // The dialog is shown under the tag DialogFailToUploadResponses, and only when
                // this check on the activity's fragment manager passes.
                if (DialogFailToUploadResponses.isMyDialogNotShown(activity.supportFragmentManager)) {
                    DialogFailToUploadResponses.newInstance(
                        actions.responseId, actions.uploadError, actions.responseName, DialogOpenedFrom.FormsList
                    ).show(activity.supportFragmentManager, "DialogFailToUploadResponses")
                }
            }
            is DashboardActions.ShowDetail -> {
                activity.startActivity(ResponseDetailActivity.getIntent(activity.ctx, actions.responseId.toInt()))
            }
        }
    }
}

internal suspend fun DashboardActions.invoke(activity: DashboardActivity) = ActionsCollector(activity).emit(this)
