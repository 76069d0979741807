/*
 * Defines the login contract: the presenter runs loginUser, and the view responds by showing
 * loading, showing a server error or opening the dashboard.
 */
package com.ixvoto.nestforms.presentation.ui.login

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ErrorResponse
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter

interface LoginContract {
    interface View {
        fun showLoading(isShowing: Boolean)
        fun showForgottenErrorResponse(response: ErrorResponse)
        fun startDashboardActivity()
    }
    interface Presenter : IPresenter<LoginContract.View> {
        fun loginUser(username: String, password: String, oldLogin: Boolean)
    }
}
