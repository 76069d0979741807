/*
 * Supplies the FormsData stream by returning the forms repository's Flow directly; doWork only
 * hands the Flow over, and collecting it is left to the caller.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.forms.FormsData
import com.ixvoto.nestforms.domain.repository.FormsRepository
import kotlinx.coroutines.flow.Flow

class ObserveFormsUseCase(
    private val formsRepository: FormsRepository
) : UseCaseNoParams<Flow<FormsData>>() {

    public override suspend fun doWork(params: Unit): Flow<FormsData> = formsRepository.observeForms()
}
