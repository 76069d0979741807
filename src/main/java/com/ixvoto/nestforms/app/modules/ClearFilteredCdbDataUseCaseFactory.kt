/*
 * Builds a ClearFilteredCdbDataUseCase for Koin, taking its CdbRepository from the scope it is
 * invoked with.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ClearFilteredCdbDataUseCase.
 */
object ClearFilteredCdbDataUseCaseFactory : Function2<Scope, ParametersHolder, ClearFilteredCdbDataUseCase> {
    /**
     * Call-time parameters are ignored. The repository is resolved by class alone, with no
     * qualifier and no parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClearFilteredCdbDataUseCase =
        ClearFilteredCdbDataUseCase(scope.get(CdbRepository::class, null, null))
}
