/*
 * Turns kiosk mode off by handing the call straight to KioskRepository.deactivateKioskMode, with
 * no arguments, through invoke() or the blocking runBlocking().
 */
package com.ixvoto.nestforms.domain.kiosk.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository

class DeactivateKioskModeUseCase(
    private val kioskRepository: KioskRepository
) : UseCaseResultNoParams<Unit>() {

    override suspend fun doWork(params: Unit): Result<Unit> {
        return kioskRepository.deactivateKioskMode()
    }
}
