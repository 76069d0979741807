/*
 * Declares no members of its own and takes everything from BasePresenter.
 */
package com.ixvoto.nestforms.presentation.ui.cdboptions;

import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter;

public class CDBOptionsPresenter extends BasePresenter<CDBOptionsContract.View>
        implements CDBOptionsContract.Presenter{
}
