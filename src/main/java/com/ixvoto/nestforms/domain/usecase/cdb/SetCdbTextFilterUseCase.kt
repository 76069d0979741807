/*
 * Stores a new text filter by forwarding Params.filter to the filter repository's setTextFilter.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository

class SetCdbTextFilterUseCase(
    private val cdbFilterRepository: CdbFilterRepository
) : UseCaseResult<Unit, SetCdbTextFilterUseCase.Params>() {

    /**
     * filter is nullable and has no default, so a null value goes straight to setTextFilter.
     */
    data class Params(
        val filter: String?
    )

    override suspend fun doWork(params: Params) = cdbFilterRepository.setTextFilter(params.filter)
}
