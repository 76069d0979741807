/*
 * Loads a response, joins the files of all its items into one list and pushes that list to the
 * attached view, with the quoted response name as the toolbar subtitle. The loaded response is
 * kept so that deleteResponseFile can use it, which means loadResponse must run first. Deletion
 * marks the file deleted locally. For a response with a server ID it also sends the deletion on an
 * IO coroutine, then reloads the list without waiting for that call.
 */
package com.ixvoto.nestforms.presentation.ui.responsefilesdetail

import android.content.Context
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ResponseFilesDetailPresenter(
    private val context: Context,
    private val retrofitComm: RetrofitComm,
    private val dataController: IDataController
) : BasePresenter<ResponseFilesDetailContract.View>(), ResponseFilesDetailContract.Presenter,
    CoroutineScope {
    private var response: Response? = null
    override fun loadResponse(responseID: Int) {
        response = dataController.loadResponseByID(responseID.toLong())
        if (this.isViewAttached) {
            // A response named Survey gives the subtitle "Survey", with the quotes included.
            view!!.initToolbar(String.format("\"%s\"", response!!.getNameFromFormatString(context)))
        }
        val files: MutableList<FileNest> = ArrayList()
        // Files are joined in item order, and nothing here filters out files already marked
        // deleted.
        for (item in response!!.responseItems) {
            val itemFiles = item.files
            files.addAll(itemFiles)
        }
        if (this.isViewAttached) {
            view!!.fillFileList(files)
        }
    }

    override fun deleteResponseFile(file: FileNest) {
        file.isDeleted = true
        dataController.setFileDeleted(file.id)
        val currentResponse: Response = response!!
        // Only responses with a positive server ID are sent to the server. The call runs in the
        // background.
        if (currentResponse.serverID > 0L) launch { retrofitComm.deleteFile(file, response!!, context) }
        if (isViewAttached) {
            // Reloading re-reads the response from the data controller so the list shows the local
            // deletion.
            loadResponse(currentResponse.id.toInt())
            view!!.showMessage("File was permanently deleted")
        }
    }

    /**
     * Each access builds a new Job, so every launch gets its own parent job on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO
}
