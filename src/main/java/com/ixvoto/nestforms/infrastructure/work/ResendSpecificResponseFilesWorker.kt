/*
 * Uploads the response files whose names contain a given fragment, as a WorkManager background
 * job. createWorkRequest packs a Data value as JSON into the work input and picks a network
 * constraint. doWork parses that input back through extractData and lists the matching files in
 * the response files directory. It then uploads each file through the injected ServerAPI, running
 * up to five passes in which only the files that failed are retried. Analytics events report the
 * file counts, the result of each file and the end of the run.
 */
package com.ixvoto.nestforms.infrastructure.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerAPI
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerResult
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerUtils
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadFileResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * A KoinComponent, so the ServerAPI can be injected even though WorkManager constructs the worker.
 */
class ResendSpecificResponseFilesWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params),
    KoinComponent {
    companion object {
        /**
         * Input keys: DATA holds the Gson JSON of Data, UPLOAD_VIA_DATA_KEY holds the boolean
         * flag.
         */
        const val DATA = "data"
        const val UNIQUE_WORK_NAME = "ResendSpecificResponseFilesWorker"
        const val UPLOAD_VIA_DATA_KEY = "uploadViaData"

        fun createWorkRequest(
            workerData: Data,
            uploadViaData: Boolean,
        ): OneTimeWorkRequest {
            // WorkManager input holds only primitives and strings, so Data is stored as a JSON
            // string and extractData parses it back.
            val workData =
                workDataOf(
                    DATA to Gson().toJson(workerData),
                    UPLOAD_VIA_DATA_KEY to uploadViaData,
                )

            // A true uploadViaData accepts any connection; false allows only unmetered networks.
            val workConstraints =
                if (!uploadViaData) {
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .build()
                } else {
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                }

            return OneTimeWorkRequestBuilder<ResendSpecificResponseFilesWorker>()
                .setInputData(workData)
                .setConstraints(workConstraints)
                .build()
        }
    }

    /**
     * replyRequester is sent as requesterId and memberId as memberId, while fileNamePart selects
     * files by substring match on their names.
     */
    data class Data(
        val replyRequester: String,
        val fileNamePart: String,
        val memberId: String,
    )

    /**
     * Fixes the analytics category so callers pass only an action and a label.
     */
    private val analytics: (String, String) -> Unit = { action: String, label: String ->
        AnalyticsEvent.send(
            category = "response_specific_files",
            action = action,
            label = label,
        )
    }

    /**
     * Resolved lazily from Koin on first use inside doWork.
     */
    private val api: ServerAPI by inject()

    override suspend fun doWork(): Result {
        // Unparseable input is the only path that yields Result.failure(); every other run ends in
        // success, whatever the upload outcome.
        val data = extractData() ?: return Result.failure()
        val uploadViaData = inputData.getBoolean(UPLOAD_VIA_DATA_KEY, false)

        val responseFilesDirPath = StorageFunctions.getResponseFilesDirPath(applicationContext)
        val responseFilesDir = File(responseFilesDirPath)

        // A missing directory or a null listFiles result gives an empty list. In that case the
        // loop never runs, and the "All files uploaded successfully." event is still sent because
        // retryCount stays 1.
        val responseFiles = if (responseFilesDir.exists() && responseFilesDir.isDirectory) {
            (
                responseFilesDir.listFiles { file ->
                    file.isFile && file.name.contains(data.fileNamePart)
                } ?: emptyArray<File>()
            ).toList()
        } else {
            emptyList<File>()
        }

        var responseFilesToUpload = responseFiles
        // retryCount doubles as the pass number sent as attempt. It starts at 1, and the loop
        // stops at 6, so at most five passes run, numbered 1 to 5.
        var retryCount = 1

        analytics("upload_specific_files", "Found: ${responseFiles.size} files.")

        while (retryCount < 6 && responseFilesToUpload.isNotEmpty()) {
            AnalyticsEvent.send(
                category = "response_specific_files",
                action = "upload_specific_files",
                label = "Attempt $retryCount: ${responseFilesToUpload.size} files remaining",
            )

            val failedUploads = mutableListOf<File>()
            for (file in responseFilesToUpload) {
                // Each upload runs on the IO dispatcher. Any Throwable is caught and turned into a
                // failed ServerResult, so one bad file does not abort the pass.
                val res: ServerResult<UploadFileResponse> =
                    withContext(Dispatchers.IO) {
                        try {
                            Timber.i("Server send responses")
                            // matchingFiles is the size of the list for the current pass, not the
                            // original count. For example, with 4 files found and 1 failing, pass
                            // 2 sends 1.
                            val response =
                                api.uploadResponseFile(
                                    requesterId = data.replyRequester,
                                    memberId = data.memberId,
                                    qqfile = file.name,
                                    fullPath = file.path,
                                    qqfile_1 = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file),
                                    attempt = retryCount,
                                    matchingFiles = responseFilesToUpload.size,
                                )
                            if (response.isSuccessful) {
                                ServerResult(response)
                            } else {
                                // For a non-2xx response, the error text is parsed as an
                                // UploadFileResponse when possible and kept with the status code
                                // either way.
                                val errorMessage = ServerUtils.getErrorMessage(response)
                                // The error body may carry an UploadFileResponse; fall back to null when it doesn't parse
                                val errorBody =
                                    try {
                                        Gson().fromJson(errorMessage, UploadFileResponse::class.java)
                                    } catch (e: JsonSyntaxException) {
                                        Timber.w(e, "Error in serialization response.")
                                        null
                                    }
                                ServerResult(errorBody, response.code(), errorMessage)
                            }
                        } catch (e: Throwable) {
                            Timber.tag("sendRequestWithSer").w(e)
                            AnalyticsEvent.logException(e)
                            ServerResult(e)
                        }
                    }

                if (res.isSuccessful()) {
                    AnalyticsEvent.send(
                        category = "response_specific_files",
                        action = "upload_specific_files",
                        label = "✓ Successfully uploaded: ${file.name}",
                    )
                } else {
                    AnalyticsEvent.send(
                        category = "response_specific_files",
                        action = "upload_specific_files",
                        label = "✗ Failed to upload: ${file.name}",
                    )
                    // Only failed files are carried into the next pass; uploaded ones are dropped.
                    failedUploads.add(file)
                }
            }

            responseFilesToUpload = failedUploads
            retryCount++
        }

        // If all five passes leave failures, retryCount ends at 6, so this event is skipped. The
        // worker still returns success below.
        if (retryCount < 6 && responseFilesToUpload.isEmpty()) {
            AnalyticsEvent.send(
                category = "response_specific_files",
                action = "upload_specific_files",
                label = "All files uploaded successfully.",
            )
        }

        // Logged as an exception on every run that gets past input parsing, marking the end of the
        // worker in exception reporting.
        AnalyticsEvent.logException(Exception("ResendSpecificResponseFilesWorker ended."))
        return Result.success()
    }

    // Parses the worker input; returns null when the JSON is malformed
    private fun extractData(): Data? =
        try {
            // getString returns null when the key is absent, and Gson returns null for null input,
            // so doWork fails in that case too.
            Gson().fromJson(inputData.getString(DATA), Data::class.java)
        } catch (e: JsonSyntaxException) {
            analytics("upload_specific_files", "Parsing error.")
            null
        }
}
