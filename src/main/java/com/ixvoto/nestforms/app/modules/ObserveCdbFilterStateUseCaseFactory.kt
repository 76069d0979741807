/*
 * Koin definition that wraps the scope's CdbFilterRepository in an ObserveCdbFilterStateUseCase.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdbFilter.ObserveCdbFilterStateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveCdbFilterStateUseCase.
 */
object ObserveCdbFilterStateUseCaseFactory : Function2<Scope, ParametersHolder, ObserveCdbFilterStateUseCase> {
    /**
     * The lookup is by class with a null qualifier, so only the unqualified CdbFilterRepository
     * definition is used. Any parameters passed in are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveCdbFilterStateUseCase =
        ObserveCdbFilterStateUseCase(scope.get(CdbFilterRepository::class, null, null))
}
