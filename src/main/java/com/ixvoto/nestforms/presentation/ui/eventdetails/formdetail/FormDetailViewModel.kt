/*
 * Holds the state behind a form-detail screen and starts the actions offered there. loadForm first
 * checks that the form and its creator exist. It then fetches the logged-in member's frequent
 * responses and last-modified value on the IO dispatcher and publishes them as one FormDetailVo on
 * the main thread. startFormFill and startCustomDB each log an analytics click, then open a dialog
 * or start another activity.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.Member
import com.ixvoto.nestforms.domain.model.ResponseWithInfo
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.presentation.ui.cdb.view.CdbActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.model.FormDetailVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FormDetailViewModel(
    private val dataController: IDataController,
    private val settings: Settings
) : ViewModel() {

    /**
     * Set only on the main thread after the background lookups finish, so observers get a value
     * some time after loadForm returns.
     */
    val formDetail = MutableLiveData<FormDetailVo>()
    /**
     * Empty until the background job in loadForm assigns it from the IO dispatcher.
     */
    var responses: List<ResponseWithInfo> = emptyList()

    /**
     * loads form to the detail
     */
    fun loadForm(formID: Int): Boolean {
        val form: Form?
        val member: Member?

        form = dataController.loadFormByID(formID)
        // Returning false here or below launches no background work and leaves formDetail
        // unchanged.
        if (form == null)
            return false

        member = dataController.loadMemberByID(form.creatorMemberID)
        if (member == null)
            return false

        // The true returned below only means the form and its creator exist, not that the detail
        // data has loaded.
        viewModelScope.launch(Dispatchers.IO) {
            val responses = dataController.getFrequentResponses(formID, settings.getLoggedMemberID())
            this@FormDetailViewModel.responses = responses

            val lastModified = dataController.getLastResponseModified(formID, settings.getLoggedMemberID())
            // LiveData.value may only be set on the main thread, so this switch is needed.
            withContext(Dispatchers.Main) {
                formDetail.value = FormDetailVo(
                    form, member.label, responses, lastModified
                )
            }
        }
        return true
    }

    fun startFormFill(activity: Activity, formID: Int) {
        AnalyticsEvent.send("form_detail", "click", "fill_form")
        val form = dataController.loadFormByID(formID)
        val responseId = dataController.loadLastResponseIdInProgress(
            formID,
            settings.getLoggedMemberID()
        )
        // A positive id marks an unfinished response by this member, so the user is offered to
        // continue it; zero or below opens the create dialog.
        if (responseId > 0) {
            UIBuilder.showContinueResponseDialog(activity, form, responseId)
        } else {
            UIBuilder.showCreateDialog(activity, form, false, null, emptyList())
        }
    }

    fun startCustomDB(formDetailActivity: Activity, formID: Int) {
        AnalyticsEvent.send("form_detail", "click", "custom_db")
        val intent = Intent(formDetailActivity, CdbActivity::class.java)
        intent.putExtra("form_id", formID)
        formDetailActivity.startActivity(intent)
    }
}
