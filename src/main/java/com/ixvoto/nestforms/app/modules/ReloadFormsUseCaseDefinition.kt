/*
 * Koin factory that constructs ReloadFormsUseCase from the scope's FormsRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReloadFormsUseCaseDefinition : Function2<Scope, ParametersHolder, ReloadFormsUseCase> {

    /**
     * Parameters are ignored; the use case receives whatever FormsRepository binding the scope
     * holds.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReloadFormsUseCase {
        return ReloadFormsUseCase(scope.get<FormsRepository>(FormsRepository::class))
    }
}
