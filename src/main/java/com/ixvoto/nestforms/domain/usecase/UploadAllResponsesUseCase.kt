/*
 * Uploads all responses through the response repository, passing the Boolean parameter straight
 * through; the returned Result holds an UploadError, or null as its type allows.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.infrastructure.model.UploadError

class UploadAllResponsesUseCase(
    private val responseRepository: ResponseRepository
) : UseCaseResult<UploadError?, Boolean>() {

    override suspend fun doWork(params: Boolean): Result<UploadError?> = responseRepository.uploadAllResponses(params)
}
