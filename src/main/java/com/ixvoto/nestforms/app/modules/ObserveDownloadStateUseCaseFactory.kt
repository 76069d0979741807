/*
 * Builds an ObserveDownloadStateUseCase for Koin around the FormsRepository found in the calling
 * scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.ObserveDownloadStateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveDownloadStateUseCase.
 */
object ObserveDownloadStateUseCaseFactory : Function2<Scope, ParametersHolder, ObserveDownloadStateUseCase> {
    /**
     * Parameters passed to invoke are unused. Resolution fails inside Koin if the scope has no
     * FormsRepository definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveDownloadStateUseCase =
        ObserveDownloadStateUseCase(scope.get(FormsRepository::class, null, null))
}
