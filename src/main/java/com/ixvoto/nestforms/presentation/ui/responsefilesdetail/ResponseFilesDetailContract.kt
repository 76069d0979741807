/*
 * Splits the response files screen into a presenter that loads a response's files by id and
 * deletes single files, and a view that shows the subtitle, file list and messages.
 */
package com.ixvoto.nestforms.presentation.ui.responsefilesdetail

import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter

interface ResponseFilesDetailContract {
    interface View {
        fun initToolbar(subTitle: String)
        fun fillFileList(files: List<FileNest>)
        fun showMessage(message: String)
    }
    interface Presenter : IPresenter<ResponseFilesDetailContract.View> {
        fun loadResponse(responseID: Int)
        fun deleteResponseFile(file: FileNest)
    }
}
