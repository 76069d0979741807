/*
 * Gives Koin a CdbFilterRepositoryImpl whose data controller, settings and CdbFilterDataSource
 * come from the resolving scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.CdbFilterRepositoryImpl
import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CdbFilterRepositoryFactory : (Scope, ParametersHolder) -> CdbFilterRepository {
  /**
   * Each get throws if its type cannot be resolved from this scope, so all three must be
   * registered before this repository is requested.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): CdbFilterRepository {
    return CdbFilterRepositoryImpl(
      dataController = scope.get<IDataController>(),
      settings = scope.get<Settings>(),
      cdbFilterDataSource = scope.get<CdbFilterDataSource>()
    )
  }
}
