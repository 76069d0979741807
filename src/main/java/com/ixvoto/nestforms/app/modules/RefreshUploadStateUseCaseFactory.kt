/*
 * Builds a RefreshUploadStateUseCase for Koin from the ResponseRepository held by the calling
 * scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.domain.usecase.RefreshUploadStateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс RefreshUploadStateUseCase.
 */
object RefreshUploadStateUseCaseFactory : Function2<Scope, ParametersHolder, RefreshUploadStateUseCase> {
    /**
     * Resolves one unqualified ResponseRepository and ignores the parameters holder. Each call
     * returns a new use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RefreshUploadStateUseCase =
        RefreshUploadStateUseCase(scope.get(ResponseRepository::class, null, null))
}
