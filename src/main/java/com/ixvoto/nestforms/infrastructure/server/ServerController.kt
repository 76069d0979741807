/*
 * Fetches form data and its attached image and KML files from the server, and runs commands that
 * arrive inside the downloaded data, with all background work on one IO coroutine scope.
 * downloadFormsData fetches and parses a response and saves it through DataController. It then
 * hands the command list to executeCommads, which can call back into downloadFormsData for
 * load_forms. Form-file batches are guarded by an atomic flag so only one runs at a time, and
 * registered callbacks are told when a batch completes. The remaining members are thin wrappers
 * over ServerFunctions and ConnectivityManager checks.
 */
package com.ixvoto.nestforms.infrastructure.server

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Handler
import android.widget.Toast

import com.ixvoto.nestforms.domain.model.Command
import com.ixvoto.nestforms.domain.model.DataParserJSON
import com.ixvoto.nestforms.domain.model.FormFiles
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel

import java.io.File
import java.security.InvalidParameterException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

import timber.log.Timber

object ServerController {

    /**
     * Listeners told when a form-file batch finishes; every access synchronizes on this list
     * itself.
     */
    private val listCallbackUpload = mutableListOf<CallbackServer>()
    /**
     * True while a downloadFormImages batch is running; cleared in its finally block.
     */
    private val downloadImagesInProgress = AtomicBoolean(false)
    private val coroutineScope = CoroutineScope(Dispatchers.IO + Job())
    private val logger = Timber.tag("ServerController")
    
    @JvmField
    var downloadFormsInProgress: Boolean = false

    /**
     * Removing first keeps each callback registered at most once, and moves a re-added callback to
     * the end of the notification order.
     */
    fun addCallbackUpload(callback: CallbackServer) {
        synchronized(listCallbackUpload) {
            listCallbackUpload.remove(callback)
            listCallbackUpload.add(callback)
        }
    }

    fun removeCallbackDataUpload(callback: CallbackServer) {
        synchronized(listCallbackUpload) {
            listCallbackUpload.remove(callback)
        }
    }

    /**
     * Callbacks run on the calling IO worker while the list lock is held, so a callback that waits
     * on another thread adding or removing listeners would block.
     */
    private fun fireDownloadFormImagesEnd() {
        synchronized(listCallbackUpload) {
            for (cb in listCallbackUpload) {
                cb.downloadFormImagesEnd()
            }
        }
    }

    /**
     * Starts one background batch; a call made while a batch is running returns at once and its
     * IDs are dropped. A null specificImageIDs means the missing IDs are looked up from local
     * storage.
     */
    private fun downloadFormImages(ctx: Context, specificImageIDs: FormFiles?) {
        
        // compareAndSet checks and claims the flag in one step, so two concurrent callers cannot
        // both start a batch.
        if (!downloadImagesInProgress.compareAndSet(false, true)) return
        coroutineScope.launch {
            try {
                val ids = specificImageIDs ?: StorageFunctions.getMissingFormFilesIDs(ctx)
                
                // Download regular images
                for (imgID in ids!!.images) {
                    // Each file is saved in the form-files directory under a name built from its
                    // ID.
                    ServerFunctions.downloadImage(imgID, "image_full_$imgID.png", StorageFunctions.getFormFilesDirPath(ctx), ctx)
                }

                // Download KML files
                for (kmlID in ids.kmlFiles) {
                    ServerFunctions.downloadImage(kmlID, "klm_$kmlID.klm", StorageFunctions.getFormFilesDirPath(ctx), ctx)
                }

                // Listeners hear only of a batch in which every download returned; an exception
                // skips this and is only logged.
                fireDownloadFormImagesEnd()
            } catch (e: Exception) {
                logger.e(e, "Form files download failed.")
            } finally {
                // Cleared in finally so a failed batch does not block later ones.
                downloadImagesInProgress.set(false)
            }
        }
    }

    /**
     * Suspends until the parsed data is saved; commands are then launched on their own coroutine,
     * so this returns without waiting for them.
     */
    private suspend fun downloadFormsData(formsWithTimestamp: Long, ctx: Context, retrofitComm: RetrofitComm) {
        logger.d("DownloadFormsData started.")
        downloadFormsInProgress = true
        
        val startTime = System.currentTimeMillis()
        val response = ServerFunctions.downloadFormsData(formsWithTimestamp, ctx)
        logger.d("Response downloaded in %s ms.", System.currentTimeMillis() - startTime)

        val parseStartTime = System.currentTimeMillis()
        // When the response is null, or parsing yields null, the flag is cleared and nothing is
        // saved.
        val dataBox = response?.let { DataParserJSON.getFormsDataBoxFromJSON(it) } ?: run {
            downloadFormsInProgress = false
            return
        }
        // Marks the parsed data as belonging to the logged-in member before it is stored.
        dataBox.dataOwner = Settings.getInstance(ctx).loggedMemberID
        
        if (dataBox.allGroupIDsList != null) {
            DataController.getInstance(ctx).checkAllGroups(dataBox.allGroupIDsList)
        }

        logger.d("Response is parsed and it has taken: %s.", System.currentTimeMillis() - parseStartTime)

        val saveStartTime = System.currentTimeMillis()
        // collect() runs the returned flow to completion and discards its values, so saving
        // finishes before any command is launched.
        DataController.getInstance(ctx).saveFormsDataBox(dataBox).collect()
        executeCommads(dataBox.commandsList, ctx, retrofitComm)

        logger.i("DataBoxSavingToDB in %s", System.currentTimeMillis() - saveStartTime)
        logger.i("DownloadFormsData finished.")
        downloadFormsInProgress = false
    }

