/*
 * Removes one column restriction, identified by its Long id, through CdbFilterRepository after
 * invoking ClearFilteredCdbDataUseCase with default Params, and passes back the repository's
 * Result.
 */
package com.ixvoto.nestforms.domain.usecase.cdbFilter

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase

class RemoveColumnRestrictionUseCase(
    private val cdbFilterRepository: CdbFilterRepository,
    private val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
) : UseCaseResult<Unit, RemoveColumnRestrictionUseCase.Params>() {
    override suspend fun doWork(params: Params): Result<Unit> {
        // Clearing comes first, as in the add use case, and its return value is ignored.
        clearFilteredCdbData(ClearFilteredCdbDataUseCase.Params())
        return cdbFilterRepository.removeColumnRestriction(params.restrictionId)
    }

    data class Params(
        val restrictionId: Long
    )
}
