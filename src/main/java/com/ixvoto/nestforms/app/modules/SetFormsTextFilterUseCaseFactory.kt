/*
 * Creates a SetFormsTextFilterUseCase for Koin. It resolves the FormsRepository from the scope and
 * hands it to the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.SetFormsTextFilterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetFormsTextFilterUseCaseFactory : Function2<Scope, ParametersHolder, SetFormsTextFilterUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SetFormsTextFilterUseCase {
        return SetFormsTextFilterUseCase(p1.get<FormsRepository>())
    }
}
