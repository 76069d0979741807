/*
 * Returns the response repository's Flow of UploadResponseState unchanged; the state type comes
 * from the dashboard presentation package, so this domain class depends on that UI model.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import kotlinx.coroutines.flow.Flow

class ObserveUploadStateUseCase(
    private val responseRepository: ResponseRepository
) : UseCaseNoParams<Flow<UploadResponseState>>() {

    override suspend fun doWork(params: Unit): Flow<UploadResponseState> = responseRepository.observeUploadState()
}
