/*
 * Koin definition that builds an UploadResponseUseCase from the scope's ResponseRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.UploadResponseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс UploadResponseUseCase.
 */
object UploadResponseUseCaseFactory : Function2<Scope, ParametersHolder, UploadResponseUseCase> {
    /**
     * Resolves one ResponseRepository by class with a null qualifier and null parameters.
     * Parameters given at injection time are not used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UploadResponseUseCase =
        UploadResponseUseCase(scope.get(ResponseRepository::class, null, null))
}
