/*
 * Builds an UploadAllResponsesUseCase for Koin around the ResponseRepository found in the calling
 * scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс UploadAllResponsesUseCase.
 */
object UploadAllResponsesUseCaseFactory : Function2<Scope, ParametersHolder, UploadAllResponsesUseCase> {
    /**
     * Each call returns a new use case. The parameters holder is ignored and the repository lookup
     * is unqualified.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UploadAllResponsesUseCase =
        UploadAllResponsesUseCase(scope.get(ResponseRepository::class, null, null))
}
