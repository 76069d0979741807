/*
 * Exposes the repository's flow of filtered CDB groups and takes no parameters; each emission is a
 * whole List of CdbGroupData, passed through unchanged.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.repository.CdbRepository
import kotlinx.coroutines.flow.Flow

class ObserveFilteredCdbDataUseCase(
    private val cdbRepository: CdbRepository
) : UseCaseNoParams<Flow<List<CdbGroupData>>>() {

    override suspend fun doWork(params: Unit) = cdbRepository.observeFilteredData()
}
