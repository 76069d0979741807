/*
 * Runs the response upload in the background through WorkManager and reports its outcome to
 * analytics. enqueueSendResponsesWorker registers one uniquely named periodic request built by
 * create. WorkManager then instantiates the worker and calls doWork, which pulls SendResponses
 * from Koin and maps its three results to a WorkManager result.
 */
package com.ixvoto.nestforms.infrastructure.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.hours
import kotlin.time.toJavaDuration
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SendResponsesWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so the Koin graph must be started before doWork
     * runs.
     */
    private val sendResponses: SendResponses by inject()
    override suspend fun doWork() =
        when (sendResponses()) {
            // Having nothing to send counts as success, so it is logged and reported the same way
            // as a completed upload.
            SendResponses.Result.Success, SendResponses.Result.NoNeedToSend -> {
                AnalyticsEvent.send("synchronization", "send_data_background", "success")
                Result.success()
            }

            SendResponses.Result.Error -> {
                AnalyticsEvent.send("synchronization", "send_data_background", "failure")
                Result.failure()
            }
        }

    companion object {
        private const val SEND_RESPONSES_WORKER = "SEND_RESPONSES_WORKER"

        /**
         * The unique name means at most one periodic chain exists; the passed policy decides
         * whether an existing one is kept or replaced.
         */
        fun enqueueSendResponsesWorker(context: Context, existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                SEND_RESPONSES_WORKER,
                existingPeriodicWorkPolicy,
                create()
            )
        }

        /**
         * The request runs at most once per hour and only on an unmetered network, with the first
         * run after a 15-minute delay.
         */
        private fun create(): PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            SendResponsesWorker::class.java,
            1.hours.toJavaDuration(),
        )
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                15,
                TimeUnit.MINUTES
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build()
            )
            .setInitialDelay(15, TimeUnit.MINUTES)
            .build()
    }
}
