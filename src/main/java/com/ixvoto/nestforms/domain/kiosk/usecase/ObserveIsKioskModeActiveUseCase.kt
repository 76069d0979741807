/*
 * Returns the repository's Flow of kiosk state without collecting it, so even runBlocking()
 * returns at once; unlike the other kiosk use cases, it has no Result wrapper.
 */
package com.ixvoto.nestforms.domain.kiosk.usecase

import com.ixvoto.nestforms.domain.arch.usecase.UseCaseNoParams
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import kotlinx.coroutines.flow.Flow

class ObserveIsKioskModeActiveUseCase(
    private val kioskRepository: KioskRepository
) : UseCaseNoParams<Flow<Boolean>>() {

    override suspend fun doWork(params: Unit): Flow<Boolean> {
        return kioskRepository.observeIsKioskModeActive()
    }
}
