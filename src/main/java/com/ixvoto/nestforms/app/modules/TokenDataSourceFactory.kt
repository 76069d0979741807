/*
 * Assembles a TokenDataSource from the encrypted and core preference stores in the Koin scope;
 * because they are separate types, each needs its own definition.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.settings.preferences.EncryptedPreferences
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TokenDataSourceFactory : (Scope, ParametersHolder) -> TokenDataSource {
  override fun invoke(scope: Scope, params: ParametersHolder): TokenDataSource {
    return TokenDataSource(
      encryptedPreferences = scope.get<EncryptedPreferences>(),
      corePreferences = scope.get<CorePreferences>()
    )
  }
}
