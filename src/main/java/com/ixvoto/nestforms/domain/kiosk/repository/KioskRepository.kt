/*
 * Declares kiosk mode operations: a one-shot status check, a status Flow, and activate and
 * deactivate calls, each one-shot call wrapped in Result.
 */
package com.ixvoto.nestforms.domain.kiosk.repository

import com.ixvoto.nestforms.domain.arch.model.Result
import kotlinx.coroutines.flow.Flow

interface KioskRepository {

    suspend fun isKioskModeActive(): Result<Boolean>

    suspend fun observeIsKioskModeActive(): Flow<Boolean>

    suspend fun activateKioskMode(): Result<Unit>

    suspend fun deactivateKioskMode(): Result<Unit>
}
