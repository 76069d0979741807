/*
 * Creates a GetResponseUseCase for Koin and hands it the ResponseRepository found in the resolving
 * scope; the parameters holder goes unused.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.GetResponseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetResponseUseCaseFactory : (Scope, ParametersHolder) -> GetResponseUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): GetResponseUseCase {
    return GetResponseUseCase(
      responseRepository = scope.get<ResponseRepository>()
    )
  }
}