    /**
     * Runs every non-null command in list order on a single background coroutine and returns
     * immediately; a null list does nothing. Most branches build a report with getPost and send it
     * through sendReportData with a null callback.
     */
    fun executeCommads(commandsList: List<Command>?, ctx: Context, retrofitComm: RetrofitComm) {
        if (commandsList == null) return

        coroutineScope.launch {
            for (command in commandsList.filterNotNull()) {
                logger.i("Execute command: %s", command.handle.name)

                when (command.handle) {
                    Command.Commands.submit_database -> {
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    // Clears the in-memory caches, then files and database, then reports, logs out
                    // and queues a toast on the main looper before ending the process.
                    Command.Commands.wipe_all_data -> {
                        DataController.getInstance(ctx).clearCachedFormsList()
                        DataController.getInstance(ctx).clearCachedResponsesList()
                        DataController.getInstance(ctx).clearCachedDispatchesList()
                        StorageFunctions.wipeData(ctx)
                        DataController.getInstance(ctx).wipeDBData()
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                        Settings.getInstance(ctx).logout()
                        Handler(ctx.mainLooper).post {
                            Toast.makeText(ctx, "All data has been deleted from NestForms app", Toast.LENGTH_SHORT).show()
                        }
                        System.exit(0)
                    }

                    Command.Commands.submit_file_list -> {
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    Command.Commands.submit_settings -> {
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    Command.Commands.submit_member_ids -> {
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    // downloadFormsData runs inline in this coroutine, so the report goes out only
                    // after the new data is saved.
                    Command.Commands.load_forms -> {
                        downloadFormsData(-1, ctx, retrofitComm)
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    // With explicit IDs, each file is fetched through downloadImageByID and the
                    // returned bitmap is ignored. Without them, the missing-files batch is
                    // started, which does nothing if one is already running.
                    Command.Commands.redownload_images -> {
                        val fileIDs = command.fileIDs
                        if (fileIDs != null) {
                            for (fileID in fileIDs) {
                                downloadImageByID(fileID.toLong(), false, ctx)
                            }
                        } else {
                            downloadFormImages(ctx, null)
                        }
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                    }

                    // Commands with empty branches are logged but get neither an action nor a
                    // report.
                    Command.Commands.submit_storage -> {}

                    // The report is sent before logout, and the process then ends, so any commands
                    // later in the list never run.
                    Command.Commands.logout_member -> {
                        val post = command.getPost(ctx)
                        retrofitComm.sendReportData(post, null)
                        Settings.getInstance(ctx).logout()
                        System.exit(0)
                    }

                    Command.Commands.submit_file_db_list -> {}

                    Command.Commands.reupload_file_from_storage -> {}

                    else -> {}
                }
            }
        }
    }

    /**
     * Returns whether a network connection is available or being established.
     * @param ctx Android context
     * @return Network connection exist
     */
    @JvmStatic
    fun isOnline(ctx: Context): Boolean {
        // Any exception while querying connectivity is treated as offline.
        return try {
            val connectivityManager =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True only when the active network's type name is exactly "WIFI"; no active network or any
     * exception gives false.
     */
    @JvmStatic
    fun isOnlineViaWifi(ctx: Context): Boolean {
        return try {
            val connectivityManager =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.typeName == "WIFI") {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    @Throws(ServerException::class, InvalidParameterException::class)
    fun downloadResponseFileBy(
        serverId: Long,
        fileType: ResponseDetailViewModel.ExportFileType,
        layoutId: Int?,
        ctx: Context?
    ): File? {
        Timber.tag("downloadResponseFileBy")
            .d("Response Id: %s, filetype: %s, layoutId: %s", serverId, fileType, layoutId)
        return ServerFunctions.downloadResponseFileByID(serverId, fileType, layoutId, ctx)
    }

    fun downloadImageByID(id: Long, inThumbSize: Boolean, ctx: Context?): Bitmap? {
        return ServerFunctions.downloadImageByID(id, inThumbSize, ctx)
    }

    /**
     * Loads the whole list of pending responses only to test whether it is non-empty.
     */
    fun hasResponsesToUpload(ctx: Context): Boolean {
        return DataController.getInstance(ctx).loadResponsesToUpload().size > 0
    }

    fun setCustomApiUrl(apiUrl: String?) {
        ServerFunctions.setApiUrl(apiUrl)
    }

    fun getActiveApi(): String {
        return ServerFunctions.getApiUrl()
    }

    /**
     * Implemented by listeners registered through addCallbackUpload and notified by
     * fireDownloadFormImagesEnd.
     */
    interface CallbackServer {
        fun downloadFormImagesEnd()
    }

    enum class UploadStatus {
        IN_PROGRESS, WAITING_INFO, FINISHED
    }
}
