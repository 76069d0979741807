/*
 * Forwards a filter update to the CDB repository by passing the two cache flags from Params to
 * updateFilter, and lets callers run it through call when they only need the effect.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.CdbRepository

class ClearFilteredCdbDataUseCase(
    private val cdbRepository: CdbRepository
) : UseCaseResult<Unit, ClearFilteredCdbDataUseCase.Params>() {

    /**
     * Both flags default to false, so Params() passes false twice.
     */
    data class Params(
        val clearDbCache: Boolean = false,
        val clearGroupCache: Boolean = false
    )

    override suspend fun doWork(params: Params) = cdbRepository.updateFilter(params.clearDbCache, params.clearGroupCache)

    // Runs the work and discards its result
    suspend fun call(params: Params) {
        doWork(params)
    }
}
