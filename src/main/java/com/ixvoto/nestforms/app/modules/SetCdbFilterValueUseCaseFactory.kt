/*
 * Builds a SetCdbFilterValueUseCase for Koin from the scope's CdbFilterRepository and a
 * ClearFilteredCdbDataUseCase.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.SetCdbFilterValueUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс SetCdbFilterValueUseCase.
 */
object SetCdbFilterValueUseCaseFactory : Function2<Scope, ParametersHolder, SetCdbFilterValueUseCase> {
    /**
     * The second argument is itself a use case resolved through Koin, so
     * ClearFilteredCdbDataUseCase must also be registered, for example via
     * ClearFilteredCdbDataUseCaseFactory.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetCdbFilterValueUseCase =
        SetCdbFilterValueUseCase(
            scope.get(CdbFilterRepository::class, null, null),
            scope.get(ClearFilteredCdbDataUseCase::class, null, null)
        )
}
