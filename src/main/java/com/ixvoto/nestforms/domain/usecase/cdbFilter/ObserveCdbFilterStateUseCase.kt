/*
 * Returns the repository's CdbFilter Flow as is, without clearing filtered data or transforming
 * emissions; the caller collects it to follow filter changes.
 */
package com.ixvoto.nestforms.domain.usecase.cdbFilter

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import kotlinx.coroutines.flow.Flow

class ObserveCdbFilterStateUseCase(
    private val cdbFilterRepository: CdbFilterRepository,
) : UseCaseNoParams<Flow<CdbFilter>>() {
    override suspend fun doWork(params: Unit): Flow<CdbFilter> {
        return cdbFilterRepository.observeCdbFilter()
    }
}
