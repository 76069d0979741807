/*
 * Koin factory that builds GetCdbFilterDataUseCase on the scope's CdbFilterRepository, the same
 * binding ReloadCdbFilterDataUseCase receives.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.GetCdbFilterDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCdbFilterDataUseCaseDefinition : Function2<Scope, ParametersHolder, GetCdbFilterDataUseCase> {
    /**
     * Injection parameters are ignored; a missing CdbFilterRepository binding throws at this call.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetCdbFilterDataUseCase {
        return GetCdbFilterDataUseCase(scope.get<CdbFilterRepository>(CdbFilterRepository::class))
    }
}
