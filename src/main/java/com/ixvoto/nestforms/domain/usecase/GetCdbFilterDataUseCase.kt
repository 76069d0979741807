/*
 * Use case with no parameters that returns the repository's CDB filter data Flow directly, so
 * callers collect the list updates themselves instead of receiving a single snapshot.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import kotlinx.coroutines.flow.Flow

class GetCdbFilterDataUseCase(
    private val cdbFilterRepository: CdbFilterRepository,
) : UseCaseNoParams<Flow<List<CdbData>>>() {

    override suspend fun doWork(params: Unit): Flow<List<CdbData>> {
        return cdbFilterRepository.getCdbFilterData()
    }
}
