/*
 * Backs the form-filling screen with four jobs: GPS capture for location questions, response
 * upload, camera capture and a few cache or download tasks. Location questions wait in a pending
 * list that a main-looper Handler polls once a second. LocationTracking pushes each fix into every
 * pending item, and finished items are removed. Results go to the view through LiveData, or are
 * kept in locationStates while nothing observes. Upload outcomes and navigation requests are
 * emitted on the actions SharedFlow. callTakePictureIntent must run before savePicture, and
 * savePicture also needs the response that init loads.
 */
package com.ixvoto.nestforms.presentation.ui.formfill

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.usecase.DownloadMissingFilesUseCase
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase
import com.ixvoto.nestforms.domain.usecase.GetResponseUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveUploadStateUseCase
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase
import com.ixvoto.nestforms.domain.usecase.UploadResponseUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.formfill.SaveImageUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.ExportFile
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.other.modules.LocationTracking
import com.ixvoto.nestforms.other.modules.callDetailIntent
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel
import com.ixvoto.nestforms.presentation.ui.formfill.data.FormActions
import com.ixvoto.nestforms.presentation.ui.formfill.data.LocationFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.model.PictureIntentData
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/**
 * Serves as its own CoroutineScope, so plain launch runs on Dispatchers.IO inside viewModelScope.
 * It also registers itself with LocationTracking through the LocationCallback methods near the
 * end.
 */
