/*
 * Wraps the scope's ResponseRepository in an ObserveUploadStateUseCase whenever Koin invokes this
 * definition.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.ObserveUploadStateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveUploadStateUseCase.
 */
object ObserveUploadStateUseCaseFactory : Function2<Scope, ParametersHolder, ObserveUploadStateUseCase> {
    /**
     * The repository is resolved by class alone. Any parameters supplied at injection time are
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveUploadStateUseCase =
        ObserveUploadStateUseCase(scope.get(ResponseRepository::class, null, null))
}
