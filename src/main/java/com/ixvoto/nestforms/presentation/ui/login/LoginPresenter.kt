/*
 * Handles a login request from the login screen. It checks connectivity, then calls the server
 * through RetrofitComm on an IO coroutine. On success it stores the member, clears the cached
 * form, response and dispatch lists and the filtered CDB data, then opens the dashboard. Every
 * view call switches to the Main dispatcher and checks isViewAttached first, because the view may
 * detach while the request runs.
 */
package com.ixvoto.nestforms.presentation.ui.login

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.member.MemberMapper
import com.ixvoto.nestforms.domain.usecase.LoginSucessUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerResult
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ErrorResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.MemberDetailResponse
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class LoginPresenter(
    private val context: Context,
    private val retrofitComm: RetrofitComm,
    internal val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
    private val iDataController: IDataController,
    private val loginSuccess: LoginSucessUseCase
) : BasePresenter<LoginContract.View>(), LoginContract.Presenter, CoroutineScope {
    /**
     * Each read builds a new Job, so separate launch calls from this presenter do not share a
     * parent Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    override fun loginUser(username: String, password: String, oldLogin: Boolean) {
        if (ServerController.isOnline(context)) {
            if (isViewAttached()) {
                view!!.showLoading(true)
            }
            launch {
                val loginResult = retrofitComm.login(username, password)
                // On failure, the error body is parsed into an ErrorResponse for the view, and the
                // loading indicator is hidden in this branch as well.
                if (!loginResult.isSuccessful()) {
                    withContext(Dispatchers.Main) {
                        if (isViewAttached()) {
                            view!!.showLoading(false)
                            view!!.showForgottenErrorResponse(
                                ErrorResponse.fromJson(loginResult.errorMsg())
                            )
                        }
                    }
                } else {
                    // The member is stored before loading is hidden, and before any cache is
                    // cleared.
                    onLoginSuccess(loginResult)
                    withContext(Dispatchers.Main) {
                        if (isViewAttached()) {
                            view!!.showLoading(false)
                        }
                    }
                    // Old settings are removed only when the caller marks this as an old login.
                    if (oldLogin)
                        SystemFunctions.deleteOldSettings(context)
                    iDataController.clearCachedFormsList()
                    iDataController.clearCachedResponsesList()
                    iDataController.clearCachedDispatchesList()
                    // This launch is a child of the running coroutine, but the dashboard start
                    // below does not wait for the clearing to finish.
                    launch {
                        clearFilteredCdbData.invoke(ClearFilteredCdbDataUseCase.Params(true))
                    }
                    withContext(Dispatchers.Main) {
                        if (isViewAttached()) {
                            view!!.startDashboardActivity()
                        }
                    }
                }
            }
        } else {
            // When offline, no request is sent, and only this toast tells the user.
            val toast = Toast.makeText(
                context,
                context.resources.getString(R.string.needInternetConnectionMessage),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.TOP, 0, 50)
            toast.show()
        }
    }

    /**
     * Only a MemberDetailResponse payload is mapped and passed to loginSuccess. Any other data
     * type is skipped without notice.
     */
    private suspend fun onLoginSuccess(loginResponse: ServerResult<*>) {
        val data = loginResponse.data()
        if (data is MemberDetailResponse) {
            withContext(Dispatchers.IO) {
                loginSuccess.invoke(MemberMapper.from(data))
            }
        }
    }
}
