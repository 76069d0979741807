/*
 * Performs one background upload attempt for all pending responses and reports it as Success,
 * Error or NoNeedToSend. It checks the login state and whether responses are pending, sends an
 * analytics event with both flags, and only then calls UploadAllResponsesUseCase. The worker uses
 * the returned value to decide whether to notify the user.
 */
package com.ixvoto.nestforms.infrastructure.work

import android.content.Context
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.NestExceptionHandler
import org.koin.core.component.KoinComponent
import timber.log.Timber

class SendResponses(
    private val context: Context,
    private val uploadAllResponses: UploadAllResponsesUseCase,
    private val tokenDataSource: TokenDataSource,
    private val dataController: IDataController,
    private val settings: Settings
) : KoinComponent {

    suspend operator fun invoke(): Result {

        logger.i("Started.")
        // Runs at the start of every invocation, before the early returns, with the logged member
        // ID read from settings.
        NestExceptionHandler.register(context, settings.getLoggedMemberID())

        val isMemberLogged = tokenDataSource.isMemberLogged()
        val hasResponsesToUpload = ServerController.hasResponsesToUpload(context)

        // Both flags are read before this event, so it records them even on runs that end with
        // NoNeedToSend.
        AnalyticsEvent.send(
            "synchronization",
            "send_data_background",
            "Upload started. Member logged in: $isMemberLogged and has responses to upload: $hasResponsesToUpload"
        )

        // Login is checked before pending responses; if either is false, the run ends without
        // uploading.
        if (!isMemberLogged) return Result.NoNeedToSend
        logger.i("Member is logged in.")
        if (!hasResponsesToUpload) return Result.NoNeedToSend
        logger.i("Member has responses to upload.")

        // The domain Result is written fully qualified because this class's nested enum Result
        // shadows that name. Both branches call deleteResponsesAndForms, so it runs whatever the
        // upload outcome; only the analytics label and the returned value differ.
        return when (uploadAllResponses(params = true)) {
            is com.ixvoto.nestforms.domain.arch.model.Result.Success -> {
                dataController.deleteResponsesAndForms()
                sendAnalytics("success")

                Result.Success
            }
            is com.ixvoto.nestforms.domain.arch.model.Result.Error -> {
                dataController.deleteResponsesAndForms()
                sendAnalytics("error")

                Result.Error
            }
        }
    }

    /**
     * Error is the only value that makes the worker notify the user.
     */
    enum class Result { Success, Error, NoNeedToSend }

    private fun sendAnalytics(finishStatus: String) {
        AnalyticsEvent.send("synchronization", "send_data_background", finishStatus)
    }

    companion object {
        private val logger = Timber.tag("SendResponses")
    }
}