class FormFillViewModel(
    private val context: Context,
    private val uploadAllResponses: UploadAllResponsesUseCase,
    private val uploadResponse: UploadResponseUseCase,
    private val observeUploadState: ObserveUploadStateUseCase,
    private val downloadMissingFiles: DownloadMissingFilesUseCase,
    private val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
    private val corePreferences: CorePreferences,
    private val saveImageUseCase: SaveImageUseCase,
    private val iDataController: IDataController,
    private val failResponseUploadUseCase: FailResponseUploadUseCase,
    private val getResponseUseCase: GetResponseUseCase,
    responseId: Long?
) : ViewModel(), LocationTracking.LocationCallback, CoroutineScope {

    // region -- locationFormItemState
    val locationFormItemState = MutableLiveData<LocationFormItemState>()
    // endregion

    // region -- uploadResponseState
    val uploadResponseState = MutableLiveData<UploadResponseState>()
    // endregion

    // region -- callTakePictureIntent
    private var pictureIntentData: PictureIntentData? = null
    // endregion

    // region -- savePicture
    var response: Response? = null
    // endregion

    // region -- addGpsPendingFormItem
    private val gpsPendingLocationList = Collections.synchronizedList(mutableListOf<LocationFormItem>())
    //endregion -- addGpsPendingFormItem

    // region -- attachView
    private val gpsHandler = Handler(context.mainLooper)
    /**
     * Holds the latest state per form item id that was produced while locationFormItemState had no
     * active observers. A later state for the same id replaces an earlier one. attachView replays
     * these states and then clears the map.
     */
    var locationStates = mutableMapOf<Long, LocationFormItemState>()
    //endregion

    // region -- addGpsPendingFormItem, updateGpsRunnable
    private val updateGpsRunnable: Runnable = object : Runnable {
        // Runs on the main looper. Items whose capture finished are collected in toDelete and
        // removed only after the loop, so the list is not changed while it is being iterated. The
        // runnable reposts itself after each pass. After the last item is removed, one more pass
        // sees an empty list and stops.
        override fun run() {
            if (gpsPendingLocationList.isNotEmpty()) {
                val toDelete = mutableListOf<LocationFormItem>()
                gpsPendingLocationList.forEach {
                    if (updatePendingLocation(it)) {
                        toDelete.add(it)
                    }
                }
                toDelete.forEach { removeGpsPendingFormItem(it) }
                gpsHandler.postDelayed(this, 1000)
            }
        }
    }
    //endregion

    // region -- actions
    private val _actions = MutableSharedFlow<FormActions>()
    /**
     * There is no replay, so an action emitted while nothing collects is not delivered later.
     */
    val actions = _actions.asSharedFlow()
    // endregion

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + Dispatchers.IO

    /**
     * The getter uses the Job of viewModelScope, so coroutines started with plain launch here
     * are cancelled along with viewModelScope. postValue is used because collection runs on
     * Dispatchers.IO.
     */
    init {
        launch { observeUploadState.invoke().collect { uploadResponseState.postValue(it) } }
        // Runs on the main dispatcher. Until this load finishes, response stays null and
        // savePicture returns early.
        viewModelScope.launch { if (responseId != null) response = iDataController.loadResponseByID(responseId) else logger.w("the response id is not defined!") }
    }

    fun getPictureIntentData() = pictureIntentData

    fun setPictureIntentData(pictureIntentData: PictureIntentData?) {
        this.pictureIntentData = pictureIntentData
    }

    /**
     * Builds a new list, so changes to the result do not touch the pending list.
     */
    fun getGpsPendingList(): MutableList<FormItem> {
        return gpsPendingLocationList.map { it.formItem }.toMutableList()
    }

    /**
     * Every call first sends UpdateLocation. Once the item is finished there are three cases: no
     * location at all gives the gpsNotFound toast plus RevertLocation; a location that is not
     * valid gives ShowBestLocation; a valid location gives the success toast. It returns true only
     * for finished items, which tells the runnable to remove them.
     */
    private fun updatePendingLocation(locationFormItem: LocationFormItem): Boolean {
        val locationFormItemState = LocationFormItemState.UpdateLocation(locationFormItem)
        updateLocationFormItemState(locationFormItemState)
        if (locationFormItem.isFinished) {
            if (!locationFormItem.hasLocation()) {
                showToast(R.string.gpsNotFound)
                updateLocationFormItemState(LocationFormItemState.RevertLocation(locationFormItem))
            } else if (!locationFormItem.hasValidLocation()) {
                updateLocationFormItemState(LocationFormItemState.ShowBestLocation(locationFormItem))
            }
            if (locationFormItem.hasValidLocation()) {
                showToast(R.string.gpsSuccessfullyCaptured)
            }
            return true
        }
        return false
    }

    /**
     * Setting value directly requires the main thread; both the Handler runnable and attachView
     * call this from there. Idle is never stored and is only logged.
     */
    private fun updateLocationFormItemState(locationFormItemState : LocationFormItemState) {
        if (this.locationFormItemState.hasActiveObservers()) {
            this.locationFormItemState.value = locationFormItemState
        } else {
            // Without observers the state is kept until the view is attached again
            when (locationFormItemState) {
                is LocationFormItemState.RevertLocation -> locationStates[locationFormItemState.locationFormItem.formItem.id] = locationFormItemState
                is LocationFormItemState.ShowBestLocation -> locationStates[locationFormItemState.locationFormItem.formItem.id] = locationFormItemState
                is LocationFormItemState.UpdateLocation -> locationStates[locationFormItemState.locationFormItem.formItem.id] = locationFormItemState
                LocationFormItemState.Idle -> AnalyticsEvent.logUnusedState(locationFormItemState)
            }
        }
    }

    /**
     * Posts to the main looper, so it works from any thread.
     */
    private fun showToast(stringId: Int) {
        Handler(context.mainLooper).post {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Recording uses the 5 setting when items are pending and 300 otherwise. addGpsPendingFormItem
     * checks scanInterval against the same 5. The callback is registered before the stored states
     * are replayed, and the map is cleared afterwards so no state is delivered twice.
     */
    fun attachView() {
        if (gpsPendingLocationList.isNotEmpty()) {
            LocationTracking.getInstance(context).startRecording(5, 0, null,
                LocationTracking.TrackingType.CONTINUOUS)
            // Drops any queued run first, so only one polling chain is active.
            gpsHandler.removeCallbacksAndMessages(null)
            gpsHandler.post(updateGpsRunnable)
        } else {
            LocationTracking.getInstance(context).startRecording(300, 0, null,
                LocationTracking.TrackingType.CONTINUOUS)
        }
        LocationTracking.getInstance(context).addLocationCallback(this)
        locationStates.forEach { updateLocationFormItemState(it.value) }
        locationStates.clear()
    }

    /**
     * Besides stopping GPS, this resets formFillLanguage to null. The Handler polling is not
     * cancelled here.
     */
    fun detachView() {
        LocationTracking.getInstance(context).removeLocationCallback(this)
        LocationTracking.getInstance(context).stopRecording()
        corePreferences.formFillLanguage = null
    }

    /**
     * A null formItem throws at the !! operator. The method returns true only when the item was
     * newly added; otherwise nothing changes. Polling restarts from scratch, and recording is
     * restarted only when the current scanInterval is not 5.
     */
    fun addGpsPendingFormItem(formItem: FormItem?): Boolean {
        val existingLocationFormItem = LocationFormItem(formItem!!)
        if (!gpsPendingLocationList.contains(existingLocationFormItem)) {
            gpsPendingLocationList.add(existingLocationFormItem)
            gpsHandler.removeCallbacksAndMessages(null)
            gpsHandler.post(updateGpsRunnable)
            if (LocationTracking.getInstance(context).scanInterval != 5) {
                LocationTracking.getInstance(context).startRecording(5, 0, null,
                    LocationTracking.TrackingType.CONTINUOUS)
            }
            return true
        }
        return false
    }

    /**
     * When the last item goes, recording switches back to 300 with FIRST_VAL. A final
     * UpdateLocation is sent only if no state for this id is already stored. This keeps a stored
     * RevertLocation or ShowBestLocation from being overwritten while the view is detached.
     */
    private fun removeGpsPendingFormItem(locationFormItem: LocationFormItem) {
        gpsPendingLocationList.remove(locationFormItem)
        if (gpsPendingLocationList.isEmpty()) {
            LocationTracking.getInstance(context).startRecording(300, 0, null,
                LocationTracking.TrackingType.FIRST_VAL)
        }
        if (!locationStates.containsKey(locationFormItem.formItem.id)) {
            updateLocationFormItemState(LocationFormItemState.UpdateLocation(locationFormItem))
        }
    }

    /**
     * Called from locationUpdate, so each fix reaches every pending item at once.
     */
    private fun updateLocation(location: Location) {
        gpsPendingLocationList.forEach { it.setLastLocation(location) }
    }

    /**
     * No state is emitted for the cleared items. The runnable finds the list empty on its next
     * pass and stops.
     */
    fun clearAllPendings() {
        gpsPendingLocationList.clear()
        LocationTracking.getInstance(context).startRecording(300, 0, null,
            LocationTracking.TrackingType.FIRST_VAL)
    }

    /**
     * The result is only logged; no state or action reaches the view from here.
     */
    fun uploadAllResponses() {
        viewModelScope.launch(Dispatchers.IO) {
            val push = uploadAllResponses.invoke(false)
            Timber.i("Error result is : %s", push)
        }
    }


    /***
     * The response need to exists in the database
     */
    private suspend fun getResponseName(responseId: Long): String {
        // Returns an empty name when the use case fails or gives no result.
        val result = getResponseUseCase(responseId)
        return result.getOrNull()?.nameCache ?: ""
    }

    /**
     * Runs on IO. The number of deleted files is passed to hasSomeValidValue, and only when that
     * check passes is the button set to loading and the upload run. An error with data emits the
     * not-able-to-upload dialog. A success exports a file only when repeatingAnswer is non-null.
     */
    fun uploadResponse(activity: FormFillActivity, response: Response, formItem: FormItem, repeatingAnswer: RepeatingAnswer?) {
        viewModelScope.launch(Dispatchers.IO) {

            val deletedFileIds = iDataController.loadDeletedFileIds(response.id)

            if (response.hasSomeValidValue(deletedFileIds.size)) {
                buttonLoadingAction(true, formItem)

                val result = uploadResponse.invoke(UploadResponseUseCase.Params(response))

                if(result is Result.Error) {
                    val responseError = result.data

                    logger.i("The server response is: %s", responseError)
                    if(responseError != null) {
                        val responseName = getResponseName(responseError.responseId)
                        _actions.emit(FormActions.ShowNotAbleToUploadDialog(responseError.responseId, responseError, responseName))
                    }
                } else if(result is Result.Success) {
                    repeatingAnswer?.apply {
                        exportFile(this, response, activity)
                    }
                }
            }
            // Runs on every path, including when nothing was uploaded, so the button's loading
            // flag is always cleared.
            buttonLoadingAction(false, formItem)
        }
    }

    /**
     * Switches to Main so the flag change and the refresh emission happen on the main thread.
     */
    private suspend fun buttonLoadingAction(isLoading: Boolean, formItem: FormItem){
        withContext(Dispatchers.Main) {
            formItem.isWaitingForData = isLoading
            _actions.emit(FormActions.RefreshFormItem(formItem))
        }
    }

    /**
     * An export type that maps to null ends the method before any download. The server id is read
     * from the stored copy of the response.
     */
    private suspend fun exportFile(repeatingAnswer: RepeatingAnswer, response: Response, activity: FormFillActivity) {
        val exportFile = repeatingAnswer.exportFile
        val targetType = when (exportFile.type()) {
            ExportFile.Type.Pdf -> ResponseDetailViewModel.ExportFileType.PDF
            ExportFile.Type.Word -> ResponseDetailViewModel.ExportFileType.WORD
            null -> null
        } ?: return

        val serverId = iDataController.loadResponseByID(response.id).serverID
        val file = try {
            ServerController.downloadResponseFileBy(serverId, targetType, exportFile.id, context)
        } catch (e: Exception) {
            logger.i(e, "There was a problem with downloading a file")
            AnalyticsEvent.send("synchronization", "file_not_found", e.message.toString())
            null
        }
        file?.let {
            withContext(Dispatchers.Main){
                callDetailIntent(activity, it, targetType.documentMimeType.mimeType)
            }
        }
    }

    /**
     * Turns the use-case output into navigation. Any other output, or a failed result, is ignored.
     */
    fun failedToUploadResponseDialogAction(
        responseId: Long,
        action: FailResponseUploadUseCase.Params.FailedToUploadResponseAction
    ) {
        viewModelScope.launch {
            val result = failResponseUploadUseCase(FailResponseUploadUseCase.Params(responseId, action))
            when (val output = result.getOrNull()) {
                is FailResponseUploadUseCase.Output.ShowDetail -> {
                    _actions.emit(FormActions.ShowDetail(output.responseId))
                }
                FailResponseUploadUseCase.Output.ResponseDeleted -> {
                    _actions.emit(FormActions.NavigateToFormsList)
                }
                else -> {}
            }
        }
    }

    /**
     * The tracking type is not used; every fix is handled the same way.
     */
    override fun locationUpdate(location: Location, type: LocationTracking.TrackingType) {
        updateLocation(location)
    }

    /**
     * GPS status events are ignored.
     */
    override fun gpsStatusChanged(event: Int) {}

    fun downloadMissingFormFiles(formId: Int) {
        launch {
            // The Int form id is widened to Long for the use-case parameters.
            downloadMissingFiles.invoke(DownloadMissingFilesUseCase.Params(formId = formId.toLong()))
        }
    }

    fun clearCdbCache() {
        launch {
            // Runs on IO through this ViewModel's own scope.
            clearFilteredCdbData.invoke(ClearFilteredCdbDataUseCase.Params(clearDbCache = true))
        }
    }

    /***
     * this FormItem instance will be stored for later use (for proper use, only one take picture action can be done at once)
     */
    fun callTakePictureIntent(formItem: FormItem, activity: FormFillActivity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no app can handle the capture intent, the method does nothing and reports nothing.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            var pictureFile: File? = null
            try {
                pictureFile = StorageFunctions.createImageFile(context)
            } catch (e : IOException) {
                AnalyticsEvent.logException(e)
            }

            if (pictureFile == null) {
                // neexistuje tempfile kam by bolo mozne zapisat image
                logger.i("The tempfile creation did fail. Cancelling taking picture action.")
                return
            }

            val formItemId = formItem.id
            val cloneNum = formItem.cloneNum
            // Stored before the camera starts, so savePicture can later find the item by id and
            // cloneNum and read the temp file.
            pictureIntentData = PictureIntentData(formItemId, pictureFile, cloneNum)

            // The authority string has to match a FileProvider declared for the app, otherwise
            // getUriForFile throws.
            val photoURI = FileProvider.getUriForFile(context,
                "com.ixvoto.nestforms.fileprovider",
                pictureFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            // On LOLLIPOP and older, EXTRA_OUTPUT alone does not pass URI access. The ClipData
            // plus grant flags give the camera read and write access to the file.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent.clipData = ClipData.newRawUri("", photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivityForResult(takePictureIntent, 100)
        }
    }

    /**
     * Copies the temp photo into the response files directory as a .png named from the response
     * id. It then attaches the copy to the matching form item as an IMAGE FileNest and clears the
     * picture data. Missing picture data or a missing response is logged and reported, and the
     * method returns.
     */
    fun savePicture() {
        val pictureIntentData = pictureIntentData
        if(pictureIntentData == null){
            logger.w("The picture data are not set!")
            AnalyticsEvent.logException(Exception("The picture data are not set!"))
            return
        }

        val response = response
        if(response == null){
            logger.w("The responseId is not set")
            AnalyticsEvent.logException(Exception("The responseId is not set"))
            return
        }
        val responseId = response.id

        viewModelScope.launch{
            val result = saveImageUseCase(SaveImageUseCase.Params(
                inputStream = FileInputStream(pictureIntentData.tempFile),
                directory = StorageFunctions.getResponseFilesDirPath(context),
                fileName = StorageFunctions.getResponseFileName(responseId, ".png")
            ))

            // Reads the property rather than the local copy, so a response reloaded in the
            // meantime is used.
            val pictureFormItem = this@FormFillViewModel.response?.form?.getFormItem((pictureIntentData.formItemId), pictureIntentData.cloneNum)
            if (pictureFormItem == null) {
                logger.w("The form item is not found. For formItemId = %s, cloneNum = %s", pictureIntentData.formItemId, pictureIntentData.cloneNum)
                AnalyticsEvent.logException(Exception("The form item is not found."))
                // This early return skips the temp-file deletion and the reset of
                // pictureIntentData at the end of the block.
                return@launch
            }

            when(result){
                is Result.Success -> {
                    var docControl = FileNest()
                    docControl.setFormItemID(pictureFormItem.id)
                    docControl.setResponseID(pictureFormItem.responseItem.responseID)
                    docControl.cloneNum = pictureFormItem.cloneNum
                    docControl.setHandle(FileHandle.IMAGE)
                    docControl.setUri(result.data.absolutePath)

                    // When the response item id is zero or below, ResponseItemUpdate is emitted
                    // before the file record is saved.
                    if(pictureFormItem.responseItem.id <= 0) {
                        _actions.emit(FormActions.ResponseItemUpdate(pictureFormItem.responseItem, true))
                    }

                    withContext(Dispatchers.IO) {
                        iDataController.saveFile(docControl)
                    }
                    // The file is added to the in-memory response item only after it is saved, and
                    // the refresh afterwards redraws the item.
                    pictureFormItem.responseItem.addFile(docControl)
                    _actions.emit(FormActions.RefreshFormItem(pictureFormItem))
                    AnalyticsEvent.send("fill", "change", "photo")
                }
                is Result.Error -> { _actions.emit(FormActions.SaveError) }
                else -> {}
            }

            // Runs after both success and error, so one capture cannot be saved twice.
            pictureIntentData.tempFile.delete()
            this@FormFillViewModel.pictureIntentData = null
        }

    }

    companion object {
        /**
         * All log lines from this ViewModel share this tag.
         */
        private val logger = Timber.tag("FormFillViewModel")
    }
}
