/*
 * Builds an ObserveCdbLoadProgressStateUseCase for Koin, wiring in the CdbRepository resolved from
 * the calling scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbLoadProgressStateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveCdbLoadProgressStateUseCase.
 */
object ObserveCdbLoadProgressStateUseCaseFactory : Function2<Scope, ParametersHolder, ObserveCdbLoadProgressStateUseCase> {
    /**
     * This resolves the same repository type as the other Cdb use case factories here, so all of
     * them get whatever CdbRepository definition the scope resolves.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveCdbLoadProgressStateUseCase =
        ObserveCdbLoadProgressStateUseCase(scope.get(CdbRepository::class, null, null))
}
