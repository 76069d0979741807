/*
 * Koin definition that builds a ReloadCdbDataUseCase around the scope's CdbRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ReloadCdbDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ReloadCdbDataUseCase.
 */
object ReloadCdbDataUseCaseFactory : Function2<Scope, ParametersHolder, ReloadCdbDataUseCase> {
    /**
     * Looks up the repository by class with a null qualifier and null parameters, so
     * caller-supplied parameters have no effect.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReloadCdbDataUseCase =
        ReloadCdbDataUseCase(scope.get(CdbRepository::class, null, null))
}
