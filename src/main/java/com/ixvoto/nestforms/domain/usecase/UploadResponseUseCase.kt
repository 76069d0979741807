/*
 * Uploads one response: the caller supplies the whole Response in Params, but only its id reaches
 * the repository, whose Result, holding an UploadError or null, comes back unchanged.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.infrastructure.model.UploadError

class UploadResponseUseCase(
    private val responseRepository: ResponseRepository
) : UseCaseResult<UploadError?, UploadResponseUseCase.Params>() {

    override suspend fun doWork(params: Params): Result<UploadError?> = responseRepository.uploadResponse(params.response.id)

    data class Params(val response: Response)
}
