/*
 * Creates an ObserveFormsTextFilterUseCase for Koin. It resolves the FormsRepository from the
 * scope and hands it to the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.ObserveFormsTextFilterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ObserveFormsTextFilterUseCaseFactory : Function2<Scope, ParametersHolder, ObserveFormsTextFilterUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ObserveFormsTextFilterUseCase {
        return ObserveFormsTextFilterUseCase(p1.get<FormsRepository>())
    }
}
