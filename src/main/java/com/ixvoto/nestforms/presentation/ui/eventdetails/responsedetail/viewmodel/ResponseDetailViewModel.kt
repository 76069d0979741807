/*
 * Loads a stored response and its member's label, then publishes them through LiveData for the
 * detail screen. The action methods record an analytics event and post a ResponseDetailState, so
 * the view opens the matching dialog. The email action first checks that the device is online.
 * SendResponseFile runs the email export off the main thread and keeps a reference to the view
 * model. When the export needs a PDF layout it has not been given, it asks the view model to fetch
 * the form's layouts, which reach the view through pickLayoutEvent.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ServerResultDo
import com.ixvoto.nestforms.domain.model.forms.PDFLayout
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.ServerException
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.formfill.DocumentMimeType
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model.ResponseDetail
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model.ResponseDetailState
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity

import java.security.InvalidParameterException

import kotlinx.coroutines.launch

class ResponseDetailViewModel(
    private val context: Context,
    private val retrofitComm: RetrofitComm,
    private val dataController: IDataController
) : ViewModel() {

    /**
     * openResponse reads the current value of this, so it does nothing until the value posted by
     * loadResponse has been delivered.
     */
    var responseDetail: MutableLiveData<ResponseDetail> = MutableLiveData()
    /**
     * Because this uses postValue, several posts made before the main thread runs can collapse
     * into the last one.
     */
    val state: MutableLiveData<ResponseDetailState> = MutableLiveData()

    /**
     * Carries the server's layout list with a default entry added at index 0.
     */
    val pickLayoutEvent: MutableLiveData<PDFLayoutsResponse> = MutableLiveData()

    /**
     * Looks up the response synchronously, widening the Int id to Long, and posts either the
     * detail or ShowNoResponseError.
     */
    fun loadResponse(responseID: Int) {
        val response = dataController.loadResponseByID(responseID.toLong())

        if (response != null) {
            val member = dataController.loadMemberByID(response.memberID)
            responseDetail.postValue(
                ResponseDetail(
                    response,
                    member.label
                )
            )
        } else {
            state.postValue(ResponseDetailState.ShowNoResponseError)
        }
    }

    fun openResponse(context: Context) {
        AnalyticsEvent.send("response_detail", "click", "open")
        // If no response has been loaded yet, the click only records the analytics event.
        responseDetail.value?.response?.let { response ->
            context.startActivity(
                FormFillActivity.getInstance(
                    response.formID,
                    response.id,
                    response.form.brand?.themeStyle,
                    null,
                    context
                )
            )
        }
    }

    fun deleteResponse() {
        AnalyticsEvent.send("response_detail", "click", "delete")
        // No deletion happens here; the view is asked to show its confirmation dialog.
        state.postValue(ResponseDetailState.ShowDeleteDialog)
    }

    fun cloneResponse() {
        AnalyticsEvent.send("response_detail", "click", "clone")
        state.postValue(ResponseDetailState.ShowCreateResponseDialog)
    }

    fun sendByEmail() {
        AnalyticsEvent.send("response_detail", "click", "send_email")
        // When offline, a toast is shown and no dialog state is posted.
        if (!ServerController.isOnline(context)) {
            Toast.makeText(
                context,
                context.getString(R.string.needInternetConnectionMessage),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        state.postValue(ResponseDetailState.ShowSendResponseByEmailDialog)
    }

    /**
     * Called from SendResponseFile.doInBackground when the PDF export needs a custom layout.
     */
    private fun requestPDFCustomLayouts(formId: Long) {
        // The coroutine runs on the main dispatcher, which is what lets the LiveData value below
        // be set directly.
        viewModelScope.launch {
            when (val result = retrofitComm.getPDFCustomLayouts(formId)) {
                is ServerResultDo.Success -> {
                    // Default layout option goes first in the picker
                    val layouts =
                        result.data.result.toMutableList()
                    // For example, if the server returns layouts [A, B], the picker gets [default,
                    // A, B], and the default has 0 as its second value.
                    layouts.add(
                        0,
                        PDFLayout(
                            context.getString(R.string.choosePdfLayoutDefault),
                            0
                        )
                    )
                    // copy keeps the other fields of the server response and replaces only the
                    // list.
                    pickLayoutEvent.value = result.data.copy(result = layouts)
                }
                is ServerResultDo.Error -> {
                    Toast.makeText(
                        context,
                        context.getString(R.string.sendingFailedMessage),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Maps each export choice to the document MIME type handed to the email sender.
     */
    enum class ExportFileType(val documentMimeType: DocumentMimeType) {
        PDF(DocumentMimeType.PDF),
        WORD(DocumentMimeType.Word.DOCX)
    }

    /**
     * onPreExecute shows a progress dialog on the main thread, doInBackground sends the file, and
     * onPostExecute dismisses the dialog and reports the outcome.
     */
    class SendResponseFile(
        private val context: Context,
        private val emailTo: String,
        private val fileType: ExportFileType,
        private val response: Response,
        private val responseDetailViewModel: ResponseDetailViewModel,
        private val layoutId: Int? = null
    ) : AsyncTask<Void?, Void?, Boolean>() {

        private var progress: ProgressDialog? = null
        private var error: String? = null
        /**
         * This is set on the background thread and read in onPostExecute, where it suppresses the
         * toast because the layout picker follows instead.
         */
        private var isCustomLayoutRequired = false

        override fun onPreExecute() {
            progress = ProgressDialog(context)
            progress!!.setMessage(context.getString(R.string.preparingDataMessage))
            progress!!.show()
            super.onPreExecute()
        }

        override fun onPostExecute(result: Boolean) {
            if (progress != null) {
                if (progress!!.isShowing) {
                    progress!!.dismiss()
                }
            }
            // The message is chosen in order: success text, then the server's error text, then a
            // generic failure.
            val message: String = when {
                result -> {
                    context.getString(R.string.fileReadyMessage)
                }
                error != null -> {
                    error!!
                }
                else -> {
                    context.getString(R.string.sendingFailedMessage)
                }
            }
            if (!isCustomLayoutRequired) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                SystemFunctions.sendResponseEmail(
                    arrayOf(emailTo),
                    response,
                    fileType,
                    context,
                    layoutId
                )
                true
            } catch (e: InvalidParameterException) {
                // Missing custom layout for pdf
                responseDetailViewModel.requestPDFCustomLayouts(response.formID)
                // Without this flag, a generic failure toast would appear alongside the layout
                // picker.
                isCustomLayoutRequired = true
                false
            } catch (e: ServerException) {
                // If the exception has no message, error stays null and the generic failure text
                // is used.
                error = e.message?.trim()
                false
            }
        }
    }
}
