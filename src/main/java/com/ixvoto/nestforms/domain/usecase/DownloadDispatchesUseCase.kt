/*
 * Use case with no parameters that forwards to FormsRepository.downloadDispatches and returns that
 * Result unchanged; the Unit params value is ignored.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.domain.repository.FormsRepository

class DownloadDispatchesUseCase(
    private val formsRepository: FormsRepository,
) : UseCaseResultNoParams<Unit>() {

    override suspend fun doWork(params: Unit): Result<Unit> {
        return formsRepository.downloadDispatches()
    }
}
