/*
 * Adds a column restriction to the filter held by CdbFilterRepository and returns the repository's
 * Result. Before that, it invokes ClearFilteredCdbDataUseCase with default Params.
 */
package com.ixvoto.nestforms.domain.usecase.cdbFilter

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase

class AddColumnRestrictionUseCase(
    private val cdbFilterRepository: CdbFilterRepository,
    private val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
) : UseCaseResult<Unit, AddColumnRestrictionUseCase.Params>() {
    override suspend fun doWork(params: Params): Result<Unit> {
        // This runs before the repository write, and its return value is not inspected, so the add
        // goes ahead whatever it returns.
        clearFilteredCdbData(ClearFilteredCdbDataUseCase.Params())
        return cdbFilterRepository.addColumnRestriction(params.restriction)
    }

    data class Params(
        val restriction: CdbColumnRestriction
    )
}
