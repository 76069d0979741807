/*
 * Runs member searches and login-as logout on IO-dispatched coroutines, reporting search results
 * to the attached view. A response is delivered only if its coroutine is still active and a view
 * is attached, so a result from a superseded search, or one that arrives after detaching, is
 * dropped.
 */
package com.ixvoto.nestforms.presentation.ui.loginas

import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.SearchMemberResponse
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoginAsPresenter(private val retrofitComm: RetrofitComm,
                      private val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
                      private val settings: Settings,
                      private val dataController: IDataController
) : BasePresenter<LoginAsContract.View>(), LoginAsContract.Presenter, CoroutineScope {
    /**
     * The getter creates a new Job on every access, so each `launch` gets its own unrelated
     * parent; only `searchJob` is ever cancelled explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    private var searchJob: Job? = null

    override fun searchMembers(keywords: String) {
        // Cancels the previous search so an older response cannot overwrite the list for newer
        // keywords; the `isActive` checks below enforce this even if the request has already
        // returned.
        searchJob?.cancel()
        searchJob = launch {
            retrofitComm.searchMembers(keywords).also {result ->
                if (result.isSuccessful()) {
                    (result.data() as SearchMemberResponse).also {response ->
                        if (isActive && isViewAttached()) {
                            view!!.updateMemberList(response.searchMembers, response.message)
                        }
                    }
                } else {
                    if (isActive && isViewAttached()) {
                        // A failed request shows its error message instead of changing the list.
                        view!!.showError(result.errorMsg())
                    }
                }
            }
        }
    }

    /**
     * Clears the cached dispatch, form and response lists and the stored login-as member, then the
     * filtered CDB data, in sequence on one coroutine that new searches do not cancel.
     */
    override fun logoutLoginAs() {
        launch {
            dataController.clearCachedDispatchesList()
            dataController.clearCachedFormsList()
            dataController.clearCachedResponsesList()
            settings.logoutLoginAsMember()
            clearFilteredCdbData.invoke(ClearFilteredCdbDataUseCase.Params(true))
        }
    }
}
