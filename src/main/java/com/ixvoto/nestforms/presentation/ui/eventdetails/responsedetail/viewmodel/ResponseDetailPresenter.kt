/*
 * Backs the response detail screen: loads a stored response and its member label into LiveData,
 * and turns each button tap into an analytics event plus a state value that the observing view
 * turns into a dialog or toast. Opening a response starts form filling from the currently loaded
 * detail, so `loadResponse` must have posted first. `SendResponseFile` runs the email export off
 * the main thread. If that export throws `InvalidParameterException`, it asks this presenter for
 * the form's PDF layouts and suppresses its own toast. The fetched layouts are then published on
 * `pickLayoutEvent` so the view can offer a choice.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.forms.PDFLayout
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.ServerException
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ErrorResponse
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model.ResponseDetail
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model.ResponseDetailState
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity

import java.security.InvalidParameterException

class ResponseDetailPresenter(private val context: Context, private val retrofitComm: RetrofitComm, private val dataController: IDataController) : ViewModel() {

    var responseDetail = MutableLiveData<ResponseDetail>()
    val state = MutableLiveData<ResponseDetailState>()
    val pickLayoutEvent = MutableLiveData<PDFLayoutsResponse>()

    /**
     * Uses `postValue`, so it may run off the main thread. A missing response posts
     * `ShowNoResponseError` instead of a detail, and the member's label becomes the shown name.
     */
    fun loadResponse(responseID: Int) {
        val response = dataController.loadResponseByID(responseID)
        if (response != null) {
            val member = dataController.loadMemberByID(response.memberID)
            val memberName = member.label
            responseDetail.postValue(ResponseDetail(response, memberName))
        } else {
            state.postValue(ResponseDetailState.ShowNoResponseError)
        }
    }

    /**
     * Reads `responseDetail.value`, so it does nothing until a posted detail has been delivered.
     * The theme stays null when the form has no brand.
     */
    fun openResponse(context: Context) {
        AnalyticsEvent.send("response_detail", "click", "open")
        responseDetail.value?.let {
            it.response?.let {
                var theme: Int? = null
                if (it.form.brand != null) theme = it.form.brand!!.themeStyle
                context.startActivity(FormFillActivity.getInstance(it.formID, it.id, theme, null, context))
            }
        }
    }

    fun deleteResponse() {
        AnalyticsEvent.send("response_detail", "click", "delete")
        state.postValue(ResponseDetailState.ShowDeleteDialog)
    }

    fun cloneResponse() {
        AnalyticsEvent.send("response_detail", "click", "clone")
        state.postValue(ResponseDetailState.ShowCreateResponseDialog)
    }

    /**
     * Offline, only a toast is shown and no state is posted, so the email dialog never opens.
     */
    fun sendByEmail() {
        AnalyticsEvent.send("response_detail", "click", "send_email")
        if (!ServerController.isOnline(context)) {
            Toast.makeText(context, context.getString(R.string.needInternetConnectionMessage), Toast.LENGTH_SHORT).show()
        } else {
            state.postValue(ResponseDetailState.ShowSendResponseByEmailDialog)
        }
    }

    /**
     * Progress dialog and toast calls sit in `onPreExecute` and `onPostExecute`, which run on the
     * main thread, while the export itself runs in `doInBackground`.
     */
    class SendResponseFile(
            private val context: Context,
            private val emailTo: String,
            private val fileType: ExportFileType,
            private val response: Response,
            private val responseDetailPresenter : ResponseDetailPresenter,
            private val layoutId: Int? = null) : AsyncTask<Void, Void, Boolean>() {

        private var error: String? = null
        private var progress: ProgressDialog? = null
        /**
         * Set in `doInBackground` and read in `onPostExecute` to hold back the result toast while
         * the layout picker takes over.
         */
        private var isCustomLayoutRequired = false

        override fun onPreExecute() {
            progress = ProgressDialog(context)
            progress!!.setMessage(context.getString(R.string.preparingDataMessage))
            progress!!.show()
            super.onPreExecute()
        }

        override fun onPostExecute(result: Boolean?) {
            if (progress != null && progress!!.isShowing) {
                progress!!.dismiss()
            }
            // Message choice: success gives fileReady, a failure carrying a server message shows
            // that trimmed message, and any other failure gives sendingFailed.
            var message = context.getString(R.string.fileReadyMessage)
            if (result == false && error != null) {
                message = error!!
            } else if (result == false) {
                message = context.getString(R.string.sendingFailedMessage)
            }
            if (!isCustomLayoutRequired) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            try {
                // Returns true only when sending completes without throwing; exceptions other than
                // the two caught here propagate out of the task.
                SystemFunctions.sendResponseEmail(arrayOf(emailTo), response, fileType, context, layoutId)
                return true
            } catch (_: InvalidParameterException) {
                responseDetailPresenter.requestPDFCustomLayouts(response.formID)
                isCustomLayoutRequired = true
            } catch (e: ServerException) {
                error = e.message?.trim()
            }
            return false
        }

    }

    /**
     * Private, but reachable from the nested task class. On success it inserts a default entry
     * with id 0 at index 0, so two server layouts become three entries with the default first;
     * other fields of the response are kept by `copy`.
     */
    private fun requestPDFCustomLayouts(formId: Long) {
        retrofitComm.getPDFCustomLayouts(formId, object : RetrofitComm.RequestCallback<PDFLayoutsResponse>() {
            override fun onSuccess(data: PDFLayoutsResponse) {
                pickLayoutEvent.value = data.copy(result = data.result.toMutableList().apply {
                    add(0, PDFLayout(context.getString(R.string.choosePdfLayoutDefault), 0))
                })
            }

            override fun onError(errorResponse: ErrorResponse) {
                Toast.makeText(context, context.getString(R.string.sendingFailedMessage), Toast.LENGTH_SHORT).show()
            }
        })
    }

    enum class ExportFileType {
        PDF,
        WORD
    }

}
