/*
 * Triggers a reload of the Cdb filter data through CdbFilterRepository and returns its
 * Result<Unit> as is, so failures reach the caller rather than being handled here.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository

class ReloadCdbFilterDataUseCase(
    private val cdbFilterRepository: CdbFilterRepository
) : UseCaseResultNoParams<Unit>() {

    override suspend fun doWork(params: Unit): Result<Unit> =
        cdbFilterRepository.reloadFilterData()
}
