/*
 * Runs a background one-time job that first tries to send pending responses through SendResponses.
 * Only when that attempt reports Error does it count what is still waiting and show a notification
 * with a badge number. notifyUser splits the stored responses into those whose text data is
 * already uploaded and those whose text data is not. It loads files only for the first group and
 * passes both counts to NotificationType.create, which picks the message and badge. The companion
 * object enqueues and cancels the job under one unique work name, so both calls act on the same
 * work.
 */
package com.ixvoto.nestforms.infrastructure.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.hasTextDataUploaded
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Dependencies come from Koin through KoinComponent instead of the constructor, because the
 * constructor takes only the context and parameters that WorkManager passes.
 */
class NotifyAboutNotSubmitedResponsesWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {
    /**
     * Koin's inject is lazy, so each dependency is resolved on its first use inside doWork or
     * notifyUser, not when the worker is constructed.
     */
    private val notificationResolver: NotificationResolver by inject()
    private val dataController: IDataController by inject()
    private val sendResponses: SendResponses by inject()

    /**
     * Returns success for every outcome of SendResponses, so WorkManager records the run as
     * finished; a failed send reaches the user only through notifyUser.
     */
    override suspend fun doWork(): ListenableWorker.Result {
        when (sendResponses()) {
            SendResponses.Result.Success,
            SendResponses.Result.NoNeedToSend -> {
                // do nothing
            }
            SendResponses.Result.Error -> {
                notifyUser()
            }
        }

        return ListenableWorker.Result.success()
    }

    /**
     * Counts what is still pending after a failed send. Example: with three stored responses, one
     * with text data uploaded and two without, and loadFilesToUpload returning four files for that
     * one response, create gets responsesToUpload = 2 and filesToUpload = 4 and yields
     * BothMissing.
     */
    private fun notifyUser() {
        val responses = dataController.loadResponsesToUpload()
        // responses whose text data is uploaded only miss their files
        val (responsesWithTextDataToUpload, responsesWithoutTextData) = responses
            .partition { it.hasTextDataUploaded() }

        // Files are loaded only for responses whose text data is uploaded; responses still missing
        // their text data are counted as whole responses instead.
        val filesToUpload = dataController.loadFilesToUpload(
            responsesWithTextDataToUpload.map { it.id }
        )

        val notificationType = NotificationType.create(
            applicationContext,
            responsesToUpload = responsesWithoutTextData.size,
            filesToUpload = filesToUpload.size
        )

        // A null type means neither count was above zero, so nothing is logged, sent to analytics
        // or shown.
        notificationType?.let { type ->
            logger.d("Has to notify user.")
            sendAnalytics("Sending notification to user: ${type.badgeType}")
            notificationResolver.showResponseNotification(
                notificationText = type.message,
                badgeNumber = type.badgeType.number
            )
        }
    }

    data class NotificationType(
        val badgeType: BadgeType,
        val message: String,
    ) {

        companion object {
            /**
             * Branch order matters: the combined case is tested first, so any pair with both
             * counts above zero gets BothMissing. Example: (0, 3) skips the first two branches and
             * gives FilesMissing with the pendingFiles string formatted with 3, while (0, 0) or
             * negative counts return null.
             */
            fun create(context: Context, responsesToUpload: Int, filesToUpload: Int): NotificationType? {
                return when {
                    responsesToUpload > 0 && filesToUpload > 0 -> {
                        val message = context.getString(
                            R.string.pendingResponsesAndFiles,
                            responsesToUpload,
                            filesToUpload
                        )
                        NotificationType(
                            message = message,
                            badgeType = BadgeType.BothMissing
                        )
                    }
                    responsesToUpload > 0 -> {
                        val message = context.getString(
                            R.string.pendingResponses,
                            responsesToUpload
                        )
                        NotificationType(
                            message = message,
                            badgeType = BadgeType.ResponsesMissing
                        )
                    }
                    filesToUpload > 0 -> {
                        val message = context.getString(
                            R.string.pendingFiles,
                            filesToUpload
                        )
                        NotificationType(
                            message = message,
                            badgeType = BadgeType.FilesMissing
                        )
                    }
                    else -> {
                        /* do nothing */
                        null
                    }
                }
            }
        }
    }

    /**
     * The number becomes the notification badge number: each single-kind case uses 1 and the
     * combined case uses 2.
     */
    enum class BadgeType(val number: Int) {
        ResponsesMissing(1), FilesMissing(1), BothMissing(2)
    }

    private fun sendAnalytics(label: String) {
        AnalyticsEvent.send(
            "notification",
            "notification_sync_required",
            label
        )
    }

    companion object {
        /**
         * Shared unique work name, so enqueue and cancel target the same work.
         */
        private const val NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER = "NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER"
        private val logger = Timber.tag("NotifyWorker")

        /**
         * Cancels scheduled task of uploading responses.
         *
         * @param context application context.
         */
        fun cancelNotifyAboutNotSubmittedResponsesWorker(context: Context) {
            WorkManager.getInstance(context)
                .cancelUniqueWork(NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER)
        }


        /**
         * Schedule asynchronous task of uploading responses.
         * Enqueues unique work request using the given policy.
         *
         * @param context application context.
         */
        fun enqueueNotifyAboutNotSubmittedResponsesWorker(
            context: Context,
            existingPeriodicWorkPolicy: ExistingWorkPolicy
        ) {
            // The caller's policy decides what happens when work under this name already exists,
            // such as keeping it, replacing it or appending to it.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER,
                    existingPeriodicWorkPolicy,
                    create()
                )
        }

        /**
         * Creates the single work request to resend responses.
         */
        private fun create(): OneTimeWorkRequest {
            // Linear backoff with a one-hour base delay; no constraints are set on the request.
            return OneTimeWorkRequest.Builder(NotifyAboutNotSubmitedResponsesWorker::class.java)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    1, TimeUnit.HOURS
                )
                .build()
        }
    }
}
