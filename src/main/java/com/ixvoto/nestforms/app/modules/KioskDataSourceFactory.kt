/*
 * Builds the KioskDataSourceImpl behind the KioskDataSource interface and gives it the
 * application, which must be resolvable from the Koin scope under the BaseApplication type.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.kiosk.source.KioskDataSource
import com.ixvoto.nestforms.infrastructure.application.model.BaseApplication
import com.ixvoto.nestforms.infrastructure.kiosk.source.KioskDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KioskDataSourceFactory : (Scope, ParametersHolder) -> KioskDataSource {
  override fun invoke(scope: Scope, params: ParametersHolder): KioskDataSource {
    return KioskDataSourceImpl(
      application = scope.get<BaseApplication>()
    )
  }
}
