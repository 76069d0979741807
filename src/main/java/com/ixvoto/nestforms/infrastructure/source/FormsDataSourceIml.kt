/*
 * Keeps the forms screen's data and download progress as state flows and syncs forms data from the
 * server into the local store. reloadForms reads filtered forms, responses, static responses and
 * dispatches through the data controller and publishes them as one FormsData. downloadForms checks
 * kiosk mode, connectivity and an in-progress flag, then fetches full or incremental data. It maps
 * failures to Failed states, saves the mapped data while forwarding save progress, runs server
 * commands, records sync timestamps and may fetch dispatches. A separate text filter flow is only
 * stored and exposed here.
 */
package com.ixvoto.nestforms.infrastructure.source

import android.content.Context

import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.model.errorCode
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.model.Command
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DispatchesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.DispatchList
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.FormsResponse
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

import timber.log.Timber

class FormsDataSourceIml(
    private val dataController: IDataController,
    private val retrofitComm: RetrofitComm,
    private val settings: Settings,
    private val context: Context,
    private val clearFilteredCdb: ClearFilteredCdbDataUseCase,
    private val isKioskModeActive: IsKioskModeActiveUseCase,
) : FormsDataSource {

    /**
     * Stops overlapping downloadForms runs; every return after it is set clears it, including the
     * one before the recursive full-sync call.
     */
    private var isDownloading = false

    /**
     * Starts as null, so observeForms emits nothing until reloadForms has published data once.
     */
    private val formsDataChannel = MutableStateFlow<FormsData?>(null)
    /**
     * Both downloadForms and downloadDispatches write here, so observers see one combined progress
     * stream.
     */
    private val downloadState = MutableStateFlow<FormsLoadState>(FormsLoadState.Idle)
    private val textFilter = MutableStateFlow<String?>(null)

    override suspend fun observeForms(): Flow<FormsData> {
        return formsDataChannel.filterNotNull()
    }

    /**
     * Loads on the caller's coroutine and always reports success.
     */
    override suspend fun reloadForms(useCache: Boolean): Result<Unit> {
        formsDataChannel.value = initialFormsData(useCache)
        return Result.success(Unit)
    }

    /**
     * The same useCache flag is passed to all four loads.
     */
    private fun initialFormsData(useCache: Boolean): FormsData {
        val forms = dataController.loadFilteredForms(useCache)
        val responses = dataController.loadFilteredResponses(useCache)
        val staticResponses = dataController.loadFilteredStaticResponses(useCache)
        val dispatches = dataController.loadDispatches(useCache)
        return FormsData(forms, staticResponses, responses, dispatches)
    }

    /**
     * Kiosk mode and no connection set a Failed state before returning. A concurrent call gets
     * ALREADY_RUNNING without touching the state, so the running download's progress stays
     * visible.
     */
    override suspend fun downloadForms(fullDataSync: Boolean): Result<Unit> {
        //kiosk mode
        if (isKioskModeActive().getOrNull() == true) {
            downloadState.value = FormsLoadState.Failed.KioskModeActive
            return Result.error(ErrorCode.KIOSK_MODE_ACTIVE)
        }
        //internet
        if (!Connectivity.isConnected(context)) {
            downloadState.value = FormsLoadState.Failed.NoInternetError
            return Result.error(ErrorCode.NO_INTERNET_CONNECTION)
        }
        //is running
        if (isDownloading) {
            return Result.error(ErrorCode.ALREADY_RUNNING)
        }
        //is running
        isDownloading = true

        val isFirstTimeRun = settings.isFirstTimeRunCode
        // A full load is requested when the caller asks for one or on first run. For example,
        // fullDataSync false on first run passes true here.
        val currentLoadDataType = dataController.getLoadDataType(fullDataSync || isFirstTimeRun)

        // Null asks the server for everything; otherwise the stored timestamp limits the request
        // to newer data.
        val fullSync = if (fullDataSync || isFirstTimeRun) null else settings.getFullDataSince()

        val loadingType = FormsLoadState.DownloadDataType.FORMS
        downloadState.value = FormsLoadState.InProgress.Downloading(loadingType)
        val response = retrofitComm.formsData(currentLoadDataType, fullSync)

        // Set before the success check, so failures also pass through Mapping before reaching a
        // Failed state.
        downloadState.value = FormsLoadState.InProgress.Mapping
        val responseData = response.data() as FormsResponse?
        if (!response.isSuccessful || responseData == null) {
            Timber.e(response.errorMsg())
            val errorMsg = response.errorMsg()

            when {
                // The host-resolution check runs before any code checks, so this message is always
                // reported as no internet, whatever the code.
                errorMsg.contains("Unable to resolve host") -> {
                    downloadState.value = FormsLoadState.Failed.NoInternetError
                    isDownloading = false
                    return Result.error(ErrorCode.NO_INTERNET_CONNECTION)
                }

                // A zero code returns PARSE_ERROR and reports a parsing failure to observers.
                response.code() == 0 -> {
                    AnalyticsEvent.send("parse", "error", errorMsg)
                    downloadState.value = FormsLoadState.Failed.ParsingError(errorMsg)
                    isDownloading = false
                    return Result.error(ErrorCode.PARSE_ERROR)
                }

                // 401 publishes ForceLogout, and the returned error carries the code mapped by
                // errorCode.
                response.code() == 401 -> {
                    AnalyticsEvent.send("app_error", "login_failed", "Force logout")
                    downloadState.value = FormsLoadState.Failed.ForceLogout
                    isDownloading = false
                    return Result.error(ErrorResult(errorCode(response.code()), response.errorMsg()))
                }

                // 403 is shown as a parsing error but sends no analytics event.
                response.code() == 403 -> {
                    downloadState.value = FormsLoadState.Failed.ParsingError(response.errorMsg())
                    isDownloading = false
                    return Result.error(ErrorResult(errorCode(response.code()), response.errorMsg()))
                }

                //code() used for error type
                else -> {
                    AnalyticsEvent.send("parse", "error", response.errorMsg())
                    downloadState.value = FormsLoadState.Failed.ParsingError(response.errorMsg())
                    isDownloading = false
                    return Result.error(ErrorResult(errorCode(response.code()), response.errorMsg()))
                }
            }
        }

        val data = responseData.map(settings.loggedMemberID)
        // Group IDs are checked against the store before the data is saved.
        dataController.checkAllGroups(data.allGroupIDsList)

        val states = dataController.saveFormsDataBox(data)
        // collect suspends until the save flow completes, so commands, timestamps and cache
        // clearing run only after saving ends.
        states.collect { state ->
            downloadState.value = state
        }
        executeCommands(data.commandsList)
        settings.setRunCode()
        settings.setFullDataSync((response.data() as FormsResponse).timestamp)
        // Only an explicit full sync clears the forced-download timestamp; a first-run full load
        // does not.
        if (fullDataSync) {
            settings.clearForceDownloadTimestamp()
        }

        if ((response.data() as FormsResponse).isDispatchUse()) {
            // localCall=true keeps a dispatch failure from publishing ParsingError. The dispatch
            // result is ignored and the forms download still ends in Success.
            downloadDispatches(true)
        }
        // Cached lists are cleared after the new data is saved and before Success is published.
        dataController.clearCachedFormsList()
        dataController.clearCachedResponsesList()
        dataController.clearCachedDispatchesList()

        downloadState.value = FormsLoadState.Success
        clearFilteredCdb(ClearFilteredCdbDataUseCase.Params(true))
        // Cleared before the possible recursive call, so that call is not rejected as
        // ALREADY_RUNNING.
        isDownloading = false
        // Only after an incremental sync, any returned form ID missing locally triggers one full
        // sync. That call passes true, so it cannot recurse again.
        if (!fullDataSync && dataController.missingFormItems(data.formsList.map { it.id })) {
            Timber.tag("FormsDataSourceImpl").d("There are missing items, do the full sync")
            AnalyticsEvent.send("synchronization", "full_sync_required", "There are missing items, do the full sync")
            return downloadForms(true)
        }
        return Result.success(Unit)
    }

    override suspend fun observeDownloadState(): Flow<FormsLoadState> {
        return downloadState.filterNotNull()
    }

    /**
     * localCall marks calls made from downloadForms. On failure those leave the last Downloading
     * state in place instead of publishing ParsingError.
     */
    override suspend fun downloadDispatches(localCall: Boolean): Result<Unit> {
        downloadState.value = FormsLoadState.InProgress.Downloading(FormsLoadState.DownloadDataType.DISPATCHES)
        val response = (retrofitComm.dispatches(null))

        val responseData = response.data() as DispatchesResponse?
        if (!response.isSuccessful || responseData == null) {
            Timber.e(response.errorMsg())
            AnalyticsEvent.send("parse", "error", "DISPATCH: ${response.errorMsg()}")
            if (!localCall) {
                downloadState.value = FormsLoadState.Failed.ParsingError(response.errorMsg())
            }

            return Result.error(errorCode(response.code()), message = response.errorMsg())
        }

        val list = responseData.items
        // The logged member ID is converted to Long for dispatch mapping.
        val dispatchList = DispatchList.map(list, settings.loggedMemberID.toLong())

        // progressMax is the number of dispatch items received, such as 12 for 12 items.
        downloadState.value = FormsLoadState.InProgress.Saving(type = FormsLoadState.SavingType.DISPATCHES, progressMax = (response.data() as DispatchesResponse).items.size)
        dataController.saveDispatches(dispatchList).collect {
            downloadState.value = it
        }
        settings.setDispatchFullDataSync((response.data() as DispatchesResponse).timestamp)
        dataController.clearCachedDispatchesList()

        // When called from downloadForms, this Success is published before the forms download
        // finishes clearing caches and sets its own Success.
        downloadState.value = FormsLoadState.Success
        return Result.success(Unit)
    }

    /**
     * All commands go to ServerController first. Then only the first submit_file_db_list command,
     * if any, triggers a database report built from its post values.
     */
    private suspend fun executeCommands(commandList: List<Command>) {
        ServerController.executeCommads(commandList, context, retrofitComm)
        commandList.find { it.getHandle() == Command.Commands.submit_file_db_list }?.let { command ->
            retrofitComm.sendDatabaseReport(dataController, command.getPostValues(context))
        }
    }

    /**
     * Returns the flow itself, so collectors receive null, including the initial value.
     */
    override suspend fun observeFormsTextFilter(): Flow<String?> = textFilter

    override suspend fun setFormsTextFilter(filter: String?) {
        textFilter.value = filter
    }
}
