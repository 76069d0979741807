/*
 * Use case that passes its single fullDataSync flag through to FormsRepository.downloadForms and
 * returns that Result unchanged.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.FormsRepository

class DownloadFormsUseCase(
    private val formsRepository: FormsRepository,
) : UseCaseResult<Unit, DownloadFormsUseCase.Params>() {

    /**
     * Holds the one flag the repository call needs.
     */
    data class Params(
        val fullDataSync: Boolean,
    )

    override suspend fun doWork(params: Params): Result<Unit> {
        return formsRepository.downloadForms(params.fullDataSync)
    }
}
