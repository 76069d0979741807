/*
 * Koin definition function that wraps the ResponseRepository resolved from the scope in a
 * FailResponseUploadUseCase and ignores any injection parameters.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FailResponseUploadUseCaseFactory : (Scope, ParametersHolder) -> FailResponseUploadUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): FailResponseUploadUseCase {
    return FailResponseUploadUseCase(
      responseRepository = scope.get<ResponseRepository>()
    )
  }
}
