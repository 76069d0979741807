/*
 * Passes an id, a CdbFilterType key and a visible flag to CdbFilterRepository.setFilterValue and
 * returns the repository's Result. Before that, it invokes ClearFilteredCdbDataUseCase with
 * default Params.
 */
package com.ixvoto.nestforms.domain.usecase.cdbFilter

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilterType
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase

class SetCdbFilterValueUseCase(
    private val cdbFilterRepository: CdbFilterRepository,
    private val clearFilteredCdbData: ClearFilteredCdbDataUseCase,
) : UseCaseResult<Unit, SetCdbFilterValueUseCase.Params>() {
    override suspend fun doWork(params: Params): Result<Unit> {
        clearFilteredCdbData(ClearFilteredCdbDataUseCase.Params())
        return cdbFilterRepository.setFilterValue(params.id, params.key, params.visible)
    }

    data class Params(
        val id: Any,
        val key: CdbFilterType,
        val visible: Boolean
    )
}
