/*
 * Runs a daily background job that finds an FCM token and, if a member is logged in, sends it to
 * the server and applies the member details that come back. The token is taken from the job's
 * input data first, then from saved preferences, then from Firebase. Any token found in the input
 * data or from Firebase is saved to preferences by extractFcm. enqueueFcmWorker schedules the job
 * as unique periodic work that needs a network connection.
 */
package com.ixvoto.nestforms.infrastructure.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.ixvoto.nestforms.domain.model.member.MemberMapper
import com.ixvoto.nestforms.domain.usecase.LoginSucessUseCase
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerAPI
import com.ixvoto.nestforms.infrastructure.server.retrofit.sendRequest
import com.ixvoto.nestforms.infrastructure.settings.model.FcmToken
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import kotlinx.coroutines.tasks.await
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.days
import kotlin.time.toJavaDuration
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class FcmRegistrationTokenWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val tokenDataSource by inject<TokenDataSource>()
    private val serverAPI by inject<ServerAPI>()
    private val corePreferences by inject<CorePreferences>()
    private val loginSucessUseCase by inject<LoginSucessUseCase>()

    override suspend fun doWork(): Result {
        // Input data stays the same on every periodic run, so a token passed at enqueue time is
        // saved to preferences again on each run.
        var storedFcm = extractFcm(inputData.getString(TOKEN)) ?: corePreferences.fcmToken
        if (storedFcm == null) {
            // Asks Firebase only when neither the input data nor preferences has a token.
            storedFcm = extractFcm(Firebase.messaging.token.await())
            if (storedFcm == null) {
                logger.i("The fcm is not found, skip sending.")
                return Result.failure()
            }
        }
        // Being logged out counts as success, so no retry is scheduled and the saved token waits
        // for a later run.
        if (!tokenDataSource.isMemberLogged()) {
            return Result.success()
        }
        // The analytics event is sent whether or not the request succeeded.
        return sendFcmToken(storedFcm).also {
            AnalyticsEvent.send(category = "synchronization", action = "member_refresh",  label = "Sending fcm member request.")
        }
    }

    private fun extractFcm(token: String?): FcmToken? {
        return token?.let {
            FcmToken(token).apply {
                corePreferences.fcmToken = this
            }
        }
    }

    /**
     * Any unsuccessful response returns retry, which uses the linear backoff set in create.
     */
    private suspend fun sendFcmToken(storedFcm: FcmToken): Result {
        val response = sendRequest { serverAPI.member(storedFcm.value) }
        return if (response.isSuccessful) {
            logger.i("The fcm was sended successfully.")
            val memberDetail = MemberMapper.from(response.data())
            loginSucessUseCase.invoke(memberDetail)
            Result.success()
        } else {
            Result.retry()
        }
    }

    companion object {

        private val logger = Timber.tag("FcmRegTokenWorker")

        /**
         * The policy decides whether a job already scheduled under the same unique name is kept or
         * replaced.
         */
        fun enqueueFcmWorker(
            context: Context,
            token: String? = null,
            existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy
        ) {
            val request = create(token)
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(FCM_TOKEN_REGISTRATION_WORKER, existingPeriodicWorkPolicy, request)
        }

        private fun create(token: String?): PeriodicWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val periodWorkCheck = 1.days.toJavaDuration()
            return PeriodicWorkRequestBuilder<FcmRegistrationTokenWorker>(periodWorkCheck)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 2, TimeUnit.MINUTES)
                .setInputData(workDataOf(TOKEN to token))
                .setConstraints(constraints)
                .build()
        }
    }
}
