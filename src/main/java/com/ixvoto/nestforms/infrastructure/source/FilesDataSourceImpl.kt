/*
 * Downloads the KML and image files that local storage reports as missing for one form or for all
 * forms, and writes each one into the form-files directory. Per-file failures are kept in a list
 * read from settings, so files that failed before are skipped unless their record allows a retry
 * or the daily forced-retry window is open. Network and disk work run on the IO dispatcher. After
 * both loops the force timestamp and the error list are saved, and the call reports success only
 * if no attempted download failed.
 */
package com.ixvoto.nestforms.infrastructure.source

import android.content.Context
import com.ixvoto.nestforms.data.source.FilesDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.FormFiles
import com.ixvoto.nestforms.domain.utils.StorageUtils
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.model.DownloadFileType
import com.ixvoto.nestforms.infrastructure.model.FileDownloadError
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Connectivity
import com.ixvoto.nestforms.other.modules.TimeFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.InputStream

class FilesDataSourceImpl(private val settings: Settings, private val retrofitComm: RetrofitComm, private val context: Context) : FilesDataSource {

    companion object {
        private val logger = Timber.tag("FilesDataSourceImpl")
        private const val NOT_FOUND_ERROR = "Not Found"
        private const val SVG_CONTENT_TYPE = "image/svg+xml"
    }

    /**
     * Set at the start of a run and cleared at its end; while it is true, a second call returns
     * ALREADY_RUNNING instead of starting an overlapping run.
     */
    private var isDownloading: Boolean = false

