/*
 * Declares an empty view interface and a presenter interface typed to it.
 */
package com.ixvoto.nestforms.presentation.ui.cdboptions;

import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter;

public interface CDBOptionsContract {

    interface View{}

    interface Presenter extends IPresenter<CDBOptionsContract.View>{

    }
}
