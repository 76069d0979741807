/*
 * Maps the action chosen for a response that failed to upload onto ResponseRepository calls, keyed
 * by the response id in Params. Every branch returns Result.success; the repository calls' own
 * return values are never checked, so a caller learns of repository trouble only if a call throws.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.data.repository.response.UploadType
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase.Params.FailedToUploadResponseAction
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase.Params.FailedToUploadResponseAction.*
import timber.log.Timber

class FailResponseUploadUseCase(
    private val responseRepository: ResponseRepository,
) : UseCaseResult<FailResponseUploadUseCase.Output?, FailResponseUploadUseCase.Params>() {

    data class Params(
        val responseId: Long,
        val action: FailedToUploadResponseAction
    ) {
        enum class FailedToUploadResponseAction {
            Delete,
            Detail,
            SendAsNew,
            PosponeOneDay,
            ForceUpload
        }
    }

    /**
     * Only Detail and Delete produce an Output; the other three actions return success(null),
     * which is why the result type is nullable.
     */
    sealed interface Output {
        data class ShowDetail(val responseId: Long) : Output
        object ResponseDeleted : Output
    }

    override suspend fun doWork(params: Params): Result<Output?> {
        return when (params.action) {
            // Detail touches no repository; it just echoes the id back for the caller to act on.
            Detail -> Result.success(Output.ShowDetail(params.responseId))
            Delete -> {
                responseRepository.markResponseAsDeleted(params.responseId)
                Result.success(Output.ResponseDeleted)
            }

            // Saving runs before uploading, and the value returned by the save is only logged, not
            // used afterward.
            SendAsNew -> {
                logger.i("Saving response as new")
                val saveResult = responseRepository.saveResponseAsNew(params.responseId)
                logger.d("Received response id: %s", saveResult)
                responseRepository.uploadResponse(params.responseId)
                Result.success(null)
            }

            // Marks the response as postponed and returns no Output.
            FailedToUploadResponseAction.PosponeOneDay -> {
                responseRepository.postponeOneDay(params.responseId)
                Result.success(null)
            }

            // Same upload call as SendAsNew, but with UploadType.Force and without saving a copy
            // first.
            ForceUpload -> {
                responseRepository.uploadResponse(params.responseId, UploadType.Force)
                Result.success(null)
            }
        }
    }

    companion object {
        /**
         * Tagged Timber logger shared through the companion object and used only in the SendAsNew
         * branch.
         */
        private val logger = Timber.tag("FailResponseUploadUseCase")
    }
}