    override suspend fun downloadMissingFormsFiles(formId: Long?): Result<Unit> {
        if (!Connectivity.isConnected(context)) return Result.error(ErrorCode.NO_INTERNET_CONNECTION)
        if (isDownloading) return Result.error(ErrorCode.ALREADY_RUNNING)
        isDownloading = true
        // A null formId selects the missing files of every form; otherwise the Long id is narrowed
        // with toInt for the per-form lookup.
        val missingFormFilesIDs = formId?.let { StorageFunctions.getMissingFormFilesIDs(it.toInt(), context) }
            ?: StorageFunctions.getMissingFormFilesIDs(context)

        var savingStatus = true
        // This list is changed in place by both loops and written back to settings only once,
        // after all downloads.
        val filesDownLoadErrors = settings.filesDownloadErrors
        // Previously failed files are retried regardless of their error state at most once a day
        val isForceDownloadAllow = settings.forceFileDownloadTimestamp + 86400 * 1000 < TimeFunctions.getTime()
        for (fileId in missingFormFilesIDs.kmlFiles) {
            val fileType = FormFiles.FileType.KML
            logger.d("Missing file: %s", fileId)

            val filesDownloadError = filesDownLoadErrors.firstOrNull { it.fileId == fileId }

            // A file with no saved error record is always attempted.
            val shouldDownload = filesDownloadError?.shouldDownloadAgain() ?: true
            // A file is skipped only when its record refuses a retry and the forced window is also
            // closed.
            if (!shouldDownload && !isForceDownloadAllow) continue

            logger.d("Download should: %s, force: %s.", shouldDownload, isForceDownloadAllow)

            when (val result = downloadFile(fileId)) {
                is Result.Success -> {
                    val responseBody = result.data
                    // In this loop fileType is KML, so the first branch applies and the file is
                    // saved with the KML type.
                    val downloadFileType = when {
                        fileType == FormFiles.FileType.KML -> DownloadFileType.KML
                        responseBody.contentType() == SVG_CONTENT_TYPE.toMediaType() -> DownloadFileType.IMAGE_SVG
                        else -> DownloadFileType.IMAGE_PNG
                    }
                    val fileName = StorageUtils.getFileName(fileId, downloadFileType)
                    val byteStream = responseBody.byteStream()
                    saveFile(byteStream, fileName)
                    // A successful save drops every error record for this file, so later runs
                    // treat it as fresh.
                    filesDownLoadErrors.removeAll { it.fileId == fileId }
                }

                is Result.Error -> {
                    // A file counts as not found only when the error message exactly matches
                    // NOT_FOUND_ERROR.
                    val isNotFound = result.error.message == NOT_FOUND_ERROR

                    val savedError = filesDownLoadErrors.firstOrNull { it.fileId == fileId }
                    // An existing record is replaced by a copy with one more attempt and the
                    // current time; a first failure creates a record with the default attempt
                    // count.
                    val fileDownloadError = if (savedError != null) {
                        filesDownLoadErrors.remove(savedError)
                        savedError.copy(notFound = isNotFound, downloadAttempt = savedError.downloadAttempt + 1, timestamp = TimeFunctions.getTime())
                    } else {
                        FileDownloadError(fileId = fileId, notFound = isNotFound, timestamp = TimeFunctions.getTime())
                    }
                    filesDownLoadErrors.add(fileDownloadError)
                    // One failure makes the final result an error, but the loop goes on with the
                    // remaining files.
                    savingStatus = false

                    val code = result.error.code.value
                }
            }
        }

        for (fileId in missingFormFilesIDs.images) {
            val fileType = FormFiles.FileType.IMAGE
            logger.d("Missing file: %s", fileId)

            val filesDownloadError = filesDownLoadErrors.firstOrNull { it.fileId == fileId }

            val shouldDownload = filesDownloadError?.shouldDownloadAgain() ?: true
            if (!shouldDownload && !isForceDownloadAllow) continue

            logger.d("Download should: %s, force: %s.", shouldDownload, isForceDownloadAllow)

            when (val result = downloadFile(fileId)) {
                is Result.Success -> {
                    val responseBody = result.data
                    val downloadFileType = when {
                        fileType == FormFiles.FileType.KML -> DownloadFileType.KML
                        // The content type is compared as a MediaType, so "image/svg+xml" gives
                        // SVG, while any other type, or none, gives PNG.
                        responseBody.contentType() == SVG_CONTENT_TYPE.toMediaType() -> DownloadFileType.IMAGE_SVG
                        else -> DownloadFileType.IMAGE_PNG
                    }
                    val fileName = StorageUtils.getFileName(fileId, downloadFileType)
                    val byteStream = responseBody.byteStream()
                    saveFile(byteStream, fileName)
                    filesDownLoadErrors.removeAll { it.fileId == fileId }
                }

                is Result.Error -> {
                    val isNotFound = result.error.message == NOT_FOUND_ERROR

                    val savedError = filesDownLoadErrors.firstOrNull { it.fileId == fileId }
                    val fileDownloadError = if (savedError != null) {
                        filesDownLoadErrors.remove(savedError)
                        savedError.copy(notFound = isNotFound, downloadAttempt = savedError.downloadAttempt + 1, timestamp = TimeFunctions.getTime())
                    } else {
                        FileDownloadError(fileId = fileId, notFound = isNotFound, timestamp = TimeFunctions.getTime())
                    }
                    filesDownLoadErrors.add(fileDownloadError)
                    savingStatus = false

                    val code = result.error.code.value
                }
            }
        }

        // The timestamp moves only when the window was open, so the next forced retry comes at
        // least a day later.
        if (isForceDownloadAllow) settings.updateForceFileDownloadTimestamp()
        // The error list is saved even when downloads failed, so attempt counts and timestamps
        // carry over to the next run.
        settings.saveFilesDownloadErrors(filesDownLoadErrors)
        isDownloading = false
        return when (savingStatus) {
            true -> Result.Success(Unit)
            else -> Result.error(ErrorCode.UNDEFINED)
        }
    }

    private suspend fun downloadFile(fileId: Int): Result<ResponseBody> {
        // Runs the request on the IO dispatcher; the Result from RetrofitComm is returned as is.
        return withContext(Dispatchers.IO) {
            retrofitComm.downloadFile(fileId)
        }
    }

    private suspend fun saveFile(inputStream: InputStream, fileName: String) {
        // Resolves the form-files directory and writes the stream there under the given name on
        // the IO dispatcher.
        withContext(Dispatchers.IO) {
            val formFilesDirPath = StorageFunctions.getFormFilesDirPath(context)
            StorageFunctions.saveInputStreamToFile(inputStream, formFilesDirPath, fileName)
        }
    }
}
