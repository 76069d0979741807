/*
 * Asks the repository to reload data by forwarding formId and gpsOnly from Params to reloadData.
 */
package com.ixvoto.nestforms.domain.usecase.cdb

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.CdbRepository

class ReloadCdbDataUseCase(
    private val cdbRepository: CdbRepository
) : UseCaseResult<Unit, ReloadCdbDataUseCase.Params>() {

    /**
     * formId is nullable and has no default, so callers must always pass it, even as null.
     */
    data class Params(
        val formId: Long?,
        val gpsOnly: Boolean
    )

    override suspend fun doWork(params: Params) = cdbRepository.reloadData(params.formId, params.gpsOnly)
}
