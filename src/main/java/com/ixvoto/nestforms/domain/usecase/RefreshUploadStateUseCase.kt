/*
 * Triggers the response repository's upload-state refresh and passes back its Result unchanged;
 * the Unit parameter exists only because the no-params base class requires it.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.domain.repository.ResponseRepository

class RefreshUploadStateUseCase(
    private val responseRepository: ResponseRepository
) : UseCaseResultNoParams<Unit>() {

    override suspend fun doWork(params: Unit): Result<Unit> = responseRepository.refreshUploadState()
}
