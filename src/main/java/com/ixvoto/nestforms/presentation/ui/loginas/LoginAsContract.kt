/*
 * Declares the member search screen's view and presenter: the presenter searches by keywords or
 * calls logoutLoginAs and reports results through the view.
 */
package com.ixvoto.nestforms.presentation.ui.loginas

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.SearchMember
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter

interface LoginAsContract {
    interface View {
        fun updateMemberList(members: List<SearchMember>, message: String)
        fun showError(errorMsg: String)
    }
    interface Presenter : IPresenter<LoginAsContract.View> {
        fun searchMembers(keywords: String)
        fun logoutLoginAs()
    }
}
