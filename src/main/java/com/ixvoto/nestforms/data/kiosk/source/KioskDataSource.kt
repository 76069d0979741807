/*
 * Contract for turning kiosk mode on or off and reading its state, either once as a Result or as a
 * Flow.
 */
package com.ixvoto.nestforms.data.kiosk.source

import com.ixvoto.nestforms.domain.arch.model.Result
import kotlinx.coroutines.flow.Flow

interface KioskDataSource {
  suspend fun activateKioskMode(): Result<Unit>
  suspend fun deactivateKioskMode(): Result<Unit>
  suspend fun isKioskModeActive(): Result<Boolean>
  suspend fun observeIsKioskModeActive(): Flow<Boolean>
}
