/*
 * Holds the dashboard screen's state and turns its user actions into background use-case calls.
 * Creating the model starts a forms download and four collectors that copy the forms, upload
 * state, download state and text filter into LiveData for the view. The upload-state collector can
 * start an automatic upload of waiting responses, and `attachView` re-arms that. Upload failures
 * and dialog outcomes reach the view as one-shot `DashboardActions`, while dispatch opening and
 * logout results go through LiveData.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.domain.usecase.DownloadDispatchesUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadMissingFilesUseCase
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase
import com.ixvoto.nestforms.domain.usecase.GetResponseUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveDownloadStateUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveFormsTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveFormsUseCase
import com.ixvoto.nestforms.domain.usecase.ObserveUploadStateUseCase
import com.ixvoto.nestforms.domain.usecase.RefreshUploadStateUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.SetFormsTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase
import com.ixvoto.nestforms.domain.usecase.user.LogoutUserUseCase
import com.ixvoto.nestforms.infrastructure.model.UploadError
import com.ixvoto.nestforms.presentation.ui.dashboard.model.DashboardActions
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import timber.log.Timber

class DashboardViewModel(
    private val downloadForms: DownloadFormsUseCase,
    private val downloadDispatches: DownloadDispatchesUseCase,
    private val reloadForms: ReloadFormsUseCase,
    private val observeForms: ObserveFormsUseCase,
    private val observeDownloadState: ObserveDownloadStateUseCase,
    private val uploadAllResponses: UploadAllResponsesUseCase,
    private val observeUploadState: ObserveUploadStateUseCase,
    private val refreshUploadState: RefreshUploadStateUseCase,
    private val downloadMissingFiles: DownloadMissingFilesUseCase,
    private val observeFormsTextFilter: ObserveFormsTextFilterUseCase,
    private val setFormsTextFilter: SetFormsTextFilterUseCase,
    private val isKioskModeActive: IsKioskModeActiveUseCase,
    private val logoutUser: LogoutUserUseCase,
    private val failResponseUploadUseCase: FailResponseUploadUseCase,
    private val getResponseUseCase: GetResponseUseCase
) : ViewModel(), CoroutineScope {

    var isKioskModeActiveLast = false

    val downloadState = MutableLiveData<FormsLoadState>()
    val formsData = MutableLiveData<FormsData>()
    val uploadResponseState = MutableLiveData<UploadResponseState>()

    /**
     * Set to the requested dispatch id only after dispatches download successfully; a failed
     * download leaves it unchanged.
     */
    val forceOpenDispatch = MutableLiveData<Long>()

    val textFilter = MutableLiveData<String>()
    /**
     * Null means there is no logout result to show. `logout` fills it, and `clearLogoutState`
     * resets it.
     */
    val logoutState = MutableLiveData<Result<Unit>?>()

    /**
     * Allows one automatic upload per view attach. It is cleared after an automatic upload starts
     * and set again by `attachView`.
     */
    private var autoUploadResponses = true

    init {
        // Starts a non-forced forms download before the observers are started.
        reloadFormsData(false)
        initObservers()
    }

    /**
     * Has no replay, so an action emitted while no one is collecting is not kept for later
     * collectors.
     */
    private val _actions: MutableSharedFlow<DashboardActions> = MutableSharedFlow()
    val actions = _actions.asSharedFlow()

    private fun initObservers() {

        // This runs in its own coroutine, so it proceeds alongside the collectors below rather
        // than strictly before them.
        refreshUploadState()

        // Each collector needs its own coroutine because `collect` suspends for as long as its
        // flow keeps running.
        launch {
            observeForms().collect {
                formsData.postValue(it)
            }
        }

        launch {
            observeUploadState().collect {
                withContext(Dispatchers.Main) {
                    uploadResponseState.postValue(it)
                }

                // If there are waiting responses, upload them immediately ...
                if (it is UploadResponseState.Waiting
                    && it.responses.isNotEmpty()
                    && autoUploadResponses
                ) {
                    // For example, with the flag set, a `Waiting` state holding 3 responses starts
                    // an automatic upload. A later `Waiting` state with 5 responses is then
                    // ignored until `attachView` runs.
                    Timber.tag("DashboardViewModel").d("There is the waiting state: %s responses: %s", it, it.responses.size)
                    uploadAllResponses(true)

                    // No further auto upload until the view is attached again
                    autoUploadResponses = false
                } else if (it is UploadResponseState.Error || it is UploadResponseState.NoInternetError) {
                    Timber.tag("DashboardViewModel").d("There is an error: %s", it)
                    // An error or no-internet state asks for a fresh upload state, which may come
                    // back through this same collector.
                    refreshUploadState()
                }
            }
        }


        launch {
            observeDownloadState().collect {
                downloadState.postValue(it)
            }
        }

        launch {
            observeFormsTextFilter().collect {
                textFilter.postValue(it)
            }
        }
    }

    /**
     * Re-enables the automatic upload and reloads forms from the database without the cache.
     */
    fun attachView() {
        Timber.tag("DashboardViewModel").d("Attach view Triggered!!")

        autoUploadResponses = true
        reloadFormsDataFromDB(false)
    }

    private fun refreshUploadState() {
        launch {
            refreshUploadState.invoke()
        }
    }

    /**
     * `useCache` is passed through unchanged to the reload use case.
     */
    fun reloadFormsDataFromDB(useCache: Boolean) {
        launch {
            reloadForms(
                ReloadFormsUseCase.Params(useCache)
            )
        }
    }

    /**
     * `forceRefresh` is passed through unchanged to the forms download.
     */
    fun reloadFormsData(forceRefresh: Boolean) {
        launch {
            downloadForms(
                DownloadFormsUseCase.Params(forceRefresh)
            )
        }
    }

    fun reloadDispatches(dispatchId: Long) {
        launch {
            val result = downloadDispatches()
            // The result is switched to Main because assigning `value` on LiveData must happen on
            // the main thread.
            withContext(Dispatchers.Main) {
                if (result.isSuccess()) {
                    forceOpenDispatch.value = dispatchId
                }
            }
        }
    }

    fun uploadAllResponses(autoUpload: Boolean) {
        launch {
            // `true` marks an automatic upload, as in the upload-state collector; a user-started
            // upload passes `false`.
            val result = uploadAllResponses.invoke(autoUpload)
            Timber.i("Error result is : %s", result)
            when (result) {
                is Result.Error<*> -> {
                    // An error that carries no `UploadError` ends the coroutine without showing a
                    // dialog. A success result does nothing.
                    val error = result.data as UploadError? ?: return@launch
                    val responseId = error.responseId
                    // The dialog still opens with an empty name if the response cannot be loaded.
                    val responseName = getResponseName(error)
                    _actions.emit(
                        DashboardActions.ShowNotAbleToUploadDialog(
                            responseId = responseId,
                            uploadError = error,
                            responseName = responseName
                        )
                    )
                }
                is Result.Success<*> -> {

                }
            }
        }
    }

    /**
     * Returns the stored `nameCache` of the failed response, or "" when the lookup fails or the
     * name is null.
     */
    private suspend fun getResponseName(error: UploadError): String {
        val response = getResponseUseCase(error.responseId).getOrNull()
        return response?.nameCache ?: ""
    }

    fun downloadMissingFiles() {
        launch {
            downloadMissingFiles.invoke(DownloadMissingFilesUseCase.Params())
        }
    }

    fun setTextFilter(filter: String?) {
        launch {
            setFormsTextFilter(SetFormsTextFilterUseCase.Params(filter))
        }
    }

    /**
     * Blocks the calling thread until the use case answers. Only a present `true` result gives
     * `true`; a failure or a null both give `false`.
     */
    fun isKioskModeActive(): Boolean {
        return isKioskModeActive.runBlocking().getOrNull() == true
    }

    fun logout(forceLogout: Boolean) {
        launch {
            val result = logoutUser.invoke(forceLogout)
            withContext(Dispatchers.Main) {
                // `logoutState` is assigned on Main so that observers receive this result
                // directly.
                logoutState.value = result
            }
        }
    }

    /**
     * Sets `value` directly, so it must be called on the main thread.
     */
    fun clearLogoutState() {
        logoutState.value = null
    }

    /**
     * Each launch below runs on the IO dispatcher under viewModelScope's job, so it is cancelled
     * when the ViewModel is cleared.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + Dispatchers.IO

    /**
     * Passes the user's choice from the failed-upload dialog to the use case. Only a `ShowDetail`
     * output leads to an action; other outputs and failures are ignored.
     */
    fun failedToUploadResponseDialogAction(
        responseId: Long,
        action: FailResponseUploadUseCase.Params.FailedToUploadResponseAction
    ) {
        // This runs in viewModelScope on its default dispatcher, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            val result = failResponseUploadUseCase(
                FailResponseUploadUseCase.Params(
                    responseId = responseId,
                    action = action
                )
            ).getOrNull()
            // `getOrNull` turns a failed use-case call into null, which falls to the empty branch.
            when (result) {
                is FailResponseUploadUseCase.Output.ShowDetail -> {
                    _actions.emit(
                        DashboardActions.ShowDetail(
                            responseId = responseId,
                        )
                    )
                }
                else -> {}
            }
        }
    }
}
