/*
 * Contract between the form detail view and its presenter. The view shows a form with its counts,
 * offers create or continue dialogs, or reports a missing form. The presenter loads a form by ID
 * and starts filling or the custom DB.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail

import android.app.Activity

import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter

interface FormDetailContract {
    interface View {
        fun showCreateDialog(form: Form)
        fun showNoFormError()
        fun showForm(form: Form, memberLabel: String?, responseCount: Int, lastResponse: Long)
        fun showContinueDialog(form: Form, responseID: Int)
    }
    interface Presenter : IPresenter<View> {
        fun loadForm(formID: Int)
        fun startFormFill(activity: Activity, formID: Int)
        fun startCustomDB(formDetailActivity: FormDetailActivity, formID: Int)
    }

}
