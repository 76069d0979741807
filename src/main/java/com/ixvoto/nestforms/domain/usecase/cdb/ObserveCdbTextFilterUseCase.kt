/*
 * Returns the filter repository's flow of the current text filter; its values are nullable
 * strings, so collectors must handle null.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import kotlinx.coroutines.flow.Flow

class ObserveCdbTextFilterUseCase(
    private val cdbFilterRepository: CdbFilterRepository
) : UseCaseNoParams<Flow<String?>>() {

    override suspend fun doWork(params: Unit) = cdbFilterRepository.observeCdbTextFilter()
}
