/*
 * Serves kiosk mode control to the domain layer by passing each call straight to the injected
 * KioskDataSource and returning its Result or Flow unchanged.
 */
package com.ixvoto.nestforms.data.kiosk.repository

import com.ixvoto.nestforms.data.kiosk.source.KioskDataSource
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import kotlinx.coroutines.flow.Flow

class KioskRepositoryImpl(
  private val kioskDataSource: KioskDataSource
) : KioskRepository {

  override suspend fun activateKioskMode(): Result<Unit> {
    return kioskDataSource.activateKioskMode()
  }

  override suspend fun deactivateKioskMode(): Result<Unit> {
    return kioskDataSource.deactivateKioskMode()
  }

  override suspend fun isKioskModeActive(): Result<Boolean> {
    return kioskDataSource.isKioskModeActive()
  }

  /**
   * The call suspends only to get the flow; active-state values arrive only when the caller
   * collects it.
   */
  override suspend fun observeIsKioskModeActive(): Flow<Boolean> {
      return kioskDataSource.observeIsKioskModeActive()
  }

}
