/*
 * Same shape as the filtered-data observer, but it reads observeFilteredGpsOnlyData and returns
 * that flow of CdbGroupData lists straight from the repository.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.repository.CdbRepository
import kotlinx.coroutines.flow.Flow

class ObserveFilteredCdbGpsOnlyDataUseCase(
    private val cdbRepository: CdbRepository
) : UseCaseNoParams<Flow<List<CdbGroupData>>>() {

    override suspend fun doWork(params: Unit) = cdbRepository.observeFilteredGpsOnlyData()
}
