/*
 * Loads one Response by its Long id, handing the id straight to the response repository and
 * returning the repository's Result unchanged, with no handling of its own.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.repository.ResponseRepository

class GetResponseUseCase(
    val responseRepository: ResponseRepository
) : UseCaseResult<Response, Long>() {

    override suspend fun doWork(params: Long): Result<Response> = responseRepository.loadResponse(params)
}
