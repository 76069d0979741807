/*
 * Receives push messages from Firebase Cloud Messaging and turns their key-value data into app
 * work. Incoming data is read for embedded commands and a dispatch id, may be shown as a dispatch
 * notification, and is then routed by its "handle" value. Depending on that value it downloads
 * forms or dispatches, saves a diagnostic request, or enqueues a file re-upload worker. Background
 * steps run as coroutines on the IO dispatcher, while re-upload and token registration go through
 * WorkManager. Dependencies are injected lazily through Koin.
 */
package com.ixvoto.nestforms.infrastructure.server.fcm

import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvoto.nestforms.data.repository.firebase.FirebaseEvent
import com.ixvoto.nestforms.domain.model.Command
import com.ixvoto.nestforms.domain.model.DataParserJSON
import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import com.ixvoto.nestforms.domain.usecase.DownloadDispatchesUseCase
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.work.FcmRegistrationTokenWorker
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import com.ixvoto.nestforms.infrastructure.work.ResendSpecificResponseFilesWorker

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent, CoroutineScope {

    private val notificationResolver: NotificationResolver by inject()
    private val retrofitComm: RetrofitComm by inject()
    private val downloadDispatchesUseCase: DownloadDispatchesUseCase by inject()
    private val downloadFormsUseCase: DownloadFormsUseCase by inject()
    private val firebaseRepository: FirebaseRepository by inject()
    private val settings: Settings by inject()

    enum class NotificationType(val value: String) { Fcm("fcm") }

    /**
     * Each read builds a new value: Dispatchers.IO plus a fresh Job. Every launch therefore gets
     * its own parent job, not one shared across calls.
     */
    override val coroutineContext: CoroutineContext
        get() {
            val dispatcher = Dispatchers.IO
            val job = Job()
            return dispatcher + job
        }

    /**
     * Only String-valued extras survive the filter, so a Bundle with {"handle": "reload_data",
     * "count": 3} becomes {"handle": "reload_data"}. A null intent or null extras yields an empty
     * map, which matches no handle in handleData.
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        val extras = intent?.extras
        val map = if (extras == null) {
            emptyMap()
        } else {
            extras.keySet()
                    .map { it to extras.get(it) }
                    .mapNotNull { (key, value) -> (value as? String)?.let { key to value } }
                    .toMap()
        }
        handleData(map)
    }

    companion object {
        object Handles {
            const val RELOAD_DATA = "reload_data"
            const val DISPATCH_NOTIFICATION = "dispatch_notification"
            const val REQUEST_DIAGNOSTIC_DATA = "request_diagnostic_data"
            const val MULTIPLE_COMMANDS = "multiple_commands"
        }

        private const val NAME = "name"
        private const val DESC_SHORT = "desc_short"
        private const val DESC_LONG = "desc_long"
        private const val MEMBER_FROM_ID = "member_from_id"
        private const val HANDLE = "handle"
        private const val ADD_INFO = "add_info"
        private const val DISPATCH_ID = "dispatch_id"

        private val logger = Timber.tag("MyFirebaseMessaging")

        /**
         * Runs on GlobalScope, so the deletion is not bound to this service's lifetime. An
         * IOException only prints its stack trace and is not rethrown.
         */
        fun clearToken() {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    FirebaseMessaging.getInstance().deleteToken()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The steps run in a fixed order: embedded commands first, then the dispatch id check, then
     * the notification, then data handling. Only reload_data and multiple_commands reach
     * handleData from here. Other handles, such as dispatch_notification, are handled only through
     * handleNotification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val messageType = remoteMessage.messageType
        Timber.i("FCM received: (%s) %s", messageType, data[NAME])
        Timber.i("FCM received: (%s) %s", messageType, data[DESC_SHORT])
        Timber.i("FCM received: (%s) %s", messageType, data[HANDLE])
        Timber.i("FCM received: (%s) %s", messageType, data[DESC_LONG])
        Timber.i("FCM received: (%s) %s", messageType, data[MEMBER_FROM_ID])

        if (data.containsKey(ADD_INFO)) {
            executeCommands(data[ADD_INFO] as String)
        }

        if (data.containsKey(DISPATCH_ID)) {
            dispatchArrive(data[DISPATCH_ID] as String)
        }

        handleNotification(data, remoteMessage)

        when (data[HANDLE]) {
            Handles.RELOAD_DATA, Handles.MULTIPLE_COMMANDS -> handleData(data)
            else -> {
            }
        }
    }

    /**
     * Acts only when the handle is dispatch_notification and the message carries a notification
     * payload. The dispatch id is parsed with toLongOrNull, so "42" gives 42L, while "abc" or a
     * missing id gives null.
     */
    private fun handleNotification(data: Map<String, String>, remoteMessage: RemoteMessage) {
        if (data[HANDLE] == Handles.DISPATCH_NOTIFICATION) {
            remoteMessage.notification?.let {
                val dispatchId = data[DISPATCH_ID]?.let {
                    return@let it
                }
                notificationResolver.showNotification(it, Channel.Dispatches, dispatchId?.toLongOrNull())
            }
        }
    }

    /**
     * Each branch keys on the "handle" entry, and an unknown or missing handle does nothing.
     * Downloads and the diagnostic save run as coroutines and return at once.
     */
    private fun handleData(data: Map<String, String>) {
        when (data[HANDLE]) {
            Handles.RELOAD_DATA -> downloadData()
            Handles.REQUEST_DIAGNOSTIC_DATA ->
                launch {
                    // Either id may be null if the key was absent. Both are passed through as they
                    // are.
                    val requestData = FirebaseEvent.RequestDiagnosticData(
                            data["notification_id"],
                            data["from_member_id"]
                    )
                    firebaseRepository.saveIncomingData(requestData)
                }
            Handles.MULTIPLE_COMMANDS -> {
                val replyArgumentsRequesterId = data["reply_arguments_requester_id"]
                val reuploadFileFromStorageFileName = data["reupload_file_from_storage_file_name"]
                val memberId = data["_member_id"]
                // All three keys must be present. If any is missing, no work is enqueued and an
                // analytics event records which values were received.
                if (replyArgumentsRequesterId != null
                        && reuploadFileFromStorageFileName != null
                        && memberId != null) {
                    val workerData = ResendSpecificResponseFilesWorker.Data(
                            replyArgumentsRequesterId,
                            reuploadFileFromStorageFileName,
                            memberId)
                    logger.i("WorkerData are: %s", workerData)
                    // The unique name together with KEEP means that if work under this name is
                    // already enqueued or running, this new request is dropped. The mobile-data
                    // setting is read at enqueue time and passed into the request.
                    WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                            "ResendSpecificResponseFilesWorker", ExistingWorkPolicy.KEEP,
                            ResendSpecificResponseFilesWorker.createWorkRequest(
                                    workerData,
                                    settings.uploadFilesViaMobileData()))
                } else {
                    AnalyticsEvent.send(
                            "response_specific_files",
                            "upload_specific_files",
                            "Error: some params were not sent. replyRequester: $replyArgumentsRequesterId, " +
                                    "reuploadFile: $reuploadFileFromStorageFileName, " +
                                    "memberId: $memberId")
                }
            }
            Handles.DISPATCH_NOTIFICATION -> downloadDispatches()
            else -> {
            }
        }
    }

    /**
     * The add_info string is parsed into commands, and their handle names are logged. For commands
     * A and B the log text is "A, B, ", with a trailing separator. The commands are then run with
     * this service and the Retrofit client.
     */
    private fun executeCommands(addInfo: String) {
        val commands: List<Command> = DataParserJSON.getCommandsFromString(addInfo)

        val logText = StringBuilder()
        for (command in commands) {
            logText.append(command.handle.name)
            logText.append(", ")
        }
        Timber.i("FCM Commands: %s", logText.toString())

        ServerController.executeCommads(commands, this, retrofitComm)
    }

    private fun downloadDispatches() {
        launch {
            downloadDispatchesUseCase.invoke()
        }
    }

    private fun downloadData() {
        launch {
            // Passes false as the sole parameter of the forms download.
            downloadFormsUseCase.invoke(DownloadFormsUseCase.Params(false))
        }
    }

    // Only checks that the id is numeric; a parse failure is reported to analytics.
    private fun dispatchArrive(dispatchId: String?) {
        try {
            dispatchId?.toInt().let {

            }
        } catch (e: NumberFormatException) {
            AnalyticsEvent.logException(e)
        }
    }

    /**
     * Hands the new token to a periodic worker. REPLACE makes it supersede any existing periodic
     * registration work, so only the latest token is sent.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FcmRegistrationTokenWorker.enqueueFcmWorker(applicationContext, token, ExistingPeriodicWorkPolicy.REPLACE)
    }
}
