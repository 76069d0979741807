/*
 * Hands back the repository's stream of group data load states and takes no input; the flow is
 * returned as is and is not collected here.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState
import kotlinx.coroutines.flow.Flow

class ObserveCdbLoadProgressStateUseCase(
    private val cdbRepository: CdbRepository
) : UseCaseNoParams<Flow<GroupDataLoadState>>() {

    override suspend fun doWork(params: Unit) = cdbRepository.observeLoadProgressState()
}
