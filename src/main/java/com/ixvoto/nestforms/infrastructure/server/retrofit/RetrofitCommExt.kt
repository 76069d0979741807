/*
 * Uploads a survey response's data and its attached files through the Retrofit service, turning
 * every outcome (HTTP success, HTTP error with a parsed error body, or a thrown exception) into a
 * ServerResult instead of letting it escape. uploadData sends one request body built by
 * ServerFunctions. uploadAllFiles walks the response's files that pass isForUpload and sends each
 * through uploadFile. Only when every file succeeds does it update the response's status and save
 * timestamp and persist it through IDataController. uploadFile first runs checkRulesForUploading,
 * then resolves the local file, using a thumbnail for images unless full size is configured, and
 * records the outcome on the FileNest.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit

import android.content.Context
import android.net.Uri

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.data.repository.response.UploadType
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.isForUpload
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.ServerFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadFileResponse
import com.ixvoto.nestforms.infrastructure.server.utils.Sha256Utils
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Connectivity
import com.ixvoto.nestforms.other.modules.TimeFunctions

import java.io.File
import java.io.FileNotFoundException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import timber.log.Timber

/**
 * Holds the API, data controller and settings shared by all upload calls; it keeps no other state
 * between calls.
 */
class RetrofitCommExt(
    private val serverAPI: ServerAPI,
    private val iDataController: IDataController,
    private val settings: Settings
) {

    companion object {
        /**
         * Used only when an image uri cannot be parsed; other messages go through Timber directly.
         */
        private val logger = Timber.tag("RetrofitCommExt")
    }

    suspend fun uploadData(
        context: Context,
        responseToUpload: Response,
        deletedFileIds: List<String>,
        uploadType: UploadType
    ): ServerResult<UploadDataResponse> {
        // Any throwable, including one raised while building the request body, is logged to
        // analytics and returned as ServerResult(e) rather than thrown to the caller.
        return try {
            Timber.i("Server send responses")
            val eventRequestBody = ServerFunctions.generateResponseRequestBody(
                context,
                responseToUpload,
                deletedFileIds,
                uploadType
            )
            val response = serverAPI.uploadData(eventRequestBody)
            if (response.isSuccessful) {
                ServerResult(response)
            } else {
                // The error text is parsed as an UploadDataResponse; if it is not valid JSON,
                // baseError stays null and the result carries only the HTTP code and the raw
                // message.
                val error = ServerUtils.getErrorMessage(response)
                val gson = Gson()
                var baseError: UploadDataResponse? = null
                try {
                    baseError = gson.fromJson(error, UploadDataResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    Timber.w(e, "Error in serialization response.")
                }
                ServerResult(baseError, response.code(), error)
            }
        } catch (e: Throwable) {
            Timber.tag("sendRequestWithSer").w(e)
            AnalyticsEvent.logException(e)
            ServerResult(e)
        }
    }

    suspend fun uploadAllFiles(
        responseData: Response, context: Context
    ): List<ServerResult<UploadFileResponse>> {
        val resultList = mutableListOf<ServerResult<UploadFileResponse>>()
        // Each file is uploaded in turn, and a failure in one becomes a failed result in the list,
        // so the remaining files are still attempted.
        responseData.responseItems.flatMap { it.files }.filter { it.isForUpload(responseData) }
            .forEach { fileNest ->
                val result = try {
                    uploadFile(fileNest, responseData.serverID, context)
                } catch (e: Throwable) {
                    ServerResult(e)
                }
                resultList.add(result)
            }

        // all() is true for an empty list, so a response with no files left to upload still goes
        // through the status update and save below.
        if (resultList.all { it.isSuccessful }) {
            Timber.tag("RetrofitComm").i("upload complete")
            // A response is finished only when all its data is uploaded and it is awaiting upload;
            // its dispatch is then marked COMPLETE, and the cached dispatch list is cleared after
            // that status change.
            if (responseData.hasAllDataUploaded() && responseData.status == Response.ResponseStatus.AWAITING_UPLOAD) {
                responseData.saveTimestamp = 0
                responseData.status = Response.ResponseStatus.FINISHED

                iDataController.setDispatchStatus(responseData.dispatchID, Dispatch.DispatchStatus.COMPLETE)
                iDataController.clearCachedDispatchesList()
            } else if (responseData.status == Response.ResponseStatus.ACTIVE) {
                responseData.saveTimestamp = 0
            }
            // Runs after every all-success pass, even when neither branch above changed anything.
            iDataController.saveResponse(responseData, false)
        }
        return resultList
    }

    /**
     * Maps a handle to the server's file type; a null handle is treated like FILE, and SIGNATURE
     * is sent as an image, e.g. SIGNATURE gives "event_image".
     */
    private fun createFileType(fileHandle: FileHandle?): String {
        return when (fileHandle) {
            FileHandle.FILE,
            null -> return "event_file"
            FileHandle.AUDIO -> "event_audio"
            FileHandle.PDF,
            FileHandle.EXCEL,
            FileHandle.WORD -> "event_document"
            FileHandle.SIGNATURE,
            FileHandle.IMAGE -> "event_image"
        }
    }

    private suspend fun uploadFile(
        fileNest: FileNest, responseServerId: Long, context: Context
    ): ServerResult<UploadFileResponse> {
        var fileMissing = false
        // May throw ServerException before any file work starts; uploadAllFiles turns that into a
        // failed result.
        checkRulesForUploading(context, fileNest)

        val fileType = createFileType(fileNest.handle)

        var file: File? = null
        // Documents, generic files and audio store a plain path in uri, while images and
        // signatures are parsed as a Uri so a thumbnail can replace them.
        when (fileNest.handle) {
            FileHandle.PDF, FileHandle.WORD, FileHandle.EXCEL, FileHandle.FILE, FileHandle.AUDIO -> {
                file = File(fileNest.uri)
            }
            FileHandle.IMAGE, FileHandle.SIGNATURE -> {
                var uri: Uri? = null
                try {
                    uri = Uri.parse(fileNest.uri)
                } catch (e: NullPointerException) {
                    logger.w("The file uri is null or wrong: %s", fileNest.uri)
                }
                if (uri != null) {
                    val imageSize = settings.uploadImageSize
                    // For any size other than FULL, a thumbnail at that size is uploaded; if none
                    // can be produced, the original uri is kept.
                    if (imageSize != Settings.ImageSize.FULL) {
                        val thumbnailUri = StorageFunctions.getThumbnailUri(
                            uri, imageSize, context, fileNest.id.toString()
                        )
                        if (thumbnailUri != null) {
                            uri = thumbnailUri
                        }
                    }
                }

                // A failed parse or a uri without a path leaves no file to read, so the error is
                // reported on the file and the upload aborts by throwing.
                val filePath = uri?.path
                if (filePath != null) {
                    file = File(filePath)
                } else {
                    AnalyticsEvent.send("app_error", "file_upload", "file_path_null")
                    fileNest.reportError(context, context.getString(R.string.error_file_path_is_empty))
                    throw FileNotFoundException(context.getString(R.string.error_file_path_is_empty))
                }
            }
        }

        // A missing or zero-length file counts as not found, and an existing empty file is
        // deleted. Below 120 attempts the upload throws; from 120 on it goes ahead as missing with
        // an empty body. For example, 119 attempts throws and 120 sends as missing.
        if (file == null || !file.exists() || file.length() == 0L) {
            file?.let {
                if (it.exists()) it.delete()
            }

            if (fileNest.uploadAttempts >= 120) {
                // after 120 attempts the file is sent as missing
                fileMissing = true
                file = null
            } else {
                AnalyticsEvent.send("app_error", "file_upload", "file_not_found: ${fileNest.id}")
                fileNest.reportError(context, context.getString(R.string.error_file_was_not_found))
                throw FileNotFoundException(context.getString(R.string.error_file_was_not_found))
            }
        }

        // For server id 55, file id 7 and photo.jpg, this gives "event_55_7.jpg".
        val fileName = "event_${responseServerId}_${fileNest.id}.${file?.extension}"
        val fileHash = Sha256Utils.hashFileSha256(file)
        // A file flagged as deleted is also sent as missing with an empty body, even when it
        // exists on disk.
        val fileRequestBody = if (file != null && !fileNest.isDeleted) {
            RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file!!)
        } else {
            fileMissing = true
            RequestBody.create("application/octet-stream".toMediaTypeOrNull(), ByteArray(0))
        }

        val note = fileNest.note ?: ""
        val datetime = TimeFunctions.getDatetimeOffsetString(fileNest.created, true)

        val result: ServerResult<UploadFileResponse> = try {
            Timber.i("Server send responses")
            // The upload type is always ON_FINISH here, and fileMissing is sent as 1 or 0.
            val response = serverAPI.uploadFile(
                formItemId = fileNest.formItemID,
                responseCreated = datetime,
                fileType = fileType,
                fileMissing = if (fileMissing) 1 else 0,
                eventID = responseServerId,
                note = note,
                qqfile = fileName,
                internalEventID = fileNest.responseID,
                internalFileID = fileNest.id,
                localFileName = file?.name,
                subpage = fileNest.cloneNum,
                mapLat = fileNest.mapLat,
                mapLng = fileNest.mapLng,
                uploadType = RetrofitComm.UploadProgress.ON_FINISH.name,
                connectionType = Connectivity.getConnectionInfo(context),
                qqfile_1 = fileRequestBody,
                sha256sum = fileHash
            )
            if (response.isSuccessful) {
                ServerResult(response)
            } else {
                // Same error handling as uploadData: a body that is not valid JSON leaves
                // baseError null and keeps only the code and raw message.
                val error = ServerUtils.getErrorMessage(response)
                val gson = Gson()
                var baseError: UploadFileResponse? = null
                try {
                    baseError = gson.fromJson(error, UploadFileResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    Timber.w(e, "Error in serialization response.")
                }
                ServerResult(baseError, response.code(), error)
            }
        } catch (e: Throwable) {
            Timber.tag("sendRequestWithSer").w(e)
            AnalyticsEvent.logException(e)
            ServerResult(e)
        }

        // On success the file is marked uploaded, given the server's file id (0 if absent) and has
        // its error cleared. A deleted file's local record is then removed by id.
        if (result.isSuccessful) {
            Timber.i("File id: %d", fileNest.id)
            fileNest.isUploaded = true
            fileNest.fileId = result.data().fileId ?: 0
            fileNest.reportError(context, null)
            if (fileNest.isDeleted) {
                iDataController.deleteFileByID(fileNest.id.toInt())
            }
        } else {
            // On failure the server's error message is both sent to analytics and stored on the
            // file.
            AnalyticsEvent.send("app_error", "file_upload", "${result.errorMsg()}, file_id: ${fileNest.id}")
            fileNest.reportError(context, result.errorMsg())
        }
        return result
    }

    /**
     * Mobile data is refused unless the settings allow it, giving ServerException 101. A file
     * already uploaded in the database is only logged, and its upload still goes ahead.
     */
    private fun checkRulesForUploading(context: Context, fileNest: FileNest) {
        // Check wifi connection
        if (!settings.uploadFilesViaMobileData() && !ServerController.isOnlineViaWifi(context)) {
            AnalyticsEvent.send("warning", "file_upload", "failed_wifi_required")
            fileNest.reportError(context, "Wifi is required to upload fileNest")
            throw ServerException(101, "Wifi is required to upload fileNest")
        }

        val dbFile = iDataController.loadFileByID(fileNest.id)
        if (dbFile.isUploaded) {
            AnalyticsEvent.send("warning", "file_upload", "fileNest is already uploaded [id:${fileNest.id}]")
            AnalyticsEvent.logException(IllegalStateException("File is already uploaded [id:${fileNest.id}]"))
        }
    }

}
