/*
 * Koin factory for ReloadCdbFilterDataUseCase, built on the same CdbFilterRepository binding used
 * by GetCdbFilterDataUseCase.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.ReloadCdbFilterDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReloadCdbFilterDataUseCaseDefinition : Function2<Scope, ParametersHolder, ReloadCdbFilterDataUseCase> {
    /**
     * Only the scope supplies input; scope.get throws if CdbFilterRepository is not defined.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReloadCdbFilterDataUseCase {
        return ReloadCdbFilterDataUseCase(scope.get<CdbFilterRepository>(CdbFilterRepository::class))
    }
}
