/*
 * Loads one dispatch, with the label of the member who created its form, into observable state,
 * and starts the screens a user can open from that dispatch: filling it, a custom database screen
 * and a map. loadDispatch publishes a DispatchDetailVo that observers of dispatchDetail receive.
 * Each of the three start methods sends an analytics click event first and then hands control to
 * another screen or helper.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.viewmodel

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.cdb.view.CdbActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.model.DispatchDetailVo
import com.ixvoto.nestforms.presentation.ui.map.dispatch.DispatchMapActivity

class DispatchDetailViewModel(
    private val dataController: IDataController
) : ViewModel() {

    val dispatchDetail = MutableLiveData<DispatchDetailVo>()

    fun loadDispatch(dispatchId: Long) {
        // If no dispatch exists for the ID, nothing is posted, so observers keep whatever value
        // they had before, or none.
        val dispatch = dataController.getDispatch(dispatchId) ?: return
        // A dispatch without a form, or a form without a creator ID, falls back to member ID 0;
        // when no member is found, the label passed on is null.
        val autorID = dispatch.form?.creatorMemberID ?: 0
        val autor = dataController.loadMemberByID(autorID)
        // postValue lets this method run off the main thread; the value reaches observers on the
        // main thread.
        dispatchDetail.postValue(DispatchDetailVo(dispatch, autor?.label))
    }

    fun startDispatchFill(activity: Activity, dispatch: Dispatch) {
        AnalyticsEvent.send(
            "deleteLongDeletedEvents",
            "click",
            "fill_dispatch")

        ResponseUtils.createDispatchResponse(dispatch, activity)
    }

    fun startCustomDB(activity: Activity, formId: Int) {
        AnalyticsEvent.send(
            "deleteLongDeletedEvents",
            "click",
            "custom_db")

        val intent = Intent(activity, CdbActivity::class.java)
        intent.putExtra("form_id", formId)
        activity.startActivity(intent)
    }

    fun startMap(activity: Activity, dispatchId: Long) {
        AnalyticsEvent.send(
            "deleteLongDeletedEvents",
            "click",
            "show_on_map")

        activity.startActivity(DispatchMapActivity.getIntent(activity, dispatchId))
    }
}
