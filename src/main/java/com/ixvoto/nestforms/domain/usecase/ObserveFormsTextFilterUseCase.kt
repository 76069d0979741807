/*
 * Returns the forms repository's text-filter Flow unchanged; its element type is nullable, so
 * collectors must handle a null filter value.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.repository.FormsRepository
import kotlinx.coroutines.flow.Flow

class ObserveFormsTextFilterUseCase(
    private val formsRepository: FormsRepository
) : UseCaseNoParams<Flow<String?>>() {

    public override suspend fun doWork(params: Unit): Flow<String?> =
        formsRepository.observeFormsTextFilter()
}
