/*
 * Reads the current kiosk state once, returning the repository's Result<Boolean> unchanged;
 * callers use invoke() or the blocking runBlocking() with no arguments.
 */
package com.ixvoto.nestforms.domain.kiosk.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository

class IsKioskModeActiveUseCase(
    private val kioskRepository: KioskRepository
) : UseCaseResultNoParams<Boolean>() {

    override suspend fun doWork(params: Unit): Result<Boolean> {
        return kioskRepository.isKioskModeActive()
    }
}
