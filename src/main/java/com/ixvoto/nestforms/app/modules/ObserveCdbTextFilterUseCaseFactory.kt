/*
 * Wraps the scope's CdbFilterRepository in an ObserveCdbTextFilterUseCase when Koin asks for one.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbTextFilterUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveCdbTextFilterUseCase.
 */
object ObserveCdbTextFilterUseCaseFactory : Function2<Scope, ParametersHolder, ObserveCdbTextFilterUseCase> {
    /**
     * Resolves the repository by class with no qualifier or parameters. The parameters given to
     * invoke are not read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveCdbTextFilterUseCase =
        ObserveCdbTextFilterUseCase(scope.get(CdbFilterRepository::class, null, null))
}
