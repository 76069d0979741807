/*
 * Koin factory that builds ObserveFormsUseCase from the FormsRepository found in the calling
 * scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.ObserveFormsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObserveFormsUseCaseDefinition : Function2<Scope, ParametersHolder, ObserveFormsUseCase> {
    /**
     * The ParametersHolder is not read, so no per-call arguments reach the use case.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ObserveFormsUseCase {
        return ObserveFormsUseCase(scope.get<FormsRepository>(FormsRepository::class))
    }
}
