/*
 * Uploads locally stored form responses to the server and publishes upload progress and errors
 * through a state flow that observers read. Batch and single uploads both start with initUpload,
 * which refuses to run when offline or when another upload holds the isUploading flag.
 * sendResponse then sends each response's text data and files. createResult folds the per-response
 * outcomes into one Result, while showUploadError sets the matching error state. Afterwards
 * checkReloadFormsData fetches forms if the server flagged some as inactive, and the remaining
 * methods wrap the data controller to copy, delete, postpone and load responses.
 */
package com.ixvoto.nestforms.infrastructure.source

import android.content.Context
import com.ixvoto.nestforms.data.repository.response.UploadType
import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.model.errorCode
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.hasTextDataUploaded
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.database.UploadState
import com.ixvoto.nestforms.infrastructure.model.UploadError
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitCommExt
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerResult
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadFileResponse
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Connectivity
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

class ResponseDataSourceImpl(private val retrofitCommExt: RetrofitCommExt,
                             private val dataController: IDataController,
                             private val context: Context,
                             private val reloadForms: ReloadFormsUseCase,
                             private val downloadForms: DownloadFormsUseCase,
                             private val settings: Settings,
                             private val coroutine: CoroutineScope
): ResponseDataSource {
    /**
     * Starts as null; observeUploadState filters that out, so observers get nothing until the
     * first real state is set.
     */
    private val uploadState = MutableStateFlow<UploadResponseState?>(null)
    /**
     * Prevents two uploads from running at once. It is taken by compareAndSet in initUpload and
     * released in the finally block of uploadData, so it covers exactly the body passed to
     * uploadData.
     */
    private var isUploading = AtomicBoolean(false)

    /**
     * The batch runs with async in the injected scope while this call suspends on await. Once the
     * batch is done, the state is published as finished, forms are reloaded and the inactive-form
     * check runs, all before the results are combined.
     */
    override suspend fun uploadAllResponses(autoUpload: Boolean): Result<UploadError?> {
        val errorResult = initUpload()
        if (errorResult != null) return errorResult
        val deferredUpload = coroutine.async {
            val result = uploadData {
                val responses = dataController.loadResponsesToUpload()
                // The flag is still set here, so this publishes InProgress with the pending list;
                // the call after each sendResponse refreshes that list as responses go up.
                checkUploadingState(isUploadFinished = false)

                responses.map { sendResponse(it.id, UploadType.Normal).also { checkUploadingState(false) } }
            }
            // uploadData has already released the flag by now, so this publishes Complete instead
            // of InProgress.
            checkUploadingState(isUploadFinished = true)
            reloadForms(ReloadFormsUseCase.Params(true))
            checkReloadFormsData()
            result
        }
        val results = deferredUpload.await()
        return createResult(results, autoUpload)
    }

    /**
     * Returns null when the upload may go ahead. Connectivity is checked first, so an offline call
     * never takes the flag and has nothing to release. compareAndSet tests and takes the flag in
     * one step, so a second concurrent call gets ALREADY_RUNNING.
     */
    private fun initUpload(): Result<UploadError>? {
        return when {
            noInternet() -> Result.error(ErrorCode.NO_INTERNET_CONNECTION)
            !isUploading.compareAndSet(false, true) -> Result.error(ErrorCode.ALREADY_RUNNING)
            else -> null
        }
    }

    /**
     * Callers must get null from initUpload before calling this, because the finally block
     * releases a flag this method never takes.
     */
    private suspend fun uploadData(function: suspend () -> List<UploadResponseResult>): List<UploadResponseResult> {
        try {
            return function.invoke()
        } finally {
            // The flag is cleared once the batch has finished, whether or not it completed normally.
            isUploading.set(false)
        }
    }

    /**
     * Sends only files when the text data is already uploaded and no file deletions are pending.
     * Otherwise it sends the text data together with the ids of deleted files, and updates local
     * records and sends files only if that reply succeeds. For example, deleted ids [0, 5, 7] lead
     * to the 0 record being removed locally and "5" and "7" being sent.
     */
    private suspend fun sendResponse(responseId: Long, uploadType: UploadType): UploadResponseResult {
        val response = dataController.loadResponseByID(responseId)
        val deletedFileIds = dataController.loadDeletedFileIds(responseId)
        // A deletion record with file id 0 is dropped locally and never sent to the server
        val incorrectFileId = deletedFileIds.find { it == 0 }
        if (incorrectFileId != null) {
            dataController.deleteDeletedFilesByFileids(responseId, arrayOf("0"))
        }
        val filesToDelete = deletedFileIds.filterNot { it == 0 }.map { it.toString() }

        var uploadDataResponse: ServerResult<UploadDataResponse>? = null
        var filesResponses = listOf<ServerResult<UploadFileResponse>>()
        if (response.hasTextDataUploaded() && filesToDelete.isEmpty()) {
            filesResponses = retrofitCommExt.uploadAllFiles(response, context)
        } else {
            uploadDataResponse = retrofitCommExt.uploadData(context, response, filesToDelete, uploadType)
            if (uploadDataResponse.isSuccessful()) {
                // If the server returns no event id, serverID falls back to
                // Response.UNDEFINED_SERVER_ID.
                response.serverID = uploadDataResponse.data().serverEventId ?: Response.UNDEFINED_SERVER_ID
                // Items are marked uploaded only for responses whose status is not ACTIVE.
                if (response.status != Response.ResponseStatus.ACTIVE) {
                    dataController.setResponseItemsUploaded(response.id, true)
                }
                response.setAllDataUploaded()

                uploadDataResponse.data()?.let {
                    // Stores the form id in settings so checkReloadFormsData can act on it once
                    // the upload ends.
                    if (it.isFormInactive()) settings.setUploadResponseInactiveForm(response.formID)
                }
                // Pending deletions are cleared locally only after the server has accepted them in
                // the data upload.
                dataController.deleteDeletedFilesByFileids(responseId, filesToDelete.toTypedArray())
                // The new server id and uploaded flags are saved before any file is sent.
                dataController.saveResponse(response, false)
                filesResponses = retrofitCommExt.uploadAllFiles(response, context)
            }
        }

        // A DataError is returned when text data was sent and no files were attempted, even when the server accepted it.
        // createResult treats it as a failure only if isSuccessful() is false. Likewise, FileError
        // only means file uploads were attempted.
        return when {
            filesResponses.isNotEmpty() -> UploadResponseResult.FileError(filesResponses, responseId)
            uploadDataResponse != null -> UploadResponseResult.DataError(uploadDataResponse, responseId)
            else -> UploadResponseResult.Success
        }
    }

    /**
     * Unlike the batch path, this runs in the caller's coroutine and refreshes the state after the
     * flag is released, so observers get Waiting with the remaining responses rather than
     * Complete. Forms are not reloaded here; only the inactive-form check runs.
     */
    override suspend fun uploadResponse(responseId: Long, uploadType: UploadType): Result<UploadError?> {
        val errorResult = initUpload()
        if (errorResult != null) return errorResult
        val res = uploadData { listOf(sendResponse(responseId, uploadType)) }
        checkUploadingState(isUploadFinished = false)
        checkReloadFormsData()
        return createResult(res, false)
    }

    /**
     * A failed data upload takes priority over file failures. When the server reply parsed into
     * data, the error also carries an UploadError built from that data and the response id. File
     * failures give a bare ErrorResult, and no failures give success with null. The autoupload
     * flag only reaches the published error state.
     */
    private fun createResult(results: List<UploadResponseResult>, autoupload: Boolean): Result<UploadError?> {
        // Only the first failed DataError and the first FileError are considered; later results in
        // the batch are ignored here.
        val uploadError = results.filterIsInstance<UploadResponseResult.DataError>().firstOrNull { !it.uploadDataResponse.isSuccessful() }
        val uploadFilesErrors = results.filterIsInstance<UploadResponseResult.FileError>().firstOrNull { fe -> fe.filesResponses.any { !it.isSuccessful() } }

        // If the server says the response was already saved, it is marked FINISHED locally.
        uploadError?.let { markAlreadyUploadedResponses(it) }
        val responseUpload = uploadError?.uploadDataResponse?.takeUnless { it.isSuccessful() }
        val fileUpload = uploadFilesErrors?.filesResponses?.find { it.isSuccessful().not() }
        // Also called when there is no failure at all; it then sends two analytics events with
        // null fields and leaves the state unchanged, because no branch of its when matches.
        showUploadError(responseUpload, fileUpload, autoupload)
        return when {
            uploadError?.uploadDataResponse?.data() != null -> {
                val it = uploadError.uploadDataResponse
                Result.error(ErrorResult(errorCode(it.code()), it.errorMsg()), UploadError.from(it.data(), uploadError.responseId))
            }
            uploadError != null -> {
                val it = uploadError.uploadDataResponse
                Result.error(ErrorResult(errorCode(it.code()), it.errorMsg()))
            }
            uploadFilesErrors != null -> {
                Result.error(ErrorResult())
            }
            else -> Result.success(null)
        }
    }

    private fun markAlreadyUploadedResponses(dataError: UploadResponseResult.DataError) {
        val it = dataError.uploadDataResponse.data()
        if (it?.isResponseAlreadySaved() == true) {
            dataController.setResponseStatus(dataError.responseId, Response.ResponseStatus.FINISHED)
        }
    }

    /**
     * Publishes NoInternetError as a side effect, so observers learn why the upload did not start.
     */
    private fun noInternet(): Boolean {
        val noInternet = !Connectivity.isConnected(context)
        if (noInternet) uploadState.value = UploadResponseState.NoInternetError
        return noInternet
    }

    /**
     * Downloads forms only when the server flagged at least one form as inactive and not all of
     * those forms are inactive locally. The stored ids are cleared in every case, so each upload
     * starts with an empty list.
     */
    private suspend fun checkReloadFormsData() {
        val inactiveFormIds = settings.getUploadResponseInactiveForms()
        if (inactiveFormIds.isNotEmpty() && dataController.isAllFormsInactive(inactiveFormIds).not()) {
            downloadForms(DownloadFormsUseCase.Params(fullDataSync = false))
        }
        settings.clearUploadResponseInactiveForms()
    }

    /**
     * The flag takes priority, so InProgress is published while uploading even if isUploadFinished
     * is true. Each call reloads the pending list from the data controller.
     */
    private fun checkUploadingState(isUploadFinished: Boolean) {
        val responsesToUpload = dataController.loadResponsesToUpload()
        uploadState.value = when {
            isUploading.get() -> UploadResponseState.InProgress(responsesToUpload)
            isUploadFinished -> UploadResponseState.Complete
            else -> UploadResponseState.Waiting(responsesToUpload)
        }
    }

    /**
     * Reports both outcomes to analytics, then chooses a single state, with the Wi-Fi case
     * returning early. A parsed data reply that passes isNotBrokenResponseError and has a message
     * gives Server. Any other data failure gives its raw error text and code. A file failure gives
     * its message, or its raw error when there is none.
     */
    private fun showUploadError(responseUpload: ServerResult<UploadDataResponse>?, fileUpload: ServerResult<UploadFileResponse>?, autoUpload: Boolean) {
        AnalyticsEvent.send("app_error", "response_upload",
            "code: ${responseUpload?.code()}, data_length: ${responseUpload?.data()?.toString()?.length}, message: ${responseUpload?.errorMsg()}")

        AnalyticsEvent.send("app_error", "response_upload",
            "code: ${fileUpload?.code()}, data_length: ${fileUpload?.data()?.toString()?.length}, message: ${fileUpload?.errorMsg()}")
        // Code 101 signals an upload refused because Wi-Fi is required
        if ((responseUpload?.code() == 101) || (fileUpload?.code() == 101)) {
            uploadState.value = UploadResponseState.Error.Wifi(autoUpload)
            return
        }
        val responseData = responseUpload?.data()
        when {
            responseData != null && responseData.isNotBrokenResponseError() && responseData.message != null -> uploadState.value = UploadResponseState.Error.Server(message = responseData.message, autoUpload = autoUpload)
            responseUpload != null -> uploadState.value = UploadResponseState.Error.ServerMsgSerializationFailed(responseUpload.errorMsg(), responseUpload.code(), autoUpload)
            fileUpload != null -> uploadState.value = fileUpload.data()?.message?.let { UploadResponseState.Error.Server(message = it, autoUpload) }
                        ?: UploadResponseState.Error.ServerMsgSerializationFailed(message = fileUpload.errorMsg(), code = fileUpload.code(),
                            autoUpload)
        }
    }

    /**
     * Since the backing flow is a StateFlow, a new observer first receives the latest non-null
     * state.
     */
    override suspend fun observeUploadState(): Flow<UploadResponseState> {
        return uploadState.filterNotNull()
    }

    override suspend fun refreshUploadState(): Result<Unit> {
        checkUploadingState(isUploadFinished = false)
        return Result.success(Unit)
    }

    /**
     * Copies the response as a new record: every file of every item is set to Local, the server id
     * is set to -1 and the creation time moves forward one second, so created 5000 ms becomes 6000
     * ms. The id returned by saveResponse is wrapped as the result.
     */
    override suspend fun saveResponseAsNew(responseId: Long): Result<Long> {
        val savedResponseId = withContext(Dispatchers.IO) {
            val saveResponse = dataController.loadResponseByID(responseId)

            val newCreatedDate = (saveResponse.created.toDuration(DurationUnit.MILLISECONDS) + 1.toDuration(DurationUnit.SECONDS)).inWholeMilliseconds

            val allFileIds = mutableListOf<Long>()
            saveResponse.responseItems.forEach { responseItem ->
                responseItem.files.forEach { file -> allFileIds.add(file.id) }
            }
            allFileIds.forEach { fileId ->
                dataController.setFileUploadedState(fileId, UploadState.Local)
            }

            saveResponse.serverID = -1L
            saveResponse.created = newCreatedDate
            dataController.saveResponse(saveResponse, true)
        }
        return Result.success(savedResponseId)
    }

    override suspend fun markResponseAsDeleted(responseId: Long): Result<Unit> {
        dataController.setResponseStatus(responseId, Response.ResponseStatus.DELETED)
        return Result.success(Unit)
    }

    override suspend fun postponeOneDay(responseId: Long): Result<Unit> {
        dataController.postponeOneDay(responseId)
        return Result.success(Unit)
    }

    /**
     * Loading is moved to the IO dispatcher, so callers can invoke this from the main thread.
     */
    override suspend fun loadResponse(responseId: Long): Result<Response> {
        val response = withContext(Dispatchers.IO) {
            dataController.loadResponseByID(responseId)
        }
        return Result.success(response)
    }
}
