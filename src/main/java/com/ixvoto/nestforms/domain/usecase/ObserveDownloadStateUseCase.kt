/*
 * Exposes the forms download state by returning the forms repository's Flow; doWork ignores its
 * Unit parameter and neither collects nor transforms the Flow.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.domain.repository.FormsRepository
import kotlinx.coroutines.flow.Flow

class ObserveDownloadStateUseCase(
    private val formsRepository: FormsRepository
) : UseCaseNoParams<Flow<FormsLoadState>>() {

    override suspend fun doWork(params: Unit): Flow<FormsLoadState> =
        formsRepository.observeDownloadState()
}
